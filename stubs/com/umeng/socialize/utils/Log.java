/*
 * Stand-in for Umeng social sharing's log (a share service, not rebuilt here): hands on to
 * android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
