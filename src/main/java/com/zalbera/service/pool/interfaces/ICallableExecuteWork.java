package com.zalbera.service.pool.interfaces;

/** A piece of work with a result, run on the pool by ThreadUtil. */
public interface ICallableExecuteWork<T> {
    T run();
}
