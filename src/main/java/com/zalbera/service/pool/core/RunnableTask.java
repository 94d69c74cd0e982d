package com.zalbera.service.pool.core;

import com.zalbera.service.pool.interfaces.IPoolParameter;

/** Work without a result, run on the pool its parameter names (the default pool when none). */
public abstract class RunnableTask implements Runnable {
    private final IPoolParameter poolParameter;
    private String taskName;

    public RunnableTask() {
        this(null);
    }

    public RunnableTask(IPoolParameter poolParameter) {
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
