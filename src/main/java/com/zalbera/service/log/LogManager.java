/*
 * Writes log entries to dated files under one root folder, split into log, warn and error
 * subfolders. The singleton constructor calls init with a root on external storage and a 10 MiB
 * cap. init creates the folders, deletes old files and picks the current file of each folder.
 * saveLogInfo then picks or rolls the target file under a lock and appends the line, so init and
 * saveLogInfo both replace the three current-file fields. Rolled files are named yyyyMMdd(n).log,
 * and both findLogFileForDate and nextLogFile parse that pattern.
 */
package com.zalbera.service.log;

import android.os.Environment;
import android.util.Log;

import com.zalbera.service.utils.common.io.FileUtils;
import com.zalbera.service.utils.date.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日志管理类(包括日志文件读取,文件夹建立,文件保存)
 * 
 */
public class LogManager {
	
	private static  LogManager instance;
	private static final String logTag = LogManager.class.getSimpleName();
	private static final String logClassName = LogManager.class.getSimpleName();
	/**
	 * Retention in days for the log and warn folders; deleteLogFile turns 7 into a cutoff 6 days
	 * before now.
	 */
	public static final Integer saveLogDate = 7;
	/**
	 * Retention in days for the error folder only.
	 */
	public static final Integer saveErrorLogDate = 30;
	
	/**
	 * Current target file of each folder; null until resolved, and replaced when it reaches
	 * logFileMaxSize.
	 */
	private File normalLogFile ;
	private File errorLogFile ;
	private File warnLogFile ;
	
	public String logDirPath;
	
	public String normalLogDirPath;
	public String errorLogDirPath;
	public String warnLogDirPath;
	/**
	 * Size cap in bytes; a file at or above it is rolled over before the next write to it.
	 */
	private Long logFileMaxSize;
	
	public static synchronized LogManager getInstance(){
		if (instance == null) {
			instance = new LogManager();
		}
		return instance;
	}
	
	private LogManager(){
		logDirPath =  Environment.getExternalStorageDirectory()+"/log";
		// 1024*1024*10 = 10,485,760 bytes.
		logFileMaxSize = Long.valueOf(1024*1024*10);
		this.init(logDirPath, logFileMaxSize);
	}

	/**
	 * A null folder keeps the previous folder paths, and a null or zero size keeps the previous
	 * cap, but the three current files are always re-resolved for today's date from whatever
	 * folder paths are set.
	 */
	public void init(String logDirPath, Long logFileMaxSize) {
		if(logDirPath != null){
			this.logDirPath = logDirPath;
			normalLogDirPath = logDirPath + "/" + "log";
			warnLogDirPath = logDirPath + "/" + "warn";
			errorLogDirPath = logDirPath + "/" + "error";
			//建立日志记录的文件夹
			ensureLogDir(normalLogDirPath);
			ensureLogDir(warnLogDirPath);
			ensureLogDir(errorLogDirPath);
			//扫描日志文件夹，删除满足条件的日志
			this.deleteLogFile(normalLogDirPath, LogManager.saveLogDate);
			this.deleteLogFile(warnLogDirPath, LogManager.saveLogDate);
			this.deleteLogFile(errorLogDirPath, LogManager.saveErrorLogDate);
		}
		if(logFileMaxSize != null && logFileMaxSize != 0){
			this.logFileMaxSize = logFileMaxSize;
		}
		normalLogFile = findLogFileForDate(DateUtil.getSystemDateTime(), normalLogDirPath);
		errorLogFile = findLogFileForDate(DateUtil.getSystemDateTime(), errorLogDirPath);
		warnLogFile = findLogFileForDate(DateUtil.getSystemDateTime(), warnLogDirPath);
	}
	
	public void setLevel(LogLevel level) {
		Logger.setLevel(level);
	}
	
	public void setLevel(String level) {
		Logger.setLevel(LogLevel.valueOf(level));
	}
	
	
	/**
	 * 判断日志目的是否存在,不存在创建日志文件目录
	 * @param logDirPath 日志文件目录
	 */
	private static void ensureLogDir(String logDirPath) {
		File file = new File(logDirPath);
		if(file.exists()){
			Log.i(logTag, logClassName + " logDirPath:"+file + " 已经存在,不需要创建日志文件目录." , null);
		}else {
			Log.i(logTag, logClassName + " logDirPath:"+file + " 不存在,创建日志文件目录." , null);
			file.mkdirs();
		}
	}
	
