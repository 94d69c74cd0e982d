/*
 * Logs in the parent, opens the about screen and checks the shown version text. It then taps
 * update and waits for an alert dialog whose message holds the served release notes. Pressing the
 * dialog's positive button must start the update screen with an apk address on the test server.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.activitys.UpdateActivity;
import cn.com.obretec.xiaobilin.utils.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** About: the installed version, and the update check offering the newer version that the server serves. */
@RunWith(RobolectricTestRunner.class)
public class WodeAboutTest {

    @Test
    public void updateCheckOffersTheServedVersion() throws Exception {
        Me.login(Me.PARENT, Me.PARENT_PWD);
        Wode_About_Activity about = Pages.open(Wode_About_Activity.class, new Intent());
        assertEquals("版本号 : 1.0", ((TextView) about.findViewById(R.id.tv_code)).getText().toString());

        about.findViewById(R.id.btn_update).performClick();
        // The latest dialog is taken only once it is an AlertDialog, so any earlier dialog of
        // another kind is passed over.
        AlertDialog dialog = StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertNotNull("no update offered", dialog);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("修复已知问题"));
        // Earlier started intents are drained so that the intent awaited below comes from the
        // dialog's button.
        while (shadowOf(about).getNextStartedActivity() != null) {
            continue;
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent update = StandIn.await(() -> shadowOf(about).getNextStartedActivity());
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        String url = update.getStringExtra("app_url");
        // The download address must lie on Urls.SERVER and end with .apk. The url serves as the
        // failure message.
        assertTrue(url, url.startsWith(Urls.SERVER) && url.endsWith(".apk"));
    }
}
