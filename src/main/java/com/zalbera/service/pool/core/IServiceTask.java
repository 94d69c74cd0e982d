package com.zalbera.service.pool.core;

/** Handle of a queued task. */
public interface IServiceTask<T> {
    /** Waits for the result; null when the task failed or the wait was interrupted. */
    T get();

    boolean cancel();
}
