/*
 * Exercises discussion flows end to end under Robolectric against the RongIM client: creating a
 * discussion from the conversation list or the contacts screen, opening its chat and member list,
 * adding and removing members, and quitting. Screens the app starts are taken from the
 * application's shadow queue of started activities through started and then opened by hand with
 * Campus.open. Results are handed back with receiveResult, because Robolectric does not carry out
 * the startActivityForResult round trip by itself. That queue is shared by every step, so login
 * drains it first and started consumes entries up to the one it wants. Membership is checked at
 * the chat service through getDiscussion callbacks awaited with StandIn.await.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.fragments.secondFragment.Fragment_txl_chat;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Chat discussions: creating one, its chat and member list, adding and removing members, quitting. */
@RunWith(RobolectricTestRunner.class)
public class XiaoyuanDiscussionTest {

    /** Logs in after dropping the screens earlier steps started, so that the login waits for its own. */
    static void login(String phone, String password) throws Exception {
        // The empty loop body is deliberate: each getNextStartedActivity call pops one intent, so
        // the loop runs until the queue is empty. Without it, a later started call could return a
        // screen from an earlier step.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Campus.login(phone, password);
    }

    /** The next screen of this class that was started, by name or by the manifest's intent filters. */
    static Intent started(Class<?> screen) {
        // Intents are consumed in order and those for other screens are discarded, so a second
        // call for the same class only finds a later start. resolveActivity also resolves implicit
        // intents through the manifest's filters, and intents that resolve to nothing are skipped.
        // Returns null once the queue runs out.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            ComponentName c = i.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
            if (c != null && screen.getName().equals(c.getClassName())) return i;
        }
        return null;
    }

    /** Picks the given children of the member picker's first group (a class) and confirms. */
    private static Xiaoyuan_DiscussionAddUser_Activity pick(Intent intent, int... children) throws Exception {
        // Contacts load after the picker opens, so the presence of at least one group is awaited
        // before any click.
        Xiaoyuan_DiscussionAddUser_Activity add = Campus.open(Xiaoyuan_DiscussionAddUser_Activity.class, intent);
        ExpandableListView list = (ExpandableListView) add.findViewById(R.id.listView);
        assertNotNull("no contacts", StandIn.await(() -> list.getExpandableListAdapter().getGroupCount() > 0));
        for (int child : children) {
            // Child indexes within group 0 are converted to flat list positions. For example, with
            // the group 0 header at flat 0 and the group expanded, child 1 sits at flat 2.
            // performItemClick passes no view and uses the child index as the id.
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
            list.performItemClick(null, flat, child);
        }
        // The right title button confirms the pick. StandIn.settle(200) then lets pending work run
        // before the caller reads the picker's result.
        add.findViewById(R.id.title_label_rightview).performClick();
        StandIn.settle(200);
        return add;
    }

    /** Names a discussion on the contacts screen (发起讨论组), picks its members and confirms; returns the screen. */
    private static Xiaoyuan_LXRMain_Activity createFromContacts(String name, int... children) throws Exception {
        Xiaoyuan_LXRMain_Activity contacts = Campus.open(Xiaoyuan_LXRMain_Activity.class, new Intent());
        // Here the title's right button opens a popup window rather than a PopupMenu, so the
        // discussion entry is looked up by id inside that window's content view.
        contacts.findViewById(R.id.title_label_rightview).performClick();
        View popupEntry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_discussion);
        popupEntry.performClick();
        // The name dialog is the latest dialog. Its EditText is found by type within the decor
        // view and must be filled before the positive button is clicked.
        AlertDialog named = (AlertDialog) ShadowDialog.getLatestDialog();
        Campus.find(named.getWindow().getDecorView(), EditText.class).setText(name);
        named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle(100);
        // The app starts the picker, and its intent is fetched from the queue so the test can open
        // it itself. The picker's result is then delivered to the contacts screen with that same
        // intent, as onActivityResult would receive it.
        Intent picker = started(Xiaoyuan_DiscussionAddUser_Activity.class);
        Xiaoyuan_DiscussionAddUser_Activity add = pick(picker, children);
        shadowOf(contacts).receiveResult(picker, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        StandIn.settle(300);
        return contacts;
    }

    /**
     * Calls the latest PopupMenu's item-click listener with item 0 directly. Each caller depends
     * on item 0 being the action it wants (create, add member or quit), so reordering the menu
     * breaks them.
     */
    private static void clickPopupItem() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
    }

    /** Creates a discussion of the logged-in user and the given members, as the chat service would. */
    private static String discussion(String name, String... members) throws InterruptedException {
        // One-element arrays let the anonymous callback store a result that the method can read.
        // onError leaves id[0] null, so a failure shows up only as the wait failing.
        String[] id = new String[1];
        // A bare Activity from Robolectric.setupActivity serves as the context. The logged-in user
        // is not passed in members but still ends up in the discussion: aMemberQuitsTheDiscussion
        // sees three rows for two given members.
        RongIM.getInstance().createDiscussionChat(Robolectric.setupActivity(Activity.class), Arrays.asList(members), name, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                id[0] = discussionId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return StandIn.await(() -> id[0]);
    }

    private static List<String> members(String discussionId) throws InterruptedException {
        Discussion[] d = new Discussion[1];
        RongIM.getInstance().getDiscussion(discussionId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                d[0] = discussion;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // The member ids come back in the service's order, and aMemberQuitsTheDiscussion compares
        // them as an ordered list.
        return StandIn.await(() -> d[0]).getMemberIdList();
    }

    /**
     * Waits for an exact row count rather than any non-zero count, so it also detects when an add
     * or a removal has reached the list.
     */
    private static ListView userList(Activity screen, int rows) throws InterruptedException {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        assertNotNull("members not listed", StandIn.await(() -> list.getAdapter().getCount() == rows));
        return list;
    }

    @Test
    public void conversationListCreatesADiscussionWithThePickedMembers() throws Exception {
        login("13800000002", "teacher123");
        ConversationListActivity conversations = Campus.open(ConversationListActivity.class, new Intent());
        // Same creation path as createFromContacts, but started from the conversation list, whose
        // menu is a PopupMenu driven through clickPopupItem.
        conversations.findViewById(R.id.title_label_rightview).performClick();
        clickPopupItem();
        AlertDialog named = (AlertDialog) ShadowDialog.getLatestDialog();
        Campus.find(named.getWindow().getDecorView(), EditText.class).setText("三年级1班家委会");
        named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle(100);
        Intent picker = started(Xiaoyuan_DiscussionAddUser_Activity.class);
        // The picker learns its purpose from the type extra.
        assertEquals("create", picker.getStringExtra("type"));

        // Children 0 and 1 of the first class are picked. With the creator that makes three
        // members, which are checked below by id.
        Xiaoyuan_DiscussionAddUser_Activity add = pick(picker, 0, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Delivering the picker's result is what triggers creation. The discussion is then found
        // among the conversations by its title.
        shadowOf(conversations).receiveResult(picker, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        Conversation created = StandIn.await(() -> {
            for (Conversation c : RongIM.getInstance().getConversations()) {
                if ("三年级1班家委会".equals(c.getConversationTitle())) return c;
            }
            return null;
        });
        assertNotNull("discussion not created", created);
        assertEquals(Conversation.ConversationType.DISCUSSION, created.getConversationType());
        assertTrue(members(created.getTargetId()).containsAll(Arrays.asList("1002", "2001", "2002")));
        // After creation the app should open the chat, whose data Uri carries targetId and title
        // as query parameters.
        Intent chat = started(ConversationActivity.class);
        assertNotNull("the new discussion's chat was not opened", chat);
        assertEquals(created.getTargetId(), chat.getData().getQueryParameter("targetId"));
        assertEquals("三年级1班家委会", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void discussionChatOpensTheMembersWhereTheCreatorAddsOneAndRemovesOne() throws Exception {
        login("13800000002", "teacher123");
        // One member is picked at creation, so the member list starts with two rows: the creator
        // and that member.
        Xiaoyuan_LXRMain_Activity contacts = createFromContacts("作业讨论", 0);
        // Clicking row 0 of the list under rong_content opens the discussion just created, so this
        // depends on it being first.
        Campus.find(contacts.findViewById(R.id.rong_content), ListView.class).performItemClick(null, 0, 0);
        Intent chat = started(ConversationActivity.class);
        ConversationActivity conversation = Campus.open(ConversationActivity.class, chat);
        assertEquals("作业讨论", ((TextView) conversation.findViewById(R.id.title_label_centerview)).getText().toString());
        String id = chat.getData().getQueryParameter("targetId");

        // The chat's right title button opens the member list, whose intent is taken from the
        // queue and opened.
        conversation.findViewById(R.id.title_label_rightview).performClick();
        Xiaoyuan_DiscussionUserList_Activity users = Campus.open(Xiaoyuan_DiscussionUserList_Activity.class, started(Xiaoyuan_DiscussionUserList_Activity.class));
        userList(users, 2);

        users.findViewById(R.id.title_label_rightview).performClick();
        clickPopupItem();
        // The add-member picker receives the discussion id as mTargetId. Picking child 1 adds a
        // different member from child 0, which was picked at creation.
        Intent adding = started(Xiaoyuan_DiscussionAddUser_Activity.class);
        assertEquals(id, adding.getStringExtra("mTargetId"));
        pick(adding, 1);
        // The service is checked first, and then the screen is awaited until it shows three rows.
        assertTrue(members(id).contains("2002"));
        ListView list = userList(users, 3);

        // The row index is taken from the service's member order, so this relies on the screen
        // listing members in that same order.
        int row = members(id).indexOf("2001");
        // Measuring and laying out at 480 by 2000 makes the ListView create child views, so
        // getChildAt can return a row. Without the layout the list has no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Each row's second child is a container whose first child is the remove control. Clicking
        // it removes the member without a swipe gesture.
        ViewGroup swipeRow = (ViewGroup) list.getChildAt(row);
        ((ViewGroup) swipeRow.getChildAt(1)).getChildAt(0).performClick();
        userList(users, 2);
        assertFalse(members(id).contains("2001"));
    }

    @Test
    public void aMemberQuitsTheDiscussion() throws Exception {
        login("13800000002", "teacher123");
        // The teacher creates the discussion with two members directly through the service, and
        // the second login then switches to a member account.
        String id = discussion("春游准备", "2001", "2002");
        login("13900000001", "parent123");
        // Only mTargetId is supplied, the same extra the chat passes when it opens the member
        // list.
        Xiaoyuan_DiscussionUserList_Activity users = Campus.open(Xiaoyuan_DiscussionUserList_Activity.class, new Intent().putExtra("mTargetId", id));
        userList(users, 3);
        users.findViewById(R.id.title_label_rightview).performClick();
        clickPopupItem();
        // Quitting should finish the member screen. Afterwards the service lists only 1002 and
        // 2002, so 2001, the quitting account, is gone and the order of the rest is kept.
        assertTrue(StandIn.await(users::isFinishing));
        assertEquals(Arrays.asList("1002", "2002"), members(id));
    }

    @Test
    public void contactsScreenCreatesADiscussionThatTheChatTabListsAndQuits() throws Exception {
        login("13800000002", "teacher123");
        Xiaoyuan_LXRMain_Activity contacts = createFromContacts("数学兴趣组", 0);
        // After creation the contacts screen shows the rong_content chat area.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.rong_content).getVisibility());

        // The contacts tab is selected, and then page 2 of the pager brings up the chat fragment
        // that lists discussions.
        contacts.findViewById(R.id.contect_btn).performClick();
        ((ViewPager) contacts.findViewById(R.id.vp_main)).setCurrentItem(2);
        StandIn.settle(300);
        // The fragment may not exist yet or may still be loading, so the search repeats until a
        // Fragment_txl_chat has a view whose first group has a child.
        ExpandableListView chats = StandIn.await(() -> {
            for (Fragment f : contacts.getSupportFragmentManager().getFragments()) {
                if (f instanceof Fragment_txl_chat && f.getView() != null) {
                    ExpandableListView l = (ExpandableListView) f.getView().findViewById(R.id.listView);
                    if (l.getExpandableListAdapter().getChildrenCount(0) > 0) return l;
                }
            }
            return null;
        });
        assertNotNull("discussion not listed", chats);
        // names reads children whether or not their group is expanded. Exactly one discussion is
        // listed.
        assertEquals("[数学兴趣组]", XiaoyuanContactsTest.names(chats).toString());

        // Expanding group 0 and then laying out creates the row views. Flat position 1 is then the
        // first discussion under the header at 0, and the click on the next line hits the first
        // child of its second child.
        chats.expandGroup(0);
        chats.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        chats.layout(0, 0, 480, 2000);
        ((ViewGroup) ((ViewGroup) chats.getChildAt(1)).getChildAt(1)).getChildAt(0).performClick();
        // Once that control is clicked, the local list should have no discussions left.
        StandIn.settle(300);
        assertEquals(0, chats.getExpandableListAdapter().getChildrenCount(0));
        Fragment_txl_chat tab = (Fragment_txl_chat) contacts.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_txl_chat).findFirst().get();
        // Reloading through notifyDiscussionList checks that the service no longer returns the
        // discussion, not only that the local row was removed.
        tab.notifyDiscussionList();
        StandIn.settle(300);
        assertEquals("quit not kept by the server", 0, chats.getExpandableListAdapter().getChildrenCount(0));
    }
}
