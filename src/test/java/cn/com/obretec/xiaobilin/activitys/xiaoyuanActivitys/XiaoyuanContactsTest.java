/*
 * Drives the address-book screens under Robolectric after logging in as a parent or a teacher
 * account, then reads back the names their lists render. The two names helpers turn an
 * ExpandableListView or a ListView into the tv_name text of every contact row by asking the
 * adapter for fresh views, so rows count whether or not a group is expanded or laid out. Each test
 * logs in through XiaoyuanDiscussionTest.login, opens its screen with Campus.open, and waits with
 * StandIn.await for data that arrives later before asserting.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.StandIn;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address book: the class and teacher lists, the search, a contact's details. */
@RunWith(RobolectricTestRunner.class)
public class XiaoyuanContactsTest {

    /** The names shown in the rows of an expandable list, groups expanded or not. */
    static List<String> names(ExpandableListView list) {
        // Child views are built straight from the adapter with a null convertView instead of being
        // read from the list's on-screen children, which is why collapsed groups still count.
        // Group headers are never read, so only contacts appear, and an adapter with no groups
        // gives an empty list.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Every child layout must hold a TextView with id tv_name, or findViewById returns
                // null and the getText call throws.
                names.add(((TextView) adapter.getChildView(g, c, false, null, list).findViewById(R.id.tv_name)).getText().toString());
            }
        }
        return names;
    }

    /**
     * Flat-list counterpart that reads tv_name for every adapter position. The adapter must
     * already be set, since a null adapter fails on getCount.
     */
    static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void parentSeesTheClassmatesAndThenTheTeachers() throws Exception {
        // The parent account should see its own class only. The test checks this by waiting for
        // one classmate and then checking that a pupil from another class is absent.
        XiaoyuanDiscussionTest.login("13900000001", "parent123");
        Xiaoyuan_Tongxunlu_Acticity book = Campus.open(Xiaoyuan_Tongxunlu_Acticity.class, new Intent());
        ExpandableListView list = (ExpandableListView) book.findViewById(R.id.listView);
        // Rows load after the screen opens, so the presence check is awaited first. The absence
        // check that follows is only meaningful once the list has filled.
        assertNotNull("no classes", StandIn.await(() -> names(list).contains("陈小红")));
        assertFalse("another class listed", names(list).contains("吴小丽"));

        // The teacher button refills the same list view, so the same list reference now shows
        // teachers and no classmates. No wait follows the click, so the switch has to take effect
        // within the click itself.
        book.findViewById(R.id.btn_teacher).performClick();
        assertTrue(names(list).toString(), names(list).contains("李老师"));
        assertFalse(names(list).contains("陈小红"));
    }

    @Test
    public void searchFindsAContactByName() throws Exception {
        XiaoyuanDiscussionTest.login("13800000002", "teacher123");
        Xiaoyuan_Tongxunlu_Search_Activity search = Campus.open(Xiaoyuan_Tongxunlu_Search_Activity.class, new Intent());
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("小红", true);
        // The query is submitted with setQuery(query, true), and the results fill the ListView
        // later. The exact comparison that follows also proves that only one contact matched.
        ListView list = (ListView) search.findViewById(R.id.listView);
        // Waiting for a non-empty adapter keeps the name comparison from running against an empty
        // list.
        assertNotNull("nothing found", StandIn.await(() -> list.getAdapter().getCount() > 0));
        assertEquals("[陈小红]", names(list).toString());
    }

    @Test
    public void detailShowsTheContactAndStartsAChat() throws Exception {
        XiaoyuanDiscussionTest.login("13900000001", "parent123");
        // The detail screen takes the contact from intent extras: name, tel, an int uid and an
        // empty headurl. The class line is not among the extras and appears only later, hence the
        // wait on tv_class.
        Intent intent = new Intent().putExtra("name", "李老师").putExtra("tel", "13800000002").putExtra("uid", 1002).putExtra("headurl", "");
        Xiaoyuan_Tongxunlu_XQ_Activity detail = Campus.open(Xiaoyuan_Tongxunlu_XQ_Activity.class, intent);
        TextView classView = (TextView) detail.findViewById(R.id.tv_class);
        assertNotNull(StandIn.await(() -> classView.getText().length() > 0));
        assertEquals("班级: 三年级1班", classView.getText().toString());
        assertEquals("电话: 13800000002", ((TextView) detail.findViewById(R.id.tv_tel)).getText().toString());

        // Messaging the contact should register a private conversation whose target id is the uid
        // extra in string form, so 1002 becomes "1002". The loop ORs over every conversation, so
        // their order does not matter.
        detail.findViewById(R.id.btn_msg).performClick();
        boolean chat = false;
        for (Conversation c : RongIM.getInstance().getConversations()) {
            chat |= c.getConversationType() == Conversation.ConversationType.PRIVATE && "1002".equals(c.getTargetId());
        }
        assertTrue("no private chat with the teacher", chat);
    }

    @Test
    public void contactsScreenListsTheClassAndSearches() throws Exception {
        XiaoyuanDiscussionTest.login("13800000002", "teacher123");
        Xiaoyuan_LXRMain_Activity contacts = Campus.open(Xiaoyuan_LXRMain_Activity.class, new Intent());
        // The student list sits inside a page of the vp_main pager, so Campus.find is used to
        // locate the ExpandableListView by type under it.
        ExpandableListView students = (ExpandableListView) Campus.find(contacts.findViewById(R.id.vp_main), ExpandableListView.class);
        assertNotNull("no students", StandIn.await(() -> names(students).contains("刘小明")));

        ((SearchView) contacts.findViewById(R.id.searchView)).setQuery("张老师", true);
        // Search results appear in a separate searchListView on the same screen, not in a new
        // activity.
        ListView found = (ListView) contacts.findViewById(R.id.searchListView);
        assertNotNull("nothing found", StandIn.await(() -> found.getAdapter().getCount() > 0));
        assertEquals("[张老师]", names(found).toString());
    }
}
