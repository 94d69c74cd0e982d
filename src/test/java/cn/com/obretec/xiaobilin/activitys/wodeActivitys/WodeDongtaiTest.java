/*
 * Exercises the own-dynamics screen, Wode_Dongtai_Activity, against the server's data. One test
 * opens it for one user and checks that the single listed post shows the expected text, name and
 * combined like and comment counts. The other test takes a different user's first post, sends a
 * comment and a like on it straight to the InsertRemark and InsertGood URLs as user 1003, and then
 * reopens the screen. On the comment tab it sends a reply and then deletes it, checking each step
 * in the server's stored remarks rows, and finally follows the title button to the likes list.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.models.Object_DynamicListByRole;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.github.captain_miao.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Stored;

/** My dynamics: only the user's own dynamics, with their like and comment counts; the comments and likes on them. */
@RunWith(RobolectricTestRunner.class)
public class WodeDongtaiTest {

    @Test
    public void listsOnlyTheUsersOwnDynamics() throws Exception {
        Me.login("13800000002", Me.TEACHER_PWD);
        Wode_Dongtai_Activity screen = Pages.open(Wode_Dongtai_Activity.class, new Intent());
        RecyclerView list = ((WrapperRecyclerView) screen.findViewById(R.id.recycler_view)).getRecyclerView();
        BaseWrapperRecyclerAdapter<?, ?> adapter = (BaseWrapperRecyclerAdapter<?, ?>) list.getAdapter();
        // The adapter's list fills asynchronously after the screen opens, so the test waits for it
        // to be non-empty before checking its size.
        assertNotNull("nothing listed", StandIn.await(() -> !adapter.getList().isEmpty()));
        assertEquals("another user's dynamic listed", 1, adapter.getList().size());

        View row = firstRow(list);
        String say = ((TextView) row.findViewById(R.id.tv_dongtai_content)).getText().toString();
        assertTrue(say, say.contains("秋天的树叶"));
        assertEquals("李老师", ((TextView) row.findViewById(R.id.tv_dongtai_name)).getText().toString());
        // The counts label holds both numbers in one string separated by four spaces, and it is
        // compared whole, so any change in that layout fails the test.
        assertEquals("赞 2    评论 2", ((TextView) row.findViewById(R.id.tv_dongtai_counts)).getText().toString());
    }

    private static View firstRow(RecyclerView list) {
        // A RecyclerView creates row views only on layout, so the list is measured and laid out at
        // a fixed 1080 by 4000 px before its first child is taken.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUsersCommentAndLikeAreShownAndTheCommentAnswered() throws Exception {
        Me.login("13900000002", Me.PARENT_PWD);
        RecyclerView posts = ((WrapperRecyclerView) Pages.open(Wode_Dongtai_Activity.class, new Intent()).findViewById(R.id.recycler_view)).getRecyclerView();
        List<?> mine = ((BaseWrapperRecyclerAdapter<?, ?>) posts.getAdapter()).getList();
        // The user's first own post supplies the id and namespace to which the server calls below
        // attach the comment and the like.
        Object_DynamicListByRole post = (Object_DynamicListByRole) StandIn.await(() -> mine.isEmpty() ? null : mine.get(0));
        // teacher 张老师 (user 1003) comments and likes, as his app sends them
        String on = "objectId=" + post.getId() + "&namespace=" + post.getNamespace() + "&operatorUserId=1003&";
        // The shared query part ends with & so each URL can append its own type parameter; only
        // the comment text is URL-encoded because it contains non-ASCII characters.
        for (String call : new String[]{Urls.InsertRemark + on + "remarkType=classAdviserSay&content=" + URLEncoder.encode("科技馆很适合孩子", "UTF-8"),
                Urls.InsertGood + on + "goodType=classAdviserSay"}) {
            // Each call is a plain GET read to the end, and the JSON body must contain a success
            // flag set to true, so a rejected insert stops the test here.
            try (InputStream in = new URL(call).openStream()) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"success\":true"));
            }
        }

        // The screen is opened again so it loads after the comment and the like exist.
        Wode_Dongtai_Activity screen = Pages.open(Wode_Dongtai_Activity.class, new Intent());
        // rb_pinlun switches the screen to its comment list, which is read from pinlun_view.
        screen.findViewById(R.id.rb_pinlun).performClick();
        RecyclerView comments = ((WrapperRecyclerView) screen.findViewById(R.id.pinlun_view)).getRecyclerView();
        assertNotNull("no comments listed", StandIn.await(() -> comments.getAdapter().getItemCount() > 0));
        View row = firstRow(comments);
        assertEquals("张老师", text(row, R.id.tv_createOperatorName));
        assertEquals("科技馆很适合孩子", text(row, R.id.tv_remark));
        assertTrue(text(row, R.id.tv_content).contains("科技馆"));

        // The reply is addressed to the author of the tapped comment, which the check below
        // confirms through relationUserId 1003 and createOperator 2002.
        row.findViewById(R.id.tv_huifu).performClick();
        ((EditText) screen.findViewById(R.id.circleEt)).setText("谢谢张老师");
        screen.findViewById(R.id.sendBtn).performClick();
        // The reply is checked on the server, not on the screen: a stored remark with the reply
        // text must point at the same post.
        assertNotNull("reply not stored", StandIn.await(() -> Stored.rows("remarks").stream().anyMatch(m -> m.get("content").getAsString().equals("谢谢张老师")
                && m.get("objectId").getAsInt() == post.getId() && m.get("createOperator").getAsInt() == 2002 && m.get("relationUserId").getAsInt() == 1003)));
        // the list shows the reply first, as one's own: deleted from the server
        assertNotNull(StandIn.await(() -> text(firstRow(comments), R.id.tv_remark).contains("谢谢张老师")));
        // The list is laid out again on every use because the reply row appears only after the
        // list refreshes.
        firstRow(comments).findViewById(R.id.tv_del).performClick();
        assertNotNull("reply not deleted", StandIn.await(() -> Stored.rows("remarks").stream().noneMatch(m -> m.get("content").getAsString().equals("谢谢张老师"))));

        // The title's right view starts the likes screen; its intent is taken from Robolectric's
        // record of started activities and opened with Pages.open.
        screen.findViewById(R.id.title_label_rightview).performClick();
        Wode_ZanList_Activity likes = Pages.open(Wode_ZanList_Activity.class, shadowOf(screen).getNextStartedActivity());
        RecyclerView likeList = ((WrapperRecyclerView) likes.findViewById(R.id.recycler_view)).getRecyclerView();
        assertNotNull("no likes listed", StandIn.await(() -> !((BaseWrapperRecyclerAdapter<?, ?>) likeList.getAdapter()).getList().isEmpty()));
        assertEquals("张老师", text(firstRow(likeList), R.id.tv_good_name));
    }
}
