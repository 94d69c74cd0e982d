package com.zalbera.service.pool.interfaces;

/** Settings of one thread pool; each parameter object gets its own executor. */
public interface IPoolParameter {
    int getCorePoolSize();

    int getMaximumPoolSize();

    /** Idle time in ms before a thread above the core size ends. */
    long getKeepAliveTime();

    /** Queue capacity; 0 hands each task straight to a thread. */
    int getPoolQueueSize();

    boolean isAllowCoreThreadTimeOut();
}
