/*
 * Checks the VIP screen for parents who start without membership. A helper logs in with the given
 * phone, builds Wode_VIP_Activity and drains the activities it started on creation, so later
 * getNextStartedActivity calls return only intents caused by the test's own taps. One test covers
 * the WeChat button with no WeChat installed, the online purchase page's URL and the agreement
 * text. The other registers a card with the server's Cards table, charges it on the card screen
 * and waits for the still-open VIP screen to show a membership period.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.google.gson.Gson;

import server.Cards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** VIP: a parent who is not a member, the ways to buy (WeChat is not installed), and a card charge making a parent a member. */
@RunWith(RobolectricTestRunner.class)
public class WodeVIPTest {

    private static Wode_VIP_Activity open(String phone) throws Exception {
        Me.login(phone, Me.PARENT_PWD);
        Wode_VIP_Activity vip = Robolectric.buildActivity(Wode_VIP_Activity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so looping until it returns null
        // empties whatever was started while the screen was set up.
        while (shadowOf(vip).getNextStartedActivity() != null) {
            continue;
        }
        return vip;
    }

    @Test
    public void notAMemberBuysOnlineOnlyAndWeixinPayIsRefused() throws Exception {
        Wode_VIP_Activity vip = open("13900000003");
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_notVip).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.ll_isVip).getVisibility());

        vip.findViewById(R.id.btn_weixin).performClick();
        assertEquals("系统未检测微信客户端", ShadowToast.getTextOfLatestToast());
        // After the WeChat warning toast, no activity may have been started.
        assertNull("the WeChat packages opened without WeChat", shadowOf(vip).getNextStartedActivity());

        vip.findViewById(R.id.btn_online).performClick();
        Intent online = shadowOf(vip).getNextStartedActivity();
        assertEquals(Wode_VIP_ChargeOnline_Activity.class.getName(), online.getComponent().getClassName());
        Wode_VIP_ChargeOnline_Activity page = Robolectric.buildActivity(Wode_VIP_ChargeOnline_Activity.class, online).setup().get();
        // The user id is read from the stored Login JSON so the purchase URL can be checked for
        // carrying this user.
        Object_Login user = new Gson().fromJson(AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).get("Login"), Object_Login.class);
        String url = shadowOf((WebView) page.findViewById(R.id.maincontent_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("webM/member/purchaseVip.html") && url.contains("userId=" + user.getUserId()));

        vip.findViewById(R.id.tv_read).performClick();
        Intent read = shadowOf(vip).getNextStartedActivity();
        Wode_VIP_Read_Activity agreement = Robolectric.buildActivity(Wode_VIP_Read_Activity.class, read).setup().get();
        assertTrue(((TextView) agreement.findViewById(R.id.content)).getText().toString().startsWith("i教育服务协议"));
    }

    @Test
    public void cardChargeMakesTheParentAMember() throws Exception {
        Wode_VIP_Activity vip = open("13900000004");
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_notVip).getVisibility());

        // The card is added on the server side with the value 365 so that the number typed below
        // is accepted.
        Cards.add("888800001", 365);
        vip.findViewById(R.id.btn_card).performClick();
        Intent card = shadowOf(vip).getNextStartedActivity();
        Wode_VIP_Charge_Activity charge = Robolectric.buildActivity(Wode_VIP_Charge_Activity.class, card).setup().get();
        ((EditText) charge.findViewById(R.id.content)).setText("888800001");
        charge.findViewById(R.id.select_btn).performClick();

        // The VIP screen updates itself without being reopened, so the test waits for ll_isVip to
        // become visible.
        assertNotNull("not redrawn", StandIn.await(() -> vip.findViewById(R.id.ll_isVip).getVisibility() == View.VISIBLE));
        String period = ((TextView) vip.findViewById(R.id.tv_vipTime)).getText().toString();
        // Each date is 10 characters in yyyy-MM-dd form and the separator is 3, so substring(0,
        // 10) is the start and substring(13) the end; such dates order correctly as strings, so a
        // positive compareTo means the end is later.
        assertTrue(period, period.matches("\\d{4}-\\d\\d-\\d\\d - \\d{4}-\\d\\d-\\d\\d"));
        assertTrue(period, period.substring(13).compareTo(period.substring(0, 10)) > 0);
        assertEquals(View.GONE, vip.findViewById(R.id.ll_notVip).getVisibility());
    }
}
