/*
 * Robolectric tests for the school-life screens. An admin publishes an item from the send screen,
 * and a parent then finds it in the list with the publish control hidden. An admin deletes an
 * item, and paging after a delete neither repeats nor skips rows. A picture tap opens the
 * full-screen pager. Each test logs in with Campus.login before opening any screen, and the
 * helpers read the list adapter's titles or press the positive button of the newest alert.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.ImagePagerActivity;
import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Shenghuo_Adapter;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_ShenghuoListByRole;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** School life: the list, publishing (admin only) and deleting. */
@RunWith(RobolectricTestRunner.class)
public class XiaoyuanShenghuoTest {

    /**
     * Returns the title of each row the list adapter holds, in adapter order, so indexOf on the
     * result gives the row position that Campus.row expects. A null adapter fails with "nothing
     * listed".
     */
    private static List<String> titles(Xiaoyuan_Shenghuo_Activity screen) throws InterruptedException {
        Xiaoyuan_Shenghuo_Adapter adapter = (Xiaoyuan_Shenghuo_Adapter) Campus.rows(screen.findViewById(R.id.sh_recycler_view), 1);
        assertNotNull("nothing listed", adapter);
        List<String> titles = new ArrayList<>();
        // getList is iterated as Object and cast, so every element must be an
        // Object_ShenghuoListByRole or the cast throws.
        for (Object o : adapter.getList()) {
            titles.add(((Object_ShenghuoListByRole) o).getTitle());
        }
        return titles;
    }

