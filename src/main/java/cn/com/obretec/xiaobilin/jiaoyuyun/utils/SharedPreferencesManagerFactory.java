/*
 * Returns the SharedPreferencesManager that SingletonFactory.getInstance provides, so callers need
 * not call SingletonFactory themselves.
 */
package cn.com.obretec.xiaobilin.jiaoyuyun.utils;

import com.zalbera.service.base.SingletonFactory;

public class SharedPreferencesManagerFactory {

	public static SharedPreferencesManager getSharedPreferencesManager() {
		return SingletonFactory.getInstance(SharedPreferencesManager.class);
	}
}
