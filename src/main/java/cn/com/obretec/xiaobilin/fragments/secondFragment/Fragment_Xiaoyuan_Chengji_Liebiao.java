/*
 * Shows a paged list of score reports fetched from the report-list endpoint, optionally filtered
 * by course through a spinner. initView builds the list, its footer and pull header, then lazyLoad
 * runs initData and initEvent once; initData creates the progress HUD and starts the first fetch.
 * Both fetch methods share mcurrentIndex as the page offset, replace the course, class and report
 * lists from each response, store the course and class lists in preferences, and flatten the
 * reports into group and score rows for the adapter. The first successful refresh fills the
 * spinner, and each change of its text restarts fetching from offset zero.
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

public class Fragment_Xiaoyuan_Chengji_Liebiao extends BaseChengjiFragment {
    private static final int PageSize = 10;// 分页大小
    private Xiaoyuan_ChengjiLiebiao_Adapter mAdapter;
    private WrapperRecyclerView mWrapperRecyclerView;
    private View mRoot;
    /**
     * Cap on the adapter's item count; at or above it, load-more shows the no-more-data view
     * instead of fetching.
     */
    private final int MAX_ITEM_COUNT = 300;
    private SVProgressHUD HUD;
    private Object_Login mLogin_object;
    private NiceSpinner mTvOptions;


    /**
     * Set only at the end of initView and cleared by lazyLoad, so initialization runs once and
     * only after the views exist.
     */
    private boolean isPrepared;
    private List<String> mCourseList = new ArrayList<>();
    private List<NewReportList_Object.ClassInfo_Object> mClassInfo = new ArrayList<>();
    private List<NewReportList_Object.ReportList_Object> mReportList = new ArrayList<>();
    /**
     * Flattened rows rebuilt by dealReportListData from mReportList on every successful response,
     * then handed to the adapter.
     */
    private List<Object_Student_ChengjiList> dealed_mReportList = new ArrayList<>();
    /**
     * Guards setHeaderView so the placeholder is inserted and the text listener registered only on
     * the first successful refresh.
     */
    private boolean initedHeader;

    public static Fragment_Xiaoyuan_Chengji_Liebiao instance() {
        Fragment_Xiaoyuan_Chengji_Liebiao view = new Fragment_Xiaoyuan_Chengji_Liebiao();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void lazyLoad() {
        // Clearing isPrepared afterwards stops a later visibility change from registering the
        // listeners again and refetching.
        if (isPrepared && isVisible) {
            initData();
            initEvent();
            isPrepared = false;
        }
    }

    @Override
    public View initView() {
        // The stored login JSON supplies the namespace and user id placed in every request URL, so
        // it is parsed before any fetch can start.
        String login_string = AppSharedPreferences.getInstance(mChengjiActivity).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        mRoot = View.inflate(mChengjiActivity, R.layout.fragment_xiaoyuan_chengji_liebiao, null);
        mWrapperRecyclerView = (WrapperRecyclerView) mRoot.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mChengjiActivity);
        mWrapperRecyclerView.setLayoutManager(linearLayoutManager);

        mTvOptions = (NiceSpinner) mRoot.findViewById(R.id.tvOptions);

        mTvOptions.setBackgroundColor(Color.WHITE);
        // The adapter starts empty; rows arrive only through addAll in the fetch callbacks.
        mAdapter = new Xiaoyuan_ChengjiLiebiao_Adapter(new ArrayList<>(), mChengjiActivity);

        //to use a own load more footer view
        mAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(mChengjiActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                // must extends BaseLoadMoreFooterView, and return your own layout
                return R.layout.global_list_load_more;
            }
        });
        mWrapperRecyclerView.setAdapter(mAdapter);


        // header
        final MaterialHeader header = new MaterialHeader(mChengjiActivity);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width and sizes to
        // its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        // The header is bound to the pull frame and also registered as a UI handler so it animates
        // while the list is pulled.
        header.setPtrFrameLayout(mWrapperRecyclerView.getPtrFrameLayout());
        mWrapperRecyclerView.getPtrFrameLayout().setHeaderView(header);
        mWrapperRecyclerView.getPtrFrameLayout().addPtrUIHandler(header);

        // Setting the flag before lazyLoad lets initialization run now if already visible;
        // otherwise it waits for a later lazyLoad call.
        isPrepared = true;
        lazyLoad();

        return mRoot;
    }

    private void setHeaderView() {

        initedHeader = true;
        // Inserts a placeholder at index 0, so picking the first spinner entry means no course
        // filter. The course list was already saved to preferences before this runs, so the stored
        // copy lacks the placeholder.
        mCourseList.add(0, "科目");
        mTvOptions.attachDataSource(mCourseList);

        mTvOptions.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any selection restarts paging at offset zero before the refresh request.
                mcurrentIndex = 0;
                // The placeholder selects the unfiltered request; any other text is sent as the
                // course name.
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

    /**
     * Sent as pageStart; reset to zero on spinner change and pull-refresh, then advanced by the
     * number of report groups returned, not by flattened rows.
     */
    private int mcurrentIndex = 0;

    @Override
    public void initData() {
        HUD = new SVProgressHUD(mChengjiActivity);
        // Must run after the HUD is created, since both fetch methods call it.
        getData(true);
    }

    private void getData(final boolean refresh) {
        HUD.showWithStatus("正在获取成绩数据...", SVProgressHUD.SVProgressHUDMaskType.Black);
        mWrapperRecyclerView.disableLoadMore();

        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();
        // With mcurrentIndex 0 the query asks for pageStart=0&pageSize=10, appended to the base
        // URL in Urls.QueryNewReportList.
        String url = String.format(Urls.QueryNewReportList + "namespace=%d&userId=%d&pageStart=%d&pageSize=%d&flag=y", nameSpace, userId, mcurrentIndex, PageSize);
        OkHttpUtils
                .get(url)
                .tag(this)
                .cacheKey("QueryNewReportList" + url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<JsonObject>(JsonObject.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonObject jsonObject, Request request, @Nullable Response response) {
                        if (jsonObject != null) {
                            HUD.showSuccessWithStatus("获取成功,正在更新数据!");
                            NewReportList_Object object = new Gson().fromJson(jsonObject, NewReportList_Object.class);
                            // Each response replaces, rather than extends, the three lists.
                            mCourseList = object.getCourseList();
                            mClassInfo = object.getClassInfo();
                            mReportList = object.getReportList();

                            AppSharedPreferences.getInstance(mChengjiActivity).set("CourseList", new Gson().toJson(mCourseList));
                            AppSharedPreferences.getInstance(mChengjiActivity).set("ClassList", new Gson().toJson(mClassInfo));

                            //刷新数据
                            if (refresh) {
                                // Clearing makes a refresh replace the shown rows; the load-more
                                // branch keeps them and appends.
                                mAdapter.clear();
                                // Example: a refresh returning 3 groups sets the offset to 3; a
                                // load-more sent with pageStart=3 that returns 2 groups then moves
                                // it to 5.
                                mcurrentIndex = mReportList.size();
                                if (!initedHeader) {
                                    setHeaderView();
                                }
                                mWrapperRecyclerView.refreshComplete();
                            } else {
                                mcurrentIndex += mReportList.size();
                                mWrapperRecyclerView.loadMoreComplete();
                            }
                            dealReportListData();
                            mAdapter.addAll(dealed_mReportList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A null body ends both the refresh and load-more states because
                            // either path may have sent the request.
                            mWrapperRecyclerView.loadMoreComplete();
                            mWrapperRecyclerView.refreshComplete();
                            mWrapperRecyclerView.showNoMoreDataView();
                            HUD.showInfoWithStatus("暂无数据,请返回重试.");
                            mAdapter.hideFooterView();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // As with a null body, both pending states are ended and the footer is
                        // hidden, so the list is not left spinning.
                        super.onError(isFromCache, call, response, e);
                        mWrapperRecyclerView.loadMoreComplete();
                        mWrapperRecyclerView.refreshComplete();
                        HUD.showErrorWithStatus(getString(R.string.network_exception));
                        mAdapter.hideFooterView();
                        mWrapperRecyclerView.showNoMoreDataView();
                    }
                });
    }

    private void getClassData(final boolean refresh, String course) {
        // Mirrors getData but adds a course parameter and shows no loading status before the
        // request.
        mWrapperRecyclerView.disableLoadMore();

        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();
        // The placeholder maps to an empty course, giving course= with no value; other names go
        // through Uri.encode so spaces and non-ASCII characters survive in the query.
        course = (!TextUtils.isEmpty(course) && TextUtils.equals(course, "科目")) ? "" : course;
        String url = String.format(Urls.QueryNewReportList + "namespace=%d&userId=%d&pageStart=%d&pageSize=%d&course=%s&flag=y", nameSpace, userId, mcurrentIndex, PageSize, Uri.encode(course));
        OkHttpUtils
                .get(url)
                .tag(this)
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
                            mReportList = object.getReportList();

                            AppSharedPreferences.getInstance(mChengjiActivity).set("CourseList", new Gson().toJson(mCourseList));
                            AppSharedPreferences.getInstance(mChengjiActivity).set("ClassList", new Gson().toJson(mClassInfo));

                            //刷新数据
                            if (refresh) {
                                // Same paging rule as getData: a refresh resets the offset to the
                                // group count, a load-more adds to it.
                                mAdapter.clear();
                                mcurrentIndex = mReportList.size();
                                if (!initedHeader) {
                                    setHeaderView();
                                }
                                mWrapperRecyclerView.refreshComplete();
                            } else {
                                mcurrentIndex += mReportList.size();
                                mWrapperRecyclerView.loadMoreComplete();
                            }
                            dealReportListData();
                            mAdapter.addAll(dealed_mReportList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mWrapperRecyclerView.loadMoreComplete();
                            mWrapperRecyclerView.refreshComplete();
                            mWrapperRecyclerView.showNoMoreDataView();
                            HUD.showInfoWithStatus("暂无数据,请返回重试.");
                            mAdapter.hideFooterView();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        mWrapperRecyclerView.loadMoreComplete();
                        mWrapperRecyclerView.refreshComplete();
                        HUD.showErrorWithStatus(getString(R.string.network_exception));
                        mAdapter.hideFooterView();
                        mWrapperRecyclerView.showNoMoreDataView();
                    }
                });
    }

    /**
     * Example: group A with 3 sub-reports and group B with 1 give 6 rows in order: A's row, its 3
     * score rows, B's row, its score row. Type 0 rows carry only the group name in the course
     * field; type 1 rows carry course, class, grade and score.
     */
    private void dealReportListData() {
        // Cleared first so each response contributes only its own rows to the following addAll.
        dealed_mReportList.clear();
        for (NewReportList_Object.ReportList_Object obj : mReportList
                ) {
            Object_Student_ChengjiList data = new Object_Student_ChengjiList();
            data.setType(0);
            data.setCourse(obj.getName());
            dealed_mReportList.add(data);
            for (NewReportList_Object.ReportList_Object.SubReportList_Object subobj : obj.getReportList()
                    ) {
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
        mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {

            @Override
            public void onRefresh() {
                // After a 100 ms delay the pull animation ends and the offset resets; only the
                // unfiltered state refetches, so with a course selected the current rows stay.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWrapperRecyclerView.refreshComplete();
                        mcurrentIndex = 0;
                        // Appending an empty string turns the spinner's CharSequence into a String
                        // for the comparison.
                        if (TextUtils.equals(mTvOptions.getText() + "", "科目")) {
                            getData(true);
                        }
                    }
                }, 100);
            }

            @Override
            public void onLoadMore(int pagination, int pageSize) {
                // The footer state is set at once; the fetch follows 500 ms later and checks the
                // count again, since rows may have arrived meanwhile.
                mWrapperRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with 300 or more items the footer switches to no-more-data.
                        if (mAdapter.getItemCount() < MAX_ITEM_COUNT) {
                            mAdapter.showLoadMoreView();
                        } else {
                            mAdapter.showNoMoreDataView();
                        }

                    }
                });
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter.getItemCount() >= MAX_ITEM_COUNT) {
                            mAdapter.showNoMoreDataView();
                        } else {
                            // Load-more only fetches in the unfiltered state; with a course
                            // selected nothing is requested after the footer shows.
                            if (TextUtils.equals(mTvOptions.getText() + "", "科目")) {
                                getData(false);
                            }
                        }
                    }
                }, 500);
            }
        });
    }
}
