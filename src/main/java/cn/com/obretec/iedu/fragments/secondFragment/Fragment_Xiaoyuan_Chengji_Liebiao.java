/*
 * Shows a paged list of score reports inside the scores activity, shaping the screen by the role
 * of the logged-in user, which is read from shared preferences. initView inflates a one-spinner
 * layout for the "student" role or a course-and-class layout for any other role, installs a
 * pull-to-refresh header and calls lazyLoad, which runs initData and initEvent once the view is
 * prepared and visible. getData fetches unfiltered pages and, on its first successful refresh,
 * fills the spinners through setHeaderView. After that, spinner changes, pull-to-refresh and
 * load-more each call getData or getClassData, depending on whether the spinners still show their
 * placeholder texts. Both fetches share mcurrentIndex as the running pageStart offset and write
 * into whichever adapter the role selected.
 */
package cn.com.obretec.iedu.fragments.secondFragment;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import cn.com.obretec.iedu.R;
import cn.com.obretec.iedu.adapters.ClassSimpleWrapperAdapter;
import cn.com.obretec.iedu.adapters.SimpleWrapperAdapter;
import cn.com.obretec.iedu.callBacks.JsonCallback;
import cn.com.obretec.iedu.models.ClassInfo_Object;
import cn.com.obretec.iedu.models.Object_ChengjiListByRolo;
import cn.com.obretec.iedu.models.Object_Login;
import cn.com.obretec.iedu.models.ReportList_Object;
import cn.com.obretec.iedu.utils.AppSharedPreferences;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.github.captain_miao.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.angmarch.views.NiceSpinner;

/**
 * 成绩表列表
 */
public class Fragment_Xiaoyuan_Chengji_Liebiao extends BaseChengjiFragment {

    /**
     * Owns the pull-to-refresh frame and the load-more trigger; both fetch methods disable
     * load-more on it before a request and enable it again in every callback branch except the one
     * where getClassData gets a null body.
     */
    private WrapperRecyclerView mWrapperRecyclerView;
    /**
     * Course filter, present for every role; its placeholder text "科目" means no course filter.
     */
    private NiceSpinner mTvOptions; //科目
    /**
     * Class filter, only looked up for non-student roles, so it stays null for students; its
     * placeholder text "班级" means no class filter.
     */
    private NiceSpinner mTvOptions2;  //班级
    /**
     * Exactly one of the two adapters is created in initView, chosen by role, and every later
     * adapter call repeats the same role test.
     */
    private SimpleWrapperAdapter mAdapter;
    private ClassSimpleWrapperAdapter classmAdapter;
    /**
     * Sent as pageSize on every request.
     */
    private static final int PageSize = 10;
    /**
     * Load-more stops fetching once the active adapter's item count reaches this value.
     */
    private final int MAX_ITEM_COUNT = 300;
    /**
     * Set only at the end of initView and cleared by lazyLoad after its first full run, so
     * initData and initEvent run at most once per view creation.
     */
    private boolean isPrepared;
    /**
     * Replaced by each successful response; setHeaderView inserts the "科目" placeholder at index 0
     * before attaching the list to the course spinner.
     */
    private List<String> mCourseList = new ArrayList<>();
    /**
     * Also replaced by each response; getClassData scans it to turn a selected class name into its
     * id.
     */
    private List<ClassInfo_Object> mClassInfo = new ArrayList<>();
    private List<ReportList_Object> mReportList = new ArrayList<>();
    /**
     * Item offset rather than page number: it is reset to 0 before any refresh, set to the size of
     * a refreshed page, and increased by the size of each loaded-more page.
     */
    private int mcurrentIndex = 0;
    /**
     * Makes sure setHeaderView runs only once, so placeholders are inserted and text watchers
     * attached a single time.
     */
    private boolean initedHeader;
    private View mRoot;
    /**
     * Parsed in initView from the "Login" preference; its role, namespace and userId drive the
     * layout choice and every request URL.
     */
    private Object_Login mLogin_object;