	/**
	 * Returns only whether the copy in the normal file was written; Error and Warn entries are
	 * first written to their own file, and that result is ignored.
	 */
	public boolean saveLogInfo(LogInfo logInfo) {
		boolean isWriteSuccess = false;
		if(logInfo == null){
			Log.i(logTag, logClassName+" logInfo:"+ logInfo+" 为空,存入日志文件失败." , null);
		}else {
			// Only file selection is locked; the appends below run outside it. A null file is
			// resolved for today, and a file already at or above the cap is replaced by its
			// successor.
			synchronized (this) {
				if(logInfo.getLevel() == LogLevel.Error){
					if(errorLogFile == null){
						errorLogFile = findLogFileForDate(DateUtil.getSystemDateTime(), errorLogDirPath);
					}else if(!isFileUnderMaxSize(errorLogFile)){
						errorLogFile = nextLogFile(errorLogFile, errorLogDirPath);
					}
				}else if(logInfo.getLevel() == LogLevel.Warn){
					if(warnLogFile == null){
						warnLogFile = findLogFileForDate(DateUtil.getSystemDateTime(), warnLogDirPath);
					}else if(!isFileUnderMaxSize(warnLogFile)){
						warnLogFile = nextLogFile(warnLogFile, warnLogDirPath);
					}
				}else {
					if(normalLogFile == null){
						normalLogFile = findLogFileForDate(DateUtil.getSystemDateTime(), normalLogDirPath);
					}else if(!isFileUnderMaxSize(normalLogFile)){
						normalLogFile = nextLogFile(normalLogFile, normalLogDirPath);
					}
				}
			}
			if(logInfo.getLevel() == LogLevel.Error){
				writeLog(logInfo.getRecordLogTime() + " " + logInfo.getLevel().name() + " --> " + logInfo.getLogConent(), errorLogFile);
			}else if(logInfo.getLevel() == LogLevel.Warn){
				writeLog(logInfo.getRecordLogTime() + " " + logInfo.getLevel().name() + " --> " + logInfo.getLogConent(), warnLogFile);
			}
			// Every entry lands in the normal file, whatever its level.
			isWriteSuccess = writeLog(logInfo.getRecordLogTime() + " " + logInfo.getLevel().name() + " --> " + logInfo.getLogConent(), normalLogFile);
		}
		
		return isWriteSuccess;
	}

