/*
 * Lazily creates one shared set of pool settings for JSON requests: 5 core threads and up to 20 in
 * all, a keep-alive of 1000, a queue size of 0, and core threads that never time out.
 */
package com.zalbera.service.net.http.core.entity;

import com.zalbera.service.pool.core.AbstractPoolParameter;
import com.zalbera.service.pool.interfaces.IPoolParameter;

/** The pool JSON requests run on. */
public class HttpPoolParameter extends AbstractPoolParameter {
    private static HttpPoolParameter instance;

    private HttpPoolParameter() {
    }

    /**
     * Synchronized so that two threads calling at once can't each create an instance and replace
     * the other's.
     */
    public static synchronized IPoolParameter getInstance() {
        if (instance == null) {
            instance = new HttpPoolParameter();
        }
        return instance;
    }

    @Override
    public int getCorePoolSize() {
        return 5;
    }

    @Override
    public int getMaximumPoolSize() {
        return 20;
    }

    @Override
    public long getKeepAliveTime() {
        return 1000L;
    }

    @Override
    public int getPoolQueueSize() {
        return 0;
    }

    @Override
    public boolean isAllowCoreThreadTimeOut() {
        return false;
    }
}
