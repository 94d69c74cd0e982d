/*
 * One Robolectric test walks the week-topic list opened from the reading tab's more button. It
 * expects two items grouped under week keys, the second key one week older than the first, and no
 * change after loading more. A search for the second item's title must narrow the list to it, and
 * tapping it must start the article screen with that item's id and type 0. items flattens the
 * adapter's list of week maps into one list in adapter order.
 */
package cn.com.obretec.xiaobilin.activitys.yueduActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.MainActivity;
import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.adapters.Yuedu_SecondKnowledge_Adapter;
import cn.com.obretec.xiaobilin.fragments.firstFragment.FirstFragment;
import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;

import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A week topic's list from the reading tab: its weeks newest first, no item twice on paging, search, and an item's article. */
@RunWith(RobolectricTestRunner.class)
public class YueduSecondKnowledgeTest {

    /**
     * Each element of getList maps a week key to that week's items. Values are appended week by
     * week, in each map's iteration order.
     */
    private static List<Object_KnowledgeDetail> items(Yuedu_SecondKnowledge_Adapter adapter) {
        List<Object_KnowledgeDetail> all = new ArrayList<>();
        for (Map<String, List<Object_KnowledgeDetail>> week : adapter.getList()) {
            for (List<Object_KnowledgeDetail> list : week.values()) {
                all.addAll(list);
            }
        }
        return all;
    }

    @Test
    public void weeksPagingSearchAndAnArticle() throws Exception {
        MainActivity main = StandIn.loginToMain("13900000002", "parent123");
        // The empty loop removes the intents the login started, so the more button's intent is the
        // next one returned.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        // Every FirstFragment found gets the more click; the started intent is then read from the
        // main screen.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FirstFragment) {
                fragment.getView().findViewById(R.id.week_btn_more).performClick();
            }
        }
        Yuedu_SecondKnowledge_Activity screen = Pages.open(Yuedu_SecondKnowledge_Activity.class, shadowOf(main).getNextStartedActivity());
        WrapperRecyclerView list = (WrapperRecyclerView) screen.findViewById(R.id.second_recycler_view);
        Yuedu_SecondKnowledge_Adapter adapter = (Yuedu_SecondKnowledge_Adapter) list.getRecyclerView().getAdapter();
        assertNotNull("nothing listed", StandIn.await(() -> items(adapter).size() == 2));
        // Keys have the form of a word, a space and a week number. A first key "grade3 12" gives
        // week 12, so the second must be "grade3 11": weeks run newest first.
        int week = Integer.parseInt(adapter.getList().get(0).keySet().iterator().next().split(" ")[1]);
        assertEquals("grade3 " + (week - 1), adapter.getList().get(1).keySet().iterator().next());

        Pages.loadMore(list);
        // With everything already listed, loading more must keep the count at 2; a repeated item
        // would raise it.
        assertEquals(2, items(adapter).size());

        Object_KnowledgeDetail last = items(adapter).get(1);
        SearchView search = (SearchView) screen.findViewById(R.id.searchView);
        search.setQuery(last.getTitle(), true);
        // Submitting the second item's title must leave one item, and it must be that item by id.
        assertNotNull("not searched", StandIn.await(() -> items(adapter).size() == 1));
        assertEquals(last.getId(), items(adapter).get(0).getId());

        RecyclerView outer = list.getRecyclerView();
        // Layout at 1080 by 4000 binds the outer rows. The position adds the header count to reach
        // the first week row, and the inner RecyclerView inside that row holds the item.
        outer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        outer.layout(0, 0, 1080, 4000);
        RecyclerView inner = Pages.find(outer.findViewHolderForAdapterPosition(adapter.getHeaderCount()).itemView, RecyclerView.class);
        inner.getChildAt(0).findViewById(R.id.yuedu_second_item).performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(Yuedu_Content_Activity.class.getName(), article.getComponent().getClassName());
        // A tapped week item opens as a knowledge article, type 0, with the searched item's id as
        // cid.
        assertEquals(0, article.getIntExtra("ctype", -1));
        assertEquals(last.getId(), article.getIntExtra("cid", 0));
    }
}
