/*
 * Shows a paged list of exam score reports for the logged-in user, with optional filters from a
 * subject spinner and a class spinner. getData fetches the unfiltered list and getClassData
 * fetches the filtered one. Both parse the reply, save the course and class lists to preferences,
 * and flatten each report into rows through dealReportListData. The shared offset mcurrentIndex is
 * reset to zero on every refresh or spinner change and grows by the number of reports each reply
 * returns. A local ACTION_UPDATE broadcast runs the same reload as pull-to-refresh.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_AdminChengjiLiebiao_Adapter;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.models.NewReportList_Object;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_Student_ChengjiList;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.github.captain_miao.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.captain_miao.recyclerviewutils.listener.OnRecyclerItemClickListener;
import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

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
 * The receiver is registered in onCreate and unregistered in onDestroy, so those two calls must
 * stay paired.
 */
public class Xiaoyuan_AdminChengji_Activity extends BaseActivity {

    /**
     * Number of reports requested per page as pageSize; the offset advances by the count actually
     * returned, not by this constant.
     */
    private static final int PageSize = 10;
    private NiceSpinner mTvOptions;
    private NiceSpinner mTvOptions2;
    private SVProgressHUD HUD;
    private WrapperRecyclerView mWrapperRecyclerView;
    private Xiaoyuan_AdminChengjiLiebiao_Adapter mAdapter;
    /**
     * Cap for load-more, compared with getItemCount, which counts flattened rows (one per report
     * plus one per subject entry), so for example 10 reports with 3 subjects each already give 40
     * rows.
     */
    private final int MAX_ITEM_COUNT = 300;
    private Object_Login mLogin_object;
    /**
     * Sent as pageStart and counts reports, not displayed rows: a first refresh returning 10
     * reports sets it to 10, then a load-more returning 7 makes it 17.
     */
    private int mcurrentIndex = 0;

