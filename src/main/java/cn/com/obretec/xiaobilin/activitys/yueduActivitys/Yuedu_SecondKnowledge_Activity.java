/*
 * Shows a paged list of knowledge-detail items for a grade, week and type passed in the Intent,
 * with pull-to-refresh, load-more and keyword search. onCreate reads the saved login JSON and the
 * extras, then calls initView, initData and initEvent in that order. Each fetched page is added to
 * mTotalDetailList, and dealWithData regroups that whole list by "grade week", sorts the groups
 * and refills the adapter. Search results go through dealWithSearchData into a separate grouping,
 * so mGroupMap still holds the full list when the query is cleared. The isBusy flag is shared by
 * the request callbacks and the posted runnables, so refresh or load-more triggers are skipped
 * while a page request is in flight.
 */
package cn.com.obretec.xiaobilin.activitys.yueduActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.Yuedu_SecondKnowledge_Adapter;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.fragments.firstFragment.BaseWeekFragment;
import cn.com.obretec.xiaobilin.models.Object_KnowledgeDetail;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.t_Object_KnowledgeDetail;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.utils.sortGradeClass;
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

public class Yuedu_SecondKnowledge_Activity extends BaseActivity {
    private SearchView mSearchView;
    private Object_Login mLogin_object;
    private Yuedu_SecondKnowledge_Adapter mAdapter;

    /**
     * Upper limit on the adapter's item count. Once mAdapter.getItemCount() reaches 300,
     * onLoadMore shows the no-more-data footer instead of requesting another page.
     */
    private final int MAX_ITEM_COUNT = 300;
    /**
     * Offset sent as pageStart on load-more requests (isUp=y). It goes up by one for each item
     * appended, so after a first page of 10 items the next load-more asks for pageStart=10.
     */
    private int mCurrentDownIndex = 0;
    /**
     * Offset sent as pageStart on pull-to-refresh requests (isUp=n). It goes up by one for each
     * item prepended, separately from the load-more offset.
     */
    private int mCurrentUpIndex = 0;
    /**
     * Every item fetched so far, with refreshed items at the front and loaded-more items at the
     * end. The grouping is rebuilt from this whole list after each non-empty page.
     */
    private List<Object_KnowledgeDetail> mTotalDetailList = new ArrayList<>();
    /**
     * Results of the latest search only. It is cleared at the start of each search and also tells
     * onLoadMore whether search results are on screen.
     */
    private List<Object_KnowledgeDetail> mSearchDetailList = new ArrayList<>();
    private WrapperRecyclerView mWrapperRecyclerView;
    //获取年级、周、解释中的type
    private String mCurrentGrade = "grade1";
    private int mCurrectWeek = 0;
    /**
     * The "type" extra plus one. It is sent as type= in both queries, and minus one it indexes
     * typeArray for the title. For example, extra 0 gives 1, so the title is typeArray[0] (XQ1);
     * only extras 0..6 index the seven entries.
     */
    private int mMWeekCurrectPosition;

