/*
 * Drives the app's push receiver with broadcasts shaped like the JPush SDK's and checks two
 * effects on a logged-in main screen: a received notification raises the unread count stored in
 * preferences by one, and an opened one moves the pager from page 0 to page 1. push() builds and
 * sends each broadcast, and the test reads state only after StandIn.settle returns.
 */
package cn.com.obretec.xiaobilin.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import cn.com.obretec.xiaobilin.activitys.MainActivity;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes as the push service broadcasts them to the app: a received one counts as unread, an opened one shows the campus tab. */
@RunWith(RobolectricTestRunner.class)
public class MyJpushReceiverTest {

    private static void push(String action) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is limited to the app's own package and carries the package name as its
        // category, which is how JPush addresses an app's receivers.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "校园通知");
        intent.putExtra(JPushInterface.EXTRA_ALERT, "明天上午开家长会");
        app.sendBroadcast(intent);
        StandIn.settle(200);
    }

    @Test
    public void receivedNotificationCountsAndOpenedOneShowsTheCampusTab() throws Exception {
        StandIn.start();
        MainActivity main = StandIn.loginToMain("13900000003", "parent123");
        AppSharedPreferences prefs = AppSharedPreferences.getInstance(main);
        // The count is stored as a string, so it is parsed to get a baseline. The check below then
        // holds whatever count login left: "3" expects "4".
        int unread = Integer.parseInt(prefs.get(Constant.UNREAD));

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertEquals(String.valueOf(unread + 1), prefs.get(Constant.UNREAD));

        // Page 0 before the open broadcast shows that the move to page 1 comes from that
        // broadcast.
        assertEquals(0, main.mVP.getCurrentItem());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED);
        assertEquals(1, main.mVP.getCurrentItem());
    }
}
