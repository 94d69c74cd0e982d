/*
 * Stores app values as JSON text in the private "aischool_store_space" preferences file, keyed by
 * SharedPreferencesKeyInfo constants or by free strings that must not clash with them. Values go
 * through FastJsonUtil.toJson on write and fromJson on read. Reads catch any exception, log a
 * warning and return null. The "config" file is only read, by getPortalValue. Both files are
 * opened when an instance is created, from the ApplicationServiceInfo context, so that context
 * must exist first.
 */
package cn.com.obretec.xiaobilin.jiaoyuyun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.log.Logger;
import com.zalbera.service.utils.json.FastJsonUtil;

import java.io.Serializable;

/**
 * 平板 SharedPreferences的管理类；
 * 
 */
public class SharedPreferencesManager {

	private static final String logTag = SharedPreferencesManager.class.getSimpleName();

	private Context context = SingletonFactory.getInstance(ApplicationServiceInfo.class).getApplicationContext();
	
	private SharedPreferences storeSpacePrefs = context.getSharedPreferences("aischool_store_space",Context.MODE_PRIVATE);

	private SharedPreferences configPrefs = context.getSharedPreferences("config",Context.MODE_PRIVATE);

	/**
	 * Overwrites each enum key with the JSON form of an empty string instead of removing it. Keys
	 * written through the string overload stay as they are.
	 */
	public void clearSharePrefValues() {
		SharedPreferencesKeyInfo[] values = SharedPreferencesKeyInfo.values();
		if (values != null) {
			for (SharedPreferencesKeyInfo item : values) {
				setValue(item, "");
			}
		}
	}
	
	/**
	 * Empties the whole store file, string-keyed entries included; the config file is untouched.
	 */
	public void clearAll(){
		SharedPreferences.Editor edit = storeSpacePrefs.edit();
		edit.clear().commit();
	}

	public void removeValue(SharedPreferencesKeyInfo key) {
		SharedPreferences.Editor edit = storeSpacePrefs.edit();
		edit.remove(key.getKey());
		edit.commit();
	}
	
	public <T extends Serializable> void setValue(SharedPreferencesKeyInfo key, T value) {
		
		String string = FastJsonUtil.toJson(value);
        // commit writes synchronously on the calling thread, and its result is ignored.
        storeSpacePrefs.edit().putString(key.getKey(), string).commit();
		
	}

	public <T extends Serializable> T getValue(SharedPreferencesKeyInfo key, Class<T> cls) {
		T value = null;
		try {
			String json = storeSpacePrefs.getString(key.getKey(), "");
			value = FastJsonUtil.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.w(logTag, e.getLocalizedMessage(), e);
		}

		return value;
	}
	
	/**
	 * Returns true only when key and value are non-null and key is not the key of any
	 * SharedPreferencesKeyInfo constant. For example, "color" returns false, so it must go through
	 * the enum overload.
	 */
	public <T extends Serializable> boolean setValue(String key, T value) {
		
		boolean isSuccess = false;
		
		if (key != null && value != null) {
			if (SharedPreferencesKeyInfo.getInstance(key) == null) {
				isSuccess = true;
				String string = FastJsonUtil.toJson(value);
		        storeSpacePrefs.edit().putString(key, string).commit();
			}
		}
		
		return isSuccess;
	}

	public <T extends Serializable> T getValue(String key, Class<T> cls) {
		T value = null;
		try {
			String json = storeSpacePrefs.getString(key, "");
			value = FastJsonUtil.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.w(logTag, e.getLocalizedMessage(), e);
		}

		return value;
	}

	/**
	 * 获取对象
	 *
	 * @param key
	 * @param cls
	 * @param <T>
	 * @param value 默认值
	 * @return
	 */
	public <T extends Serializable> T getValue(String key, Class<T> cls, String value) {
		T t = null;
		try {
			// The default is raw JSON text, parsed like a stored value and used only when the key
			// is absent.
			String json = storeSpacePrefs.getString(key, value);
			t = FastJsonUtil.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.w(logTag, e.getLocalizedMessage(), e);
		}

		return t;
	}

	/**
	 * 获取门户接口存的对象
	 *
	 * @param key
	 * @param cls
	 * @param <T>
	 * @return
	 */
	public <T extends Serializable> T getPortalValue(SharedPreferencesKeyInfo key, Class<T> cls) {
		T value = null;
		try {
			String json = configPrefs.getString(key.getKey(), "");
			value = FastJsonUtil.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.w(logTag, e.getLocalizedMessage(), e);
		}
		return value;
	}
}
