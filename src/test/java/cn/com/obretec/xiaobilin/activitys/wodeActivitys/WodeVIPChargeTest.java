/*
 * Drives the VIP card-charge screen through a helper that builds Wode_VIP_Charge_Activity, types a
 * card number, taps select_btn and pauses for 400 ms. The wrong-card test listens for the local
 * broadcast action the screen uses for VIP updates and expects a showing failure dialog, a screen
 * that stays open and no broadcast. The empty-card test expects the screen to stay open with no
 * toast.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** VIP recharge card: the server checks the card; a wrong or empty one charges nothing (WodeVIPTest charges a right one). */
@RunWith(RobolectricTestRunner.class)
public class WodeVIPChargeTest {

    private static Wode_VIP_Charge_Activity charge(String card) throws Exception {
        Wode_VIP_Charge_Activity screen = Robolectric.buildActivity(Wode_VIP_Charge_Activity.class).setup().get();
        ((EditText) screen.findViewById(R.id.content)).setText(card);
        screen.findViewById(R.id.select_btn).performClick();
        // The fixed pause gives the server's reply time to arrive, because the outcomes checked
        // afterwards have no event to wait on.
        StandIn.settle(400);
        return screen;
    }

    @Test
    public void wrongCardIsRefused() throws Exception {
        Me.login(Me.PARENT, Me.PARENT_PWD);
        final List<String> vip = new ArrayList<>();
        // The receiver is registered before charging so that any VIP broadcast sent during the
        // attempt is collected; for a refused card the list must stay empty.
        LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                vip.add(intent.getStringExtra("value"));
            }
        }, new IntentFilter("com.example.android.supportv4.VIP"));

        Wode_VIP_Charge_Activity wrong = charge("123456");
        Dialog failure = ShadowDialog.getLatestDialog();
        assertNotNull("no failure message", failure);
        assertTrue(failure.isShowing());
        assertFalse(wrong.isFinishing());
        assertTrue(vip.isEmpty());
    }

    @Test
    public void emptyCardIsNotSent() throws Exception {
        Me.login(Me.PARENT, Me.PARENT_PWD);
        Wode_VIP_Charge_Activity screen = charge("");
        assertFalse(screen.isFinishing());
        // getTextOfLatestToast returns null when no toast has been shown, so an empty card must
        // produce neither a toast nor a finish.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
