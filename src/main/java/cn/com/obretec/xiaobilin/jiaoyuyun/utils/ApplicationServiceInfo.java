package cn.com.obretec.xiaobilin.jiaoyuyun.utils;

import android.content.Context;

/**
 * Holds the application context for the helpers that are created without one (through
 * SingletonFactory). The screens that use them set it when they open.
 */
public class ApplicationServiceInfo {

    private Context applicationContext;

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context context) {
        this.applicationContext = context.getApplicationContext();
    }
}
