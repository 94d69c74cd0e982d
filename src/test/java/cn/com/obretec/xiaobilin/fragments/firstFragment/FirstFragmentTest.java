/*
 * Logs a parent in through StandIn and drives the reading tab of MainActivity. It picks a grade in
 * the option dialog, opens the "more" screen for the shown week topic, and loads the news list's
 * next page. The cards helper reads the first card title on each loaded BaseWeekFragment page,
 * keyed by its week type ordinal. pickedGradeReloadsTheWeekTopics compares those titles with the
 * server's own list for the same grade and week, fetched by servedTitles with the namespace and
 * user id saved at login.
 */
package cn.com.obretec.xiaobilin.fragments.firstFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.MainActivity;
import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.activitys.yueduActivitys.Yuedu_SecondKnowledge_Activity;
import cn.com.obretec.xiaobilin.adapters.Yuedu_ReDian_Adapter;
import cn.com.obretec.xiaobilin.adapters.Yuedu_SecondKnowledge_Adapter;
import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The reading tab: the week topics by grade and week, their "more" list, and the news list's next page. */
@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before all the tests in the class.
        StandIn.start();
    }

    /**
     * Returns the first FirstFragment among the activity's fragments, and fails the test if none
     * is attached.
     */
    private static FirstFragment tab(MainActivity main) throws InterruptedException {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FirstFragment) {
                return (FirstFragment) fragment;
            }
        }
        throw new AssertionError("no reading tab");
    }

    /** The first card title of each week topic page that shows one, by page. */
    private static Map<Integer, String> cards(MainActivity main) {
        // The TreeMap keeps the pages in ordinal order, so iterator().next() gives the
        // lowest-numbered page that shows a title.
        Map<Integer, String> titles = new TreeMap<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Pages whose view is not created yet are skipped, and so are those with an empty
            // first title. The map therefore holds only pages that have loaded.
            if (fragment instanceof BaseWeekFragment && fragment.getView() != null) {
                String title = ((TextView) fragment.getView().findViewById(R.id.yuedu_topic_title_1)).getText().toString();
                if (!title.isEmpty()) {
                    // Keyed by the week type ordinal, so two fragments of the same type would
                    // leave only one entry.
                    titles.put(((BaseWeekFragment) fragment).mWeekType.ordinal(), title);
                }
            }
        }
        return titles;
    }

    @Test
    public void pickedGradeReloadsTheWeekTopics() throws Exception {
        MainActivity main = StandIn.loginToMain("13900000002", "parent123");
        FirstFragment tab = tab(main);
        // await yields the map once it is non-empty. For this parent, the first card starts with
        // 三年级 before any grade is picked.
        assertNotNull("no week topics", StandIn.await(() -> cards(main).isEmpty() ? null : cards(main)));
        assertTrue(cards(main).values().iterator().next().startsWith("三年级"));

        TextView options = (TextView) tab.getView().findViewById(R.id.tvOptions);
        options.performClick();
        // The click on tvOptions opens the grade and week picker, which is the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker grade = Pages.find(picker.findViewById(android.R.id.content), NumberPicker.class);
        // The value 4 is what makes the label read 五年级, as the match below checks.
        grade.setValue(4);
        // Scans the dialog window's touchable views and clicks each TextView whose text is 确定.
        for (View v : picker.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        String label = options.getText().toString();
        assertTrue(label, label.matches("五年级 第\\d+周"));
        // Waits until the first card starts with 五年级, so stale 三年级 titles from before the reload
        // are not accepted.
        Map<Integer, String> fifth = StandIn.await(() -> cards(main).isEmpty()
                || !cards(main).values().iterator().next().startsWith("五年级") ? null : cards(main));
        assertNotNull("not reloaded for the picked grade", fifth);
        // Takes the week by stripping every non-digit from the label; for example, "五年级 第12周"
        // gives 12, since the grade is written without digits.
        List<String> served = servedTitles("grade5", Integer.parseInt(label.replaceAll("\\D", "")));
        assertEquals(7, fifth.size());
        // containsAll checks that every shown title is among the served ones, whatever their
        // order.
        assertTrue(fifth + " not of " + served, served.containsAll(fifth.values()));
    }

    /** The knowledge titles that the server lists for a grade and week. */
    private static List<String> servedTitles(String grade, int week) throws Exception {
        // Reads the login JSON saved in shared preferences to get the namespace and the user id
        // for the query.
        Object_Login user = new Gson().fromJson(AppSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).get("Login"), Object_Login.class);
        // The parameters are appended straight after Urls.QueryKnowledgeList and are not
        // URL-encoded. The grade goes as a code such as "grade5".
        URL url = new URL(Urls.QueryKnowledgeList + "namespace=" + user.getNamespace() + "&grade=" + grade + "&week=" + week + "&userId=" + user.getUserId());
        List<String> titles = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            // Each element of the data array must be an object with a title; a reply without data
            // throws here.
            for (JsonElement item : new Gson().fromJson(in, JsonObject.class).getAsJsonArray("data")) {
                titles.add(item.getAsJsonObject().get("title").getAsString());
            }
        }
        return titles;
    }

    @Test
    public void moreListsTheShownTopicOnly() throws Exception {
        MainActivity main = StandIn.loginToMain("13900000002", "parent123");
        FirstFragment tab = tab(main);
        // Waits until all 7 week topic pages show a card title.
        Map<Integer, String> cards = StandIn.await(() -> cards(main).size() == 7 ? cards(main) : null);
        assertNotNull("no week topics", cards);
        // Drains the activities started so far, so the next getNextStartedActivity call returns
        // the one the more button starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }

        tab.getView().findViewById(R.id.week_btn_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        // The type extra defaults to -1 when absent, and must equal the pager's current page.
        int type = more.getIntExtra("type", -1);
        assertEquals(tab.mVP.getCurrentItem(), type);
        Yuedu_SecondKnowledge_Activity screen = Pages.open(Yuedu_SecondKnowledge_Activity.class, more);
        // The more screen's title is the name of the WeekType at that index.
        assertEquals(BaseWeekFragment.WeekType.values()[type].toString(),
                ((TextView) screen.findViewById(R.id.title_label_centerview)).getText().toString());
        WrapperRecyclerView list = (WrapperRecyclerView) screen.findViewById(R.id.second_recycler_view);
        // Gathers every title across the adapter's week groups. It returns null while the list is
        // empty, so await keeps waiting.
        List<String> titles = StandIn.await(() -> {
            List<String> t = new ArrayList<>();
            for (Map<String, List<Object_KnowledgeDetail>> week : ((Yuedu_SecondKnowledge_Adapter) list.getRecyclerView().getAdapter()).getList()) {
                for (List<Object_KnowledgeDetail> items : week.values()) {
                    for (Object_KnowledgeDetail item : items) {
                        t.add(item.getTitle());
                    }
                }
            }
            return t.isEmpty() ? null : t;
        });
        assertNotNull("nothing listed", titles);
        // The list must hold the shown topic's card title.
        assertTrue(titles.contains(cards.get(type)));
        for (Map.Entry<Integer, String> other : cards.entrySet()) {
            // Fails only when a different page's card title appears, so the list holds the shown
            // topic alone.
            assertFalse(other.getValue(), other.getKey() != type && titles.contains(other.getValue()));
        }
    }

    @Test
    public void newsListLoadsTheNextPage() throws Exception {
        MainActivity main = StandIn.loginToMain("13900000002", "parent123");
        WrapperRecyclerView list = (WrapperRecyclerView) tab(main).getView().findViewById(R.id.recycler_view);
        Yuedu_ReDian_Adapter news = (Yuedu_ReDian_Adapter) list.getRecyclerView().getAdapter();
        // The news list starts with 10 items; after loadMore it holds 12, the second page
        // appended.
        assertNotNull("first page not shown", StandIn.await(() -> news.getList().size() == 10));

        Pages.loadMore(list);
        assertEquals(12, news.getList().size());
    }
}
