/*
 * Tests Xiaoyuan_Circle_Activity, which opens with an int type extra: 2 for dynamics, 3 for
 * homework and 4 for performance. Helpers open a feed and wait for a first row, lay out a single
 * row and read its text, search the rows by content, confirm the latest AlertDialog and count a
 * row's comment views. Each test logs in through XiaoyuanDiscussionTest.login, then checks which
 * posts that user sees and whether the publish button shows. Other tests publish, like, comment on
 * or delete a post, then check the open feed and usually a freshly opened one. Rows are located by
 * content text, not by fixed position.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.ImagePagerActivity;
import cn.com.obretec.xiaobilin.activitys.StandIn;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The campus feed (dynamics, homework, performance): loading by role, publishing, pictures, likes, comments, deletes. */
@RunWith(RobolectricTestRunner.class)
public class XiaoyuanCircleTest {

    /**
     * The helper fails at once if the feed loads no rows, so later searches always have rows to
     * search.
     */
    private static Xiaoyuan_Circle_Activity open(int type) throws Exception {
        Xiaoyuan_Circle_Activity feed = Campus.open(Xiaoyuan_Circle_Activity.class, new Intent().putExtra("type", type));
        assertNotNull("feed empty", Campus.rows(feed.findViewById(R.id.recycler_view), 1));
        return feed;
    }

