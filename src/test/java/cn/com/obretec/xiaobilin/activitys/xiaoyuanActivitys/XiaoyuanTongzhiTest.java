/*
 * Robolectric tests for campus notices across roles. A parent sees only parents' notices and no
 * publish control, and a class adviser publishes a class notice that a parent then sees. The
 * content field holds at 190 characters, and an admin deletes a notice from its detail screen. A
 * parent's read and a parent's signature each raise the teacher's read/total count. Users switch
 * with Campus.login between steps against the same server, so what one user's step writes is what
 * the next user's screens load. The helpers chain: notice taps a list row and returns the started
 * intent, details opens it and waits, and statistics continues to the count screen.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Tongzhi_Adapter;
import cn.com.obretec.xiaobilin.models.Object_NoticeListByRole;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Campus notices: the list by role, publishing, the detail screen and its delete. */
@RunWith(RobolectricTestRunner.class)
public class XiaoyuanTongzhiTest {

    /**
     * Unlike the school-life list, this adapter's getList is typed, so titles are read without a
     * cast; positions match the RecyclerView rows.
     */
    private static List<String> titles(Xiaoyuan_Tongzhi_Activity screen) throws InterruptedException {
        Xiaoyuan_Tongzhi_Adapter adapter = (Xiaoyuan_Tongzhi_Adapter) Campus.rows(screen.findViewById(R.id.tz_recycler_view), 1);
        assertNotNull("no notices listed", adapter);
        List<String> titles = new ArrayList<>();
        for (Object_NoticeListByRole n : adapter.getList()) {
            titles.add(n.getNoticeTitle());
        }
        return titles;
    }

