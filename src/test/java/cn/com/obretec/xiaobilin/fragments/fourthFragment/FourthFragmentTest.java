/*
 * Exercises the me tab of MainActivity, logging in a different parent per test through StandIn. It
 * covers the profile fields and the unread badge, picking and cropping an avatar that the server
 * then serves, the storage permission check before the gallery opens, and logging out through the
 * account screen. The tests call server URLs from Urls directly with get, both to set up state
 * such as a new remark and to read back what the app stored. open switches the pager to the me tab
 * and drains the screens started so far, so each test sees only the intents it triggers.
 */
package cn.com.obretec.xiaobilin.fragments.fourthFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.LoginActivity;
import cn.com.obretec.xiaobilin.activitys.MainActivity;
import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.activitys.wodeActivitys.Wode_ChangeCredit_Activity;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.BadgeView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The me tab: the stored user with the unread badge, a new avatar kept by the server, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class FourthFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Logs in, opens the me tab and returns its view, with the started screens dropped. */
    private static View open(MainActivity main) throws InterruptedException {
        // Page 3 is the me tab; false skips the smooth scroll, and settle gives the page time to
        // attach.
        main.mVP.setCurrentItem(3, false);
        StandIn.settle(300);
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        // Returns the view of the first FourthFragment found.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FourthFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    private static JsonObject get(String url) throws Exception {
        // Parses the whole response body as a JSON object; try-with-resources closes the reader.
        try (InputStreamReader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndTheUnreadCount() throws Exception {
        MainActivity main = StandIn.loginToMain("13900000002", "parent123");
        Object_Login user = new Gson().fromJson(AppSharedPreferences.getInstance(main).get("Login"), Object_Login.class);
        // the class adviser answers this parent, as a reply on the campus screens does
        int news = get(Urls.QueryNewsList + "namespace=" + user.getNamespace() + "&userId=1002&pageStart=0&pageSize=1").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        get(Urls.InsertRemark + "objectId=" + news + "&operatorUserId=1002&noticeObject=" + user.getUserId() + "&remarkType=dynamics&content=" + URLEncoder.encode("收到，谢谢", "UTF-8"));
        // The unread counts are read after the remark is inserted, so they include it. The badge
        // must show remark plus good; for example, 3 and 1 give "4".
        JsonObject unread = get(Urls.SelectNoReadCountByNoticeObject + "namespace=" + user.getNamespace() + "&noticeObject=" + user.getUserId()).getAsJsonObject("data");
        int count = unread.get("remark").getAsInt() + unread.get("good").getAsInt();
        View tab = open(main);

        // The profile fills in after the tab opens, so the test waits for the name before checking
        // the other fields.
        assertNotNull("profile not shown", StandIn.await(() -> "陈美玲".equals(text(tab, R.id.tv_name))));
        assertEquals("家长", text(tab, R.id.tv_role));
        assertEquals("阳光实验", text(tab, R.id.tv_school));
        assertEquals(user.getClassName(), text(tab, R.id.tv_class));
        assertEquals("13900000002", text(tab, R.id.tv_phone));
        assertFalse("关于i教育 drawn in capitals", ((TextView) tab.findViewById(R.id.btn_fankui)).isAllCaps());
        // Uses the first BadgeView found under the tab's view.
        BadgeView badge = Pages.find(tab, BadgeView.class);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(count), badge.getText().toString());
    }

    @Test
    public void croppedPictureBecomesTheUsersAvatarOnTheServer() throws Exception {
        // The permission is granted before login, so pressing the gallery button opens the picker
        // at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = StandIn.loginToMain("13900000004", "parent123");
        View tab = open(main);
        Object_Login user = new Gson().fromJson(AppSharedPreferences.getInstance(main).get("Login"), Object_Login.class);
        // Drains the for-result intents started earlier, so the next one read is the gallery pick.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            continue;
        }
        // Writes a 300×300 solid-colour JPEG to external storage to act as the picked file.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 120, 200));
        try (OutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        tab.findViewById(R.id.btn_touxiang).performClick();
        // The avatar button shows a popup window, whose pickPhotoBtn starts the pick.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Feeds back a result whose data is the file Uri, and the app answers by starting a crop.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop result carries the bitmap under the "data" extra.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        assertNotNull("no success message", StandIn.await(() -> "头像修改成功了!".equals(ShadowToast.getTextOfLatestToast())));
        String photo = get(Urls.GetUserInfo + "userId=" + user.getUserId()).getAsJsonObject("data").get("personalPhotoMax").getAsString();
        // The photo URL from the server must differ from the one saved at login.
        assertNotEquals(user.getPersonalPhotoMax(), photo);
        ByteArrayOutputStream cropped = new ByteArrayOutputStream();
        // The served bytes must equal this JPEG at quality 100, so the server must keep exactly
        // the bitmap encoded that way.
        picture.compress(Bitmap.CompressFormat.JPEG, 100, cropped);
        try (InputStream served = new URL(photo).openStream()) {
            assertArrayEquals(cropped.toByteArray(), served.readAllBytes());
        }
    }

    /** 相册 pressed before the storage permission opens the gallery once it is granted; a cancelled pick crops nothing. */
    @Test
    public void galleryOpensAfterThePermissionAndACancelledPickCropsNothing() throws Exception {
        // This parent's test does not grant the storage permission up front.
        MainActivity main = StandIn.loginToMain("13900000003", "parent123");
        View tab = open(main);
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            continue;
        }
        tab.findViewById(R.id.btn_touxiang).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        // Without the permission, pressing 相册 starts nothing.
        assertNull("opened before the permission", shadowOf(main).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Delivers the grant straight to the activity, using the fragment's request code.
        main.onRequestPermissionsResult(FourthFragment.REQUEST_STORAGE_READ_ACCESS_PERMISSION,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A cancelled pick comes back with null data.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull("a cancelled pick was cropped", shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void logoutForgetsThePasswordAndReturnsToLogin() throws Exception {
        MainActivity main = StandIn.loginToMain("13900000002", "parent123");
        View tab = open(main);
        // The tab's logout button only opens the account screen; the logout itself happens there.
        tab.findViewById(R.id.btn_loginout).performClick();
        Intent accounts = shadowOf(main).getNextStartedActivity();
        assertEquals(Wode_ChangeCredit_Activity.class.getName(), accounts.getComponent().getClassName());

        // Builds and sets up that screen from the intent the tab started.
        Wode_ChangeCredit_Activity screen = Robolectric.buildActivity(Wode_ChangeCredit_Activity.class, accounts).setup().get();
        screen.findViewById(R.id.btn_loginout).performClick();
        StandIn.settle(200);
        // After logout the stored password is the empty string, MainActivity is finishing, and the
        // login screen is started.
        assertEquals("", AppSharedPreferences.getInstance(main).get("PassWord"));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
