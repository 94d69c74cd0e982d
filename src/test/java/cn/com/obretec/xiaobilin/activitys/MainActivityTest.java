/*
 * Checks the update path of MainActivity: after StandIn.loginToMain, the update dialog must appear
 * with the served release notes, its positive button must start UpdateActivity, and that screen
 * must download the package and open the installer with exactly the bytes the server serves.
 */
package cn.com.obretec.xiaobilin.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's version check: the served newer version is offered, and 更新 downloads it for the installer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void updateDialogDownloadsTheServedPackageForTheInstaller() throws Exception {
        MainActivity main = StandIn.loginToMain("13900000003", "parent123");
        // The supplier returns null until the latest dialog is a showing AlertDialog, so await
        // keeps polling.
        AlertDialog dialog = StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertNotNull("no update dialog", dialog);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("修复已知问题"));
        // Started intents accumulate; draining them means the next getNextStartedActivity returns
        // the one the click starts, not the login's or an earlier one.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent update = StandIn.await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        Intent install = StandIn.await(() -> shadowOf(screen).getNextStartedActivity());
        assertNotNull("the installer was not opened", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The download is expected in the external cache, named after the app_name string plus
        // .apk.
        File apk = new File(screen.getExternalCacheDir(), screen.getString(R.string.app_name) + ".apk");
        // The app_url extra is fetched again directly and compared byte for byte with the saved
        // file.
        try (InputStream served = new URL(update.getStringExtra("app_url")).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }
}