    /**
     * True from the start of initDataList until its callback finishes, on success or error. The
     * refresh and load-more runnables do nothing while it is set.
     */
    private boolean isBusy;
    /**
     * Groups of the full list, each held as a one-entry map from "grade week" to its items. It is
     * assigned only in dealWithData, so it stays null until a non-empty page has arrived.
     */
    private List<Map<String, List<Object_KnowledgeDetail>>> mGroupMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuedu_second_knowledge);

        // The login record is kept as JSON in preferences. Its namespace and userId are formatted
        // into the request URLs.
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        isBusy = false;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Grade, week and type come from the extras of the starting Intent, which must carry a
        // bundle.
        mCurrentGrade = bundle.getString("grade");
        mCurrectWeek = bundle.getInt("week");
        mMWeekCurrectPosition = bundle.getInt("type") + 1;

        // The extras must be read before initView, because initTitle uses mMWeekCurrectPosition.
        // initView must run before initData, because initDataList uses mWrapperRecyclerView and
        // mAdapter.
        initView();
        initData();
        initEvent();

    }
    private void initView(){
        initTitle();
        mSearchView = (SearchView) findViewById(R.id.searchView);
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setSubmitButtonEnabled(true);
        // Expands the search field in place; clearFocus further down then keeps it expanded but
        // unfocused.
        mSearchView.onActionViewExpanded();
        // Looks up the platform's own search text field by resource name, so its text color can be
        // set.
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);

        mSearchView.clearFocus();

        textView.setTextColor(getResources().getColor(R.color.titletextnormal));
        mWrapperRecyclerView = (WrapperRecyclerView) findViewById(R.id.second_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mWrapperRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new Yuedu_SecondKnowledge_Adapter(new ArrayList<>(), this);
        mAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });

        //分页功能 加载更多 每页多少数据
        mWrapperRecyclerView.setPageSize(10);
        // The page size of 10 matches the pageSize=10 hard-coded in the query URL; keep the two
        // equal.
        mWrapperRecyclerView.setAdapter(mAdapter);
        MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the header is full width and as tall as its
        // content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mWrapperRecyclerView.getPtrFrameLayout());

        // The header is set both as the pull frame's header view and as a UI handler, so it gets
        // the pull progress events that it draws.
        mWrapperRecyclerView.getPtrFrameLayout().setHeaderView(header);
        mWrapperRecyclerView.getPtrFrameLayout().addPtrUIHandler(header);

        final View fab = findViewById(R.id.fab);
        // The scroll-to-top button starts hidden. A click jumps the list to position 0 and hides
        // the button again.
        fab.setVisibility(View.INVISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                fab.setVisibility(View.INVISIBLE);
            }
        });
        mWrapperRecyclerView.setOnTouchListener(new mShowHideOnScroll(fab, R.anim.floating_action_button_show, R.anim.floating_action_button_hide));


    }

    @Override
    protected void initTitle() {
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置标题
        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        // Index is the "type" extra (mMWeekCurrectPosition minus one) into the seven-entry
        // typeArray.
        centerView.setText(typeArray.get(mMWeekCurrectPosition - 1).toString());

        //右边按钮
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The right title button has an empty click handler and is hidden.
        rightView.setVisibility(View.INVISIBLE);
    }
    private void initData(){
        initDataList(false);
    }
    /**
     * Fetches one page of 10 items. With refresh, it reads upward from mCurrentUpIndex with isUp=n
     * and prepends the items. Otherwise it reads from mCurrentDownIndex with isUp=y and appends
     * them. Both paging controls are switched off while the request runs and switched back on in
     * the callback.
     */
    private void initDataList(final boolean refresh) {
     String isUp =   refresh ? "n" : "y";
        mWrapperRecyclerView.disableLoadMore();
        isBusy = true;
        if (refresh) {
            mWrapperRecyclerView.disableRefresh();
        } else {
            mWrapperRecyclerView.disableLoadMore();
        }

        // Example: load-more with mCurrentDownIndex 10, week 3, grade "grade1" and type 1 builds
        // "...pageStart=10&pageSize=10&week=3&namespace=<namespace>&isUp=y&grade=grade1&type=1".
        // The namespace must be an integer because of %d.
        String  url = String.format(Urls.QueryKnowledgeDetailList + "pageStart=%d&pageSize=10&week=%d&namespace=%d&isUp=%s&grade=%s&type=%d", (refresh ? mCurrentUpIndex : mCurrentDownIndex),  mCurrectWeek, mLogin_object.getNamespace(),isUp,mCurrentGrade,   mMWeekCurrectPosition);

        OkHttpUtils
                .get(url)
                .tag(this)
                .cacheKey("QueryKnowledgeDetailList" + url)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new JsonCallback<t_Object_KnowledgeDetail> (t_Object_KnowledgeDetail.class,1){

                    @Override
                    public void onResponse(boolean isFromCache, t_Object_KnowledgeDetail  obj,
                                           Request request, @Nullable Response response) {
                        // Adding at index 0 one item at a time reverses the batch: a refresh
                        // returning [a, b, c] in front of [x] gives [c, b, a, x]. Order inside a
                        // group follows this list order.
                        if (obj != null && obj.isSuccess()) {

                            List<Object_KnowledgeDetail> jsonElements = obj.getData();
                            if (jsonElements.size() != 0) {

                                Iterator<Object_KnowledgeDetail> it = jsonElements
                                        .iterator();
                                if (refresh) {
                                    while (it.hasNext()) {
                                        mCurrentUpIndex++;
                                        Object_KnowledgeDetail object = it.next();
                                        mTotalDetailList.add(0,object);//从0开始添加
                                    }
                                    // Groups are rebuilt and the adapter refilled before
                                    // notifyDataSetChanged, so the view is redrawn from the new
                                    // groups.
                                    dealWithData();
                                    mWrapperRecyclerView.refreshComplete();
                                    mAdapter.notifyDataSetChanged();
                                    mWrapperRecyclerView.enableRefresh();
                                    mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                                } else {
                                    while (it.hasNext()) {
                                        mCurrentDownIndex++;
                                        Object_KnowledgeDetail object = it.next();
                                        mTotalDetailList.add(object);//添加到最后面
                                    }
                                    dealWithData();
                                    mWrapperRecyclerView.loadMoreComplete();
                                    mAdapter.notifyDataSetChanged();
                                    mWrapperRecyclerView.enableLoadMore();
                                    mWrapperRecyclerView.setSpecial(true);
                                }
                                // Load-more is enabled again after both a refresh page and a
                                // load-more page.
                                mWrapperRecyclerView.enableLoadMore();

                            } else {
                                // An empty page ends both spinners. An empty refresh turns
                                // pull-to-refresh off, an empty load-more shows the no-more-data
                                // footer, and load-more is disabled in both cases.
                                mWrapperRecyclerView.refreshComplete();
                                mWrapperRecyclerView.loadMoreComplete();
                                mWrapperRecyclerView.setSpecial(false);
                                if (refresh) {
                                    mWrapperRecyclerView.disableRefresh();
                                } else {
                                    mWrapperRecyclerView.disableLoadMore();
                                    mWrapperRecyclerView.setSpecial(false);
                                    mWrapperRecyclerView.showNoMoreDataView();
                                    //is mean this data is the last data,not have more data.
                                }
                                mWrapperRecyclerView.disableLoadMore();
                            }
                        } else {
                            // An unsuccessful response only disables load-more. isBusy is still
                            // cleared below, so a later trigger can try again.
                            mWrapperRecyclerView.disableLoadMore();
                        }
                        isBusy = false;
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // On a network error the same direction-specific shutdown as an empty page
                        // is applied and a toast is shown. isBusy is cleared so the list can still
                        // be refreshed.
                        mWrapperRecyclerView.loadMoreComplete();
                        mWrapperRecyclerView.refreshComplete();
                        if (refresh) {
                            mWrapperRecyclerView.disableRefresh();
                        } else {
                            mWrapperRecyclerView.disableLoadMore();
                            mWrapperRecyclerView.setSpecial(false);
                            mWrapperRecyclerView.showNoMoreDataView();
                            //is mean this data is the last data,not have more data.
                        }
                        Toast.makeText(Yuedu_SecondKnowledge_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                        mWrapperRecyclerView.disableLoadMore();
                        isBusy = false;
                    }
                });
    }

    /**
     * 单词查寻
     *
     * @param newText
     */
    private void searchKnowledgeDetail(String newText) {
        // The keyword is URL-encoded as UTF-8 before it is put into the query. A null keyword is
        // passed on as is, and if encoding throws, the raw text is used. The search is not paged
        // and ignores grade and week.
        MobclickAgent.onEvent(Yuedu_SecondKnowledge_Activity.this,"SEARCH_EDU_TEXT");
        mSearchDetailList.clear();
        // 关键字需编码后再拼入查询串
        String keyword = newText;
        try {
            if (newText != null) {
                keyword = URLEncoder.encode(newText, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            keyword = newText;
        }
        String  url = String.format(Urls.SearchKnowledgeDetail+"namespace=%d&userId=%d&isUp=y&type=%d&keyword=%s",mLogin_object.getNamespace(),mLogin_object.getUserId(),  mMWeekCurrectPosition,keyword);
        OkHttpUtils
                .get(url)
                .tag(this)
                .cacheKey("SearchKnowledgeDetail" + url)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new DialogCallback<t_Object_KnowledgeDetail>(this,t_Object_KnowledgeDetail.class,1) {
                    @Override
                    public void onResponse(boolean isFromCache, t_Object_KnowledgeDetail  obj,
                                           Request request, @Nullable Response response) {
                        // Results are grouped and shown without touching mGroupMap. An
                        // unsuccessful response leaves the current list as it is.
                        if (obj != null && obj.isSuccess()) {
                            List<Object_KnowledgeDetail> jsonElements = obj.getData();
                            if (jsonElements.size() != 0) {
                                Iterator<Object_KnowledgeDetail> it = jsonElements.iterator();
                                while (it.hasNext()) {
                                    Object_KnowledgeDetail object = it.next();
                                    mSearchDetailList.add(object);//添加到最后面
                                }
                                dealWithSearchData();
                                mWrapperRecyclerView.loadMoreComplete();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // When nothing is found, an error HUD is shown and the adapter
                                // goes back to the full grouped list.
                                new SVProgressHUD(Yuedu_SecondKnowledge_Activity.this).showErrorWithStatus("没有找到!");
                                mAdapter.clear();
                                mAdapter.addAll(mGroupMap);
                                mWrapperRecyclerView.loadMoreComplete();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // On error, both spinners are stopped and a network-error HUD is shown;
                        // the list shown before stays.
                        mWrapperRecyclerView.loadMoreComplete();
                        mWrapperRecyclerView.refreshComplete();
                        new SVProgressHUD(Yuedu_SecondKnowledge_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                    }
                });
    }

    /**
     * Builds the groups in three passes. The first collects the distinct "grade week" keys; for
     * example, items from grade1 week 3 and grade2 week 3 give two keys. The second makes one
     * empty group per key. The third scans all groups for each item and appends the item to the
     * group whose key matches. sortGradeClass then sets the group order, since HashMap key order
     * is unspecified.
     */
    private void dealWithData(){
        Map<String,String> groups = new HashMap<>();
        for(Object_KnowledgeDetail object : mTotalDetailList){
            groups.put(object.getGrade() + " " + object.getWeek(), "");
        }
        mGroupMap = new ArrayList<>();
        for (String rawType : groups.keySet()) {
            Map<String, List<Object_KnowledgeDetail>> type = new HashMap<>();
            List<Object_KnowledgeDetail> tmpList = new ArrayList<>();
            type.put(rawType, tmpList);
            mGroupMap.add(type);

        }
        for(Object_KnowledgeDetail object : mTotalDetailList){
            String tmpStr = object.getGrade() + " " + object.getWeek();
            for(int i  = 0; i < mGroupMap.size(); i++){
                Map<String, List<Object_KnowledgeDetail>> tmap = mGroupMap.get(i);
                if(tmap.containsKey(tmpStr)){
                    List<Object_KnowledgeDetail> tmpList = tmap.get(tmpStr);
                    tmpList.add(object);
                    // The list is changed in place, so this put stores the same list reference
                    // under the same key again.
                    mGroupMap.get(i).put(tmpStr, tmpList);
                }
            }

        }

        sortGradeClass sort = new sortGradeClass();
        Collections.sort(mGroupMap,sort);
        // The adapter is cleared and refilled but not told of the change; each caller calls
        // notifyDataSetChanged itself.
        mAdapter.clear();
        mAdapter.addAll(mGroupMap);
    }
    /**
     * Same grouping as dealWithData, but for the search results and into a local list, so
     * mGroupMap keeps the unfiltered groups.
     */
    private void dealWithSearchData(){
        Map<String,String> groups = new HashMap<>();
        for(Object_KnowledgeDetail object : mSearchDetailList){
            groups.put(object.getGrade() + " " + object.getWeek(), "");
        }
        ArrayList<Map<String, List<Object_KnowledgeDetail>>> mSGroupMap = new ArrayList<>();
        for (String rawType : groups.keySet()) {
            Map<String, List<Object_KnowledgeDetail>> type = new HashMap<>();
            List<Object_KnowledgeDetail> tmpList = new ArrayList<>();
            type.put(rawType, tmpList);
            mSGroupMap.add(type);

        }
        for(Object_KnowledgeDetail object : mSearchDetailList){
            String tmpStr = object.getGrade() + " " + object.getWeek();
            for(int i  = 0; i < mSGroupMap.size(); i++){
                Map<String, List<Object_KnowledgeDetail>> tmap = mSGroupMap.get(i);
                if(tmap.containsKey(tmpStr)){
                    List<Object_KnowledgeDetail> tmpList = tmap.get(tmpStr);
                    tmpList.add(object);
                    mSGroupMap.get(i).put(tmpStr, tmpList);
                }
            }

        }

        sortGradeClass sort = new sortGradeClass();
        Collections.sort(mSGroupMap,sort);
        mAdapter.clear();
        mAdapter.addAll(mSGroupMap);
    }
    private void initEvent(){
        // Only submitting runs a search. Editing the text down to empty brings back the full
        // grouped list, and other edits do nothing.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {  //这个就是输入时间处理
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchKnowledgeDetail(query);
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(newText.length() == 0){
                    mAdapter.clear();
                    mAdapter.addAll(mGroupMap);
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            }

        });

//设置分页加载更多线程  RefreshRecyclerViewListener 接口
        mWrapperRecyclerView.setSpecial(true);
        // Both callbacks defer their work through the list view's message queue and check isBusy,
        // so a trigger arriving during a request is dropped rather than queued.
        mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // After 500 ms, if idle, ends the pull animation and asks for newer items.
                // initDataList turns refresh back on only if the page is non-empty.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isBusy) {
                            mWrapperRecyclerView.refreshComplete();  //设置刷新完成
                            initDataList(true);
                            mAdapter.notifyDataSetChanged();
                            mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                        }

                    }
                }, 500);
            }

            @Override
            public void onLoadMore(int pagination, int pageSize) {
                // The first runnable picks the footer right away: the loading view below 300
                // items, otherwise no-more-data with the special mode turned off.
                mWrapperRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!isBusy) {
                            if (mAdapter.getItemCount() < MAX_ITEM_COUNT) {
                                mAdapter.showLoadMoreView();
                            } else {
                                mAdapter.showNoMoreDataView();
                                mWrapperRecyclerView.setSpecial(false);
                            }
                        }
                    }
                });
                // After 500 ms, a page is fetched only when no search results are shown, that is
                // when the search list is empty or the query text is empty. This keeps search
                // results from being mixed with paged data.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isBusy) {
                            if (mAdapter.getItemCount() >= MAX_ITEM_COUNT) {
                                mAdapter.showNoMoreDataView();
                            } else if (mSearchDetailList.isEmpty() || mSearchView.getQuery().length() == 0) {
                                initDataList(false);
                                mAdapter.notifyDataSetChanged();
                            }
                            mWrapperRecyclerView.loadMoreComplete();
                        }
                    }
                }, 500);

            }
        });
    }

    /**
     * Seven week types, XQ1 to XQ7, filled by an instance initializer of an anonymous subclass. As
     * an instance field it is already set when onCreate calls initTitle, even though it is
     * declared after the methods.
     */
    private List<BaseWeekFragment.WeekType> typeArray = new ArrayList<BaseWeekFragment.WeekType>() {
        {
            add(BaseWeekFragment.WeekType.XQ1);
            add(BaseWeekFragment.WeekType.XQ2);
            add(BaseWeekFragment.WeekType.XQ3);
            add(BaseWeekFragment.WeekType.XQ4);
            add(BaseWeekFragment.WeekType.XQ5);
            add(BaseWeekFragment.WeekType.XQ6);
            add(BaseWeekFragment.WeekType.XQ7);
        }
    };

}
