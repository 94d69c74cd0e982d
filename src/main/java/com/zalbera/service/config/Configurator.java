/*
 * Loads key/value settings from the properties files that a subclass lists into one in-memory map,
 * then reconciles a subclass-chosen set of keys with a private SharedPreferences store named by
 * SYSTEM_PROPERTIES_XML. Where the stored preference and the file disagree, the preference wins
 * and is written into the properties file on the external storage root; a value present only in
 * the files is copied into preferences. getValue reads from the map and re-runs init when the map
 * is empty or the key has no value. setValue updates preferences, rewrites the target file through
 * a ".tmp" sibling, and then updates the map.
 */
package com.zalbera.service.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.zalbera.service.exception.ServiceException;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.utils.common.io.FileUtils;
import com.zalbera.service.utils.common.io.TWIOUtil;
import com.zalbera.service.utils.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class Configurator {

	public static final String TAG = "Configurator";
	public static final String SYSTEM_PROPERTIES_XML = "system_properties";
	/**
	 * Merged values from every loaded file; a key that appears in several files keeps the value
	 * from the last file in getConfigFiles order.
	 */
	private final Map<String, String> configs = new HashMap<String, String>();

	public Configurator(){
		// init runs inside the constructor, so the abstract hooks are called before a subclass's
		// own field initializers and constructor body have run.
		init();
	}

	/**
	 * Name of the file under the external storage root that init writes preference values back
	 * into; subclasses may override it.
	 */
	protected String getSDcardConfigFileName(){
		return "system.properties";
	}
	
	/**
	 * 初始化配置文件信息
	 */
	public synchronized void init() {
		// A null list skips loading, the SharedPreferences reconciliation and the final log
		// entirely.
		List<File> fileList = getConfigFiles();

		if (fileList != null) {
			try {
				for (File configFile : fileList) {
					Logger.i(TAG, "getValue-->init()-->" + "file info=" + configFile.getName(), false);
					loadConfig(configFile);
				}

				Context context = getContext();

				if (context != null) {
					SharedPreferences sharedPreferences = context.getSharedPreferences(
							SYSTEM_PROPERTIES_XML, Context.MODE_PRIVATE);
					List<String> keys = getKeyNeedsSaveSharedPreferences();
					if(keys != null){
						for (String key : keys) {
							// value1 comes from preferences and value2 from the files; for
							// example, preference "a" and file "b" leads to setValue writing "a"
							// into the file and the map, while both empty only logs.
							String value1 = sharedPreferences.getString(key, "");
							String value2 = configs.get(key);
							// This target can be a different file from the ones loaded; setValue
							// returns false without touching configs when it is missing or has no
							// properties, and init ignores that result.
							String value2FilePath = Environment.getExternalStorageDirectory() + File.separator + getSDcardConfigFileName();
							if (isNotEmpty(value1) && !isNotEmpty(value2)) {
								setValue(value2FilePath, key, value1);
							}else if(isNotEmpty(value1) && isNotEmpty(value2) && !value1.equals(value2)){
								setValue(value2FilePath, key, value1);
							}else if(!isNotEmpty(value1) && isNotEmpty(value2)){
								// Only the preferences are written here; the map already holds
								// value2.
								saveToSharedPreferences(key, value2);
							}else{
								Logger.i(TAG, "value1=" + value1 + " value2=" + value2 + " ,nothing", true);
							}
						}
					}
				}
			} catch (ServiceException se) {
				Logger.i(TAG, "init error,serviceException message=" + se.getMessage(), true);
				// Every failure, including a ServiceException thrown by loadConfig, leaves init as
				// a ServiceException with the default code, and the configs log below is skipped.
				throw new ServiceException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(), "init load configfile error", se);
			} catch (Exception e) {
				throw new ServiceException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(), "init load configfile error", e);
			}
			
			Logger.i(TAG, configs.toString(), true);
		}
	}

	private boolean isNotEmpty(String value) {
		return !TextUtils.isEmpty(value);
	}

	public void loadConfig(File configFile) {
		File tmpfile = new File(getTempFilePath(configFile.getAbsolutePath()));
		prepareTempFile(configFile, tmpfile);
		Properties properties = new Properties();
		FileInputStream inputStream = null;
		try {
			inputStream = FileUtils.openInputStream(configFile);
			properties.load(inputStream);

			// Keys are put in the order Properties yields them, so keys from this file overwrite
			// those from earlier files.
			for (Object key : properties.keySet()) {
				if (key instanceof Object) {
					String keyb = (String) key;
					configs.put(keyb, properties.getProperty(keyb));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The cause is kept and the failing file is named in the message, so init reports
			// which file could not be read.
			throw new ServiceException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(),
					"read config file " + configFile + " failed.", e);
		} finally {
			TWIOUtil.closeQuietly(inputStream);
		}
	}

	/**
	 * 获取一个配置值
	 */
	public String getValue(String key, String defaultValue) {

		if (configs == null) {
			throw new ServiceException(ServiceExceptionCode.objectNullCode.getCodeValue(),
					"configs is null.");
		}

		if (key == null) {
			throw new ServiceException(ServiceExceptionCode.objectNullCode.getCodeValue(),
					"key is null.");
		}

		// A missing or empty value triggers a full reload, so every lookup of an absent key
		// re-reads all files.
		if (configs.isEmpty() || TextUtils.isEmpty(configs.get(key))) {
			try {
				init();
			} catch (Exception e) {
				e.printStackTrace();
				// If the reload throws, the default is returned directly rather than rethrowing.
				return defaultValue;
			}
		}

		String value = configs.get(key);
		if (StringUtil.isNull(value)) {
			value = defaultValue;
		}

		return value;
	}

	
	private void saveToSharedPreferences(String key,String value) {
		Context context = getContext();
		List<String> keys = getKeyNeedsSaveSharedPreferences();
		// Only keys listed by the subclass, with a non-blank value and an available context, are
		// stored; other calls do nothing.
		if (keys != null && keys.contains(key) && value != null && value.trim().length() != 0 && context != null) {
			// 存入SharedPreferences
			SharedPreferences.Editor editor = context.getSharedPreferences(SYSTEM_PROPERTIES_XML, Context.MODE_PRIVATE).edit();
			editor.putString(key, value);
			// commit writes synchronously before returning, so init's next read sees the value.
			editor.commit();
		}

	}
	
	/**
	 * 设置一个配置值
	 */
	public synchronized boolean setValue(String propsPath, String key, String value) {

		Logger.e(TAG, "jdoe Configurator.setValue() in position.");

		// 存入SharedPreferences
		saveToSharedPreferences(key, value);

		boolean writeFileSuccess = true;

		File oldfile = new File(propsPath);
		File tmpfile = new File(getTempFilePath(propsPath));

		prepareTempFile(oldfile, tmpfile);

		// 步骤1，读取文件的内容到 Properties 对象中
		Properties prop = new Properties();
		FileInputStream inputStream = null;

		try {
			inputStream = new FileInputStream(propsPath);
			// 读取属性列表（键和元素对）从输入字节流
			prop.load(inputStream);
		} catch (FileNotFoundException e) {
			Logger.e(TAG, "jdoe Configurator.setValue() read inputStream failed.", e);

			writeFileSuccess = false;
		} catch (IOException e) {
			Logger.e(TAG, "jdoe Configurator.setValue() load [" + propsPath + "] failed.", e);

			writeFileSuccess = false;
		} finally {
			TWIOUtil.closeQuietly(inputStream);
		}

		// An empty or unreadable file counts as failure, so this method never creates a file or
		// adds the first key to an empty one.
		if (prop.size() == 0) {
			Logger.e(TAG, "jdoe Configurator.setValue() prop.size() = " + prop.size() + ".");

			writeFileSuccess = false;
		}

		// 步骤2，设置[key]属性值
		if (writeFileSuccess) {
			prop.setProperty(key, value);
			// The map changes only once the file loaded successfully, even if the later write
			// fails.
			configs.put(key, value);
		}

		// 步骤3，保存属性文件的更改
		if (writeFileSuccess) {
			// Any leftover temp file is removed so the new content is written from scratch.
			tmpfile.delete();
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(tmpfile);

				// store writes every key back with a fresh header comment; comments from the old
				// file are lost because load does not keep them.
				prop.store(outputStream, "Update '" + key + "' value");
			} catch (IOException e) {
				tmpfile.delete();

				Logger.e(TAG, "jdoe Configurator.setValue() write OutputStream failed.", e);

				writeFileSuccess = false;
			} finally {
				TWIOUtil.closeQuietly(outputStream);
			}
		}

		// 步骤4，恢复 old file
		if (writeFileSuccess) {
			// A zero-length temp file means nothing was written, so the original file is kept and
			// false is returned.
			if (tmpfile.length() > 0) {
				oldfile.delete();
				tmpfile.renameTo(oldfile);
			} else {
				Logger.e(TAG, "jdoe Configurator.setValue() tmpfile.length() = "
						+ tmpfile.length() + ".");

				writeFileSuccess = false;
			}
		}

		return writeFileSuccess;
	}

	private String getTempFilePath(String oldfilePath) {
		// For example, "system.properties" becomes "system.properties.tmp" in the same directory.
		return oldfilePath + ".tmp";
	}

	private void prepareTempFile(File oldfile, File tmpfile) {
	}

	/**
	 * 获取所有配置文件列表
	 */
	protected abstract List<File> getConfigFiles();

	/**
	 * 获取需要存储进sharedpreference的key
	 */
	protected abstract List<String> getKeyNeedsSaveSharedPreferences();

	/**
	 * 获取上下文信息
	 */
	protected abstract Context getContext();
}
