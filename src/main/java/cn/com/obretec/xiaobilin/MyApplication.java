package cn.com.obretec.xiaobilin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okhttputils.OkHttpUtils;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;

/**
 * The application: sets up the HTTP client, chat, push and logging before the first screen.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpUtils.init(this);
        Logger.init("xiaobilin");
        // Chat and push run in the app's main process only.
        if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
            RongIM.init(this);
            JPushInterface.init(this);
        }
    }

    /**
     * Name of the process this code runs in, or null if it is not found.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
