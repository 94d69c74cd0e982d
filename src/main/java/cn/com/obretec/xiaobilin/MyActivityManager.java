/*
 * Keeps one instance, created eagerly in a static block, that remembers the last Activity passed
 * to setCurrentActivity through a weak reference, so getCurrentActivity returns null once nothing
 * is set or that Activity has been collected.
 */
package cn.com.obretec.xiaobilin;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 后台管理的类，用于获取当前Activity的实例
 */
public class MyActivityManager
{
	private static MyActivityManager instance;
	static
	{
		instance = new MyActivityManager();
	}
	
	public static MyActivityManager getInstance()
	{
		return instance;
	}
	
	/** 当前的Activity */
	private WeakReference<Activity> activityRef;
	
	private MyActivityManager()
	{
	}
	
	public Activity getCurrentActivity()
	{
		Activity activity = null;
		if (activityRef != null)
		{     activity = activityRef.get();
		}
		return activity;
	}
	
	public void setCurrentActivity(Activity activity)
	{
		activityRef = new WeakReference<Activity>(activity);
	}
}
