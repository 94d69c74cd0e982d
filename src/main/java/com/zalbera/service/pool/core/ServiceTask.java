package com.zalbera.service.pool.core;

import com.zalbera.service.pool.interfaces.IPoolParameter;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 类描述：任务实现类
 */
public class ServiceTask<T> extends FutureTask<T> implements
		IServiceTask<T> {
	private IPoolParameter poolParameter;

	/**
	 * 以一个Callable初始化
	 * 
	 * @param callable
	 */
	public ServiceTask(CallableTask<T> callable) {
		super(callable);
		// The wrapped task's parameter decides which executor runs this task.
		this.setPoolParameter(callable.getPoolParameter());
	}

	/**
	 * 以一个Runnable初始化
	 * 
	 * @param runnable
	 */
	public ServiceTask(RunnableTask runnable) {
		// A Runnable has no value, so a successful get returns null.
		super(runnable, null);
		this.setPoolParameter(runnable.getPoolParameter());
	}

	/**
	 * 获取线程池模式
	 */
	public IPoolParameter getPoolParameter() {
		return poolParameter;
	}

	/**
	 * 设置线程池模式
	 */
	public void setPoolParameter(IPoolParameter poolParameter) {
		this.poolParameter = poolParameter;
	}

	/**
	 * 获取线程执行结果 
	 */
	@Override
	public T get() {
		// Interruption or failure cancels the task and returns null instead of throwing; an
		// interrupt sets the interrupt flag again.
		T result=null;
		try {
			result=super.get();
		} catch (InterruptedException e) {
			this.cancel();
			e.printStackTrace();
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			this.cancel();
			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * 取消任务
	 * 任务已经完成时也返回true
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Returns true for a finished task, and isCancelled below is likewise true after normal
		// completion, so neither tells completion from cancellation.
		return isDone()|| super.cancel(mayInterruptIfRunning);
	}
	
	/**
	 * 任务已经完成时也返回true
	 */
	 public boolean isCancelled(){
		 return super.isCancelled()||isDone();
	 }

	public boolean cancel(){
		return cancel(true);
	}
}
