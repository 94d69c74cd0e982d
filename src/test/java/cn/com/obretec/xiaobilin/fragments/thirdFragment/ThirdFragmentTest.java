/*
 * Logs in a parent, switches MainActivity's pager to page 2, and checks the discover tab's
 * buttons. Two of them start the payment and app screens; the education cloud button only shows a
 * 正在维护 toast and starts nothing. StandIn.start is called inside the single test, not once per
 * class.
 */
package cn.com.obretec.xiaobilin.fragments.thirdFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.MainActivity;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.activitys.faxianActivitys.Faxian_Jiaofei_Activity;
import cn.com.obretec.xiaobilin.activitys.faxianActivitys.Faxian_Yingyong_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The discover tab: its buttons open the payment and app screens; the education cloud one is under maintenance. */
@RunWith(RobolectricTestRunner.class)
public class ThirdFragmentTest {

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        StandIn.start();
        MainActivity main = StandIn.loginToMain("13900000003", "parent123");
        main.mVP.setCurrentItem(2, false);
        StandIn.settle(200);
        View tab = null;
        // Keeps the view of the last ThirdFragment found; tab stays null if none is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ThirdFragment) {
                tab = fragment.getView();
            }
        }
        // Drains the activities started during login, so each later read returns only what a
        // button started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }

        tab.findViewById(R.id.btn_jf).performClick();
        assertEquals(Faxian_Jiaofei_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.btn_yy).performClick();
        assertEquals(Faxian_Yingyong_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The education cloud button is identified by its label before it is clicked.
        Button cloud = (Button) tab.findViewById(R.id.btn_bx);
        assertEquals("教育云平台", cloud.getText().toString());
        cloud.performClick();
        assertEquals("正在维护", ShadowToast.getTextOfLatestToast());
        // After the toast, no screen has been started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
