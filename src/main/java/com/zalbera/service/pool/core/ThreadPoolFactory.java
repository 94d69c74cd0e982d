package com.zalbera.service.pool.core;

import com.zalbera.service.pool.interfaces.IThreadPoolManager;

/** Hands out the process-wide thread pool manager. */
public class ThreadPoolFactory {
    public static IThreadPoolManager getIThreadPoolManager() {
        return ThreadPoolManager.getInstance();
    }
}
