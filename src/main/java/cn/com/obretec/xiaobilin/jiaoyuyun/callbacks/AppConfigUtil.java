package cn.com.obretec.xiaobilin.jiaoyuyun.callbacks;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.obretec.xiaobilin.jiaoyuyun.utils.ApplicationServiceInfo;

import com.zalbera.service.base.SingletonFactory;

/**
 * Reads app configuration values: a value saved in the "config" preferences wins over the key's
 * default. Obtained through SingletonFactory.
 */
public class AppConfigUtil {

    public String getValue(AppConfigurator configurator) {
        if (configurator == null) {
            return null;
        }
        Context context = SingletonFactory.getInstance(ApplicationServiceInfo.class).getApplicationContext();
        if (context == null) {
            return configurator.getDefaultValue();
        }
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getString(configurator.getKey(), configurator.getDefaultValue());
    }
}
