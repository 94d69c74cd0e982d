/*
 * Maps each storage area of the app to a directory path under SDCardUtils.internalStoragePath,
 * with a needRatio flag, and finds an area from its path. Each path is built once, when the enum
 * is initialized. The setters change the shared enum constants, so any caller sees the new value
 * afterwards. getDirMaxSize reads a size limit for each area from AppConfigUtil, keyed by the
 * constant's name.
 */
package cn.com.obretec.xiaobilin.jiaoyuyun.utils;

import cn.com.obretec.xiaobilin.jiaoyuyun.callbacks.AppConfigUtil;
import cn.com.obretec.xiaobilin.jiaoyuyun.callbacks.AppConfigurator;

import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.sdcardspace.SDCardUtils;

/***
 * 本机存储空间文件夹位置枚举
 */
public enum InternalStorageFileDirectory {

	upload_image(SDCardUtils.internalStoragePath + "WebAischool/uploadimage/", false),
	download_attachment(SDCardUtils.internalStoragePath + "WebAischool/download/attachment/", false),
	/**
	 * sys_hide must stay declared before webaischool_bak, which reads its value while being
	 * constructed. It is the only constant built with needRatio true.
	 */
	sys_hide(SDCardUtils.internalStoragePath + ".WebAischool/", true),
	/**
	 * The _bak paths below copy this string at initialization. With sys_hide set to
	 * internalStoragePath + ".WebAischool/", normallog_bak becomes internalStoragePath +
	 * ".WebAischool/WebAischool_bak/log/log/". A later setValue here does not change them.
	 */
	webaischool_bak(sys_hide.getValue() + "WebAischool_bak/", false),
	webaischool(SDCardUtils.internalStoragePath + "WebAischool/", false),
	normallog(SDCardUtils.internalStoragePath + "WebAischool/log/log/", false),
	normallog_bak(webaischool_bak.getValue() + "log/log/", false),
	logroot(SDCardUtils.internalStoragePath + "WebAischool/log/", false),
	warnlog(SDCardUtils.internalStoragePath + "WebAischool/log/warn/", false),
	warnlog_bak(webaischool_bak.getValue() + "log/warn/", false),
	errorlog(SDCardUtils.internalStoragePath + "WebAischool/log/error/", false),
	errorlog_bak(webaischool_bak.getValue() + "log/error/", false),
	config(SDCardUtils.internalStoragePath + "WebAischool/local/config/", false),
	config_bak(webaischool_bak.getValue() + "local/config/", false),
	database(SDCardUtils.internalStoragePath + "WebAischool/local/data/database/", false),
	database_bak(webaischool_bak.getValue() + "local/data/database/", false),
	databasebak(SDCardUtils.internalStoragePath + "WebAischool/local/data/database_bak/", false),
	databasebak_bak(webaischool_bak.getValue() + "local/data/database_bak/", false),
	wifi(SDCardUtils.internalStoragePath + "WebAischool/local/wifi/", false),
	image(SDCardUtils.internalStoragePath + "WebAischool/local/image/", false),
	recorder(SDCardUtils.internalStoragePath + "local/temp/recorder/", false),
	speechasset(SDCardUtils.internalStoragePath + "local/speechasset/", false),
	language(SDCardUtils.internalStoragePath + "WebAischool/local/language/", false),
	systemconfig(SDCardUtils.internalStoragePath + "WebAischool/sysconfig/", false),
	userdata(SDCardUtils.internalStoragePath + "WebAischool/userdata/", false),
	otherfonts(SDCardUtils.internalStoragePath + "otherfonts/", false),
	others(SDCardUtils.internalStoragePath + "WebAischool/local/temp/others/", false),
	update(SDCardUtils.internalStoragePath + "WebAischool/download/update", false),
	portail(SDCardUtils.internalStoragePath + "WebAischool/download/portail/", false),
	macInfo(SDCardUtils.internalStoragePath + "macInfo/", false),
	monitorPic(SDCardUtils.internalStoragePath + "WebAischool/download/monitor/pictures/", false),
	monitorVideo(SDCardUtils.internalStoragePath + "WebAischool/download/monitor/videos/", false),
	monitorVideoCover(SDCardUtils.internalStoragePath + "WebAischool/download/monitor/videosCover/", false);

	private String value;
	private boolean needRatio;

	private InternalStorageFileDirectory(String value, boolean needRatio) {
		this.value = value;
		this.needRatio = needRatio;
	}

	public String getValue() {
		return value;
	}

	/**
	 * After this call, getInstance matches only the new path.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public boolean isNeedRatio() {
		return needRatio;
	}

	public void setNeedRatio(boolean needRatio) {
		this.needRatio = needRatio;
	}

	/**
	 * Reads the key "pad_sdcard_limit_" plus the constant name, e.g. "pad_sdcard_limit_errorlog",
	 * as megabytes: "50" gives 50 * 1024 * 1024 = 52428800 bytes. A null or non-numeric value
	 * yields 0, and a very large value wraps around in the long multiplication.
	 */
	public long getDirMaxSize() {
		AppConfigurator configurator = AppConfigurator.getEnum("pad_sdcard_limit_" + this.name());
		String value = SingletonFactory.getInstance(AppConfigUtil.class).getValue(configurator);
		if (value != null) {
			try {
				// 配置值以MB为单位
				return Long.parseLong(value) * 1024L * 1024L;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Scans the constants in declaration order and compares paths with equals, so code must match
	 * exactly, trailing slash included; returns null when nothing matches.
	 */
	public static InternalStorageFileDirectory getInstance(String code) {
		InternalStorageFileDirectory re = null;
		for (InternalStorageFileDirectory item : InternalStorageFileDirectory.values()) {
			if (item.getValue().equals(code)) {
				re = item;
				break;
			}
		}
		return re;
	}
	
}
