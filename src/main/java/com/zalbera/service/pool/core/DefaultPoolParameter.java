/*
 * A lazily created singleton with fixed settings: 20 core threads, at most 128 threads, a 1000 ms
 * keep-alive, no core-thread timeout and a queue size of 0.
 */
package com.zalbera.service.pool.core;

import com.zalbera.service.pool.interfaces.IPoolParameter;

public class DefaultPoolParameter extends AbstractPoolParameter {
	private static DefaultPoolParameter instance = null;

	private DefaultPoolParameter() {

	}

	/**
	 * 核心线程的数量
	 */
	public int getCorePoolSize() {
		return 20;
	}

	/**
	 * 最大线程数
	 */
	public int getMaximumPoolSize() {
		return 128;
	}

	/**
	 * 超时时间
	 */
	public long getKeepAliveTime() {
		return 1000l;
	}

	/**
	 * 队列大小
	 */
	public int getPoolQueueSize() {
		// ThreadPoolManager turns a size of 0 into a SynchronousQueue. Tasks are then handed
		// straight to a thread, and any task arriving while 128 threads are busy is rejected.
		return 0;
	}

	public static synchronized IPoolParameter getInstance() {
		if (instance == null) {
			instance = new DefaultPoolParameter();
		}
		return instance;
	}

	@Override
	public boolean isAllowCoreThreadTimeOut() {
		return false;
	}
}
