/*
 * Checks the education cloud flows against the server StandIn runs. The first test asks the
 * server's checkUser endpoint whether the signed-in user is bound. It drives the bind screen
 * through the institution picker, a wrong password and then a right one, and confirms the password
 * never appears in a request url. It then opens the portal and unbinds through its title menu,
 * asking the server again after each step. The second test finds the homework app's address in the
 * server's app list and opens it in the happy screen. It drives uploads through the page's
 * JavaScript interface with an empty file, a cancelled pick, a file uri and a content uri, and
 * finally checks that a destroyed screen has left the download manager's listener list.
 */
package cn.com.obretec.xiaobilin.activitys.faxianActivitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.happywork.CreativeJSCallback;
import cn.com.obretec.xiaobilin.jiaoyuyun.callbacks.DownloadManager;
import cn.com.obretec.xiaobilin.jiaoyuyun.callbacks.DownloadManagerFactory;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The education cloud (started with the extras ThirdFragment passes): binding an institution's account and unbinding
 * it from the portal; the happy-homework page and its uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class FaxianJiaoyuyunTest {

    /**
     * Signs in, then reads back the Login json that sign-in stored in shared preferences. That
     * json supplies the namespace and user id the server queries need.
     */
    private static Object_Login login() throws Exception {
        StandIn.signIn("13900000002", "parent123");
        return new Gson().fromJson(AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).get("Login"), Object_Login.class);
    }

    /**
     * Reads the whole response body through a plain URL connection. It is used both for the loaded
     * page and for fetching stored uploads.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static JsonObject checkUser(Object_Login user) throws Exception {
        // Parameters are appended directly after the Urls constant. The data part of the reply is
        // returned as a json object holding msg, url and, once bound, loginName and schoolId.
        return StandIn.data(Urls.CommonApp_checkUser + "namespace=" + user.getNamespace() + "&userId=" + user.getUserId() + "&model=educloud").getAsJsonObject();
    }

    /**
     * Only the password is set here; the account name typed earlier in the test stays in its
     * field. The fixed 300 ms settle gives the reply time to arrive before the caller checks
     * toasts or finishing.
     */
    private static void signIn(Activity bind, String password) throws InterruptedException {
        ((EditText) bind.findViewById(R.id.password)).setText(password);
        bind.findViewById(R.id.email_sign_in_button).performClick();
        StandIn.settle(300);
    }

    @Test
    public void bindRefusesAWrongPasswordBindsTheRightOneAndThePortalMenuUnbinds() throws Exception {
        Object_Login user = login();
        JsonObject check = checkUser(user);
        assertEquals("用户未绑定", check.get("msg").getAsString());
        // The url from the check result is passed to the bind screen as its data extra.
        Faxian_bang_jiaoyuyun_Activity bind = Pages.open(Faxian_bang_jiaoyuyun_Activity.class, new Intent().putExtra("data", check.get("url").getAsString()));
        bind.findViewById(R.id.select_btn).performClick();
        ViewGroup content = (ViewGroup) bind.findViewById(android.R.id.content);
        // The institution list opens over the content, so the last child of the content frame is
        // the one searched for a ListView.
        ListView orgs = Pages.find(content.getChildAt(content.getChildCount() - 1), ListView.class);
        // Clicking the first row after any headers picks the first institution, whose name must
        // then appear on the select button.
        orgs.performItemClick(null, orgs.getHeaderViewsCount(), 0);
        assertEquals("市教育局", ((TextView) bind.findViewById(R.id.select_btn)).getText().toString());
        ((EditText) bind.findViewById(R.id.email)).setText("sj001");

        signIn(bind, "cloud456");
        assertEquals("用户名或密码错误!", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        // The right sign-in runs inside StandIn.requests so that its requests are collected. None
        // of them may contain the password.
        List<String> sent = StandIn.requests(() -> signIn(bind, "cloud123"));
        assertTrue("not bound", bind.isFinishing());
        assertTrue("a password in a url: " + sent, sent.stream().noneMatch(r -> r.contains("cloud123")));

        // Once bound, the same check also returns the login name and school id. These go to the
        // portal as data2 and data3.
        check = checkUser(user);
        assertEquals("用户已绑定", check.get("msg").getAsString());
        Faxian_jiaoyuyun_Activity portal = Pages.open(Faxian_jiaoyuyun_Activity.class, new Intent().putExtra("data", check.get("url").getAsString())
                .putExtra("data2", check.get("loginName").getAsString()).putExtra("data3", check.get("schoolId").getAsString()));
        assertEquals("教育云平台", ((TextView) portal.findViewById(R.id.title_label_centerview)).getText().toString());
        portal.findViewById(R.id.title_label_rightview).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The first menu item is fed straight to the popup's listener. The portal finishing and
        // the server reporting unbound again show that this item unbinds.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertNotNull("not unbound", StandIn.await(portal::isFinishing));
        assertEquals("用户未绑定", checkUser(user).get("msg").getAsString());
    }

    /** Picks a file of the given content as the system file picker that the page's button opens. */
    private static void upload(Faxian_happy_Activity screen, CreativeJSCallback page, String url, String name, byte[] bytes) throws Exception {
        // The file is written into the screen's cache directory so that its file uri can be
        // returned as the picker's result.
        File file = new File(screen.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        // The first argument names the JavaScript function the screen calls on success, as the
        // later javascript: urls show. The last argument is the upload address.
        page.uploadCreativeAttachmentFile("uploaded", "{\"maxCount\":1}", "5", url);
        // The upload call must have started a get-content picker for a result. That pending
        // request is then answered with the file's uri.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void homeworkPageGetsTheUserARefusedUploadFailsAndAnAcceptedOneIsStored() throws Exception {
        Object_Login user = login();
        String address = null;
        // Walks the app list and keeps the address whose appFunc is homework. If several entries
        // match, the last one wins.
        for (JsonElement app : StandIn.data(Urls.CommonApp_getAppFunc + "model=educloud&namespace=" + user.getNamespace() + "&userId=" + user.getUserId()).getAsJsonArray()) {
            if ("homework".equals(app.getAsJsonObject().get("appFunc").getAsString())) {
                address = app.getAsJsonObject().get("appAddress").getAsString();
            }
        }
        Faxian_happy_Activity screen = Pages.open(Faxian_happy_Activity.class, new Intent().putExtra("URL", address));
        WebView web = (WebView) screen.findViewById(R.id.system_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // The screen appends the user id and the server's base address to the given address as
        // query parameters.
        assertEquals(address + "?userId=" + user.getUserId() + "&interfaceUrl=" + Urls.SERVER, page);
        String html = new String(fetch(page), StandardCharsets.UTF_8);
        assertTrue(html, html.contains(user.getParentName()));
        // The upload address is taken from the page's own uploadCreativeAttachmentFile call, as
        // its last single-quoted argument starting with http.
        Matcher uploadUrl = Pattern.compile("uploadCreativeAttachmentFile\\(.*'(http[^']+)'\\)").matcher(html);
        assertTrue(html, uploadUrl.find());
        // The object the screen registered as creativeJSCallback is called directly, as the page's
        // script would call it.
        CreativeJSCallback js = (CreativeJSCallback) shadowOf(web).getJavascriptInterface("creativeJSCallback");

        // An empty file must fail: the screen logs the failure under its tag, and the web view
        // loads nothing after the page.
        upload(screen, js, uploadUrl.group(1), "empty.docx", new byte[0]);
        assertNotNull("no failure", StandIn.await(() -> ShadowLog.getLogsForTag(screen.TAG).stream().anyMatch(l -> "webview onUploadFailed".equals(l.msg))));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // The picker is answered with a cancel and no data. The upload that follows shows the page
        // can still upload after a cancelled pick.
        js.uploadCreativeAttachmentFile("uploadedFirst", "{\"maxCount\":1}", "5", uploadUrl.group(1));
        Intent cancelled = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(cancelled, Activity.RESULT_CANCELED, null);

        byte[] work = "第一次作业".getBytes(StandardCharsets.UTF_8);
        upload(screen, js, uploadUrl.group(1), "zuoye.docx", work);
        // Success shows up as the web view loading a javascript url that calls the function named
        // in the upload call.
        String callback = StandIn.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:uploaded(") ? shadowOf(web).getLastLoadedUrl() : null);
        assertNotNull("the page's callback was not called", callback);
        // Exactly one success is logged at this point, because neither the empty file nor the
        // cancelled pick logged one.
        assertEquals(1, ShadowLog.getLogsForTag(screen.TAG).stream().filter(l -> l.msg.startsWith("webview upload file success")).count());
        // The callback carries the stored path: files, a number, then the picked name. Fetching
        // that path from the server must return the same bytes.
        Matcher stored = Pattern.compile("files/\\d+/zuoye\\.docx").matcher(callback);
        assertTrue(callback, stored.find());
        assertArrayEquals(work, fetch(Urls.SERVER + stored.group()));

        // a document provider's content uri: the file is read through the resolver and keeps its name
        byte[] again = "第二次作业".getBytes(StandardCharsets.UTF_8);
        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/zuoye2.docx");
        // Robolectric's resolver is told which bytes to return for this content uri.
        shadowOf(screen.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(again));
        js.uploadCreativeAttachmentFile("uploadedAgain", "{\"maxCount\":1}", "5", uploadUrl.group(1));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(document));
        String second = StandIn.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:uploadedAgain(") ? shadowOf(web).getLastLoadedUrl() : null);
        assertNotNull("the content uri's file was not uploaded", second);
        Matcher storedAgain = Pattern.compile("files/\\d+/zuoye2\\.docx").matcher(second);
        assertTrue(second, storedAgain.find());
        assertArrayEquals(again, fetch(Urls.SERVER + storedAgain.group()));

        // a closed screen no longer listens to the shared download manager
        Faxian_happy_Activity closed = Robolectric.buildActivity(Faxian_happy_Activity.class, new Intent().putExtra("URL", address)).setup().destroy().get();
        Field listeners = DownloadManager.class.getDeclaredField("callables");
        listeners.setAccessible(true);
        assertFalse(((List<?>) listeners.get(DownloadManagerFactory.getDownloadManager())).contains(closed.downloadCallback));
    }
}