    private List<String> mCourseList = new ArrayList<String>();//查询列表课程列表
    private List<NewReportList_Object.ClassInfo_Object> mClassInfo = new ArrayList<>();//查询列表全部班级列表
    private List<NewReportList_Object.ReportList_Object> mReportList = new ArrayList<>();//查询列表列表
    /**
     * Rows built from mReportList by dealReportListData; cleared and refilled on each response,
     * then appended to the adapter.
     */
    private List<Object_Student_ChengjiList> dealed_mReportList = new ArrayList<>();
    BroadcastReceiver mReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Action the receiver below listens for on the local broadcast manager; sending it from
     * elsewhere in the app makes this list reload.
     */
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE.REPORT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_admin_chengji);
        // The stored login JSON supplies namespace, userId and role, which every request and the
        // title bar read, so it must be parsed before initTitle and initData run.
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_UPDATE)) {
                    // Runs 100 ms later on the recycler view's queue, like the pull-to-refresh
                    // path; with a filter selected it only ends the refresh state and resets the
                    // offset, without fetching.
                    mWrapperRecyclerView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mWrapperRecyclerView.refreshComplete();
                            mcurrentIndex = 0;
                            if(isUnfiltered()){
                                getData(true);
                           }
                        }
                    }, 100);
                }
            }
        };
        // Registered on the local manager, so only broadcasts sent through LocalBroadcastManager
        // in this process reach it.
        localBroadcastManager.registerReceiver(mReceiver, filter);

        // Order matters: initView creates mAdapter and the spinners that initEvent and
        // isUnfiltered use, initTitle reads mLogin_object, and initData creates HUD before getData
        // uses it.
        initView();
        initTitle();
        initEvent();
        initData();
    }

    /**
     * HUD must exist before getData, which shows it at once; the first request is a refresh, so
     * its reply also sets up the spinner headers.
     */
    public void initData() {
        HUD = new SVProgressHUD(this);
        getData(true);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive this activity.
        localBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /** Both spinners still show their placeholders, so the list is not filtered. */
    private boolean isUnfiltered() {
        return TextUtils.equals(""+mTvOptions.getText(),"科目") && TextUtils.equals(""+mTvOptions2.getText(),"班级");
    }

    public void initEvent() {
        mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // After the 100 ms delay the refresh state is ended and the offset reset, so the
                // following getData(true) asks for pageStart 0.
                mWrapperRecyclerView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mWrapperRecyclerView.refreshComplete();
                        mcurrentIndex = 0;
                        if(isUnfiltered()){
                            getData(true);
                       }
                    }
                }, 100);
            }

            @Override
            public void onLoadMore(int pagination, int pageSize) {
                // Shows the loading footer right away unless the row cap is reached, in which case
                // the no-more footer is shown instead.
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

                // The fetch itself runs 500 ms later and checks the cap again; getData(false)
                // appends to the adapter instead of clearing it.
                mWrapperRecyclerView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mAdapter.getItemCount() >= MAX_ITEM_COUNT) {
                            mAdapter.showNoMoreDataView();
                        } else {
                            // Load-more fetches only while neither filter is selected. With a
                            // filter chosen, nothing is requested here.
                            if(isUnfiltered()){
                                getData(false);
                            }
                        }
                    }
                }, 500);
            }
        });



        // Opens the details screen with values from the clicked flattened row; header rows never
        // get a course set, while subject rows carry course, class id and report id as strings.
        mAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                Object_Student_ChengjiList row = (Object_Student_ChengjiList) mAdapter.getItem(position);
                Intent intent = new Intent(Xiaoyuan_AdminChengji_Activity.this, Xiaoyuan_details_AdminChengji_Activity.class);
                // Concatenating with an empty string passes these numbers as String extras rather
                // than ints.
                intent.putExtra("namespace",""+mLogin_object.getNamespace());
                intent.putExtra("userId",""+mLogin_object.getUserId());
                intent.putExtra("course", row.getCourse());
                intent.putExtra("classId", row.getClassid());
                intent.putExtra("report", row.getReportid());
                intent.putExtra("exam", row.getExam());
                intent.putExtra("grade",row.getGradeNo());
                startActivity(intent);
            }
        });

        // Supplies the layout the adapter uses for its load-more footer.
        mAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });

        // Header-row clicks log an analytics event, then open the second report-creation screen
        // with the row's report id, grade and exam name.
        mAdapter.setOnRecyclerItemClickListener_head(new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                MobclickAgent.onEvent(Xiaoyuan_AdminChengji_Activity.this, "SCHOOL_SCORE_ADD");
                Object_Student_ChengjiList row = (Object_Student_ChengjiList) mAdapter.getItem(position);
                Intent intent = new Intent(Xiaoyuan_AdminChengji_Activity.this,Xiaoyuan_Chengji_CreateReport2_Activity.class);
                intent.putExtra("report",row.getReportid());
                intent.putExtra("grade",row.getGradeNo());
                intent.putExtra("exam", row.getExam());
                startActivity(intent);
            }
        });
    }
    /**
     * Finds the views and attaches the adapter, both of which initEvent needs before it can
     * register listeners.
     */
    public void initView() {
        mWrapperRecyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        mWrapperRecyclerView.setBackgroundColor(0xffcccccc);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mWrapperRecyclerView.setLayoutManager(linearLayoutManager);
        mTvOptions = (NiceSpinner) findViewById(R.id.tvOptions);
        mTvOptions.setBackgroundColor(0xffffffff);
        mTvOptions2 = (NiceSpinner) findViewById(R.id.tvOptions2);
        mTvOptions2.setBackgroundColor(0xffffffff);

        // Starts empty; rows arrive only through addAll in the response handlers.
        mAdapter = new Xiaoyuan_AdminChengjiLiebiao_Adapter(new ArrayList<Object_Student_ChengjiList>(), this);
        mWrapperRecyclerView.setAdapter(mAdapter);

        //刷新控件
        //加载动画
        MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width and
        // takes the height of its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        // Linking the header to the frame and adding it as a UI handler lets it animate with the
        // pull gesture.
        header.setPtrFrameLayout(mWrapperRecyclerView.getPtrFrameLayout());
        mWrapperRecyclerView.getPtrFrameLayout().setHeaderView(header);
        mWrapperRecyclerView.getPtrFrameLayout().addPtrUIHandler(header);
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a local broadcast with this action before closing, so any receiver
                // registered for it can react.
                Intent intent = new Intent("com.example.android.supportv4.UPDATE.UnreadList");
                //发送广播
                localBroadcastManager.sendBroadcast(intent);
                finish();
            }
        });
        TextView label = (TextView) findViewById(R.id.title_label_centerview);
        label.setText("考试成绩");
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.fabu);

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(Xiaoyuan_AdminChengji_Activity.this, "SCHOOL_SCORE_REPORT");
                Intent intent = new Intent(Xiaoyuan_AdminChengji_Activity.this, Xiaoyuan_Chengji_CreateReport_Activity.class);
                startActivity(intent);
            }
        });
        // Teachers do not get the create-report button; INVISIBLE hides it but keeps its space in
        // the title bar.
        if (TextUtils.equals(mLogin_object.getRole(), "teacher")) {
            rightView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set once the spinners have their placeholder and watchers, so later refresh replies do not
     * add a second placeholder or a second watcher, which would send duplicate requests on each
     * change.
     */
    private boolean initedHeader;

    /**
     * Called from the first successful refresh reply, once mCourseList and mClassInfo hold the
     * server lists.
     */
    private void setHeaderView() {
        initedHeader = true;
        // The placeholder goes first so the spinner starts on it, which is the state isUnfiltered
        // and the watchers test for.
        mCourseList.add(0,"科目");
        mTvOptions.attachDataSource(mCourseList);
        mTvOptions.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any spinner change restarts paging from offset 0. Choosing the placeholder while
                // the other spinner shows its own reloads the unfiltered list. Otherwise the query is
                // filtered by this choice plus the other spinner's current text.
                mcurrentIndex = 0;
                if (TextUtils.equals(s, "科目") && TextUtils.equals(""+mTvOptions2.getText(), "班级")) {
                    getData(true);
                } else {
                   getClassData(true,String.valueOf(s),String.valueOf(""+mTvOptions2.getText()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Class entries are objects, so the placeholder is an entry with only a class name; its id
        // is left unset.
        NewReportList_Object.ClassInfo_Object obj = new NewReportList_Object.ClassInfo_Object();
        obj.setClassName("班级");
        mClassInfo.add(0,obj);

        mTvOptions2.attachDataSource(mClassInfo);
        mTvOptions2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the class spinner: "班级" with "科目" reloads unfiltered, anything else
                // is combined with the subject spinner's current text.
                mcurrentIndex = 0;
                if (TextUtils.equals(s, "班级") && TextUtils.equals(""+mTvOptions.getText(), "科目")) {
                    getData(true);
                } else {
                    getClassData(true,String.valueOf(""+mTvOptions.getText()),String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * With isRefresh true the adapter is cleared and the offset restarts from the reply size; with
     * false, rows are appended and the offset advances. A blocking HUD is shown while the request
     * runs.
     */
    private void getData(final boolean isRefresh) {
        HUD.showWithStatus("正在获取成绩数据...", SVProgressHUD.SVProgressHUDMaskType.Black);
        mWrapperRecyclerView.disableLoadMore();
        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();
        // For example namespace 3, user 42 and offset 0 append
        // namespace=3&userId=42&pageStart=0&pageSize=10&flag=y to the base URL.
        String url = String.format(Urls.QueryNewReportList + "namespace=%d&userId=%d&pageStart=%d&pageSize=%d&flag=y", nameSpace, userId, mcurrentIndex, PageSize);
        // The cache key includes the full URL, so each offset and filter combination is cached
        // under its own key.
        OkHttpUtils
                .get(url)
                .tag(this)
                .cacheKey("QueryNewReportList" + url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<JsonObject>(JsonObject.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonObject jsonObject, Request request, @Nullable Response response) {
                        if (jsonObject != null) {
                            HUD.showSuccessWithStatus("获取成功!");
                            // Each reply replaces the course list, class list and reports as a
                            // whole, and the first two are also saved to preferences under
                            // CourseList and ClassList.
                            NewReportList_Object object = new Gson().fromJson(jsonObject, NewReportList_Object.class);
                            mCourseList = object.getCourseList();
                            mClassInfo = object.getClassInfo();
                            mReportList = object.getReportList();
                            AppSharedPreferences.getInstance(Xiaoyuan_AdminChengji_Activity.this).set("CourseList", new Gson().toJson(mCourseList));
                            AppSharedPreferences.getInstance(Xiaoyuan_AdminChengji_Activity.this).set("ClassList", new Gson().toJson(mClassInfo));
                            if (isRefresh) {
                                mAdapter.clear();
                                // After a refresh the offset equals the number of reports
                                // received, for example 10, so the next load-more asks for
                                // pageStart=10.
                                mcurrentIndex = mReportList.size();
                                if (!initedHeader) {
                                    setHeaderView();
                                }
                                mWrapperRecyclerView.refreshComplete();
                            } else {
                                // For example an offset of 10 and a load-more returning 4 reports
                                // gives 14; a reply with 0 reports leaves it unchanged.
                                mcurrentIndex += mReportList.size();
                                mWrapperRecyclerView.loadMoreComplete();
                            }
                            // Rows are rebuilt from the latest page only and then appended, so the
                            // adapter builds up pages across load-more calls.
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
     * Filtered query built from the two spinner texts, with each placeholder turned into an empty
     * parameter. Unlike getData, it shows no progress HUD before the request.
     */
    private void getClassData(final boolean isRefresh, String course, String classname) {
        mWrapperRecyclerView.disableLoadMore();
        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();
        // The subject placeholder becomes an empty course parameter; any other subject text is
        // sent as it is.
        if (!TextUtils.isEmpty(course)&&TextUtils.equals(course,"科目")){
            course = "";
        }
        if (!TextUtils.isEmpty(classname)&&!TextUtils.isEmpty(classname)) {
            if (TextUtils.equals(classname,"班级")){
                classname = "";
            }else {
                // 把班级名换成班级 id
                for (int i = 0; i < mClassInfo.size(); i++) {
                   // The class name is replaced by the id of the matching entry in mClassInfo,
                   // which holds the list from the latest reply. The loop runs to the end, so with
                   // duplicate names the last match wins, and a name with no match is sent
                   // unchanged.
                   NewReportList_Object.ClassInfo_Object obj = mClassInfo.get(i);
                   if (TextUtils.equals(obj.getClassName(),classname)){
                       classname = String.valueOf(obj.getId());
                   }
                }
            }
        }

        // Course is URL-encoded because subject names can be non-ASCII text, while classId is
        // inserted as given; with both placeholders the query ends in course=&flag=y&classId=.
        String url = String.format(Urls.QueryNewReportList + "namespace=%d&userId=%d&pageStart=%d&pageSize=%d&course=%s&flag=y&classId=%s", nameSpace, userId, mcurrentIndex, PageSize,Uri.encode(course),classname);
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
                            AppSharedPreferences.getInstance(Xiaoyuan_AdminChengji_Activity.this).set("CourseList", new Gson().toJson(mCourseList));
                            AppSharedPreferences.getInstance(Xiaoyuan_AdminChengji_Activity.this).set("ClassList", new Gson().toJson(mClassInfo));
                            // Same paging rule as getData: a refresh replaces the rows and sets
                            // the offset to the reply size, while a load-more adds the reply size
                            // to it.
                            if (isRefresh) {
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
    // 把每份报表展开成一行表头(type 0)和各科目行(type 1)
    private void dealReportListData() {
        // The list is cleared first, so it holds only the latest page; for example 2 reports with
        // 3 and 2 subject entries yield 2 header rows plus 5 subject rows, 7 in all.
        dealed_mReportList.clear();
        for (NewReportList_Object.ReportList_Object obj : mReportList) {
            // The header row carries exam name, class id, class name, grade and report id, which
            // the header-row click listener reads.
            Object_Student_ChengjiList data = new Object_Student_ChengjiList();
            data.setType(0);
            data.setExam(obj.getName());
            data.setClassid(obj.getClassId());
            data.setClassNo(obj.getClassName());
            data.setGradeNo(obj.getGrade());
            data.setReportid(obj.getReport());
            dealed_mReportList.add(data);
            // Each subject row repeats its report's exam name and grade, so a click on that row
            // alone supplies every extra the details screen needs.
            for (NewReportList_Object.ReportList_Object.SubReportList_Object subobj : obj.getReportList()) {
                Object_Student_ChengjiList data2 = new Object_Student_ChengjiList();
                data2.setType(1);
                data2.setCourse(subobj.getCourse());
                data2.setExam(obj.getName());
                data2.setClassNo(subobj.getClassName());
                data2.setGradeNo(obj.getGrade());
                data2.setScore(subobj.getScore());
                // Class id and report id are turned into strings by concatenation, matching the
                // String values the header row stores.
                data2.setClassid(subobj.getClassId()+"");
                data2.setReportid(subobj.getReport()+"");
                dealed_mReportList.add(data2);
            }

        }
    }
}
