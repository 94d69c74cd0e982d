/*
 * Creates non-daemon, normal-priority threads whose names combine a per-factory prefix, a
 * per-factory counter and the thread type. A RunnableTask or CallableTask with a non-blank task
 * name replaces that generated name.
 */
package com.zalbera.service.pool.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CommonThreadFactory implements ThreadFactory {
	/**
	 * This counter is shared by all factories, so each new factory gets the next number: the first
	 * uses pool-1, the second pool-2.
	 */
	private static final java.util.concurrent.atomic.AtomicInteger poolNumber = new java.util.concurrent.atomic.AtomicInteger(
			1);
	final ThreadGroup group;
	final java.util.concurrent.atomic.AtomicInteger threadNumber = new java.util.concurrent.atomic.AtomicInteger(
			1);
	final String namePrefix;
	private String threadType;

	public CommonThreadFactory(String threadType) {
		SecurityManager s = System.getSecurityManager();
		group = (s != null) ? s.getThreadGroup()
				: Thread.currentThread().getThreadGroup();
		namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
		this.threadType = threadType;
	}

	public Thread newThread(Runnable r) {
		// A stack size of 0 leaves the platform default. A new thread inherits daemon status and
		// priority from the thread creating it, hence the resets below. The third thread of the
		// first factory with type net is named pool-1-thread-3-threadType-net.
		Thread t = new Thread(group, r, namePrefix
				+ threadNumber.getAndIncrement() + "-threadType-" + threadType,
				0);
		if (t.isDaemon())
			t.setDaemon(false);
		if (t.getPriority() != Thread.NORM_PRIORITY)
			t.setPriority(Thread.NORM_PRIORITY);
		if (r instanceof RunnableTask) {
			final RunnableTask runnableTask = (RunnableTask) r;
			if (runnableTask.getTaskName() != null
					&& runnableTask.getTaskName().trim().length() > 0) {
				t.setName(runnableTask.getTaskName());
			}
		} else if (r instanceof CallableTask<?>) {
			final CallableTask callableTask = (CallableTask) r;
			if (callableTask.getTaskName() != null
					&& callableTask.getTaskName().trim().length() > 0) {
				t.setName(callableTask.getTaskName());
			}
		}
		return t;
	}
}
