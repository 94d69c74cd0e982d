/*
 * Static helpers that hand work to the shared thread pool manager and return a handle for waiting
 * on or cancelling it. Each execute overload wraps the work in a RunnableTask or CallableTask,
 * built with a pool parameter where one is given. That task is wrapped in a ServiceTask, which
 * copies the task's pool parameter, and passed to the manager from ThreadPoolFactory, which picks
 * the executor. Null work is only logged and yields a null handle. The synExecute variants take
 * the same path and then block on the returned task.
 */
package com.zalbera.service.pool;

import com.zalbera.service.log.Logger;
import com.zalbera.service.pool.core.CallableTask;
import com.zalbera.service.pool.core.IServiceTask;
import com.zalbera.service.pool.core.RunnableTask;
import com.zalbera.service.pool.core.ServiceTask;
import com.zalbera.service.pool.core.ThreadPoolFactory;
import com.zalbera.service.pool.interfaces.ICallableExecuteWork;
import com.zalbera.service.pool.interfaces.IPoolParameter;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;
import com.zalbera.service.pool.interfaces.IThreadPoolManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ThreadUtil {
	private static final String logTag = ThreadUtil.class.getSimpleName();

	/**
	 * 在线程池中异步执行
	 * 
	 * @param work
	 */
	public static IServiceTask<Void> execute(final IRunnableExecuteWork work) {
		ServiceTask<Void> serviceTask = null;
		if (work == null) {
			Logger.w(logTag, "work is null.");
		} else {
			// The adapter only forwards to work.run(). No pool parameter is passed here, unlike
			// the two-argument overload.
			RunnableTask runnableTask = new RunnableTask() {
				@Override
				public void run() {
					work.run();
				}
			};
			// ServiceTask wraps a runnable as a FutureTask with a null result, so get() on the
			// returned handle yields null once the work finishes.
			serviceTask = new ServiceTask<Void>(runnableTask);
			IThreadPoolManager iThreadPoolManager = ThreadPoolFactory.getIThreadPoolManager();
			iThreadPoolManager.execute(serviceTask);
		}
		return serviceTask;
	}
	
	/**
	 * 在线程池中异步执行
	 * 
	 * @param runnableTask
	 */
	public static IServiceTask<Void> execute(RunnableTask runnableTask) {
		ServiceTask<Void> serviceTask = null;
		if (runnableTask == null) {
			Logger.w(logTag, "runnableTask is null.");
		} else {
			serviceTask = new ServiceTask<Void>(
					runnableTask);
			IThreadPoolManager threadPoolManager=ThreadPoolFactory.getIThreadPoolManager();
			threadPoolManager.execute(serviceTask);
		}
		return serviceTask;
		
	}
	/**
	 * 使用指定的线程池参数异步执行
	 * 
	 * @param work
	 * @param poolParameter
	 * @return
	 */
	public static IServiceTask<Void> execute(final IRunnableExecuteWork work,
			final IPoolParameter poolParameter) {
		ServiceTask<Void> serviceTask = null;
		if (work == null) {
			Logger.w(logTag, "work is null.");
		} else {
			// The pool parameter goes into the task, and ServiceTask copies it. The manager keys
			// its executors by it, so equal parameters share one executor.
			RunnableTask runnableTask = new RunnableTask(poolParameter) {
				@Override
				public void run() {
					work.run();
				}
			};
			serviceTask = new ServiceTask<Void>(
					runnableTask);
			IThreadPoolManager threadPoolManager = ThreadPoolFactory
					.getIThreadPoolManager();
			threadPoolManager.execute(serviceTask);
		}
		return serviceTask;
	}

	/**
	 * 并行执行,可通过返回的任务获取结果
	 * 
	 * @param work
	 */
	public static <T> IServiceTask<T> execute(final ICallableExecuteWork<T> work) {
		ServiceTask<T> serviceTask = null;
		if (work == null) {
			Logger.w(logTag, "work is null.");
		} else {
			// Exceptions thrown by work.run() are captured by the FutureTask and appear only when
			// the result is read. At that point ServiceTask.get() cancels the task and returns
			// null.
			CallableTask<T> callableTask = new CallableTask<T>() {

				@Override
				public T call() throws Exception {
					return work.run();
				}
			};
			serviceTask = new ServiceTask<T>(callableTask);
			IThreadPoolManager threadPoolManager = ThreadPoolFactory
					.getIThreadPoolManager();
			threadPoolManager.execute(serviceTask);
		}
		return serviceTask;
	}

    /**
     * 并行强制执行,强制指定任务为同步执行
     * @param work
     * @return
     */
    public static <T> T synExecute(ICallableExecuteWork<T> work) {
        // Blocks the caller until a pool thread finishes the work. An interrupt, or a failure
        // inside the work, gives null rather than an exception.
        IServiceTask<T> serviceTask = execute(work);
        return serviceTask.get();
    }

    /**
	 * 使用指定的线程池参数并行执行
     *
	 * @param work
	 * @param poolParameter
	 */
	public static <T> IServiceTask<T> execute(final ICallableExecuteWork<T> work,
			IPoolParameter poolParameter) {
		ServiceTask<T> serviceTask = null;
		if (work == null) {
			Logger.w(logTag, "work is null.");
		} else {
			CallableTask<T> callableTask = new CallableTask<T>(poolParameter) {
				@Override
				public T call() throws Exception {
					return work.run();
				}
			};
			serviceTask = new ServiceTask<T>(callableTask);
			IThreadPoolManager threadPoolManager = ThreadPoolFactory
					.getIThreadPoolManager();
			threadPoolManager.execute(serviceTask);
		}
		return serviceTask;
	}

    /**
     * 使用指定的线程池参数并行强制执行,强制指定任务为同步执行
     * @param work
     * @param poolParameter
     * @return
     */
    public static <T> T synExecute(ICallableExecuteWork<T> work, IPoolParameter poolParameter) {
        IServiceTask<T> serviceTask = execute(work, poolParameter);
        return serviceTask.get();
    }

    /** 
	 * 并行执行,可通过返回的任务获取结果
	 * @param work
	 */
	public static <T> IServiceTask<T> execute(CallableTask<T> work) {
		ServiceTask<T> serviceTask = null;
		if (work == null) {
			Logger.w(logTag, "work is null.");
		} else {
			// The given CallableTask is submitted as it is, keeping whatever pool parameter and
			// task name it was built with.
			serviceTask = new ServiceTask<T>(work);
			IThreadPoolManager threadPoolManager = ThreadPoolFactory
					.getIThreadPoolManager();
			threadPoolManager.execute(serviceTask);
		}
		return serviceTask;
	}

    /**
     * 并行强制执行,强制指定任务为同步执行
     * @param work
     * @return
     */
    public static <T> T synExecute(CallableTask<T> work) {
        IServiceTask<T> serviceTask = execute(work);
        return serviceTask.get();
    }

    /**
	 * 取消执行
	 * @param work
	 */
	public static <T> boolean cancel(IServiceTask<T> work) {
		// Starts as true so that a null handle reports nothing left to cancel. ServiceTask.cancel
		// also reports true when the task has already finished.
		boolean isCancel = true;
		if (work == null) {
			Logger.w(logTag, "work is null.");
		} else {
			isCancel = work.cancel();
		}
		return isCancel;
	}

	/**
	 * 让出cpu,暂停当前线程
	 */
	public static void sleepCurrentThread(long millisecond) {
		try {
			// An interrupt ends the sleep early and is logged; the interrupt flag is set
			// again, so callers can see it afterwards.
			Thread.sleep(millisecond);
		} catch (InterruptedException e) {
			Logger.w(logTag, e.getLocalizedMessage(), e);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 查看当前线程是否已经中断  
	 * 若已经中断:中断标记被清除;  
	 * @return
	 */
	public static boolean interrupted() {
		return Thread.interrupted();
	}

	/**
	 * 获取执行异步请求返回值
	 */
	public static <T> T getFutureResult(Future<T> futureTask) {
		// Null comes back for a null future, for an interrupt (which sets the interrupt flag
		// again) or for a failed computation. A cancelled future's CancellationException is not
		// caught here and reaches the caller.
		T result = null;
		if (futureTask != null) {
			try {
				result = futureTask.get();
			} catch (InterruptedException e) {
				Logger.w(logTag, e.getLocalizedMessage(), e);
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				Logger.w(logTag, e.getLocalizedMessage(), e);
			}
		}
		return result;

	}

}
