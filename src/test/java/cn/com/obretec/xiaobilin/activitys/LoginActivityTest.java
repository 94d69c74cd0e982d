/*
 * Drives LoginActivity through its form under Robolectric against the server that StandIn.start
 * runs, checking the stored preferences and the next screen on success, the inline errors on
 * failure, and the automatic login from a saved account. The server starts once per class; StandIn
 * reseeds it when another test class started it before.
 */
package cn.com.obretec.xiaobilin.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher's login form against the stand-in server, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensMainWithFourTabs() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // login fills the form, clicks sign-in and waits up to 10 s for a started activity; a null
        // result makes the next line throw NullPointerException.
        Intent next = StandIn.login(login, "13900000001", "parent123");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        AppSharedPreferences prefs = AppSharedPreferences.getInstance(login);
        // The Login preference holds the user as JSON, decoded here into Object_Login to check the
        // role.
        Object_Login user = new Gson().fromJson(prefs.get("Login"), Object_Login.class);
        assertEquals("student", user.getRole());
        assertEquals(String.valueOf(user.getUserId()), prefs.get("UserID"));
        assertEquals("parent123", prefs.get("PassWord"));
        // Parsing is the check: a missing or non-numeric UNREAD throws NumberFormatException and
        // fails the test.
        Integer.parseInt(prefs.get("UNREAD"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(4, main.mVP.getAdapter().getCount());
        String[] titles = {"阅读", "校园", "发现", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], main.mVP.getAdapter().getPageTitle(i));
        }
    }

    @Test
    public void wrongPasswordStaysOnTheFormWithTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("13900000001");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.email_sign_in_button).performClick();
        EditText password = (EditText) login.findViewById(R.id.password);

        // await polls until getError is non-null; String.valueOf turns a timeout into "null", so
        // the failure shows the actual value.
        assertEquals("用户名或密码错误", String.valueOf(StandIn.await(password::getError)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.password)).setText("parent123");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // No request is expected, so there is nothing to await; a fixed settle lets any stray
        // reply arrive before the checks.
        StandIn.settle(300);

        EditText email = (EditText) login.findViewById(R.id.email);
        assertEquals(login.getString(R.string.error_field_required), String.valueOf(email.getError()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedAccountLogsInByItself() throws Exception {
        // The account is saved before the activity is built, so the screen finds it when created
        // and signs in without a click.
        AppSharedPreferences prefs = AppSharedPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.set("UserName", "13800000003");
        prefs.set("PassWord", "teacher123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // peek leaves the intent in place, unlike getNextStartedActivity which removes it.
        Intent next = StandIn.await(() -> shadowOf(login).peekNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("teacher", new Gson().fromJson(prefs.get("Login"), Object_Login.class).getRole());
    }
}
