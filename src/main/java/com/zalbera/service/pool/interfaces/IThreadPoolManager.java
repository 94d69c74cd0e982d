package com.zalbera.service.pool.interfaces;

import com.zalbera.service.pool.core.ServiceTask;

/** Runs service tasks on the executor their pool parameter names. */
public interface IThreadPoolManager {
    <T> void execute(ServiceTask<T> futureTask);

    /** @return true when the task was still waiting and is now removed */
    <T> boolean removeTask(ServiceTask<T> futureTask);
}
