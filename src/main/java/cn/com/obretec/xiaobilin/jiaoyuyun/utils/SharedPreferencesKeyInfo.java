/*
 * Holds the key strings under which SharedPreferencesManager stores values. Each key equals its
 * constant's name except for eraserWidth, whose key is "eraserwidth". getInstance maps a key
 * string back to its constant, and the manager uses it to refuse raw-string keys owned here.
 */
package cn.com.obretec.xiaobilin.jiaoyuyun.utils;

public enum SharedPreferencesKeyInfo {

	timeInterval("timeInterval"),//白板时间戳
	screenLockTime("screenLockTime"),//锁屏时间
	currentClassId("currentClassId"),//当前登录的班级Id
	historyTeamRecordId("historyTeamRecordId"),//团队协作记录Id
	color("color"),//画笔颜色
	strokewidth("strokewidth"),//画笔大小
	/**
	 * Lookup is by key, so getInstance("eraserWidth") returns null and only "eraserwidth" matches.
	 */
	eraserWidth("eraserwidth"),//橡皮宽度
	scrawPanMode("scrawPanMode"),//是否展示侧边栏
	categoryKey("categoryKey"),//班级列表类别
	currentCategory("currentCategory"),//当前班级列表类别
	historyRecordIdKey("historyRecordIdKey"),
	uploadPortraitSuccess("uploadPortraitSuccess"),// 上传头像是否成功
	lastModifyPortrait("lastModifyPortrait"), // 上次修改头像日期
	downloadPortraitId("downloadPortraitId"),//发送的头像下载id
	downloadReceivePortraitId("downloadReceivePortraitId"),//接收的头像下载id
	loginMode("loginMode"), // 登录模式
	classStartTime("classStartTime"),//上课开始时间
	isClassing("isClassing"),//是否正在上课
	paperPublish("paperPublish"),//题卡详情地址
	portal("portal"),// 综合门户模式
	select_school("select_school"),// 登录选择学校
	baidu_channel_id("baidu_channel_id"),//百度推送ID
	chinesedictationcolor("chinesedictationcolor"),//听写画笔颜色
	chinesedictationstrokewidth("chinesedictationstrokewidth");//听写画笔大小


	private String key;

	private SharedPreferencesKeyInfo(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Changes the shared constant, so values stored under the old key are no longer reached
	 * through it.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public static SharedPreferencesKeyInfo getInstance(String key) {
		SharedPreferencesKeyInfo re = null;
		for (SharedPreferencesKeyInfo item : SharedPreferencesKeyInfo.values()) {
			if (item.getKey().equals(key)) {
				re = item;
				break;
			}
		}
		return re;
	}

}