    /** The laid-out row at position. */
    private static View row(Xiaoyuan_Circle_Activity feed, int position) {
        RecyclerView list = Campus.find(feed.findViewById(R.id.recycler_view), RecyclerView.class);
        // Scrolling to the position before layout makes the RecyclerView bind that row even when
        // it lies below the 4000 px height; findViewHolderForAdapterPosition returns null for a
        // row that is not laid out.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The position of the row whose text contains part, or -1. */
    private static int find(Xiaoyuan_Circle_Activity feed, String part) {
        RecyclerView list = Campus.find(feed.findViewById(R.id.recycler_view), RecyclerView.class);
        // Every row is laid out and read in turn, and the first row whose content contains the
        // text wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(feed, i), R.id.tv_content).contains(part)) {
                return i;
            }
        }
        return -1;
    }

    private static void confirmAlert() throws InterruptedException {
        // The wait continues while the latest dialog is any other kind or is not showing, and ends
        // once a showing support AlertDialog appears.
        Dialog alert = StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        assertNotNull("no confirmation", alert);
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button is tapped, the 300 ms pause gives the confirmed action time to
        // take effect before the caller checks it.
        StandIn.settle(300);
    }

    private static int comments(View row) {
        // commentList holds one child view per comment, so its child count is the number of
        // comments on the row.
        return ((ViewGroup) row.findViewById(R.id.commentList)).getChildCount();
    }

    // ---------------------------------------------------------------- dynamics

    @Test
    public void parentSeesTheSchoolsAndTheClassDynamicsAndMayPublish() throws Exception {
        XiaoyuanDiscussionTest.login("13900000003", "parent123");
        Xiaoyuan_Circle_Activity feed = open(2);
        assertEquals("校园动态", ((TextView) feed.findViewById(R.id.title_label_centerview)).getText().toString());
        assertTrue(find(feed, "秋季运动会") >= 0);
        assertEquals("another class's class-only dynamic shown", -1, find(feed, "秋天的树叶"));
        // The title's right view is the publish button; parents see it on the dynamics feed, while
        // the homework and performance tests expect it hidden.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.title_label_rightview).getVisibility());
    }

    @Test
    public void aPublishedDynamicReloadsTheFeed() throws Exception {
        XiaoyuanDiscussionTest.login("13900000002", "parent123");
        Xiaoyuan_Circle_Activity feed = open(2);
        feed.findViewById(R.id.title_label_rightview).performClick();
        // The feed stays open so the later wait can check that this same instance reloads after
        // publishing.
        Intent next = XiaoyuanDiscussionTest.started(Xiaoyuan_Dongtai_SendDongtai_Activity.class);
        assertNotNull("publish opened no send screen", next);

        Xiaoyuan_Dongtai_SendDongtai_Activity send = Campus.open(Xiaoyuan_Dongtai_SendDongtai_Activity.class, next);
        ((EditText) send.findViewById(R.id.mContentTV)).setText("班级图书角新到了一批绘本");
        send.findViewById(R.id.title_label_rightview).performClick();
        // Publishing first shows a DialogPlus confirmation and then an AlertDialog, and both are
        // confirmed in that order before the send screen finishes.
        Campus.clickDialogButton(send, R.id.footer_confirm_button);
        confirmAlert();
        assertTrue(send.isFinishing());
        // The original feed must show the new post without being reopened.
        assertNotNull("feed not reloaded", StandIn.await(() -> find(feed, "图书角") >= 0));
    }

    @Test
    public void parentLikesAndCommentsOnADynamic() throws Exception {
        XiaoyuanDiscussionTest.login("13900000001", "parent123");
        Xiaoyuan_Circle_Activity feed = open(2);
        int position = find(feed, "秋季运动会");
        View row = row(feed, position);
        // The button shows the unliked label before the tap, and after it the likes line must name
        // the parent.
        assertEquals("赞", text(row, R.id.btn_like));
        row.findViewById(R.id.btn_like).performClick();
        // The row is fetched again after the pause, since the adapter may have rebound it to a
        // different view.
        StandIn.settle(300);
        assertTrue(text(row(feed, position), R.id.tv_likes).contains("刘建国"));

        row(feed, position).findViewById(R.id.btn_comment).performClick();
        // The comment button reveals the input bar editTextBodyLl, which holds circleEt and
        // sendBtn for the whole feed.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.editTextBodyLl).getVisibility());
        ((EditText) feed.findViewById(R.id.circleEt)).setText("运动会照片真好看");
        feed.findViewById(R.id.sendBtn).performClick();
        // A fresh row is laid out on each poll until the comment count is exactly one.
        assertNotNull(StandIn.await(() -> comments(row(feed, position)) == 1));

        // A second feed loads anew, so the liked label, the like name and the comment must all
        // survive a reload.
        Xiaoyuan_Circle_Activity again = open(2);
        View reloaded = row(again, find(again, "秋季运动会"));
        assertEquals("已赞", text(reloaded, R.id.btn_like));
        assertTrue(text(reloaded, R.id.tv_likes).contains("刘建国"));
        assertTrue(((TextView) ((ViewGroup) reloaded.findViewById(R.id.commentList)).getChildAt(0)).getText().toString().contains("运动会照片真好看"));
    }

    @Test
    public void tappingOnesOwnCommentDeletesIt() throws Exception {
        XiaoyuanDiscussionTest.login("13900000001", "parent123");
        Xiaoyuan_Circle_Activity feed = open(2);
        int position = find(feed, "科技馆");
        // The post must start with exactly one comment by this parent, and tapping that comment
        // removes it with no confirmation answered here.
        assertEquals(1, comments(row(feed, position)));
        ((ViewGroup) row(feed, position).findViewById(R.id.commentList)).getChildAt(0).performClick();
        assertNotNull(StandIn.await(() -> comments(row(feed, position)) == 0));

        Xiaoyuan_Circle_Activity again = open(2);
        assertEquals(0, comments(row(again, find(again, "科技馆"))));
    }

    // ---------------------------------------------------------------- homework

    @Test
    public void parentSeesTheHomeworkOfTheChildsClassOnly() throws Exception {
        XiaoyuanDiscussionTest.login("13900000004", "parent123");
        Xiaoyuan_Circle_Activity feed = open(3);
        // The child's class homework appears and another class's does not, and parents get no
        // publish button on homework.
        assertTrue(find(feed, "Unit 3") >= 0);
        assertEquals(-1, find(feed, "口算20题"));
        assertEquals(View.GONE, feed.findViewById(R.id.title_label_rightview).getVisibility());
    }

    @Test
    public void teacherPublishesHomeworkThatTheClassSees() throws Exception {
        XiaoyuanDiscussionTest.login("13800000002", "teacher123");
        Xiaoyuan_Circle_Activity feed = open(3);
        // The send screen is opened directly rather than from the feed, yet the wait below still
        // requires the open feed to show the new homework.
        Xiaoyuan_Zuoye_SendZuoye_Activity send = Campus.open(Xiaoyuan_Zuoye_SendZuoye_Activity.class, new Intent());
        Button classes = (Button) send.findViewById(R.id.select_btn);
        // The test waits until select_btn has a click listener, which happens once the class list
        // has loaded.
        assertNotNull("class list not loaded", StandIn.await(classes::hasOnClickListeners));
        classes.performClick();
        // The class picker is confirmed as soon as it opens, with no row tapped.
        Campus.clickDialogButton(send, R.id.footer_confirm_button);
        ((EditText) send.findViewById(R.id.title)).setText("科学");
        ((EditText) send.findViewById(R.id.content)).setText("观察一片树叶并画下来。");
        send.findViewById(R.id.title_label_rightview).performClick();
        Campus.clickDialogButton(send, R.id.footer_confirm_button);
        confirmAlert();
        assertNotNull("feed not reloaded", StandIn.await(() -> find(feed, "观察一片树叶") >= 0));

        // A parent of the class, logged in afterwards, sees the new homework in a newly opened
        // feed.
        XiaoyuanDiscussionTest.login("13900000002", "parent123");
        assertTrue(find(open(3), "观察一片树叶") >= 0);
    }

    @Test
    public void teacherDeletesTheirOwnHomework() throws Exception {
        XiaoyuanDiscussionTest.login("13800000003", "teacher123");
        Xiaoyuan_Circle_Activity feed = open(3);
        int position = find(feed, "第三单元测试卷");
        // Only the teacher's own homework shows a delete button, while another item in the same
        // feed hides it.
        assertEquals(View.VISIBLE, row(feed, position).findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.GONE, row(feed, find(feed, "山行")).findViewById(R.id.btn_delete).getVisibility());
        row(feed, position).findViewById(R.id.btn_delete).performClick();
        confirmAlert();
        // After deletion the row is gone from the open feed at once and from a freshly loaded one.
        assertEquals(-1, find(feed, "第三单元测试卷"));
        assertEquals(-1, find(open(3), "第三单元测试卷"));
    }

    @Test
    public void teacherLikesHomework() throws Exception {
        XiaoyuanDiscussionTest.login("13800000004", "teacher123");
        Xiaoyuan_Circle_Activity feed = open(3);
        // The like is checked only after reopening, through the button's liked label.
        row(feed, find(feed, "Unit 3")).findViewById(R.id.btn_like).performClick();
        StandIn.settle(300);
        Xiaoyuan_Circle_Activity again = open(3);
        assertEquals("已赞", text(row(again, find(again, "Unit 3")), R.id.btn_like));
    }

    // ---------------------------------------------------------------- performance

    @Test
    public void parentSeesTheChildsPerformanceButNotAPrivateOneOfAnother() throws Exception {
        XiaoyuanDiscussionTest.login("13900000001", "parent123");
        Xiaoyuan_Circle_Activity feed = open(4);
        assertEquals("课堂表现", ((TextView) feed.findViewById(R.id.title_label_centerview)).getText().toString());
        assertTrue(find(feed, "积极举手发言") >= 0);
        // Another child's private performance note stays hidden, and parents get no publish button
        // here.
        assertEquals(-1, find(feed, "书写有进步"));
        assertEquals(View.GONE, feed.findViewById(R.id.title_label_rightview).getVisibility());
    }

    /** Publishes a performance note on the second student, with a picked picture unless null, and waits for the feed to show it. */
    private static void publishPerformance(Xiaoyuan_Circle_Activity feed, String content, File picture) throws Exception {
        Xiaoyuan_Biaoxian_SendBiaoxian_Activity send = Campus.open(Xiaoyuan_Biaoxian_SendBiaoxian_Activity.class, new Intent());
        Button students = (Button) send.findViewById(R.id.select_btn);
        assertNotNull("student list not loaded", StandIn.await(students::hasOnClickListeners));
        students.performClick();
        // Position 1 is the second student in the picker, and clickDialogRow adds any header count
        // to it.
        Campus.clickDialogRow(send, 1);
        if (picture != null) {
            ImageItem item = new ImageItem();
            item.path = picture.getPath();
            // onActivityResult is called directly with the picker's result code and a one-item
            // list; REQUEST_CODE_SELECT is the screen's own request code for picking images.
            send.onActivityResult(Xiaoyuan_Biaoxian_SendBiaoxian_Activity.REQUEST_CODE_SELECT, ImagePicker.RESULT_CODE_ITEMS,
                    new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Collections.singletonList(item))));
        }
        ((EditText) send.findViewById(R.id.content)).setText(content);
        send.findViewById(R.id.title_label_rightview).performClick();
        // The DialogPlus confirmation is confirmed first and then the AlertDialog, in the same
        // order as for dynamics.
        Campus.clickDialogButton(send, R.id.footer_confirm_button);
        confirmAlert();
        // The helper returns only after the original feed shows the new note.
        assertNotNull("feed not reloaded", StandIn.await(() -> find(feed, content) >= 0));
    }

    @Test
    public void teacherPublishesAPerformanceAndLikesIt() throws Exception {
        XiaoyuanDiscussionTest.login("13800000002", "teacher123");
        Xiaoyuan_Circle_Activity feed = open(4);
        publishPerformance(feed, "小红今天帮助同学打扫教室。", null);
        // The row text begins with the chosen student's name, which ties the second picker row to
        // that student.
        assertTrue(text(row(feed, find(feed, "打扫教室")), R.id.tv_content).startsWith("陈小红"));

        row(feed, find(feed, "打扫教室")).findViewById(R.id.btn_like).performClick();
        StandIn.settle(300);
        Xiaoyuan_Circle_Activity again = open(4);
        assertTrue(text(row(again, find(again, "打扫教室")), R.id.tv_likes).contains("李老师"));
    }

    @Test
    public void aPerformancePublishedWithAPictureShowsItInTheRowAndATapOpensThePager() throws Exception {
        XiaoyuanDiscussionTest.login("13800000002", "teacher123");
        Xiaoyuan_Circle_Activity feed = open(4);
        // A real 40 by 30 PNG in the cache directory is the picked picture, and its file name is
        // later expected in the image URL.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blackboard.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        publishPerformance(feed, "小红的黑板报画得真好。", picture);

        ViewGroup images = (ViewGroup) row(feed, find(feed, "黑板报")).findViewById(R.id.ll_images);
        // One picked picture must give exactly one child view in ll_images.
        assertEquals(1, images.getChildCount());
        ImageView image = (ImageView) images.getChildAt(0);
        // The test waits for XiaoyuanShenghuoTest.loaded to report the picture as loaded before
        // tapping it.
        assertNotNull("picture not shown", StandIn.await(() -> XiaoyuanShenghuoTest.loaded(image)));
        image.performClick();
        Intent pager = XiaoyuanDiscussionTest.started(ImagePagerActivity.class);
        assertNotNull("no image pager", pager);
        // The pager receives the image URLs as a string list extra, and for one picture that list
        // holds one URL.
        List<String> urls = pager.getStringArrayListExtra(ImagePagerActivity.INTENT_IMGURLS);
        assertEquals(1, urls.size());
        // The URL must start with the server address from the xiaobilin.server system property and
        // still contain the picked file's name.
        assertTrue(urls.get(0), urls.get(0).startsWith(System.getProperty("xiaobilin.server")) && urls.get(0).contains("blackboard"));
    }

    @Test
    public void teacherDeletesTheirOwnPerformance() throws Exception {
        XiaoyuanDiscussionTest.login("13800000004", "teacher123");
        Xiaoyuan_Circle_Activity feed = open(4);
        row(feed, find(feed, "朗读很有感情")).findViewById(R.id.btn_delete).performClick();
        confirmAlert();
        assertEquals(-1, find(feed, "朗读很有感情"));
        // This reopen avoids open, which fails on an empty feed, so a fixed 500 ms pause takes the
        // place of the wait for rows.
        Xiaoyuan_Circle_Activity again = Campus.open(Xiaoyuan_Circle_Activity.class, new Intent().putExtra("type", 4));
        StandIn.settle(500);
        assertEquals(-1, find(again, "朗读很有感情"));
    }
}
