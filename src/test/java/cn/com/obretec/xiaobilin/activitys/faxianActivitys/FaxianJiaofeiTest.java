/*
 * Drives the payment list against the server StandIn starts. It logs in a parent, opens the list
 * screen and waits until the adapter has rows. Each laid-out row's pay button is then checked
 * against its item's paid flag. The first enabled button is clicked, and the intent it starts is
 * built into the detail screen so the test can check which page its web view loads.
 */
package cn.com.obretec.xiaobilin.activitys.faxianActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.LoginActivity;
import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.adapters.Faxian_Jiaofei_Adapter;
import cn.com.obretec.xiaobilin.models.Object_JiaofeiList;

import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** School fees: the parent's payment list, and an unpaid item's pay button opening its trade page. */
@RunWith(RobolectricTestRunner.class)
public class FaxianJiaofeiTest {

    @Test
    public void unpaidItemOpensItsTradePageAndPaidOnesCannotBePaidAgain() throws Exception {
        StandIn.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(StandIn.login(login, "13900000001", "parent123"));

        Faxian_Jiaofei_Activity screen = Pages.open(Faxian_Jiaofei_Activity.class, new Intent());
        RecyclerView list = ((WrapperRecyclerView) screen.findViewById(R.id.tz_recycler_view)).getRecyclerView();
        // The supplier yields the adapter only once its item count is above zero, so the assertion
        // below treats a null result as a list that never filled.
        Faxian_Jiaofei_Adapter adapter = StandIn.await(() -> list.getAdapter().getItemCount() > 0 ? (Faxian_Jiaofei_Adapter) list.getAdapter() : null);
        assertNotNull("no payments listed", adapter);
        // The explicit measure and layout give the list a tall 480 by 4000 frame, so that rows are
        // bound as children before they are walked below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);

        Button pay = null;
        Object_JiaofeiList unpaid = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Child adapter positions include the wrapper's header rows. With one header, for
            // example, the first data row sits at position 1 and maps to list index 0. Rows
            // outside the data list are skipped.
            int position = list.getChildAdapterPosition(row) - adapter.getHeaderCount();
            if (position < 0 || position >= adapter.getList().size()) {
                continue;
            }
            Object_JiaofeiList item = (Object_JiaofeiList) adapter.getList().get(position);
            Button button = (Button) row.findViewById(R.id.jf_btn_pay);
            // The paid flag's value serves as the failure message. A button must be enabled
            // exactly when the flag is "n".
            assertEquals(item.getIsPay(), "n".equals(item.getIsPay()), button.isEnabled());
            // Only the first enabled row is kept, so the item checked below is the one whose
            // button is clicked.
            if (button.isEnabled() && pay == null) {
                pay = button;
                unpaid = item;
            }
        }
        assertNotNull("no unpaid item", pay);
        pay.performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Faxian_jiaofei_detail_Activity.class.getName(), next.getComponent().getClassName());
        // The clicked row's item id must arrive as the int extra cid.
        assertEquals(unpaid.getId(), next.getIntExtra("cid", 0));
        Faxian_jiaofei_detail_Activity detail = Robolectric.buildActivity(Faxian_jiaofei_detail_Activity.class, next).setup().get();
        String url = shadowOf((WebView) detail.findViewById(R.id.maincontent_webview)).getLastLoadedUrl();
        // The detail screen builds its trade-page address from that id. The loaded url serves as
        // the failure message.
        assertTrue(url, url.contains("webM/member/trade.html") && url.contains("id=" + unpaid.getId()));
    }
}