    /**
     * Plain factory that takes no arguments and sets no fragment arguments.
     */
    public static Fragment_Xiaoyuan_Chengji_Liebiao instance() {
        Fragment_Xiaoyuan_Chengji_Liebiao fragment = new Fragment_Xiaoyuan_Chengji_Liebiao();
        return fragment;
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    //懒加载
    @Override
    protected void lazyLoad() {
        // Both flags must hold: isPrepared guarantees the views and adapter exist, and clearing it
        // afterwards keeps listeners from being registered again.
        if (isPrepared && isVisible) {
            initData();
            initEvent();
            isPrepared = false;
        }
    }

    @Override
    public View initView() {
        // Assumes a login JSON has been stored; the parsed object is used right away for getRole,
        // with no null check.
        String login_string = AppSharedPreferences.getInstance(mChengjiActivity).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        // Any role other than exactly "student" gets the class layout with the second spinner.
        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
            mRoot = View.inflate(mChengjiActivity, R.layout.fragment_xiaoyuan_chengji_liebiao, null);
        } else {
            mRoot = View.inflate(mChengjiActivity, R.layout.fragment_xiaoyuan_chengji_liebiao_class, null);
        }
        mWrapperRecyclerView = (WrapperRecyclerView) mRoot.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mChengjiActivity);
        mWrapperRecyclerView.setLayoutManager(linearLayoutManager);
        // Student branch: course spinner plus SimpleWrapperAdapter; the other branch also binds
        // tvOptions2 and uses ClassSimpleWrapperAdapter.
        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
            mTvOptions = (NiceSpinner) mRoot.findViewById(R.id.tvOptions);
            mTvOptions.setBackgroundColor(Color.WHITE);
            mAdapter = new SimpleWrapperAdapter(new ArrayList<>());
            // Both branches install the same footer layout, so load-more progress and the
            // end-of-data view look the same for every role.
            mAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(mChengjiActivity) {
                @Override
                public int getLoadMoreLayoutResource() {
                    return R.layout.global_list_load_more;
                }
            });
            mWrapperRecyclerView.setAdapter(mAdapter);
        } else {
            mTvOptions = (NiceSpinner) mRoot.findViewById(R.id.tvOptions);
            mTvOptions.setBackgroundColor(Color.WHITE);
            mTvOptions2 = (NiceSpinner) mRoot.findViewById(R.id.tvOptions2);
            mTvOptions2.setBackgroundColor(Color.WHITE);
            classmAdapter = new ClassSimpleWrapperAdapter(new ArrayList<>());
            classmAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(mChengjiActivity) {
                @Override
                public int getLoadMoreLayoutResource() {
                    return R.layout.global_list_load_more;
                }
            });
            mWrapperRecyclerView.setAdapter(classmAdapter);
        }

        //使用Material design 风格Loading
        MaterialHeader header = new MaterialHeader(mChengjiActivity);
        // Colours for the Material loading spinner come from the google_colors array resource.
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT values, so the header spans the
        // full width and is as tall as its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        // The header needs the frame both to draw itself and, through addPtrUIHandler below, to
        // receive pull progress callbacks.
        header.setPtrFrameLayout(mWrapperRecyclerView.getPtrFrameLayout());
        mWrapperRecyclerView.getPtrFrameLayout().setHeaderView(header);
        mWrapperRecyclerView.getPtrFrameLayout().addPtrUIHandler(header);
        //懒加载,等view创建好时，加载第一页数据
        isPrepared = true;
        //加载数据
        lazyLoad();

        return mRoot;
    }


    /**
     * Called from getData only after the first successful refresh, when mCourseList and mClassInfo
     * already hold server data.
     */
    private void setHeaderView() {
        initedHeader = true;
        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
            // The placeholder sits at index 0, so it is the spinner's initial text; choosing it
            // again means all courses.
            mCourseList.add(0, "科目");
            mTvOptions.attachDataSource(mCourseList);
            mTvOptions.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any selection change restarts paging from offset 0, and refresh=true clears
                    // the adapter before new rows are added.
                    mcurrentIndex = 0;
                    if (TextUtils.equals(s, "科目")) {
                        //加载全部数据
                        getData(true);
                    } else {
                        // An empty class argument means getClassData sends classId with no value.
                        getClassData(true, String.valueOf(s), "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        } else {
            mCourseList.add(0, "科目");
            mTvOptions.attachDataSource(mCourseList);
            mTvOptions.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mcurrentIndex = 0;
                    // Only when both spinners show their placeholders is the unfiltered getData
                    // used; any real selection in either spinner goes through getClassData.
                    if (TextUtils.equals(s, "科目") && TextUtils.equals("" + mTvOptions2.getText(), "班级")) {
                        //加载全部数据
                        getData(true);
                    } else {
                        getClassData(true, String.valueOf(s), String.valueOf("" + mTvOptions2.getText()));

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The class spinner displays ClassInfo_Object entries, so its placeholder is a bare
            // object whose only field set is the name "班级".
            ClassInfo_Object obj = new ClassInfo_Object();
            obj.setClassName("班级");
            mClassInfo.add(0, obj);
            mTvOptions2.attachDataSource(mClassInfo);

            mTvOptions2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Mirrors the course watcher, passing the course spinner's current text as the
                    // other filter.
                    mcurrentIndex = 0;
                    if (TextUtils.equals(s, "班级") && TextUtils.equals("" + mTvOptions.getText(), "科目")) {
                        getData(true);
                    } else {
                        getClassData(true, String.valueOf("" + mTvOptions.getText()), String.valueOf(s));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }


    }

    @Override
    public void initData() {
        getData(true);
    }

    /**
     * 查询成绩列表
     */
    private void getData(final boolean refresh) {
        // Disabled for the whole request so that scrolling cannot start an overlapping load-more
        // page.
        mWrapperRecyclerView.disableLoadMore();

        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();
        // pageStart takes mcurrentIndex, so after a refresh that returned 10 rows the next
        // load-more asks for pageStart=10&pageSize=10.
        String url = String.format("http://school.example/schoolM/SchoolReport_queryReportList.do?namespace=%d&userId=%d&pageStart=%d&pageSize=%d&flag=y",
                nameSpace, userId, mcurrentIndex, PageSize);

        // Requests are tagged with this fragment and share the cache key "QueryReportList" with
        // getClassData, so filtered and unfiltered lists are cached under the same key.
        OkHttpUtils.get(url)//
                .tag(this)//
                .cacheKey("QueryReportList")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new JsonCallback<JsonObject>(JsonObject.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonObject jsonObject, Request request, @Nullable Response response) {
                        if (jsonObject != null) {

                            Object_ChengjiListByRolo object = new Gson().fromJson(jsonObject, Object_ChengjiListByRolo.class);

                            // All three lists are overwritten wholesale with the new response, not
                            // merged with earlier pages.
                            mCourseList = object.getCourseList();
                            mClassInfo = object.getClassInfo();
                            mReportList = object.getReportList();
                            //将课程列表保存到本地
                            AppSharedPreferences.getInstance(mChengjiActivity).set("CourseList", new Gson().toJson(mCourseList));
                            // Course and class lists are stored as JSON under "CourseList" and
                            // "ClassList" for use outside this fragment; getClassData does not
                            // update these entries.
                            AppSharedPreferences.getInstance(mChengjiActivity).set("ClassList", new Gson().toJson(mClassInfo));  //保存班级

                            // A refresh empties the adapter first, so the new page replaces the
                            // list instead of adding to it.
                            if (refresh) {
                                if (TextUtils.equals(mLogin_object.getRole(), "student")) {
                                    mAdapter.clear();
                                } else {
                                    classmAdapter.clear();
                                }
                                mcurrentIndex = mReportList.size();
                                // The spinners are filled from the first successful response only;
                                // later responses change the lists without touching the spinners.
                                if (!initedHeader) {
                                    setHeaderView();
                                }
                                mWrapperRecyclerView.refreshComplete();
                            } else {
                                mcurrentIndex = mcurrentIndex + mReportList.size();
                                mWrapperRecyclerView.loadMoreComplete();

                            }
                            if (TextUtils.equals(mLogin_object.getRole(), "student")) {
                                mAdapter.addAll(mReportList);
                            } else {
                                classmAdapter.addAll(mReportList);
                            }

                        } else {
                            // A null body ends both refresh and load-more indicators, shows the
                            // no-more-data state and a toast, and hides the footer.
                            mWrapperRecyclerView.loadMoreComplete();
                            mWrapperRecyclerView.refreshComplete();
                            mWrapperRecyclerView.showNoMoreDataView();
                            Toast.makeText(mChengjiActivity, "暂无数据,请返回重试.", Toast.LENGTH_SHORT).show();
                            if (TextUtils.equals(mLogin_object.getRole(), "student")) {
                                mAdapter.hideFooterView();
                            } else {
                                classmAdapter.hideFooterView();
                            }

                        }
                        // Re-enabled on both branches so that a failed or empty page does not
                        // leave load-more off.
                        mWrapperRecyclerView.enableLoadMore();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // After the superclass handling, the error path ends both indicators,
                        // shows a network error HUD and marks the list as having no more data.
                        super.onError(isFromCache, call, response, e);
                        mWrapperRecyclerView.loadMoreComplete();
                        mWrapperRecyclerView.refreshComplete();
                        new SVProgressHUD(mChengjiActivity).showErrorWithStatus(getString(R.string.network_exception));
                        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
                            mAdapter.hideFooterView();
                        } else {
                            classmAdapter.hideFooterView();
                        }
                        mWrapperRecyclerView.showNoMoreDataView();
                        mWrapperRecyclerView.enableLoadMore();

                    }
                });


    }

    /**
     * 查询根据班级查询成绩
     */
    private void getClassData(final boolean refresh, String course,String classname) {
        mWrapperRecyclerView.disableLoadMore();

        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();
        // Turns the course placeholder into an empty course parameter, meaning all courses.
        if (!TextUtils.isEmpty(course) && TextUtils.equals(course, "科目")) {
            course = "";
        }

        // Both conditions test the same thing, so an empty classname skips this block and is sent
        // as an empty classId.
        if (!TextUtils.isEmpty(classname) && !TextUtils.isEmpty(classname)) {
            if (TextUtils.equals(classname, "班级")) {
                classname = "";
            } else {
                //获取classname对应的id
                for (int i = 0; i < mClassInfo.size(); i++) {
                    // Linear scan by display name; if no entry matches, the name itself is sent as
                    // classId.
                    ClassInfo_Object obj = mClassInfo.get(i);
                    if (TextUtils.equals(obj.getClassName(), classname)) {
                        // After the match, classname holds a numeric id string, so later
                        // iterations compare against the id instead of the name.
                        classname = String.valueOf(obj.getId());
                    }
                }
            }
        }

        // Same endpoint as getData with added course and classId parameters; both are placed into
        // the URL as they are.
        String url = String.format("http://school.example/schoolM/SchoolReport_queryReportList.do?namespace=%d&userId=%d&pageStart=%d&pageSize=%d&course=%s&flag=y&classId=%s",
                nameSpace, userId, mcurrentIndex, PageSize, course, classname);

        OkHttpUtils.get(url)//
                .tag(this)//
                .cacheKey("QueryReportList")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new JsonCallback<JsonObject>(JsonObject.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonObject jsonObject, Request request, @Nullable Response response) {
                        if (jsonObject != null) {

                            Object_ChengjiListByRolo object = new Gson().fromJson(jsonObject, Object_ChengjiListByRolo.class);

                            // Unlike getData, the lists are not written to preferences and
                            // setHeaderView is not called here.
                            mCourseList = object.getCourseList();
                            mClassInfo = object.getClassInfo();
                            mReportList = object.getReportList();


                            if (refresh) {
                                if (TextUtils.equals(mLogin_object.getRole(), "student")) {
                                    mAdapter.clear();
                                } else {
                                    classmAdapter.clear();
                                }
                                // Offset bookkeeping matches getData: it is reset to the page size
                                // on refresh and increased by the page size on load-more.
                                mcurrentIndex = mReportList.size();

                                mWrapperRecyclerView.refreshComplete();

                            } else {
                                mcurrentIndex = mcurrentIndex + mReportList.size();
                                mWrapperRecyclerView.loadMoreComplete();

                            }
                            if (TextUtils.equals(mLogin_object.getRole(), "student")) {
                                mAdapter.addAll(mReportList);
                                // The explicit notifyDataSetChanged runs after addAll in both role
                                // branches.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                classmAdapter.addAll(mReportList);
                                classmAdapter.notifyDataSetChanged();
                            }

                        }
                        // A null body leaves the list unchanged and only re-enables load-more;
                        // unlike getData, no indicators are ended and no toast is shown.
                        mWrapperRecyclerView.enableLoadMore();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Same error handling as getData except that the no-more-data view is not
                        // shown.
                        super.onError(isFromCache, call, response, e);
                        mWrapperRecyclerView.loadMoreComplete();
                        mWrapperRecyclerView.refreshComplete();
                        new SVProgressHUD(mChengjiActivity).showErrorWithStatus(getString(R.string.network_exception));
                        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
                            mAdapter.hideFooterView();
                        } else {
                            classmAdapter.hideFooterView();
                        }

                        mWrapperRecyclerView.enableLoadMore();

                    }
                });


    }

    @Override
    public void initEvent() {

        // Registered once through lazyLoad; both callbacks read the spinner texts when they fire,
        // so they use whatever filter is selected at that moment.
        mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // The 100 ms delay runs the refresh on a later message of the view's queue instead
                // of inside the pull callback.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWrapperRecyclerView.refreshComplete();

                        // Offset is reset before choosing the fetch, so either method asks for
                        // pageStart=0.
                        mcurrentIndex = 0;
                        //刷新
                        if (TextUtils.equals("" + mTvOptions.getText(), "科目")
                                && (mTvOptions2 == null || TextUtils.equals("" + mTvOptions2.getText(), "班级"))) {
                            //加载全部数据
                            getData(true);
                        } else {
                            // For students mTvOptions2 is null, so the class filter is passed as
                            // an empty string.
                            getClassData(true, String.valueOf("" + mTvOptions.getText()), mTvOptions2 == null ? "" : String.valueOf("" + mTvOptions2.getText()));
                        }
                        // Runs right after the request is sent, before its response, hiding the
                        // footer and redrawing the current rows.
                        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
                            mAdapter.hideFooterView();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            classmAdapter.hideFooterView();
                            classmAdapter.notifyDataSetChanged();
                        }
                        // Jumps back to the first row so the refreshed page is seen from the top.
                        mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                    }
                }, 100);
            }

            @Override
            public void onLoadMore(int pagination, int pageSize) {
                // Runs on the next message of the view's queue: the footer shows a loading view
                // below the 300-item limit and the no-more-data view at or above it.
                mWrapperRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
                            if (mAdapter.getItemCount() < MAX_ITEM_COUNT) {
                                mAdapter.showLoadMoreView();
                            } else {
                                mAdapter.showNoMoreDataView();
                            }
                        } else if (classmAdapter.getItemCount() < MAX_ITEM_COUNT) {
                            classmAdapter.showLoadMoreView();
                        } else {
                            classmAdapter.showNoMoreDataView();
                        }
                    }
                });
                // The fetch itself runs 500 ms later and checks the item count again before
                // requesting the next page.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载更多或显示没有更多数据

                        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
                            // At 300 or more items, no request is made and the end-of-list view
                            // stays.
                            if (mAdapter.getItemCount() >= MAX_ITEM_COUNT) {
                                mAdapter.showNoMoreDataView();
                            } else {
                                if (TextUtils.equals("" + mTvOptions.getText(), "科目")) {
                                    //加载全部数据
                                    getData(false);
                                } else {
                                    // Students have no class spinner, so the load-more request is
                                    // filtered by course only.
                                    getClassData(false, String.valueOf("" + mTvOptions.getText()), "");
                                }
                                mAdapter.notifyDataSetChanged();
                                mAdapter.hideFooterView();
                            }
                        } else {
                            if (classmAdapter.getItemCount() >= MAX_ITEM_COUNT) {
                                classmAdapter.showNoMoreDataView();
                            } else {
                                // Same placeholder test as the spinner watchers: both placeholders
                                // mean the unfiltered list, anything else means the filtered one.
                                if (TextUtils.equals("" + mTvOptions.getText(), "科目") && TextUtils.equals("" + mTvOptions2.getText(), "班级")) {
                                    //加载全部数据
                                    getData(false);
                                } else {
                                    getClassData(false, String.valueOf("" + mTvOptions.getText()), String.valueOf("" + mTvOptions2.getText()));
                                }
                                // These calls run right after the request is sent, before its
                                // response, so the footer is hidden while the page is still
                                // loading.
                                classmAdapter.notifyDataSetChanged();
                                classmAdapter.hideFooterView();
                            }
                        }

                    }
                }, 500);
            }
        });
    }
}
