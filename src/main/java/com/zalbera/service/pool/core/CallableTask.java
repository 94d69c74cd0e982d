package com.zalbera.service.pool.core;

import com.zalbera.service.pool.interfaces.IPoolParameter;

import java.util.concurrent.Callable;

/** Work with a result, run on the pool its parameter names (the default pool when none). */
public abstract class CallableTask<T> implements Callable<T> {
    private final IPoolParameter poolParameter;
    private String taskName;

    public CallableTask() {
        this(null);
    }

    public CallableTask(IPoolParameter poolParameter) {
        this.poolParameter = poolParameter == null ? DefaultPoolParameter.getInstance() : poolParameter;
    }

    public IPoolParameter getPoolParameter() {
        return poolParameter;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
