package com.zalbera.service.pool.interfaces;

/** A piece of work without a result, run on the pool by ThreadUtil. */
public interface IRunnableExecuteWork {
    void run();
}
