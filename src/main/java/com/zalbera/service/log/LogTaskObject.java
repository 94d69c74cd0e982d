/*
 * Runs as the single consumer of a blocking queue of log entries. Producers call addLogTask, and
 * the run loop takes each entry in order and hands it to LogManager.saveLogInfo.
 */
package com.zalbera.service.log;

import android.util.Log;

import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 记录日志任务类,将需要写入日志的信息放入一个队列中,当队列中有任务时候,逐条写入日志
 * 
 */
public class LogTaskObject implements IRunnableExecuteWork{

	private static LogTaskObject instance;
	private static final String logTag = LogTaskObject.class.getSimpleName();
	/**
	 * Created with no capacity argument, so add does not block producers.
	 */
	private LinkedBlockingQueue<LogInfo> logQueue;
	private boolean running;

	public static synchronized LogTaskObject getInstance() {
		if (instance == null) {
			instance = new LogTaskObject();
		}
		return instance;
	}

	public LogTaskObject() {
		logQueue = new LinkedBlockingQueue<LogInfo>();
		running = true;
	}

	@Override
	public void run() {
		Log.i(logTag, "log thread start.");
		LogManager logManager = LogManager.getInstance();
		LogInfo  logInfo = null;
		// Clearing running ends the loop only after take returns another entry, since take blocks
		// while the queue is empty.
		while(this.isRunning()){
			Log.i(logTag, "log thread running.");
			try {
				logInfo = logQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
				logInfo = null;
				// Restores the interrupt flag and leaves the loop; entries still queued are not
				// written.
				Thread.currentThread().interrupt();
				break;
			}
			if(logInfo != null){
				logManager.saveLogInfo(logInfo);
			}
		}
		Log.i(logTag, "log thread end.");
	}
	
	public void addLogTask(LogInfo logInfo){
		logQueue.add(logInfo);
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

}
