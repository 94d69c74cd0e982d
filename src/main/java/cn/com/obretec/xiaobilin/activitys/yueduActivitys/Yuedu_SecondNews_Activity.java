/*
 * Shows a paged news list grouped into day sections, with a keyword search and a category spinner
 * that swap search results in and out of the same adapter. onCreate parses the stored login, whose
 * namespace and userId go into every request URL, then builds the views, loads the first page and
 * attaches listeners. Pages accumulate in mTotalDetailList and are regrouped into mGroupMap after
 * each response. Search results go into mSearchDetailList and are grouped separately, leaving
 * mGroupMap intact so that clearing the search or picking the first spinner entry can put the
 * paged list back. The isBusy flag stops refresh and load-more from starting a page request while
 * another is in flight.
 */
package cn.com.obretec.xiaobilin.activitys.yueduActivitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.Yuedu_SecondNews_Adapter;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.t_Object_KnowledgeDetail;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.utils.sortDateClass;
import cn.com.obretec.xiaobilin.views.mShowHideOnScroll;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.github.captain_miao.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.angmarch.views.NiceSpinner;

public class Yuedu_SecondNews_Activity extends BaseActivity {

    private WrapperRecyclerView mWrapperRecyclerView;
    private Yuedu_SecondNews_Adapter mAdapter;
    private Object_Login mLogin_object;
    /**
     * Upper bound compared against mAdapter.getItemCount() in onLoadMore; once it is reached, no
     * further pages are requested and the no-more-data footer is shown instead.
     */
    private final int MAX_ITEM_COUNT = 300;
    /**
     * Count of items received since the last refresh, sent as pageStart. After a refresh that
     * returns 10 items it is 10, so the next load-more asks for pageStart=10.
     */
    private int mCurrentIndex = 0;
    /**
     * Set true when a page request starts and false when its response or error arrives; the
     * refresh and load-more runnables do nothing while it is true. Searches never set it.
     */
    private boolean isBusy;
    private SearchView mSearchView;
    private NiceSpinner mTvOptions;
    /**
     * Sent as the type parameter of every search and set from the spinner; it is empty for the
     * placeholder entry and for any text that matches no label.
     */
    String searchType = "";
    /**
     * Spinner labels. onTextChanged compares against these exact strings, so renaming an entry
     * here means changing the matching branch there as well. The first entry restores the paged
     * list instead of searching.
     */
    private List<String> mCourseList = new ArrayList<String>() {
        {
            add("资讯类型");
            add("本地资讯");
            add("高考新闻");
            add("中考新闻");
            add("升学新闻");
            add("课改新闻");
        }
    };
    /**
     * Every item loaded since the last refresh; after each page the whole list is regrouped, not
     * just the new page.
     */
    private List<Object_KnowledgeDetail> mTotalDetailList = new ArrayList<>();
    /**
     * Current search results; while this list is non-empty, load-more does not fetch further
     * pages.
     */
    private List<Object_KnowledgeDetail> mSearchDetailList = new ArrayList<>();
    /**
     * Day sections built from mTotalDetailList, each a single-key map from the day text to its
     * items. It stays null until the first non-empty page has been grouped, and it is the list
     * restored after a search.
     */
    private List<Map<String, List<Object_KnowledgeDetail>>> mGroupMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuedu_second_news);
        // The saved login is JSON stored under the key Login. Both request builders read its
        // namespace and userId, and initData needs the views from initView, so this order of calls
        // is required.
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        initTitle();
        mSearchView = (SearchView) findViewById(R.id.searchView);
        mSearchView = (SearchView) findViewById(R.id.searchView);
        // Iconified by default and then expanded at once, so the field shows open on entry; the
        // clearFocus call below keeps it from taking focus.
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.onActionViewExpanded();
        // The query text field is a platform view with no public id, so its id is looked up by
        // name in order to recolor the typed text.
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        mSearchView.clearFocus();
        textView.setTextColor(getResources().getColor(R.color.titletextnormal));
        mTvOptions = (NiceSpinner) findViewById(R.id.tvOptions);
        mTvOptions.setBackgroundColor(Color.WHITE);
        mTvOptions.attachDataSource(mCourseList);
        // Fires whenever the spinner's displayed text changes, which happens when the user picks
        // an entry.
        mTvOptions.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The placeholder entry drops any search results and shows the grouped paged list
                // again without making a request.
                if (TextUtils.equals(s,"资讯类型")) {
                    searchType = "";
                    mSearchDetailList.clear();
                    mAdapter.clear();
                    mAdapter.addAll(mGroupMap);
                    mAdapter.notifyDataSetChanged();
                } else if (TextUtils.equals(s,"本地资讯")) {
                    searchType = "localNews";
                    searchKnowledgeDetail("");
                } else if (TextUtils.equals(s,"高考新闻")) {
                    searchType = "highNews";
                    searchKnowledgeDetail("");
                }else if (TextUtils.equals(s,"中考新闻")) {
                    searchType = "middleNews";
                    searchKnowledgeDetail("");
                }else if (TextUtils.equals(s,"升学新闻")) {
                    searchType = "entranceNews";
                    searchKnowledgeDetail("");
                }else if (TextUtils.equals(s,"课改新闻")) {
                    searchType = "changeNews";
                    searchKnowledgeDetail("");
                }
                else {
                    // Text that matches none of the labels clears the type but still runs a
                    // search.
                    searchType = "";
                    searchKnowledgeDetail("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mWrapperRecyclerView = (WrapperRecyclerView) findViewById(R.id.second_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mWrapperRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty; content arrives through addAll from the two grouping methods.
        mAdapter = new Yuedu_SecondNews_Adapter(new ArrayList<Map<String, List<Object_KnowledgeDetail>>>(), this);
        mAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        mWrapperRecyclerView.setAdapter(mAdapter);

        MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving the header full width and its
        // natural height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        // The header is both set as the pull-to-refresh frame's header and registered as its UI
        // handler, so it follows the pull progress.
        header.setPtrFrameLayout(mWrapperRecyclerView.getPtrFrameLayout());
        mWrapperRecyclerView.getPtrFrameLayout().setHeaderView(header);
        mWrapperRecyclerView.getPtrFrameLayout().addPtrUIHandler(header);

        final View fab = findViewById(R.id.fab);
        // The scroll-to-top button starts hidden. A click jumps to the first row and hides it
        // again, and mShowHideOnScroll is given the button together with its show and hide
        // animations.
        fab.setVisibility(View.INVISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                fab.setVisibility(View.INVISIBLE);
            }
        });

        mWrapperRecyclerView.setOnTouchListener(new mShowHideOnScroll(fab,
                R.anim.floating_action_button_show,
                R.anim.floating_action_button_hide));
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView iv_back = (ImageView) findViewById(R.id.title_label_leftview);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_tv = (TextView)findViewById(R.id.title_label_centerview);
        title_tv.setText("热点资讯");
        // The right-hand title icon gets an empty click listener and is then hidden, so it plays
        // no part on this screen.
        ImageView iv_add = (ImageView) findViewById(R.id.title_label_rightview);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        iv_add.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        // Starts from the first page; initDataList(true) replaces whatever the adapter holds.
        mCurrentIndex = 0;
        initDataList(true);
    }

    private void initDataList(final boolean refresh) {
        // Load-more stays disabled while the request runs; only the refresh success branch turns
        // it back on.
        mWrapperRecyclerView.disableLoadMore();
        isBusy = true;
        // pageStart is the number of items already received, not a page number, and pageSize is
        // fixed at 10.
        String url = String.format(Urls.SearchNewsList + "pageStart=%d&pageSize=10&namespace=%d&userId=%d", mCurrentIndex, mLogin_object.getNamespace(), mLogin_object.getUserId());
        // Each pageStart has its own cache entry. With REQUEST_FAILED_READ_CACHE the network is
        // tried first, and the cached copy is read only when that request fails.
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("SearchNewsList"+mCurrentIndex)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new DialogCallback<t_Object_KnowledgeDetail>(this, t_Object_KnowledgeDetail.class, 1) {
                    @Override
                    public void onResponse(boolean isFromCache, t_Object_KnowledgeDetail obj, Request request,
                                           @Nullable Response response) {
                        // A null or unsuccessful body changes nothing except isBusy.
                        if (obj != null&&obj.isSuccess()){
                            List<Object_KnowledgeDetail> jsonElements =  obj.getData();

                            if (jsonElements.size() != 0) {
                                Iterator<Object_KnowledgeDetail> elementIterator = jsonElements.iterator();
                                // A refresh wipes both the adapter and the accumulated list and
                                // recounts mCurrentIndex from zero, so ten received items leave it
                                // at 10.
                                if (refresh) {
                                    mAdapter.clear();
                                    mTotalDetailList.clear();
                                    mCurrentIndex = 0;
                                    while (elementIterator.hasNext()) {
                                        mCurrentIndex++;
                                        Object_KnowledgeDetail e = elementIterator.next();
                                        mTotalDetailList.add(e);
                                    }
                                    dealWithData();
                                    mWrapperRecyclerView.refreshComplete();
                                    mWrapperRecyclerView.enableLoadMore();
                                    mAdapter.hideFooterView();
                                    mAdapter.notifyDataSetChanged();
                                    // Scrolls back so the rebuilt list is shown from its first
                                    // section.
                                    mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                                } else {
                                    // Load-more also clears the adapter because dealWithData
                                    // regroups all of mTotalDetailList and adds every section
                                    // again; appending only the new page would duplicate sections.
                                    // mCurrentIndex keeps growing, for example from 10 to 20 after
                                    // a second full page.
                                    mAdapter.clear();
                                    while (elementIterator.hasNext()) {
                                        mCurrentIndex++;
                                        Object_KnowledgeDetail e = elementIterator.next();
                                        mTotalDetailList.add(e);
                                    }
                                    dealWithData();
                                    mWrapperRecyclerView.loadMoreComplete();
                                    mAdapter.notifyDataSetChanged();
                                    mAdapter.hideFooterView();

                                }
                            } else {
                                // An empty page marks the end of the list: paging is turned off
                                // and the no-more-data footer is shown.
                                mWrapperRecyclerView.loadMoreComplete();
                                mWrapperRecyclerView.disableLoadMore();
                                mAdapter.showNoMoreDataView();
                                mAdapter.hideFooterView();
                            }
                        }

                        // Cleared after every response, including null or failed bodies, so the
                        // next refresh or load-more is not blocked.
                        isBusy = false;
                    }
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // After the base error handling, both indicators are stopped and paging is
                        // disabled; a later pull-to-refresh that succeeds is what enables it
                        // again.
                        super.onError(isFromCache, call, response, e);

                        mWrapperRecyclerView.loadMoreComplete();
                        mWrapperRecyclerView.refreshComplete();
                        Toast.makeText(Yuedu_SecondNews_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                        mAdapter.hideFooterView();
                        mAdapter.showNoMoreDataView();
                        mWrapperRecyclerView.disableLoadMore();
                        isBusy = false;
                    }
                });

    }

    private void searchKnowledgeDetail(String newText) {
        // Logs an analytics event for each search before the request is made.
        MobclickAgent.onEvent(this,"SEARCH_HOT_TEXT");
        // Old results and the visible list are cleared first, so the list stays empty until the
        // response arrives.
        mSearchDetailList.clear();
        mAdapter.clear();
        // The keyword is user input, so it is encoded before going into the query string
        String keyword = newText;
        try {
            // UTF-8 is a charset every Java runtime must support, so the fallback to the raw text
            // is not reached in practice.
            keyword = URLEncoder.encode(newText, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        String url = String.format(Urls.SearchNewsDetailList + "type=%s&keyword=%s&namespace=%d&userId=%d",searchType, keyword, mLogin_object.getNamespace(), mLogin_object.getUserId());
        // The cache key contains the whole URL, so each pair of type and keyword has its own
        // cached result.
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("SearchNewsDetailList" + url)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new DialogCallback<t_Object_KnowledgeDetail>(this, t_Object_KnowledgeDetail.class, 1) {
                    @Override
                    public void onResponse(boolean isFromCache, t_Object_KnowledgeDetail obj, Request request,
                                           @Nullable Response response) {
                        if (obj != null&&obj.isSuccess()){
                            List<Object_KnowledgeDetail> jsonElements =  obj.getData();

                            // Results are grouped by day like the paged list, but into a separate
                            // list, so mGroupMap is left untouched.
                            if (jsonElements.size() != 0) {
                                Iterator<Object_KnowledgeDetail> elementIterator = jsonElements.iterator();

                                while (elementIterator.hasNext()) {
                                    Object_KnowledgeDetail e = elementIterator.next();
                                    mSearchDetailList.add(e);
                                }
                                dealWithSearchData();
                                mWrapperRecyclerView.refreshComplete();
                                mAdapter.hideFooterView();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // When nothing matches, an error HUD is shown and the paged groups
                                // are put back.
                                new SVProgressHUD(Yuedu_SecondNews_Activity.this).showErrorWithStatus("没有找到!");

                                mAdapter.clear();
                                mAdapter.addAll(mGroupMap);
                                mWrapperRecyclerView.loadMoreComplete();
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (mGroupMap != null) {
                            mAdapter.clear();
                            mAdapter.addAll(mGroupMap);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // A network error shows a HUD and restores the paged groups if they exist.
                        mWrapperRecyclerView.loadMoreComplete();
                        mWrapperRecyclerView.refreshComplete();
                        new SVProgressHUD(Yuedu_SecondNews_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                        mAdapter.hideFooterView();
                        if (mGroupMap != null) {
                            mAdapter.clear();
                            mAdapter.addAll(mGroupMap);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    // Groups the loaded details by the date part of their creation time
    private void dealWithData() {
        // The HashMap keys act as a set of distinct day strings, each being the creation-time text
        // before the first space; a string with no space is used whole.
        Map<String, String> groups = new HashMap<>();
        for (Object_KnowledgeDetail object :mTotalDetailList){
            groups.put(object.getCreateTimeString().split(" ")[0], "");
        }
        // A fresh list replaces the previous grouping; the caller has already cleared the adapter.
        mGroupMap = new ArrayList<>();
        for (String rawType: groups.keySet()) {
            Map<String, List<Object_KnowledgeDetail>> type = new HashMap<>();
            List<Object_KnowledgeDetail> tmpList = new ArrayList<>();
            type.put(rawType,tmpList);
            mGroupMap.add(type);
        }

        // Each item is checked against every section, and since each section map holds a single
        // key, exactly one section matches. Items with day parts A, A and B give section A with
        // two items and section B with one. The put stores the same list back, so the add alone is
        // what changes the section.
        for (Object_KnowledgeDetail object :mTotalDetailList){
            String tmpStr = object.getCreateTimeString().split(" ")[0];
            for (int i = 0; i <mGroupMap.size(); i++) {
                Map<String, List<Object_KnowledgeDetail>> tmap = mGroupMap.get(i);
                if (tmap.containsKey(tmpStr)) {
                    List<Object_KnowledgeDetail> tmpList = tmap.get(tmpStr);
                    tmpList.add(object);
                    mGroupMap.get(i).put(tmpStr, tmpList);
                }
            }
        }


        // HashMap key order carries no meaning, so the order of the sections comes entirely from
        // sortDateClass.
        sortDateClass sort = new sortDateClass();
        Collections.sort(mGroupMap, sort);
        // Adds to whatever the adapter already holds, which is why callers clear it first.
        mAdapter.addAll(mGroupMap);
    }




    /**
     * Applies the same grouping as dealWithData to the search results, but into a local list, so
     * the paged groups in mGroupMap survive and can be restored.
     */
    private void dealWithSearchData() {
        Map<String, String> groups = new HashMap<>();
        for (Object_KnowledgeDetail object :mSearchDetailList){
            groups.put(object.getCreateTimeString().split(" ")[0], "");
        }
        ArrayList<Map<String, List<Object_KnowledgeDetail>>> mSGroupMap = new ArrayList<>();
        for (String rawType: groups.keySet()) {
            Map<String, List<Object_KnowledgeDetail>> type = new HashMap<>();
            List<Object_KnowledgeDetail> tmpList = new ArrayList<>();
            type.put(rawType,tmpList);
            // Inserting at the front reverses the key order, which the sort below overrides
            // anyway.
            mSGroupMap.add(0,type);
        }
        for (Object_KnowledgeDetail object :mSearchDetailList){
            String tmpStr = object.getCreateTimeString().split(" ")[0];
            for (int i = 0; i <mSGroupMap.size(); i++) {
                Map<String, List<Object_KnowledgeDetail>> tmap = mSGroupMap.get(i);
                if (tmap.containsKey(tmpStr)) {
                    List<Object_KnowledgeDetail> tmpList = tmap.get(tmpStr);
                    tmpList.add(object);
                    mSGroupMap.get(i).put(tmpStr, tmpList);
                }
            }
        }

        sortDateClass sort = new sortDateClass();
        Collections.sort(mSGroupMap, sort);
        mAdapter.addAll(mSGroupMap);
    }

    private void initEvent() {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting runs the search and removes focus from the field; returning true
                // marks the event as handled.
                searchKnowledgeDetail(query);
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an emptied query has an effect: the search results are dropped and the
                // paged groups are shown. Typing alone starts no request.
                if (newText.length() == 0) {
                    mSearchDetailList.clear();
                    mAdapter.clear();
                    mAdapter.addAll(mGroupMap);
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms and refreshes only if no page request is running; otherwise the
                // pull is ignored. The indicator is stopped before the new request starts.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isBusy) {
                            mWrapperRecyclerView.refreshComplete();
                            mCurrentIndex = 0;
                            initDataList(true);
                        }
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(int pagination, int pageSize) {
                // Runs at once: below the cap the footer shows loading, and at or above the cap it
                // shows no more data.
                mWrapperRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isBusy) {
                            if (mAdapter.getItemCount() < MAX_ITEM_COUNT) {
                                mAdapter.showLoadMoreView();
                            } else {
                                mAdapter.showNoMoreDataView();
                            }
                        }
                    }
                });
                // After 500 ms, a next page is fetched only if no request is running, the item
                // count is under the cap and no search results are shown, so search results are
                // never paged.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isBusy) {
                            if (mAdapter.getItemCount() >= MAX_ITEM_COUNT) {
                                mAdapter.showNoMoreDataView();
                            } else if (mSearchDetailList.isEmpty()) {
                                initDataList(false);
                            }
                        }
                    }
                }, 500);
            }
        });
    }


}
