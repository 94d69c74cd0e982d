/*
 * A singleton that runs ServiceTasks on thread pools chosen by each task's pool parameter,
 * creating one executor per distinct parameter on first use. Tasks an executor rejects go into a
 * shared retry queue. A single scheduler thread takes at most one of them every 50 ms and submits
 * it again through execute, where it may be rejected and queued once more. The pool map is guarded
 * by its own lock, since callers of execute and the poller thread reach it concurrently.
 */
package com.zalbera.service.pool.core;

import android.util.Log;

import com.zalbera.service.log.Logger;
import com.zalbera.service.pool.interfaces.IPoolParameter;
import com.zalbera.service.pool.interfaces.IThreadPoolManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 类描述：线程池管理
 */
public class ThreadPoolManager  implements
IThreadPoolManager {
	private static final String logTag = ThreadPoolManager.class
			.getSimpleName();
	private static ThreadPoolManager instance = null;
	private final Map<IPoolParameter, ConfiguredPoolExecutor> poolMap;
	private final LinkedBlockingQueue<ServiceTask<?>> runnableTaskQueue;
	private final ScheduledExecutorService scheduler;
	private final ScheduledFuture<?> scheduledPoll;
	/**
	 * Only ServiceTasks are queued for retry. Any other rejected runnable is neither run nor
	 * queued.
	 */
	private final RejectedExecutionHandler rejectedHandler = new RejectedExecutionHandler() {

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			if (r instanceof ServiceTask<?>) {
				final ServiceTask<?> futureTask = (ServiceTask<?>) r;
				Log.i(logTag, "task is runnableTask,task = "
						+ futureTask);
				runnableTaskQueue.offer(futureTask);
			}
		}

	};

	private final Runnable taskPoller = new Runnable() {
		private int pollCount = 0;

		@Override
		public void run() {
			ServiceTask<?> futureTask = null;

			futureTask = runnableTaskQueue.poll();
			if (futureTask != null) {
				Log.i(logTag,
						"task is runnableTaskQueue poll futureTask = "
								+ futureTask);
				execute(futureTask);
			}

			pollCount++;
			// Every 2001 polls, about 100 seconds at the 50 ms rate, the pool map is logged and
			// the count starts again.
			if (pollCount > 2000) {
				logPoolInfo();
				pollCount = 0;
			}
		}
	};

	private ThreadPoolManager() {
		poolMap = new HashMap<IPoolParameter, ConfiguredPoolExecutor>();
		runnableTaskQueue = new LinkedBlockingQueue<ServiceTask<?>>();

		scheduler = Executors.newScheduledThreadPool(1);
		scheduledPoll = scheduler.scheduleAtFixedRate(taskPoller, 0, 50,
				TimeUnit.MILLISECONDS);// 每50毫秒重新提交被拒绝的任务
	}

	public static synchronized IThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/**
	 * 执行FutureTask
	 * 
	 * @param futureTask
	 *            {@link ServiceTask}
	 */
	public <T> void execute(ServiceTask<T> futureTask) {
		if (futureTask != null) {
			IPoolParameter poolParameter = futureTask.getPoolParameter();
			ConfiguredPoolExecutor executor = getExecutor(poolParameter);
			executor.execute(futureTask);
		}
	}

	private ConfiguredPoolExecutor getExecutor(
			IPoolParameter poolParameter) {
		synchronized (poolMap) {
			// Lookup and creation happen under one lock, so two threads with the same parameter
			// never build two executors. The keys rely on IPoolParameter's equals and hashCode.
			ConfiguredPoolExecutor executor = poolMap.get(poolParameter);
			if (executor == null) {
				executor = new ConfiguredPoolExecutor(poolParameter);
				poolMap.put(poolParameter, executor);
			}
			return executor;
		}

	}

	/**
	 * 移除列队或者线程池里面的任务
	 * 
	 * @param futureTask
	 */
	public <T> boolean removeTask(ServiceTask<T> futureTask) {
		boolean result = false;
		if (futureTask == null) {
			Logger.w(logTag,
					"execute mothod removeTask task is null.");
			result = true;
		} else {
			IPoolParameter poolParameter = futureTask.getPoolParameter();
			ConfiguredPoolExecutor executor;
			synchronized (poolMap) {
				executor = poolMap.get(poolParameter);
			}
			if (executor != null) {
				// A null task counts as removed, and an unknown parameter gives false. A task
				// waiting in the retry queue is taken out there. Otherwise
				// ThreadPoolExecutor.remove drops it only if it still sits in the executor's own
				// queue, not if a thread is already running it.
				if (runnableTaskQueue.contains(futureTask)) {
					result = runnableTaskQueue.remove(futureTask);
				} else {
					result = executor.remove(futureTask);
				}
			}
		}
		return result;
	}

	private void logPoolInfo() {
		final Set<IPoolParameter> keySet = poolMap.keySet();
		ConfiguredPoolExecutor configuredPoolExecutor = null;
		Log.i(logTag, "threadPoolMap info start ==>");
		synchronized (poolMap) {
			for (IPoolParameter poolPatameter : keySet) {
				configuredPoolExecutor = poolMap.get(poolPatameter);
				Log.i(logTag, "pool : " + configuredPoolExecutor + ";type : "
						+ poolPatameter);
			}
		}
		Log.i(logTag, "threadPoolMap info end ==>");
	}

	/**
	 * 类描述：扩展线程池。
	 */
	private class ConfiguredPoolExecutor extends ThreadPoolExecutor {

		/**
		 * 构造方法
		 * 
		 * @param poolParameters
		 */
		public ConfiguredPoolExecutor(IPoolParameter poolParameters) {
			// Keep-alive is read in milliseconds, and the thread type used in thread names is the
			// parameter's string form. A queue size of 0 gives a SynchronousQueue, a direct
			// handoff: once the maximum number of threads is busy, a task is rejected at once and
			// sent to the retry queue. A positive size gives a bounded queue that fills before
			// threads beyond the core count are started.
			super(poolParameters.getCorePoolSize(), poolParameters
					.getMaximumPoolSize(), poolParameters.getKeepAliveTime(),
					TimeUnit.MILLISECONDS,
					poolParameters.getPoolQueueSize() == 0 ? new SynchronousQueue<Runnable>()
							: new ArrayBlockingQueue<Runnable>(poolParameters
									.getPoolQueueSize()),
					new CommonThreadFactory(String.valueOf(poolParameters)),
					rejectedHandler);
			allowCoreThreadTimeOut(poolParameters.isAllowCoreThreadTimeOut());
		}
	}
}