    /**
     * Same confirmation step as the school-life tests: wait for the newest AlertDialog, click
     * positive, then settle with 300 before the caller asserts.
     */
    private static void confirmAlert() throws InterruptedException {
        Dialog alert = StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? ShadowDialog.getLatestDialog() : null);
        assertNotNull("no confirmation", alert);
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Campus.settle(300);
    }

    @Test
    public void parentSeesTheNoticesForParentsAndCannotPublish() throws Exception {
        Campus.login("13900000001", "parent123");
        Xiaoyuan_Tongzhi_Activity screen = Campus.open(Xiaoyuan_Tongzhi_Activity.class, new Intent());

        List<String> titles = titles(screen);
        assertTrue(titles.toString(), titles.contains("国庆节放假安排"));
        // The test asserts both directions: the parents' notice is present and the teachers'
        // notice is absent.
        assertFalse("teachers' notice shown to a parent", titles.contains("教师例会"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.title_label_rightview).getVisibility());
    }

    @Test
    public void classAdviserPublishesAClassNoticeThatTheParentsSee() throws Exception {
        Campus.login("13800000002", "teacher123");
        Xiaoyuan_Tongzhi_SendTongzhi_Activity send = Campus.open(Xiaoyuan_Tongzhi_SendTongzhi_Activity.class, new Intent());
        Button classes = (Button) send.findViewById(R.id.selectClass_btn);
        // The class button gets its click listener only once the class list has loaded; clicking
        // before then would open nothing.
        assertNotNull("class list not loaded", StandIn.await(classes::hasOnClickListeners));

        ((EditText) send.findViewById(R.id.title)).setText("秋游通知");
        ((EditText) send.findViewById(R.id.content)).setText("周三秋游，请带好水壶。");
        classes.performClick();
        // Confirming the class dialog without choosing writes the class it shows into the button
        // text.
        Campus.clickDialogButton(send, R.id.footer_confirm_button);
        assertEquals("三年级1班", classes.getText().toString());
        send.findViewById(R.id.select_btn).performClick();
        // The first row of the audience dialog sets the target, and its label is checked next.
        Campus.clickDialogRow(send, 0);
        assertEquals("通知对象: 全体", ((Button) send.findViewById(R.id.select_btn)).getText().toString());

        // Publishing takes the title-bar submit, the dialog's confirm footer and then the alert
        // before the send screen finishes.
        send.findViewById(R.id.title_label_rightview).performClick();
        Campus.clickDialogButton(send, R.id.footer_confirm_button);
        confirmAlert();
        assertTrue(send.isFinishing());

        Campus.login("13900000001", "parent123");
        // The notice is looked up in a list freshly opened as a parent.
        assertTrue(titles(Campus.open(Xiaoyuan_Tongzhi_Activity.class, new Intent())).contains("秋游通知"));
    }

    /** A character typed past the 190-character limit is taken back and the cursor stays at the end. */
    @Test
    public void contentStopsAtItsLimit() throws Exception {
        Campus.login("13800000002", "teacher123");
        Xiaoyuan_Tongzhi_SendTongzhi_Activity send = Campus.open(Xiaoyuan_Tongzhi_SendTongzhi_Activity.class, new Intent());
        EditText content = (EditText) send.findViewById(R.id.content);
        // new char[190] holds 190 '\0' characters, and replace turns each into the same visible
        // character, giving exactly 190.
        content.setText(new String(new char[190]).replace('\0', '通'));
        content.setSelection(190);
        // commitText goes through an input connection as a keyboard would, appending at the
        // cursor; setText would replace the text instead of typing one more character.
        content.onCreateInputConnection(new EditorInfo()).commitText("知", 1);
        // 191 characters are briefly present, and both the length and the cursor must come back to
        // 190.
        assertEquals(190, content.getText().length());
        assertEquals(190, content.getSelectionStart());
    }

    @Test
    public void adminOpensANoticeFromTheListAndDeletesIt() throws Exception {
        Campus.login("13800000001", "admin123");
        Xiaoyuan_Tongzhi_Activity list = Campus.open(Xiaoyuan_Tongzhi_Activity.class, new Intent());
        int row = titles(list).indexOf("教师例会");
        assertTrue(row >= 0);
        RecyclerView recycler = Campus.find(list.findViewById(R.id.tz_recycler_view), RecyclerView.class);
        Campus.row(recycler, row).performClick();
        // The row tap only records the intent; the test then opens the detail from it.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Xiaoyuan_Tongzhi_Details_Activity.class.getName(), open.getComponent().getClassName());

        Xiaoyuan_Tongzhi_Details_Activity details = Campus.open(Xiaoyuan_Tongzhi_Details_Activity.class, open);
        TextView title = (TextView) details.findViewById(R.id.notice_detail_title);
        // The title stays empty until the notice loads, so the lambda returns null until then.
        assertNotNull(StandIn.await(() -> title.getText().length() > 0 ? title.getText() : null));
        assertEquals("教师例会", title.getText().toString());
        details.findViewById(R.id.notice_iv_del).performClick();
        confirmAlert();
        assertTrue(StandIn.await(details::isFinishing));
        // Result code 101 is what the list is handed next to drop the row.
        assertEquals(101, shadowOf(details).getResultCode());

        // receiveResult delivers the detail's result code and intent to the list by hand, as
        // onActivityResult would get them.
        shadowOf(list).receiveResult(open, 101, shadowOf(details).getResultIntent());
        assertFalse(titles(list).contains("教师例会"));
        // A freshly opened list is checked too, so the delete must have reached the server.
        assertFalse(titles(Campus.open(Xiaoyuan_Tongzhi_Activity.class, new Intent())).contains("教师例会"));
    }

    /** Opens a notice's detail and waits for it to load. */
    private static Xiaoyuan_Tongzhi_Details_Activity details(Intent open) throws InterruptedException {
        Xiaoyuan_Tongzhi_Details_Activity details = Campus.open(Xiaoyuan_Tongzhi_Details_Activity.class, open);
        TextView title = (TextView) details.findViewById(R.id.notice_detail_title);
        // The title view is empty until the detail loads; a null from await fails with "notice not
        // loaded".
        assertNotNull("notice not loaded", StandIn.await(() -> title.getText().length() > 0 ? title : null));
        return details;
    }

    /** From the detail's "统计", the statistics screen, loaded: range, objects and read / total. */
    private static Xiaoyuan_Tongzhi_Tongji_Acticity statistics(Intent open) throws InterruptedException {
        // The "统计" control must be visible for the current user before it is clicked. The
        // statistics screen is opened from the intent that click recorded.
        Xiaoyuan_Tongzhi_Details_Activity details = details(open);
        TextView tongji = (TextView) details.findViewById(R.id.title_label_rightview);
        assertEquals("统计", tongji.getText().toString());
        assertEquals(View.VISIBLE, tongji.getVisibility());
        tongji.performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(Xiaoyuan_Tongzhi_Tongji_Acticity.class.getName(), next.getComponent().getClassName());
        Xiaoyuan_Tongzhi_Tongji_Acticity screen = Campus.open(Xiaoyuan_Tongzhi_Tongji_Acticity.class, next);
        TextView num = (TextView) screen.findViewById(R.id.notice_tongji_tv_num);
        // The count is awaited until its text contains "/", the read/total form that callers
        // split.
        assertNotNull("no count", StandIn.await(() -> num.getText().toString().contains("/") ? num : null));
        return screen;
    }

    private static String text(Xiaoyuan_Tongzhi_Tongji_Acticity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The logged-in user's notice list, and the screen that tapping the notice titled so starts. */
    private static Intent notice(String title) throws InterruptedException {
        // The list is opened as whoever is logged in now, and the returned intent can be reused
        // later under another user.
        Xiaoyuan_Tongzhi_Activity list = Campus.open(Xiaoyuan_Tongzhi_Activity.class, new Intent());
        int row = titles(list).indexOf(title);
        assertTrue(row >= 0);
        Campus.row(Campus.find(list.findViewById(R.id.tz_recycler_view), RecyclerView.class), row).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void classAdviserSeesTheReadCountRiseWhenAParentReadsTheNotice() throws Exception {
        Campus.login("13800000002", "teacher123");
        Intent open = notice("国庆节放假安排");

        Xiaoyuan_Tongzhi_Tongji_Acticity before = statistics(open);
        assertEquals("全校", text(before, R.id.notice_tongji_tv_fangwei));
        assertEquals("全校", text(before, R.id.notice_tongji_tv_duixiang01));
        assertEquals("全体", text(before, R.id.notice_tongji_tv_duixiang02));
        assertEquals("已确认", text(before, R.id.notice_tongji_tv_sign));
        String[] count = text(before, R.id.notice_tongji_tv_num).split("/");
        int read = Integer.parseInt(count[0]);
        // The total must exceed the read count, so at least one more reader can raise it.
        assertTrue(Integer.parseInt(count[1]) > read);

        // a parent who has not seen the notice in this class's other tests
        Campus.login("13900000002", "parent123");
        // Only opening the detail, with no other action, must count as the read.
        details(open);

        Campus.login("13800000002", "teacher123");
        // Worked through, a count of 3/20 before must read 4/20 now: read plus one over the same
        // total.
        assertEquals((read + 1) + "/" + count[1], text(statistics(open), R.id.notice_tongji_tv_num));
    }

    @Test
    public void aParentsSignatureIsKeptAndCountedAsSignedWhereReadingIsNot() throws Exception {
        // the parent's list marks the notice read: reading is not signing
        Campus.login("13900000001", "parent123");
        // The intent taken here as a parent is reused for every later open below, whichever user
        // is logged in then.
        Intent open = notice("三年级1班家长会");
        Campus.login("13800000002", "teacher123");
        Xiaoyuan_Tongzhi_Tongji_Acticity before = statistics(open);
        assertEquals("已签名", text(before, R.id.notice_tongji_tv_sign));
        // This count is taken after the parent's list has already marked the notice read.
        String[] count = text(before, R.id.notice_tongji_tv_num).split("/");

        Campus.login("13900000001", "parent123");
        Xiaoyuan_Tongzhi_Details_Activity details = details(open);
        Button sign = (Button) details.findViewById(R.id.notice_detail_btn_sign);
        // "签字确认" is the sign button's label before signing; afterwards it reads "已签字".
        assertEquals("签字确认", sign.getText().toString());
        sign.performClick();
        Xiaoyuan_Tongzhi_Signature_Activity pad = Campus.open(Xiaoyuan_Tongzhi_Signature_Activity.class, shadowOf(details).getNextStartedActivity());
        View surface = ((ViewGroup) pad.findViewById(R.id.signature_pad)).getChildAt(0);
        // A down at (20, 20) then a move to (120, 60) draws one stroke on the pad's first child,
        // so the pad has a signature to send.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.findViewById(R.id.signature_btn_confirm).performClick();
        assertNotNull("signature not sent", StandIn.await(pad::isFinishing));
        // A freshly loaded detail must show the signed label, so the signature was kept by the
        // server.
        assertEquals("已签字", ((Button) details(open).findViewById(R.id.notice_detail_btn_sign)).getText().toString());

        Campus.login("13800000002", "teacher123");
        // Signing adds exactly one to the read part while the total stays, so 5/30 before gives
        // 6/30. The earlier read did not raise it, because that count was taken after the read.
        assertEquals((Integer.parseInt(count[0]) + 1) + "/" + count[1], text(statistics(open), R.id.notice_tongji_tv_num));
    }
}
