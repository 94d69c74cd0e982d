package cn.com.obretec.xiaobilin.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.MyActivityManager;

/**
 * Shows short messages from any thread, on the screen in front (MyActivityManager). Made once
 * through SingletonFactory, hence the no-argument constructor.
 */
public class ToastManager {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void showMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = MyActivityManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
