/*
 * Shows a paged, pull-to-refresh list of exam scores for an admin user, fetched from the
 * QueryNewReportList endpoint with the namespace and user id from the stored login. initView
 * builds the recycler view and its header, then lazyLoad runs initData and initEvent once the
 * fragment is both prepared and visible. Each non-null response replaces the course, class and
 * report lists held in fields and saves the course and class lists to shared preferences.
 * dealReportListData then flattens the reports into group rows and score rows for the adapter. A
 * course spinner, set up after the first successful load, restarts the list from offset zero for
 * the chosen course.
 */
package cn.com.obretec.xiaobilin.fragments.secondFragment;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_ChengjiLiebiao_Adapter;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.models.NewReportList_Object;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_Student_ChengjiList;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.github.captain_miao.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.angmarch.views.NiceSpinner;

public class Fragment_Xiaoyuan_AdminChengji_Liebiao extends BaseChengjiFragment {
    private View mRoot;
    private WrapperRecyclerView mWrapperRecyclerView;
    private Xiaoyuan_ChengjiLiebiao_Adapter mAdapter;
    /**
     * Sent as pageSize on each request; the offset in mcurrentIndex advances by the number of
     * report groups actually returned, not by this value.
     */
    private static final int PageSize = 10;
    /**
     * Set by initView and cleared by lazyLoad, so initData and initEvent run once per created
     * view.
     */
    private boolean isPrepared;
    private SVProgressHUD HUD;
    /**
     * Cap on the adapter's item count; once reached, onLoadMore shows the no-more-data footer
     * instead of requesting another page. It counts flattened rows, so 300 rows can be far fewer
     * than 300 report groups.
     */
    private final int MAX_ITEM_COUNT = 300;
    private NiceSpinner mTvOptions;
    private List<String> mCourseList = new ArrayList<>();
    private List<NewReportList_Object.ClassInfo_Object> mClassInfo = new ArrayList<>();
    private List<NewReportList_Object.ReportList_Object> mReportList = new ArrayList<>();
    /**
     * Flat rows built from mReportList by dealReportListData; it is cleared before each rebuild,
     * so it holds only the latest page.
     */
    private List<Object_Student_ChengjiList> dealed_mReportList = new ArrayList<>();
    /**
     * Offset sent as pageStart. It is reset to 0 on refresh or on a spinner change, then set to or
     * advanced by the number of top-level report groups in each response. Example: a first page of
     * 3 groups with 2 scores each puts 9 rows in the adapter but sets this to 3, so the next page
     * asks for pageStart=3.
     */
    private int mcurrentIndex = 0;
    /**
     * Parsed in initView from the Login preference; every request reads namespace and userId from
     * it, so initView must run before any fetch.
     */
    private Object_Login mLogin_object;
    /**
     * Keeps setHeaderView to a single run, since a second run would add another placeholder entry
     * and a second text listener that fires a duplicate request.
     */
    private boolean initedHeader;

    /**
     * Factory with no arguments; all state is built later in initView.
     */
    public static Fragment_Xiaoyuan_AdminChengji_Liebiao instance() {
        Fragment_Xiaoyuan_AdminChengji_Liebiao fragment = new Fragment_Xiaoyuan_AdminChengji_Liebiao();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Runs only when the view is built and the fragment is visible. Clearing isPrepared afterwards
     * stops a later visibility change from starting a second load or registering the listeners
     * again.
     */
    @Override
    protected void lazyLoad() {
        //●考试成绩■
        if (isPrepared && isVisible) {
            initData();
            initEvent();
            isPrepared = false;
        }
    }

    /**
     * Reads the saved login, inflates the layout, and wires the adapter with its load-more footer
     * and a Material pull-to-refresh header. It then marks the fragment prepared and calls
     * lazyLoad, which loads at once only if the fragment is already visible.
     */
    @Override
    public View initView() {
        String login_string = AppSharedPreferences.getInstance(mChengjiActivity).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        mRoot = View.inflate(mChengjiActivity, R.layout.fragment_xiaoyuan_chengji_liebiao, null);
        mWrapperRecyclerView = (WrapperRecyclerView) mRoot.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mChengjiActivity);
        mWrapperRecyclerView.setLayoutManager(linearLayoutManager);

        mTvOptions = (NiceSpinner) mRoot.findViewById(R.id.tvOptions);
        mTvOptions.setBackgroundColor(Color.WHITE);

        // The adapter starts empty; rows arrive through addAll after each response.
        mAdapter = new Xiaoyuan_ChengjiLiebiao_Adapter(new ArrayList(), mChengjiActivity);
        //=====设置footerview,header=====
        mAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(mChengjiActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });

