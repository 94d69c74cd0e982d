/*
 * Listens for JPush broadcasts, logs each action with its extras, and acts on two of them: a
 * delivered notification raises the launcher badge count kept in shared preferences, and an opened
 * notification is passed on as a local broadcast for receivers inside the app. Registration and
 * custom-message actions are only logged, and any other action falls through to the final branch.
 */
package cn.com.obretec.xiaobilin.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyJpushReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;
    private LocalBroadcastManager localBroadcastManager;
    private static final String TAG = "MyJpushReceiver";
    /**
     * Action of the local broadcast sent when a notification is opened; receivers inside the app
     * must register for this exact string with LocalBroadcastManager to get it.
     */
    final static String OPENXIAOYUAN = "com.example.android.supportv4.OPENXIAOYUAN";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == notificationManager) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        Logger.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + Cwtools.printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Logger.d(TAG, "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.d(TAG, "接受到推送下来的自定义消息");

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);
        } else {
            Logger.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }


    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Logger.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Logger.d(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Logger.d(TAG, "extras : " + extras);

        // Read, increment, write on the stored count: a stored "4" becomes 5, which is shown on
        // the launcher icon and saved back as "5". A null or non-numeric stored value makes
        // Integer.valueOf throw NumberFormatException before the badge or the store changes.
        int badgeCount = Integer.valueOf(AppSharedPreferences.getInstance(context).get(Constant.UNREAD));
        //这是接收到推送消息时，将可见未读消息数加1，可根据业务逻辑添加判断的逻辑
        badgeCount++;
        //调用这个方法设置可见未读消息数，badgeCount为想要设置的消息数
        ShortcutBadger.applyCount(context, badgeCount);
        //记录可见未读消息数到本地
        AppSharedPreferences.getInstance(context).set(Constant.UNREAD, String.valueOf(badgeCount));

    }

    private void openNotification(Context context, Bundle bundle) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The intent carries only the action; the notification's bundle is not attached, so
        // receivers learn only that some notification was opened.
        Intent intent = new Intent(OPENXIAOYUAN);
        localBroadcastManager.sendBroadcast(intent);
    }

}