    /**
     * The lambda yields null until the newest dialog is an AlertDialog, so a null from await fails
     * the test. After the positive click, the helper settles with 300 so the caller's assertions
     * see what the confirmation did.
     */
    private static void confirmAlert() throws InterruptedException {
        Dialog alert = StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? ShadowDialog.getLatestDialog() : null);
        assertNotNull("no confirmation", alert);
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Campus.settle(300);
    }

    @Test
    public void adminPublishesALifeItemThatParentsSee() throws Exception {
        Campus.login("13800000001", "admin123");
        Xiaoyuan_Shenghuo_SendShenghuo_Activity send = Campus.open(Xiaoyuan_Shenghuo_SendShenghuo_Activity.class, new Intent());
        ((EditText) send.findViewById(R.id.title)).setText("下周食谱");
        ((EditText) send.findViewById(R.id.content)).setText("周一：米饭、青菜、鸡蛋汤。");
        // Opening the type selector and taking its first row writes the chosen type into the
        // button label, which the next assertion reads back.
        send.findViewById(R.id.select_btn).performClick();
        Campus.clickDialogRow(send, 0);
        assertEquals("生活信息类型: 食谱", ((Button) send.findViewById(R.id.select_btn)).getText().toString());
        // Submitting goes through two steps: first the confirm button in the footer of the dialog,
        // then the alert. Only after both does the send screen finish.
        send.findViewById(R.id.title_label_rightview).performClick();
        Campus.clickDialogButton(send, R.id.footer_confirm_button);
        confirmAlert();
        assertTrue(send.isFinishing());

        // Logging in as a parent checks two things: the item reaches another role, and that role's
        // list hides the publish control as INVISIBLE rather than GONE.
        Campus.login("13900000001", "parent123");
        Xiaoyuan_Shenghuo_Activity list = Campus.open(Xiaoyuan_Shenghuo_Activity.class, new Intent());
        assertTrue(titles(list).contains("下周食谱"));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.title_label_rightview).getVisibility());
    }

    @Test
    public void adminDeletesALifeItem() throws Exception {
        Campus.login("13800000001", "admin123");
        Xiaoyuan_Shenghuo_Activity list = Campus.open(Xiaoyuan_Shenghuo_Activity.class, new Intent());
        // The row index comes from the adapter's titles, so it is the position the RecyclerView
        // shows for that item.
        int row = titles(list).indexOf("宿舍管理须知");
        assertTrue(row >= 0);
        RecyclerView recycler = Campus.find(list.findViewById(R.id.sh_recycler_view), RecyclerView.class);
        Campus.row(recycler, row).findViewById(R.id.tz_class_del).performClick();
        confirmAlert();

        // Checked twice. The open list must drop the row at once, and a freshly opened list must
        // not get it back, which shows the delete reached the server and not only the adapter.
        assertFalse(titles(list).contains("宿舍管理须知"));
        assertFalse(titles(Campus.open(Xiaoyuan_Shenghuo_Activity.class, new Intent())).contains("宿舍管理须知"));
    }

    /** A delete on the first page moves the next page's start back by one, so the next page skips no item. */
    @Test
    public void loadMoreAfterADeleteSkipsNothing() throws Exception {
        Campus.login("13800000001", "admin123");
        // The login just made is stored as JSON under "Login". Its namespace and user id feed the
        // insert requests below.
        Object_Login admin = new Gson().fromJson(AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).get("Login"), Object_Login.class);
        for (int i = 1; i <= 9; i++) {
            // The insert reply's data string is the new item's id, and it goes straight into the
            // CommitShare request. The nine loops add titles notice1 to notice9.
            String id = StandIn.data(Urls.InsertLife + "namespace=" + admin.getNamespace() + "&title=notice" + i + "&content=text&lifeType=1&hasFile=n&createOperator=" + admin.getUserId()).getAsString();
            StandIn.data(Urls.CommitShare + "id=" + id + "&type=dailyDiet");
        }
        Xiaoyuan_Shenghuo_Activity list = Campus.open(Xiaoyuan_Shenghuo_Activity.class, new Intent());
        List<String> first = titles(list);
        // Ten rows fill the first page, so the item deleted next is on that page and the following
        // page's start depends on the delete.
        assertEquals(10, first.size());
        RecyclerView recycler = Campus.find(list.findViewById(R.id.sh_recycler_view), RecyclerView.class);
        Campus.row(recycler, 0).findViewById(R.id.tz_class_del).performClick();
        confirmAlert();

        Pages.loadMore(Campus.find(list.findViewById(R.id.sh_recycler_view), WrapperRecyclerView.class));
        List<String> all = titles(list);
        // Distinct titles catch both faults at once. After the delete, the first page shows 9 of
        // its 10 rows, and loading more must bring the total to 11 different titles: a repeated
        // row leaves fewer distinct titles than rows, and a skipped item leaves fewer than 11.
        assertEquals(all.toString(), 11, new HashSet<>(all).size());
        assertFalse(all.contains(first.get(0)));
    }

    /** The bitmap Glide put into the view, under its cross-fade and squaring if any; null while the placeholder shows. */
    static Bitmap loaded(ImageView view) {
        // A LayerDrawable's top layer is the last index. getCurrent resolves that layer when it is
        // itself a state or level drawable, and anything else, such as a placeholder, falls
        // through to null so await keeps polling.
        Drawable d = view.getDrawable();
        if (d instanceof LayerDrawable) {
            d = ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1).getCurrent();
        }
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void tappingALifeItemsPictureOpensItFullScreen() throws Exception {
        Campus.login("13900000001", "parent123");
        Xiaoyuan_Shenghuo_Activity list = Campus.open(Xiaoyuan_Shenghuo_Activity.class, new Intent());
        int row = titles(list).indexOf("本周食谱");
        assertTrue(row >= 0);
        RecyclerView recycler = Campus.find(list.findViewById(R.id.sh_recycler_view), RecyclerView.class);
        Campus.row(recycler, row).findViewById(R.id.content_image).performClick();
        // getNextStartedActivity returns the intent the click recorded. The pager does not start
        // by itself, so the test opens it from that intent.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), open.getComponent().getClassName());
        List<String> urls = open.getStringArrayListExtra(ImagePagerActivity.INTENT_IMGURLS);
        assertEquals(1, urls.size());
        // The single URL must begin with the server address set in the xiaobilin.server system
        // property.
        assertTrue(urls.get(0), urls.get(0).startsWith(System.getProperty("xiaobilin.server")));

        ImagePagerActivity pager = Campus.open(ImagePagerActivity.class, open);
        ViewPager pages = (ViewPager) pager.findViewById(R.id.image_pager);
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        // The indicator reads position, counted from 1, over page count, so one picture shows
        // "1/1".
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.image_pager_indicator)).getText().toString());
        ImageView image = Campus.find(pages, ImageView.class);
        Bitmap picture = StandIn.await(() -> loaded(image));
        assertNotNull("picture not loaded", picture);
        // the stand-in server's pictures are 240 x 160, scaled to fit the page
        assertEquals(picture.getWidth() * 160 / 240, picture.getHeight());
        // Tapping the full-screen picture closes the pager.
        image.performClick();
        assertTrue(pager.isFinishing());
    }
}