        mWrapperRecyclerView.setAdapter(mAdapter);

        MaterialHeader header = new MaterialHeader(mChengjiActivity);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and only as tall as its
        // content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mWrapperRecyclerView.getPtrFrameLayout());

        mWrapperRecyclerView.getPtrFrameLayout().setHeaderView(header);
        // The header is both the view shown while pulling and a UI handler, so it is registered in
        // both places to animate with the pull.
        mWrapperRecyclerView.getPtrFrameLayout().addPtrUIHandler(header);

        isPrepared = true;
        lazyLoad();

        return mRoot;
    }

    /**
     * Inserts the placeholder entry 科目 at the front of the course list from the first successful
     * response and binds that list to the spinner. It runs after that response has already saved
     * CourseList to preferences, so the saved list lacks the placeholder. It expects getCourseList
     * to have returned a list, since it inserts into it.
     */
    private void setHeaderView() {
        initedHeader = true;
        mCourseList.add(0, "科目");
        mTvOptions.attachDataSource(mCourseList);
        mTvOptions.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new selection restarts paging from offset 0.
                mcurrentIndex = 0;

                // The placeholder means all courses and goes through getData; any real course name
                // goes to getClassData, with the shown text as the course filter.
                if (TextUtils.equals(s, "科目")) {
                    getData(true);
                } else {
                    getClassData(true, String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        // HUD must exist before getData runs. getClassData also uses it and is reached only
        // through the spinner, which exists only after a getData response.
        HUD = new SVProgressHUD(mChengjiActivity);
        getData(true);
    }

    /**
     * 初始化
     */
    private void getData(final boolean refresh) {
        // Fetches one page of all courses. With refresh true it replaces the adapter contents and
        // sets the offset to the page's group count; with false it appends and advances the
        // offset.
        HUD.showWithStatus("正在获取成绩数据...", SVProgressHUD.SVProgressHUDMaskType.Black);
        mWrapperRecyclerView.disableLoadMore();

        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();
        // pageStart is the count of report groups already loaded, not a page number.
        String url = String.format(Urls.QueryNewReportList + "namespace=%d&userId=%d&pageStart=%d&pageSize=%d&flag=y", nameSpace, userId, mcurrentIndex, PageSize);

        // The cache key includes the full URL, so each offset and course filter is cached under
        // its own key.
        OkHttpUtils.get(url).tag(this)
                .cacheKey("QueryNewReportList" + url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<JsonObject>(JsonObject.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonObject jsonObject, Request request, @Nullable Response response) {
                        if (jsonObject != null) {
                            HUD.showSuccessWithStatus("获取成功,正在更新数据!");

                            NewReportList_Object object = new Gson().fromJson(jsonObject, NewReportList_Object.class);
                            // These three fields are overwritten by each non-null response, so
                            // they describe only the latest page.
                            mCourseList = object.getCourseList();
                            mClassInfo = object.getClassInfo();
                            //===================================获取到的原始列表==========================================
                            mReportList = object.getReportList();

                            AppSharedPreferences.getInstance(mChengjiActivity).set("CourseList", new Gson().toJson(mCourseList));
                            AppSharedPreferences.getInstance(mChengjiActivity).set("ClassList", new Gson().toJson(mClassInfo));

                            if (refresh) {
                                mAdapter.clear();//清空数据
                                mcurrentIndex = mReportList.size();
                                if (!initedHeader) {
                                    setHeaderView();//添加header显示
                                }
                                mWrapperRecyclerView.refreshComplete();
                            } else {
                                mcurrentIndex = mcurrentIndex + mReportList.size();
                                mWrapperRecyclerView.loadMoreComplete();
                                // An empty appended page ends paging here: nothing is flattened or
                                // added to the adapter.
                                if (mReportList.isEmpty()) {
                                    mWrapperRecyclerView.showNoMoreDataView();
                                    return;
                                }
                            }

                            dealReportListData();
                            //===================================处理后的列表===============================================
                            mAdapter.addAll(dealed_mReportList);
                        } else {
                            // A null body ends both the refresh and load-more states and shows the
                            // no-data footer, leaving existing rows in place.
                            mWrapperRecyclerView.loadMoreComplete();
                            mWrapperRecyclerView.refreshComplete();
                            mWrapperRecyclerView.showNoMoreDataView();
                            HUD.showInfoWithStatus("暂无数据,请返回重试.");
                            mAdapter.hideFooterView();
                        }
                        // This re-enables load-more after success and null responses, but not after
                        // an empty load-more page. It was disabled when the request started, so no
                        // load-more fires while this request is in flight.
                        mWrapperRecyclerView.enableLoadMore();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);

                        // After the base callback, ends both pending states and shows the
                        // no-more-data footer, while still re-enabling load-more.
                        mWrapperRecyclerView.loadMoreComplete();
                        mWrapperRecyclerView.refreshComplete();
                        HUD.showErrorWithStatus(getString(R.string.network_exception));
                        mAdapter.hideFooterView();
                        mWrapperRecyclerView.showNoMoreDataView();
                        mWrapperRecyclerView.enableLoadMore();
                    }
                });
    }

    /**
     * 根据科目查询
     *
     * @param refresh
     * @param course
     */
    private void getClassData(final boolean refresh, String course) {
        // Fetches a page filtered by course. Unlike getData, it shows no loading HUD before the
        // request and does not stop on an empty appended page. It is called only with refresh
        // true, from the spinner listener.
        mWrapperRecyclerView.disableLoadMore();

        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();
        // The placeholder maps to an empty course filter. Uri.encode then percent-encodes the
        // course name, so Chinese and reserved characters fit in the query string.
        if (!TextUtils.isEmpty(course) && TextUtils.equals(course, "科目")) {
            course = "";
        }
        String url = String.format(Urls.QueryNewReportList + "namespace=%d&userId=%d&pageStart=%d&pageSize=%d&course=%s&flag=y", nameSpace, userId, mcurrentIndex, PageSize, Uri.encode(course));

        OkHttpUtils.get(url).tag(this)
                .cacheKey("QueryNewReportList" + url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<JsonObject>(JsonObject.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonObject jsonObject, Request request, @Nullable Response response) {
                        if (jsonObject != null) {
                            HUD.showSuccessWithStatus("获取成功,正在更新数据!");

                            NewReportList_Object object = new Gson().fromJson(jsonObject, NewReportList_Object.class);
                            mCourseList = object.getCourseList();
                            mClassInfo = object.getClassInfo();
                            //===================================获取到的原始列表==========================================
                            mReportList = object.getReportList();

                            AppSharedPreferences.getInstance(mChengjiActivity).set("CourseList", new Gson().toJson(mCourseList));
                            AppSharedPreferences.getInstance(mChengjiActivity).set("ClassList", new Gson().toJson(mClassInfo));

                            if (refresh) {
                                mAdapter.clear();//清空数据
                                mcurrentIndex = mReportList.size();
                                if (!initedHeader) {
                                    setHeaderView();//添加header显示
                                }
                                mWrapperRecyclerView.refreshComplete();
                            } else {
                                mcurrentIndex = mcurrentIndex + mReportList.size();
                                mWrapperRecyclerView.loadMoreComplete();
                            }

                            dealReportListData();
                            //===================================处理后的列表===============================================
                            mAdapter.addAll(dealed_mReportList);
                        } else {
                            mWrapperRecyclerView.loadMoreComplete();
                            mWrapperRecyclerView.refreshComplete();
                            mWrapperRecyclerView.showNoMoreDataView();
                            HUD.showInfoWithStatus("暂无数据,请返回重试.");
                            mAdapter.hideFooterView();
                        }
                        mWrapperRecyclerView.enableLoadMore();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);

                        mWrapperRecyclerView.loadMoreComplete();
                        mWrapperRecyclerView.refreshComplete();
                        HUD.showErrorWithStatus(getString(R.string.network_exception));
                        mAdapter.hideFooterView();
                        mWrapperRecyclerView.showNoMoreDataView();
                        mWrapperRecyclerView.enableLoadMore();
                    }
                });
    }

    /**
     * 处理复杂列表
     */
    private void dealReportListData() {
        // Flattens the nested report list. Each group becomes a type 0 row that carries the group
        // name in its course field, followed by one type 1 row per score with course, class, grade
        // and score. Example: group A with two scores and group B with one give the rows A, a1,
        // a2, B, b1, five in all. Each group's inner list is expected to be non-null.
        dealed_mReportList.clear();
        for (NewReportList_Object.ReportList_Object obj : mReportList) {
            Object_Student_ChengjiList data = new Object_Student_ChengjiList();
            data.setType(0);
            data.setCourse(obj.getName());
            dealed_mReportList.add(data);

            List<NewReportList_Object.ReportList_Object.SubReportList_Object> reports = obj.getReportList();
            for (NewReportList_Object.ReportList_Object.SubReportList_Object subobj : reports) {
                Object_Student_ChengjiList data2 = new Object_Student_ChengjiList();
                data2.setType(1);
                data2.setCourse(subobj.getCourse());
                data2.setClassNo(subobj.getClassNo());
                data2.setGradeNo(subobj.getGradeNo());
                data2.setScore(subobj.getScore());
                dealed_mReportList.add(data2);
            }
        }
    }

    @Override
    public void initEvent() {
        // Registers the refresh and load-more handlers; lazyLoad calls this once, right after the
        // first getData request has started.
        mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // After 100 ms, the pull indicator closes at once and paging resets. A new request
                // goes out only when the spinner shows the placeholder, so with a course selected
                // the list just scrolls back to the top.
                mWrapperRecyclerView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mWrapperRecyclerView.refreshComplete();
                        mcurrentIndex = 0;

                        if (TextUtils.equals("" + mTvOptions.getText(), "科目")) {
                            getData(true);
                        }

                        mAdapter.hideFooterView();
                        mAdapter.notifyDataSetChanged();
                        mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                    }
                }, 100);

            }

            @Override
            public void onLoadMore(int pagination, int pageSize) {
                // Runs on the next frame to show the loading footer, or the no-more footer once
                // the adapter holds MAX_ITEM_COUNT items.
                mWrapperRecyclerView.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mAdapter.getItemCount() < MAX_ITEM_COUNT) {
                            mAdapter.showLoadMoreView();
                        } else {
                            mAdapter.showNoMoreDataView();
                        }
                    }
                });


                // After 500 ms the cap is checked again. Below it, another page is requested only
                // in all-courses mode, through getData(false) at the current offset. The footer is
                // hidden as soon as the request is sent, not when it returns.
                mWrapperRecyclerView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mAdapter.getItemCount() >= MAX_ITEM_COUNT) {
                            mAdapter.showNoMoreDataView();
                        } else {
                            if (TextUtils.equals("" + mTvOptions.getText(), "科目")) {
                                getData(false);
                            }
                            mAdapter.notifyDataSetChanged();
                            mAdapter.hideFooterView();
                        }
                    }
                }, 500);
            }
        });
    }
}
