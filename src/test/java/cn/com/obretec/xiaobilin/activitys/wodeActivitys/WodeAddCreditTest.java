/*
 * Adds a second account through the account list's add screen against StandIn's server, while a
 * local receiver counts CHANGECREDIT broadcasts. The first add screen gets a wrong password. It
 * must show a field error, stay open, save nothing and leave UserName unchanged. A second add
 * screen, built from the same intent, gets the right password. It must finish, keep both accounts
 * in LOGIN_INFOS, switch UserName and Login to the new account, and send exactly one broadcast.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding an account from the account list: a wrong password adds nothing, a right one is saved and switched to. */
@RunWith(RobolectricTestRunner.class)
public class WodeAddCreditTest {

    /**
     * LOGIN_INFOS is read as a list of maps. An account counts as saved if any map has its phone
     * as a key.
     */
    private static boolean saved(String phone) {
        for (Map<String, String> account : AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getArray("LOGIN_INFOS")) {
            if (account.containsKey(phone)) {
                return true;
            }
        }
        return false;
    }

    private static void signIn(Wode_AddCredit_Activity screen, String phone, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.email)).setText(phone);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.email_sign_in_button).performClick();
        // The fixed 400 ms settle lets the reply arrive. The wrong case is then checked directly,
        // with no condition to await.
        StandIn.settle(400);
    }

    @Test
    public void wrongPasswordAddsNothingAndARightOneAddsAndSwitches() throws Exception {
        Me.login("13900000004", Me.PARENT_PWD);
        AppSharedPreferences prefs = AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        final List<String> changed = new ArrayList<>();
        // The receiver is registered before any screen opens, so a broadcast from switching
        // accounts is counted. Each received action is added to the list.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed.add(intent.getAction());
            }
        }, new IntentFilter("com.example.android.supportv4.CHANGECREDIT"));

        Wode_ChangeCredit_Activity accounts = Robolectric.buildActivity(Wode_ChangeCredit_Activity.class).setup().get();
        accounts.findViewById(R.id.btn_addCredit).performClick();
        Intent add = shadowOf(accounts).getNextStartedActivity();
        assertEquals(Wode_AddCredit_Activity.class.getName(), add.getComponent().getClassName());

        Wode_AddCredit_Activity wrong = Robolectric.buildActivity(Wode_AddCredit_Activity.class, add).setup().get();
        signIn(wrong, "13800000004", "wrong-password");
        assertNotNull(((EditText) wrong.findViewById(R.id.password)).getError());
        assertFalse(wrong.isFinishing());
        assertFalse(saved("13800000004"));
        assertEquals("13900000004", prefs.get("UserName"));

        // A fresh screen is built from the same add intent, so the wrong try's error state does
        // not carry over.
        Wode_AddCredit_Activity right = Robolectric.buildActivity(Wode_AddCredit_Activity.class, add).setup().get();
        signIn(right, "13800000004", "teacher123");
        assertNotNull("not added", StandIn.await(right::isFinishing));
        assertTrue(saved("13800000004") && saved("13900000004"));
        assertEquals("13800000004", prefs.get("UserName"));
        // The stored Login json must now contain the quoted word teacher, showing the new
        // account's data replaced the first one's.
        assertTrue(prefs.get("Login").contains("\"teacher\""));
        // Exactly one broadcast has arrived, because the wrong try sent none.
        assertEquals(1, changed.size());
    }
}