	/**
	 * 记录日志到文件
	 * @param info
	 *            日志内容
	 */
	private boolean writeLog(String info,File logFile) {
		boolean isWriteSuccess = false;// 是否写入成功
		try {
			// Appends as UTF-8 with no separator added, so the caller supplies the line ending.
			// Any Throwable is caught and the method returns false instead of throwing.
			FileUtils.writeStringToFile(logFile, info, "UTF-8", true);
			isWriteSuccess = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isWriteSuccess;
	}
	
	/**
	 * 判断该日志文件是否没有超过最大文件大小
	 */
	private boolean isFileUnderMaxSize(File logFile) {
		return logFile.length() < logFileMaxSize;
	}
	
	/**
	 * 获取在指定日期以前修改的（过期）日志文件
	 */
	private  File[] listExpiredFiles(File file, Date date) {
		// listFiles gives null when the path is not a readable folder, which yields an empty
		// array.
		File[] exsitFiles = file.listFiles();
		List<File> massFiles = new ArrayList<File>();
		if (exsitFiles != null) {
			for (File aFile : exsitFiles) {
				if (isModifiedBefore(aFile, date)) {
					massFiles.add(aFile);
				}
			}
		}
		return massFiles.toArray(new File[massFiles.size()]);
	}
	
	private boolean isModifiedBefore(File file, Date date) {
		Date lastModified = new Date(file.lastModified());
		return lastModified.before(date);
	}

	/**
	 * 根据获取的过期的日志文件列表，删除日志文件
	 * @param exsitFiles
	 *            过期的日志文件列表
	 * @return 删除后的日志文件列表
	 */
	public List<File> deleteFiles(File[] exsitFiles) {
		// Plain files are deleted; for a folder, its contents are deleted recursively, but the
		// folder itself is kept and not added to the result.
		List<File> deletedFile = new ArrayList<File>();
		if (exsitFiles != null) {
			for (File file : exsitFiles) {
				if (file.isFile()) {
					if (file.delete()) {
						Log.i(logTag, logClassName+" "+ file.getName() + " 删除成功." , null);
						deletedFile.add(file);
					} else {
						Log.i(logTag, logClassName+" "+ file.getName() + " 删除失败." , null);
					}
				} else if (file.isDirectory()) {
					Log.i(logTag, logClassName + " 正常情况不会进入这个分支." , null);
					deleteFiles(file.listFiles());
				}
			}
		}
		Log.i(logTag, logClassName +" delete file List:"+deletedFile+"." , null);
		return deletedFile;
	}
	
	/**
	 * 扫描对应文件夹,返回当前需要写入的日志文件
	 * @param date 当前的系统时间
	 * @param logDirPath 对应的文件夹
	 * @return 需要写入的日志文件
	 */
	private static File findLogFileForDate(Date date, String logDirPath) {
		// Returns the newest file for the date: the single name starting with yyyyMMdd, or among
		// several the one with the highest number in parentheses, e.g. yyyyMMdd.log,
		// yyyyMMdd(1).log and yyyyMMdd(2).log give the (2) file. With no match it returns the path
		// yyyyMMdd.log, not yet created.
		File logFile = null;
		File file = new File(logDirPath);
		File[] exsitFiles = file.listFiles();
		List<File> dateFiles = new ArrayList<File>();
		String simpleDate = DateUtil.getDateString(date, "yyyyMMdd");
		if (exsitFiles != null) {
			for (File aFile : exsitFiles) {
				if(aFile.getName().startsWith(simpleDate)){
					dateFiles.add(aFile);
				}
			}
		}
		if(dateFiles.size() > 0){
			if(dateFiles.size() == 1){
				logFile = dateFiles.get(0);
			}else {
				// Names without parentheses are skipped in this loop, so the plain yyyyMMdd.log is
				// picked only when it is the sole match.
				int maxNumber = -1;
				for (File dateFile : dateFiles) {
					String fileName = dateFile.getName();
					int sIntegerIndex = fileName.indexOf("(");
					if(sIntegerIndex != -1){
						int eIntegerIndex = fileName.indexOf(")");
						int sIntegerNumber = Integer.parseInt(fileName.substring(sIntegerIndex+1, eIntegerIndex));
						if(sIntegerNumber > maxNumber){
							maxNumber = sIntegerNumber;
							logFile = dateFile;
						}
					}
				}
			}
		}else {
			logFile = new File(logDirPath+"/"+simpleDate+".log");
		}
		return logFile;
	}
	
	private File nextLogFile(File lastFile, String logDirPath) {
		String lastFileName = lastFile.getName();
		// The first 8 characters are taken as the date, so the date comes from the old name, not
		// from today. Example: yyyyMMdd(2).log gives yyyyMMdd(3).log, and yyyyMMdd.log gives
		// yyyyMMdd(1).log.
		String dateName = lastFileName.substring(0, 8);
		int sIntegerIndex = lastFileName.indexOf("(");
		int sIntegerNumber = 0;
		if(sIntegerIndex != -1){
			int eIntegerIndex = lastFileName.indexOf(")");
			sIntegerNumber = Integer.parseInt(lastFileName.substring(sIntegerIndex+1, eIntegerIndex));
		}
		String fileName = logDirPath+"/"+dateName+"("+ (++sIntegerNumber)+")"+".log";
		File returnFile = new File(fileName);
		return returnFile;
	}
	
	/**
	 * @param saveLogDate
	 * 删除logDirPath下面保存的日志，只保存saveLogDate天内的日志
	 */
	public void deleteLogFile(String logDirPath,int saveLogDate){
		// The cutoff is now minus saveLogDate-1 days at the current time of day. With 7, files
		// last modified more than 6 days ago are deleted, judged by modification time, not by
		// name.
		Calendar cl = DateUtil.getSystemCalendar();
		cl.add(Calendar.DAY_OF_YEAR, -(saveLogDate-1));
		Date date2daysAgo = cl.getTime();
		File file = new File(logDirPath);
		File[] expiredLog = this.listExpiredFiles(file, date2daysAgo);
		this.deleteFiles(expiredLog);
	}

	public String getLogDirPath() {
		return logDirPath;
	}

	public Long getLogFileMaxSize() {
		return logFileMaxSize;
	}
}
