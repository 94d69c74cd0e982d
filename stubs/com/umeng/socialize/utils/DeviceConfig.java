/*
 * Stand-in for Umeng social sharing's device settings (a share service, not rebuilt here):
 * context is the application's context, as the share service sets it when the app runs.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context = currentApplication();

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
