/*
 * Robolectric tests for the article screen, opened by hand for the newest news item or from the
 * main screen's reading tab. open builds an intent with the id, type and title extras, and count
 * parses a counter button's label so like and comment tests can compare before and after.
 * readingTab and topic reach the week fragment once its first topic is filled. The last two tests
 * follow a topic and a banner ad into the article screen, checking the page its web view loaded
 * and whether the like/comment bar shows.
 */
package cn.com.obretec.xiaobilin.activitys.yueduActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.MainActivity;
import cn.com.obretec.xiaobilin.activitys.Pages;
import cn.com.obretec.xiaobilin.activitys.StandIn;
import cn.com.obretec.xiaobilin.adapters.Yuedu_Content_Remark_Adapter;
import cn.com.obretec.xiaobilin.fragments.firstFragment.BaseWeekFragment;
import cn.com.obretec.xiaobilin.models.Object_ContentRemarkList;
import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An article: its like and comment counts, liking it once, commenting on it and deleting the comment; a week topic's article and a banner ad from the reading tab. */
@RunWith(RobolectricTestRunner.class)
public class YueduContentTest {

    private static Yuedu_Content_Activity open(Object_KnowledgeDetail news) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Yuedu_Content_Activity.class);
        intent.putExtra("cid", news.getId());
        // 1 is the type passed for a news item; the reading-tab tests see 0 for a week topic and 2
        // for a banner ad.
        intent.putExtra("ctype", 1);
        intent.putExtra("ctitle", news.getTitle());
        Yuedu_Content_Activity screen = Pages.open(Yuedu_Content_Activity.class, intent);
        // The settle after opening lets the counts arrive before count reads the buttons.
        StandIn.settle(300);
        return screen;
    }

    private static int count(Yuedu_Content_Activity screen, int id) {
        // The button label must be a bare integer, or parseInt throws NumberFormatException.
        return Integer.parseInt(((Button) screen.findViewById(id)).getText().toString());
    }

    @Test
    public void likeCountsOnceAndIsKeptByTheServer() throws Exception {
        Object_KnowledgeDetail news = Reading.newestNews(Reading.login());
        Yuedu_Content_Activity screen = open(news);
        Button zan = (Button) screen.findViewById(R.id.btn_zan);
        int before = count(screen, R.id.btn_zan);
        zan.performClick();
        // One click raises the shown count by one and disables the button, which blocks a second
        // like.
        assertEquals(before + 1, count(screen, R.id.btn_zan));
        assertFalse("a second like is possible", zan.isEnabled());
        StandIn.settle(300);

        Yuedu_Content_Activity again = open(news);
        // A fresh screen reloads its counts, so matching here shows the server kept the like and
        // marks it as already given.
        assertEquals(before + 1, count(again, R.id.btn_zan));
        assertFalse(again.findViewById(R.id.btn_zan).isEnabled());
    }

    @Test
    public void commentIsSentListedAndCountedAndItsDeletionUncounted() throws Exception {
        Object_KnowledgeDetail news = Reading.newestNews(Reading.login());
        Yuedu_Content_Activity screen = open(news);
        int before = count(screen, R.id.btn_pinlun);
        screen.findViewById(R.id.btn_pinlun).performClick();
        // Tapping the comment counter shows the input area.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editTextBodyLl).getVisibility());
        ((EditText) screen.findViewById(R.id.circleEt)).setText("写得很好，受益匪浅");
        screen.findViewById(R.id.sendIv).performClick();

        WrapperRecyclerView list = (WrapperRecyclerView) screen.findViewById(R.id.recycler_view);
        Yuedu_Content_Remark_Adapter adapter = (Yuedu_Content_Remark_Adapter) list.getRecyclerView().getAdapter();
        // The adapter is polled until a row carries exactly the sent text; until the reply is
        // listed the lambda returns null.
        Object_ContentRemarkList mine = StandIn.await(() -> {
            for (Object_ContentRemarkList r : adapter.getList()) {
                if ("写得很好，受益匪浅".equals(r.getContent())) {
                    return r;
                }
            }
            return null;
        });
        assertNotNull("the comment is not listed", mine);
        assertEquals(before + 1, count(screen, R.id.btn_pinlun));

        RecyclerView rows = list.getRecyclerView();
        // Measuring and laying out at 1080 by 8000 makes the RecyclerView bind its rows. Without
        // it, findViewHolderForAdapterPosition has no holder to return.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        // The list index leaves out header rows, so the header count is added to reach the adapter
        // position.
        rows.findViewHolderForAdapterPosition(adapter.getHeaderCount() + adapter.getList().indexOf(mine)).itemView.findViewById(R.id.tv_remark_del).performClick();
        assertFalse(adapter.getList().contains(mine));
        // The counter drops back to its value from before the comment.
        assertEquals(before, count(screen, R.id.btn_pinlun));
    }

    /** The reading tab's view, once its week topics are shown, with the started screens so far dropped. */
    private static MainActivity readingTab() throws Exception {
        StandIn.start();
        MainActivity main = StandIn.loginToMain("13900000002", "parent123");
        // topic returns null until a week fragment shows a topic, so await keeps polling.
        assertNotNull("no week topics", StandIn.await(() -> topic(main)));
        // The loop body is empty; each call removes one recorded intent until none is left, so the
        // next call returns only what a tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    private static View topic(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // A fragment counts only once it has a view and its first topic title is non-empty.
            if (fragment instanceof BaseWeekFragment && fragment.getView() != null
                    && ((TextView) fragment.getView().findViewById(R.id.yuedu_topic_title_1)).length() > 0) {
                return fragment.getView().findViewById(R.id.topic1);
            }
        }
        return null;
    }

    private static String loadedUrl(Yuedu_Content_Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.maincontent_webview)).getLastLoadedUrl();
    }

    @Test
    public void weekTopicOpensItsKnowledgeArticleWithItsCounts() throws Exception {
        MainActivity main = readingTab();
        topic(main).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // A week topic carries type 0, which the screen loads as a knowledge article.
        assertEquals(0, intent.getIntExtra("ctype", -1));
        Yuedu_Content_Activity screen = Pages.open(Yuedu_Content_Activity.class, intent);
        // The loaded page must end with the knowledge path plus the same cid the intent carries.
        assertTrue(loadedUrl(screen), loadedUrl(screen).endsWith("webM/ad/knowDetail.html?id=" + intent.getIntExtra("cid", 0)));
        // The like button turning enabled is taken as the sign that the counts arrived.
        assertNotNull("counts not loaded", StandIn.await(() -> screen.findViewById(R.id.btn_zan).isEnabled()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bottom).getVisibility());
        assertNotNull("no share icon", ((ImageView) screen.findViewById(R.id.title_label_rightview)).getDrawable());
    }

    @Test
    public void bannerAdOpensItsPageWithoutLikesOrComments() throws Exception {
        MainActivity main = readingTab();
        // The banner's inner ViewPager is found inside the ConvenientBanner, and its first child
        // is the page tapped.
        ViewPager banner = Pages.find(Pages.find(main.findViewById(android.R.id.content), ConvenientBanner.class), ViewPager.class);
        banner.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("ctype", -1));
        String url = intent.getStringExtra("curl");
        // Unlike a topic, an ad carries its own page address in curl, and the screen must load
        // exactly that URL.
        assertTrue(url, url.contains("webM/ad/adDetail.html?id="));

        Yuedu_Content_Activity screen = Pages.open(Yuedu_Content_Activity.class, intent);
        assertEquals(url, loadedUrl(screen));
        assertEquals(intent.getStringExtra("ctitle"), ((TextView) screen.findViewById(R.id.title_label_centerview)).getText().toString());
        // An ad shows no like or comment bar.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bottom).getVisibility());
    }
}
