/*
 * Stores one string under the key "url" in the private "happywork_config" preferences, which are
 * opened again on each call from the context registered with ApplicationServiceInfo.
 */
package cn.com.obretec.xiaobilin.happywork;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.obretec.xiaobilin.jiaoyuyun.utils.ApplicationServiceInfo;

import com.zalbera.service.base.SingletonFactory;

/** Keeps the last page address that the hybrid page asked to save. Obtained through SingletonFactory. */
public class AppSharedPreferencesConfigUtil {

    private static final String KEY_URL = "url";

    private SharedPreferences prefs() {
        Context context = SingletonFactory.getInstance(ApplicationServiceInfo.class).getApplicationContext();
        return context.getSharedPreferences("happywork_config", Context.MODE_PRIVATE);
    }

    public String getUrl() {
        // Returns an empty string when nothing has been saved yet.
        return prefs().getString(KEY_URL, "");
    }

    public void saveUrl(String url) {
        // apply() writes to disk in the background, but a getUrl right after it already sees the
        // new value.
        prefs().edit().putString(KEY_URL, url).apply();
    }
}
