/*
 * Static logging front end that prints each message to Android's log and, when file output is
 * wanted, queues it for the background writer. Loading the class starts the LogTaskObject loop
 * through ThreadUtil and sets the threshold to Verbose. Each level method compares its level's
 * value with currentLevel before doing anything. The configuration methods pass through to
 * LogManager.init.
 */
package com.zalbera.service.log;

import android.util.Log;

import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.utils.date.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Logger {
	private static final String logTag = Logger.class.getSimpleName();
	//允许记录日志的等级
	private static LogLevel currentLevel;
	
	//类加载时启动日志写入线程
	static{
		// Runs once when the class is loaded, so the writer loop is started before any message can
		// be queued.
		Log.i(logTag, "Logger load finish.");
		ThreadUtil.execute(LogTaskObject.getInstance());	
		currentLevel= LogLevel.Verbose;
	}
	
	/**
	 * 初始化日志目录、日志文件大小和日志等级
	 */
	public static void initLogger(String logDir,Long logSize,LogLevel level){
		// Re-initialises the shared LogManager: a null folder or a null or zero size keeps the
		// earlier value. The level is stored as given.
		LogManager.getInstance().init(logDir,logSize);
		currentLevel = level;
	}
	
	
	public static void d(String tag, String msg,boolean isWriteLogFile) {
    	// A message passes when its level's value is at least currentLevel's value.
    	if(LogLevel.Debug.getValue() >= currentLevel.getValue()){
    		// changString shows a null message as an empty string on the console, while the queued
    		// copy keeps null and is written as the text null.
    		Log.d(tag, changString(msg));
    		Logger.addLogInfoTask(LogLevel.Debug, msg, isWriteLogFile);
    	}
    }
    
    public static void v(String tag, String msg,boolean isWriteLogFile) {
    	if(LogLevel.Verbose.getValue() >= currentLevel.getValue()){
    	  Log.v(tag, changString(msg));
    	  Logger.addLogInfoTask(LogLevel.Verbose, msg, isWriteLogFile);
    	}
    }

    public static void i(String tag, String msg,boolean isWriteLogFile) {
    	if(LogLevel.Info.getValue() >= currentLevel.getValue()){
    		Log.i(tag, changString(msg));
    		Logger.addLogInfoTask(LogLevel.Info, msg, isWriteLogFile);
    	}
    	
    }

    public static void i(String tag, String msg,Throwable throwable) {
    	if(LogLevel.Info.getValue() >= currentLevel.getValue()){
    		if (throwable != null) {
	    		Log.e(tag, changString(msg), throwable);
	    		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		    	PrintStream oos=new PrintStream(baos);
		    	throwable.printStackTrace(oos);
		    	Logger.addLogInfoTask(LogLevel.Error, baos.toString(),true);
    		}else {
    			Log.e(tag,  changString(msg));
    			Logger.addLogInfoTask(LogLevel.Error, msg,true);
    		}
    	}
    	
    	
    }

    public static void w(String tag, String msg) {
    	if(LogLevel.Warn.getValue() >= currentLevel.getValue()){
    		Log.w(tag, changString(msg));
        	// Warn and Error methods always queue for the file; only d, v and the boolean form of
        	// i let the caller choose.
        	Logger.addLogInfoTask(LogLevel.Warn, msg,true);
    	}
    }

    public static void w(String tag, String msg, Throwable throwable) {
    	if(LogLevel.Warn.getValue() >= currentLevel.getValue()){
    		if (throwable != null) {
	    		Log.w(tag, changString(msg), throwable);
	    		// Only the rendered stack trace is queued; msg goes to the console but not into
	    		// the file.
	    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    		PrintStream oos = new PrintStream(baos);
	    		throwable.printStackTrace(oos);
	    		Logger.addLogInfoTask(LogLevel.Warn, baos.toString(),true);
    		}else{
	    		Log.w(tag, changString(msg));
	        	Logger.addLogInfoTask(LogLevel.Warn, msg,true);
    		}
    	}
    }

    public static void e(String tag, String msg) {
    	if(LogLevel.Error.getValue() >= currentLevel.getValue()){
    		Log.e(tag, changString(msg));
        	Logger.addLogInfoTask(LogLevel.Error, msg,true);
    	}
    }

    public static void e(String tag, String msg, Throwable throwable) {
    	if(LogLevel.Error.getValue() >= currentLevel.getValue()){
    		if (throwable != null) {
    		    Log.e(tag, changString(msg), throwable);
    		    // As in w, the file gets the full stack trace in place of msg.
    		    ByteArrayOutputStream baos=new ByteArrayOutputStream();
    	    	PrintStream oos=new PrintStream(baos);
    	    	throwable.printStackTrace(oos);
    	    	Logger.addLogInfoTask(LogLevel.Error, baos.toString(),true);
    		}else {
    			Log.e(tag, changString(msg));
    			Logger.addLogInfoTask(LogLevel.Error, msg,true);
    		}
    	}
    	
    }

    public static void addLogInfoTask(LogLevel level, String logMessage,boolean isWriteLogFile) {
    	if(isWriteLogFile){
    	   LogInfo logInfo = new LogInfo();
           logInfo.setLevel(level);
           // The timestamp is taken when the entry is queued, so a delay in the queue does not
           // shift it.
           logInfo.setRecordLogTime(DateUtil.getSystemDateTimeString());
           // writeLog adds no separator, so the newline added here keeps each entry on its own
           // line.
           logInfo.setLogConent(withNewline(logMessage));
    	   LogTaskObject.getInstance().addLogTask(logInfo);
    	}
    }

    public static String changString(String msg){
    	return msg == null?"":msg;
    }

	public static LogLevel getLevel() {
		return currentLevel;
	}

	public static void setLevel(LogLevel level) {
		Logger.currentLevel = level;
	}
	
	public static void setLogDir(String logDir) {
		// Keeps the current cap, but the current files are still re-resolved.
		LogManager.getInstance().init(logDir,null);
	}
	
	public static void setLogFileMaxSize(Long logFileSize) {
		// Null or 0 leaves the cap unchanged; the folders stay and the current files are
		// re-resolved.
		LogManager.getInstance().init(null,logFileSize);
	}
	
	private static String withNewline(String msg){
		return msg+"\n";
	}
}
