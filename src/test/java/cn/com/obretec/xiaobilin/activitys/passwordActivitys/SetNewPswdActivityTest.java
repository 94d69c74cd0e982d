/*
 * Changes the password of the Passwords account from the me tab against StandIn's server. After
 * logging in to the main screen, it switches the pager to the fourth page and finds
 * FourthFragment's view. It drains started intents and then clicks the password button to open the
 * change screen. A wrong old password must be refused on the phone and leave the main screen open.
 * The right one must finish both screens, blank the saved password and start the login form, where
 * only the new password works.
 */
package cn.com.obretec.xiaobilin.activitys.passwordActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.LoginActivity;
import cn.com.obretec.xiaobilin.activitys.MainActivity;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.fragments.fourthFragment.FourthFragment;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 修改密码 from the me tab: the old password is checked on the phone, the server takes the new one, and login follows it. */
@RunWith(RobolectricTestRunner.class)
public class SetNewPswdActivityTest {

    /**
     * Types the new password into both the field and its confirmation, then submits.
     */
    private static void type(SetNewPswdActivity screen, String old, String password) {
        ((EditText) screen.findViewById(R.id.getpsd_padold)).setText(old);
        ((EditText) screen.findViewById(R.id.getpsd_pad)).setText(password);
        ((EditText) screen.findViewById(R.id.getpsd_psd2)).setText(password);
        screen.findViewById(R.id.getpsd_submit).performClick();
    }

    @Test
    public void newPasswordReplacesTheOldOneForLogin() throws Exception {
        StandIn.start();
        MainActivity main = StandIn.loginToMain(Passwords.PHONE, Passwords.PASSWORD);
        // Index 3 is the fourth page, the one holding FourthFragment. Smooth scrolling is off so
        // the switch happens at once.
        main.mVP.setCurrentItem(3, false);
        StandIn.settle(300);
        View me = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FourthFragment) {
                me = fragment.getView();
            }
        }
        // Intents started during login are drained so that the next one read belongs to the
        // password button.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        me.findViewById(R.id.btn_mima).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetNewPswdActivity.class.getName(), intent.getComponent().getClassName());
        SetNewPswdActivity screen = Robolectric.buildActivity(SetNewPswdActivity.class, intent).setup().get();

        type(screen, "wrong-old", "parent456");
        // The refusal is shown right after the click with no wait. The main screen must then stay
        // open through a 1.5 second settle.
        assertTrue(Passwords.shows(screen, "原密码错误,请重新输入!"));
        StandIn.settle(1500);
        assertFalse(main.isFinishing());

        // Neither the old nor the new password may appear in any request sent while the change
        // runs.
        List<String> sent = StandIn.requests(() -> {
            type(screen, Passwords.PASSWORD, "parent456");
            assertNotNull("not changed", StandIn.await(() -> main.isFinishing()));
        });
        assertTrue("passwords in a url: " + sent, sent.stream().noneMatch(r -> r.contains(Passwords.PASSWORD) || r.contains("parent456")));
        assertTrue(screen.isFinishing());
        // After the change the saved password is the empty string, and the main screen starts the
        // login form.
        assertEquals("", AppSharedPreferences.getInstance(main).get("PassWord"));
        Intent relogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        assertNull(Passwords.login(login, Passwords.PASSWORD));
        assertNotNull("the new password is refused", Passwords.login(login, "parent456"));
    }
}
