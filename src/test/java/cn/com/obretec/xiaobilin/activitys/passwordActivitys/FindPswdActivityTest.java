/*
 * Runs the forgot-password flow against StandIn's server for the account Passwords keeps for these
 * tests. From the login form's forget link it opens the find screen, requests a code, and reads
 * the code the screen stored. A code with one extra digit must be refused, while the exact code
 * must open the set screen with the phone as its extra. The new password is submitted while
 * requests are recorded. A fresh login form must then refuse the old password and accept the new
 * one.
 */
package cn.com.obretec.xiaobilin.activitys.passwordActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.LoginActivity;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 忘记密码 from the login form: a verify code for the phone, checked by the server, then a new password that logs in. */
@RunWith(RobolectricTestRunner.class)
public class FindPswdActivityTest {

    @Test
    public void verifiedPhoneSetsANewPasswordThatLogsIn() throws Exception {
        StandIn.start();
        // Done before the login form is built, so the form reads an empty saved password when it
        // starts.
        AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).set("PassWord", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_pawd).performClick();
        Intent find = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPswdActivity.class.getName(), find.getComponent().getClassName());
        FindPswdActivity screen = Robolectric.buildActivity(FindPswdActivity.class, find).setup().get();
        ((EditText) screen.findViewById(R.id.findpsd_phonenum)).setText(Passwords.PHONE);
        assertTrue(screen.findViewById(R.id.findpsd_sendmsg).isEnabled());
        screen.findViewById(R.id.findpsd_sendmsg).performClick();
        // The wait holds until the sent-code message appears anywhere in the screen's window.
        assertNotNull("no code sent", StandIn.await(() -> Passwords.shows(screen, "验证码已发送,有效期10分钟!")));
        // The code is read by reflection from the screen's private mVerifyCode field.
        Field sent = FindPswdActivity.class.getDeclaredField("mVerifyCode");
        sent.setAccessible(true);
        String code = (String) sent.get(screen);

        EditText typed = (EditText) screen.findViewById(R.id.findpsd_yanzhengma);
        // Appending a digit makes a code that cannot match. After a fixed half-second settle, no
        // screen may have started.
        typed.setText(code + "9");
        screen.findViewById(R.id.findpsd_submit).performClick();
        StandIn.settle(500);
        assertNull("a wrong code passed", shadowOf(screen).getNextStartedActivity());
        typed.setText(code);
        screen.findViewById(R.id.findpsd_submit).performClick();
        // The exact code must start the set screen, carrying the phone as the extra uphone.
        Intent set = StandIn.await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(SetPswdActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(Passwords.PHONE, set.getStringExtra("uphone"));

        SetPswdActivity setScreen = Robolectric.buildActivity(SetPswdActivity.class, set).setup().get();
        ((EditText) setScreen.findViewById(R.id.getpsd_pad)).setText("parent789");
        ((EditText) setScreen.findViewById(R.id.getpsd_psd2)).setText("parent789");
        // Both the click and the wait run inside the recorded block, so every request of the
        // change is captured. None of them may carry the new password.
        List<String> requests = StandIn.requests(() -> {
            setScreen.findViewById(R.id.getpsd_submit).performClick();
            assertNotNull("not changed", StandIn.await(setScreen::isFinishing));
        });
        assertTrue("passwords in a url: " + requests, requests.stream().noneMatch(r -> r.contains("parent789")));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login form must refuse the old password, returning null, and accept the new one.
        assertNull(Passwords.login(again, Passwords.PASSWORD));
        assertNotNull("the new password is refused", Passwords.login(again, "parent789"));
    }
}
