package com.zalbera.service.pool.core;

import com.zalbera.service.pool.interfaces.IPoolParameter;

/** Base of pool parameters; its name (the class name) names the pool's threads. */
public abstract class AbstractPoolParameter implements IPoolParameter {

    protected AbstractPoolParameter() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
