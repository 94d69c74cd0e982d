/*
 * Drives the hot-news list screen under Robolectric and checks how many news items its adapter
 * holds after the first load, after the next page, after a type is picked in the spinner and after
 * a search. The items helper counts entries across all the adapter's day groups, so each assertion
 * compares item totals, not the number of day headers. Each test logs in through Reading first and
 * opens the screen with an empty Intent.
 */
package cn.com.obretec.xiaobilin.activitys.yueduActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.SearchView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.adapters.Yuedu_SecondNews_Adapter;
import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;

import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;

import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Hot news: the first page grouped by day, and the next page appended after it; the type choice and the search. */
@RunWith(RobolectricTestRunner.class)
public class YueduSecondNewsTest {

    /**
     * Sums the sizes of every list in every map of the adapter's list; for example, two day maps
     * holding lists of 6 and 4 items give 10, and an empty adapter gives 0.
     */
    private static int items(Yuedu_SecondNews_Adapter adapter) {
        int n = 0;
        for (Map<String, List<Object_KnowledgeDetail>> day : adapter.getList()) {
            for (List<Object_KnowledgeDetail> list : day.values()) {
                n += list.size();
            }
        }
        return n;
    }

    @Test
    public void firstPageThenTheNextPage() throws Exception {
        Reading.login();
        Yuedu_SecondNews_Activity screen = Pages.open(Yuedu_SecondNews_Activity.class, new Intent());
        WrapperRecyclerView list = (WrapperRecyclerView) screen.findViewById(R.id.second_recycler_view);
        Yuedu_SecondNews_Adapter adapter = (Yuedu_SecondNews_Adapter) list.getRecyclerView().getAdapter();
        // The first page arrives after the screen opens, so the test waits for any items before it
        // asserts the exact count of 10.
        assertNotNull("first page not shown", StandIn.await(() -> items(adapter) > 0));
        assertEquals(10, items(adapter));

        Pages.loadMore(list);
        // The count of 12 means the second page added 2 items to the 10 already held, rather than
        // replacing them.
        assertEquals(12, items(adapter));
    }

    @Test
    public void allTypesAgainSearchesEveryType() throws Exception {
        Reading.login();
        Yuedu_SecondNews_Activity screen = Pages.open(Yuedu_SecondNews_Activity.class, new Intent());
        Yuedu_SecondNews_Adapter adapter = (Yuedu_SecondNews_Adapter) ((WrapperRecyclerView) screen.findViewById(R.id.second_recycler_view)).getRecyclerView().getAdapter();
        // Waits for the full first page of 10, so the later counts start from a known total.
        assertNotNull("first page not shown", StandIn.await(() -> items(adapter) == 10));
        NiceSpinner types = (NiceSpinner) screen.findViewById(R.id.tvOptions);
        types.setText("高考新闻");
        // Picking a type reloads the list with only that type's items, 2 here, so the test waits
        // for the smaller count.
        assertNotNull("the type's news not shown", StandIn.await(() -> items(adapter) == 2));
        // Setting the label back to the all-types option must restore the 10 items, and the count
        // is checked at once without waiting.
        types.setText("资讯类型");
        assertEquals(10, items(adapter));

        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("中考", true);
        // The query is submitted with true. Per the message, the 2 items expected must come from
        // every type, not from the type picked earlier.
        assertNotNull("the search still filters by the type chosen before", StandIn.await(() -> items(adapter) == 2));
    }
}
