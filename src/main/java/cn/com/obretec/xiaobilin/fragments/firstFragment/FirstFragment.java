/*
 * Builds a reading home screen: a pull-to-refresh news list whose header stack holds an ad banner,
 * a seven-page weekday pager of knowledge items for one grade and school week, and a title card
 * above the news feed. initView reads the stored login JSON, works out the current school week,
 * builds every view and then calls lazyLoad; lazyLoad fetches ads on each call and, once the views
 * are ready and the fragment is visible, loads knowledge and news and wires all listeners. The
 * banner and week adapter are given the localImages and knowledgeDatas lists, which network
 * callbacks refill before notifying them. mCurrentGrade and mCurrectWeek drive the knowledge
 * query, and a grade/week picker changes them, while mCurrentIndex tracks the news paging offset.
 */
package cn.com.obretec.xiaobilin.fragments.firstFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.yueduActivitys.Yuedu_Content_Activity;
import cn.com.obretec.xiaobilin.activitys.yueduActivitys.Yuedu_SecondKnowledge_Activity;
import cn.com.obretec.xiaobilin.activitys.yueduActivitys.Yuedu_SecondNews_Activity;
import cn.com.obretec.xiaobilin.adapters.Yuedu_ReDian_Adapter;
import cn.com.obretec.xiaobilin.adapters.Yuedu_Week_Adapter;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.fragments.BaseFragment;
import cn.com.obretec.xiaobilin.fragments.firstFragment.BaseWeekFragment.WeekType;
import cn.com.obretec.xiaobilin.interfaces.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.interfaces.OnWeekItemClickListener;
import cn.com.obretec.xiaobilin.models.AdInfo_Object;
import cn.com.obretec.xiaobilin.models.Object_Knowledge;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_New;
import cn.com.obretec.xiaobilin.models.t_AdInfo_Object;
import cn.com.obretec.xiaobilin.models.t_Object_Knowledge;
import cn.com.obretec.xiaobilin.models.t_Object_New;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.APSTSViewPager;
import cn.com.obretec.xiaobilin.views.NetworkImageHolderView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.github.captain_miao.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.lhh.apst.library.CustomPagerSlidingTabStrip;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fragment for the reading home tab; it must be built through initView before initEvent runs,
 * because the listeners are attached to views and adapters created there.
 */
public class FirstFragment extends BaseFragment {

    private CoordinatorLayout mLayout;
    private ConvenientBanner convenientBanner;

    private WrapperRecyclerView mWrapperRecyclerView;
    private Yuedu_ReDian_Adapter mNewsAdapter;
    private Object_Login mLogin_object;

    /**
     * News paging offset: the number of news items received since the last refresh, sent as
     * pageStart so each load-more asks for the next slice.
     */
    private int mCurrentIndex = 0;
    /**
     * Upper bound on the adapter's item count; once reached, load-more shows the no-more-data
     * footer instead of requesting another page.
     */
    private final int MAX_ITEM_COUNT = 300;

    /**
     * Page count of the weekday pager, also used as its offscreen limit so all seven day pages
     * stay alive.
     */
    private static final int VIEW_SIZE = 7;

    /**
     * Content types passed as ctype to showContent; the banner passes the literal 2, the same
     * value as ADINFO.
     */
    private static final int KNOWLEDGE = 0;
    private static final int NEWSINFO = 1;
    private static final int ADINFO = 2;

    /**
     * Server grade code used in the knowledge query; initView replaces this default with the grade
     * from the stored login.
     */
    private String mCurrentGrade = "grade1";
    /**
     * One-based school week (1..52) used in the knowledge query and shown in the picker label.
     */
    private int mCurrectWeek = 0;

    public APSTSViewPager mVP;
    private Yuedu_Week_Adapter mYueduWeekAdapter;

    /**
     * Set true by initView after all views exist; lazyLoad clears it after its first full load so
     * initData and initEvent run only once per view creation.
     */
    private boolean isPrepared;
    public CustomPagerSlidingTabStrip mAPSTS;

    private TextView mWeekTV;
    /**
     * Zero-based page position of the weekday pager, kept in sync by onPageSelected and sent as
     * "type" by the week More button.
     */
    private int mCurrectPosition;
    private Button mWeekMoreButton;

    private Button mReDianMoreButton;

    /**
     * 日期标题选择器
     */
    private TextView tvOptions;
    OptionsPickerView pvOptions;

    /**
     * Start of the school year (1 September, 00:00) against which the current week number is
     * counted.
     */
    private Date mOldDate;

    private String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Weekday page types in pager order; index i is the label shown in mWeekTV when page i is
     * selected.
     */
    private List<WeekType> typeArray = new ArrayList<WeekType>() {{
        add(WeekType.XQ1);
        add(WeekType.XQ2);
        add(WeekType.XQ3);
        add(WeekType.XQ4);
        add(WeekType.XQ5);
        add(WeekType.XQ6);
        add(WeekType.XQ7);
    }};

    /**
     * Display labels for the twelve grades; index i matches the server code at the same index in
     * mStringGradeArray.
     */
    private String[] mStringArray = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三"};
    private String[] mStringGradeArray = {"grade1", "grade2", "grade3", "grade4", "grade5", "grade6", "grade7", "grade8", "grade9", "grade10", "grade11", "grade12"};

    /**
     * First picker column: the grade labels.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Second picker column: one list of week labels per grade row.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();


    public static FirstFragment instance() {
        FirstFragment fragment = new FirstFragment();
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // Re-reads the login on each call so the ad query uses the stored namespace.
        String login_string = AppSharedPreferences.getInstance(mMainActivity).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        // Ads load on every call, even when the prepared/visible check below fails.
        initAdDatas();
        // Runs the one-time data load and listener setup only after initView has built the views
        // and the fragment is visible.
        if (isPrepared && isVisible) {
            initData();
            initEvent();
            isPrepared = false;
        }
    }

    @Override
    public View initView() {

        // The login JSON must already be in shared preferences; its grade seeds mCurrentGrade
        // before the header views use it.
        String login_string = AppSharedPreferences.getInstance(mMainActivity).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);

        mCurrentGrade = mLogin_object.getGrade();

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        mOldDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Week numbering starts on 1 September of the current school year.
            // If parsing fails, mOldDate keeps the current time set just above.
            mOldDate = format.parse((c.get(Calendar.MONTH) < Calendar.SEPTEMBER ? year - 1 : year) + "-09-01 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Week number is the week count since mOldDate plus one, capped at 52 to match the
        // picker's 52 week rows; a count of 60 would show week 52.
        mCurrectWeek = Math.min(Cwtools.getWeeksBetween(mOldDate, new Date()) + 1, 52);

        View root = View.inflate(mMainActivity, R.layout.fragment_first, null);
        mLayout = (CoordinatorLayout) root.findViewById(R.id.coordinatorLayout);
        initTitle(root);

        mWrapperRecyclerView = (WrapperRecyclerView) root.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mMainActivity);
        mWrapperRecyclerView.setLayoutManager(linearLayoutManager);

        // Starts with an empty list; initNewsList fills it after the header views are added below.
        mNewsAdapter = new Yuedu_ReDian_Adapter(new ArrayList<Object_New>(), mMainActivity);
        mNewsAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(mMainActivity) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });

        // Headers must be added before setAdapter so the list starts with the banner, week card
        // and news title above the news rows.
        addHeaderView();

        mWrapperRecyclerView.setAdapter(mNewsAdapter);

        // Replaces the pull-to-refresh header with a material spinner using the app's color set;
        // it is registered both as header view and as UI handler so it animates with the pull.
        MaterialHeader header = new MaterialHeader(mMainActivity);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mWrapperRecyclerView.getPtrFrameLayout());
        mWrapperRecyclerView.getPtrFrameLayout().setHeaderView(header);
        mWrapperRecyclerView.getPtrFrameLayout().addPtrUIHandler(header);

        // Marks views ready before lazyLoad so its prepared check can pass on this first call.
        isPrepared = true;
        lazyLoad();

        return root;
    }

    /**
     * Inflates three header cards in order (ad banner, weekday pager with grade/week picker, news
     * title) and adds each to the news adapter.
     */
    private void addHeaderView() {

        View mCard_week = mMainActivity.getLayoutInflater().inflate(R.layout.yuedu_guanggao_card, null);

        convenientBanner = (ConvenientBanner) mCard_week.findViewById(R.id.mConvenientBanner);
        convenientBanner = (ConvenientBanner) mCard_week.findViewById(R.id.mConvenientBanner);
        ViewGroup.LayoutParams para = convenientBanner.getLayoutParams();
        WindowManager wm = (WindowManager) mMainActivity.getSystemService(Context.WINDOW_SERVICE);
        // Banner height is 30% of the display height, for example 576 px on a 1920 px tall
        // display.
        int height = wm.getDefaultDisplay().getHeight();
        para.height = (int) (height * 0.3);
        convenientBanner.setLayoutParams(para);
        // The banner pages read from localImages, so initAdDatas only needs to refill that list
        // and notify the banner.
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, localImages).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});

        mNewsAdapter.addHeaderView(mCard_week, true);

        View mWeekTopic = mMainActivity.getLayoutInflater().inflate(R.layout.yuedu_week_topic_card, null);

        mAPSTS = (CustomPagerSlidingTabStrip) mWeekTopic.findViewById(R.id.week_tabs);
        mAPSTS.setUnderlineHeight(1);

        mWeekTV = (TextView) mWeekTopic.findViewById(R.id.week_tv_title);

        // The zero-based page for today's weekday; onPageSelected keeps it as the current page.
        mCurrectPosition = getIndexOfDate();
        // Labels the week card with today's weekday before any page change arrives.
        mWeekTV.setText(typeArray.get(mCurrectPosition).toString());

        mWeekMoreButton = (Button) mWeekTopic.findViewById(R.id.week_btn_more);

        mVP = (APSTSViewPager) mWeekTopic.findViewById(R.id.vp_week);
        mVP.setOffscreenPageLimit(VIEW_SIZE);

        // The adapter holds knowledgeDatas, which initKnowledgeList refills in place.
        mYueduWeekAdapter = new Yuedu_Week_Adapter(mMainActivity.getSupportFragmentManager(), mMainActivity, knowledgeDatas);
        mVP.setAdapter(mYueduWeekAdapter);
        mAPSTS.setViewPager(mVP);

        //日期选择
        tvOptions = (TextView) mWeekTopic.findViewById(R.id.tvOptions);
        pvOptions = new OptionsPickerView(mMainActivity);

        ArrayList<String> options1ItemsTemp = new ArrayList<>();
        // Copies all twelve grade labels into the first picker column.
        for (int i = 0; i < 12; i++) {
            options1ItemsTemp.add(mStringArray[i]);
        }
        options1Items = options1ItemsTemp;

        ArrayList<String> options2ItemsTemp = new ArrayList<String>();
        // Builds the labels "第1周" through "第52周"; each pass appends the same list object to
        // options2Items, so every grade row shows these week labels.
        for (int i = 1; i <= 52; i++) {
            options2ItemsTemp.add(String.format("第%d周", i));
            options2Items.add(options2ItemsTemp);
        }


        pvOptions.setPicker(options1Items, options2Items, false);
        // Only the week column wraps around when scrolled.
        pvOptions.setCyclic(false, true, false);

        //设置默认选项
        for (int i = 0; i < mStringGradeArray.length; i++) {
            if (TextUtils.equals(mCurrentGrade, mStringGradeArray[i])) {
                tvOptions.setText(mStringArray[i] + " 第" + mCurrectWeek + "周");
                // The picker uses zero-based rows, so week 5 selects row 4.
                pvOptions.setSelectOptions(i, mCurrectWeek - 1);
            }
        }

        mNewsAdapter.addHeaderView(mWeekTopic, true);

        View mTitle = LayoutInflater.from(mMainActivity).inflate(R.layout.yuedu_redianzixun_title_card, null);
        mReDianMoreButton = (Button) mTitle.findViewById(R.id.redian_btn_more);
        mNewsAdapter.addHeaderView(mTitle, true);
    }

    /**
     * Sets up the title bar: collapses the app bar without animation, makes it transparent, hides
     * both side icons and sets the centre title.
     */
    private void initTitle(View root) {
        AppBarLayout appBarLayout = (AppBarLayout) root.findViewById(R.id.appBar);
        appBarLayout.setExpanded(false, false);
        appBarLayout.setBackgroundColor(Color.TRANSPARENT);
        ImageView leftView = (ImageView) root.findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        leftView.setVisibility(View.GONE);
        TextView centerView = (TextView) root.findViewById(R.id.title_label_centerview);
        centerView.setText("校比邻");
        if (TextUtils.equals("iedu", "iedu")) {
            centerView.setText("i教育");
        }
        // Below API 19 the content row is moved up by 10 dp by reducing its top margin.
        if (Build.VERSION.SDK_INT < 19) {
            LinearLayout ll = (LinearLayout) root.findViewById(R.id.ll);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ll.getLayoutParams();
            marginLayoutParams.topMargin -= DensityUtil.dip2px(mMainActivity, 10);
            ll.setLayoutParams(marginLayoutParams);
        }
        ImageView rightView = (ImageView) root.findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rightView.setVisibility(View.GONE);
    }


    /**
     * Called once from lazyLoad; loads the weekday knowledge pages and the first news page.
     */
    @Override
    public void initData() {
        initKnowledgeList();
        initNewsList(true);
    }


    /**
     * Ad entries backing the banner pages; also read by the banner click listener by position.
     */
    private ArrayList<AdInfo_Object> localImages = new ArrayList<>();

    private void initAdDatas() {
        // Queries ads for the login's namespace with model "home".
        String url = String.format(Urls.AdInfo + "namespace=%d&model=%s", mLogin_object.getNamespace(), "home");
        // REQUEST_FAILED_READ_CACHE falls back to the cached "AdInfo" response when the request
        // fails.
        OkHttpUtils.get(url).tag(this).cacheKey("AdInfo").cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new JsonCallback<t_AdInfo_Object>(t_AdInfo_Object.class, 1) {
            @Override
            public void onResponse(boolean isFromCache, t_AdInfo_Object obj, Request request, @Nullable Response response) {
                if (obj != null && obj.isSuccess()) {
                    List<AdInfo_Object> jsonElements = obj.getData();
                    // An empty ad list leaves the current banner pages unchanged.
                    if (jsonElements.size() != 0) {
                        // Rotation is stopped while the backing list is rebuilt and restarted at
                        // 3000 ms per page afterwards.
                        if (convenientBanner != null) {
                            convenientBanner.stopTurning();
                        }
                        localImages.clear();
                        for (AdInfo_Object e : jsonElements) {
                            AdInfo_Object field = e;
                            localImages.add(field);
                        }
                        if (convenientBanner != null) {
                            convenientBanner.notifyDataSetChanged();
                            convenientBanner.startTurning(3000);
                        }
                    }
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
            }
        });
    }

    /**
     * Knowledge items shared with the week adapter; cleared at the start of each query and
     * refilled when its response arrives.
     */
    private List<Object_Knowledge> knowledgeDatas = new ArrayList<>();
    /**
     * Counter tagging each knowledge request so only the latest response is applied.
     */
    private int mKnowledgeRequestId = 0;

    /**
     * Fetches knowledge items for mCurrentGrade and mCurrectWeek; the cache key includes both, so
     * each grade/week pair caches separately.
     */
    private void initKnowledgeList() {
        knowledgeDatas.clear();
        // Tags this request; if the picker triggers requests 1 and 2 and the response to 1 arrives
        // last, the check below drops it.
        final int requestId = ++mKnowledgeRequestId;
        String url = String.format(Urls.QueryKnowledgeList + "namespace=%d&grade=%s&week=%d&userId=%d", mLogin_object.getNamespace(), mCurrentGrade, mCurrectWeek, mLogin_object.getUserId());
        OkHttpUtils.get(url).tag(this).cacheKey("QueryKnowledgeList" + mCurrentGrade + "_" + mCurrectWeek).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new JsonCallback<t_Object_Knowledge>(t_Object_Knowledge.class, 1) {
            @Override
            public void onResponse(boolean isFromCache, t_Object_Knowledge obj, Request request, @Nullable Response response) {
                if (requestId != mKnowledgeRequestId) {
                    return;
                }
                // A failed or empty response leaves the list empty, and the adapter is still
                // notified, so the pages show no items rather than stale ones.
                knowledgeDatas.clear();
                if (obj != null && obj.isSuccess()) {
                    List<Object_Knowledge> jsonElements = obj.getData();
                    if (jsonElements.size() != 0) {
                        for (Object_Knowledge e : jsonElements) {
                            Object_Knowledge object = e;
                            knowledgeDatas.add(object);
                        }
                    }
                }
                mYueduWeekAdapter.setKnowledgeDatas(knowledgeDatas);
                mYueduWeekAdapter.notifyDataSetChanged();
                // After the refresh, clicking today's tab jumps the pager back to the current
                // weekday.
                mAPSTS.getTabAt(getIndexOfDate()).performClick();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
            }
        });
    }

    /**
     * Maps today's weekday, Cwtools.getWeek() (1..7), to a tab index, giving (index + 5) % 7 for 1..7. For
     * example 1 gives 6, 2 gives 0 and 7 gives 5. The value 3, and anything outside 1..7, falls
     * through to the default of 1.
     */
    private int getIndexOfDate() {
        int index = Cwtools.getWeek();
        int result = 1;
        switch (index) {
            case 1:
                result = 6;
                break;
            case 2:
                result = 0;
                break;
            case 4:
                result = 2;
                break;
            case 5:
                result = 3;
                break;
            case 6:
                result = 4;
                break;
            case 7:
                result = 5;
                break;
        }
        return result;
    }

    /**
     * Loads one news page of 10 starting at mCurrentIndex; refresh=true replaces the list, false
     * appends to it.
     */
    private void initNewsList(final boolean refresh) {
        // Load-more is disabled while the request runs and re-enabled only when items arrive, so
        // scrolling cannot start a second overlapping page request.
        mWrapperRecyclerView.disableLoadMore();
        // The cache key includes the offset so each page caches separately.
        String url = String.format(Urls.QueryNewsList + "namespace=%d&userId=%d&pageStart=%d&pageSize=10", mLogin_object.getNamespace(), mLogin_object.getUserId(), mCurrentIndex);
        OkHttpUtils.get(url).tag(this).cacheKey("QueryNewsList" + mCurrentIndex).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new DialogCallback<t_Object_New>(mMainActivity, t_Object_New.class, 1) {
            @Override
            public void onResponse(boolean isFromCache, t_Object_New obj, Request request, @Nullable Response response) {
                if (obj != null && obj.isSuccess()) {
                    List<Object_New> jsonElements = obj.getData();
                    if (jsonElements.size() != 0) {
                        Iterator<Object_New> it = jsonElements.iterator();
                        // Refresh resets the offset and counts this page again, so 10 items leave
                        // mCurrentIndex at 10 for the next load-more.
                        if (refresh) {
                            mCurrentIndex = 0;
                            mNewsAdapter.clear();
                            while (it.hasNext()) {
                                mCurrentIndex++;
                                Object_New e = it.next();
                                Object_New object = e;
                                mNewsAdapter.add(object);
                            }
                            mLayout.setBackgroundColor(getResources().getColor(R.color.global_bg));
                            mWrapperRecyclerView.refreshComplete();
                            mNewsAdapter.hideFooterView();
                            mNewsAdapter.notifyDataSetChanged();
                            mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                            mWrapperRecyclerView.enableLoadMore();
                        } else {
                            // Records an analytics event for each appended page.
                            MobclickAgent.onEvent(mMainActivity, "SCROLLDOWNCOUNT");
                            while (it.hasNext()) {
                                // Each appended item advances the offset; 7 more items after an
                                // offset of 10 give 17.
                                mCurrentIndex++;
                                Object_New e = it.next();
                                Object_New object = e;
                                mNewsAdapter.add(object);
                            }
                            mWrapperRecyclerView.loadMoreComplete();
                            mNewsAdapter.notifyDataSetChanged();
                        }
                        mWrapperRecyclerView.enableLoadMore();
                    } else {
                        mWrapperRecyclerView.refreshComplete();
                        mWrapperRecyclerView.loadMoreComplete();
                        mNewsAdapter.showNoMoreDataView();
                        mWrapperRecyclerView.disableLoadMore();
                    }
                } else {
                    mWrapperRecyclerView.refreshComplete();
                    mWrapperRecyclerView.loadMoreComplete();
                    mNewsAdapter.showNoMoreDataView();
                    mWrapperRecyclerView.disableLoadMore();
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                mWrapperRecyclerView.refreshComplete();
                mWrapperRecyclerView.loadMoreComplete();
                mNewsAdapter.showNoMoreDataView();
                mWrapperRecyclerView.disableLoadMore();
                Toast.makeText(mMainActivity, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Wires every listener; called once from lazyLoad after initData, so the adapters and picker
     * it touches already exist.
     */
    @Override
    public void initEvent() {

        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(mMainActivity, "READING_AD_TAP");
                // The position indexes localImages, the same list the banner pages were built
                // from.
                AdInfo_Object object = localImages.get(position);
                // Ads open by URL with type 2 and id 0; knowledge and news below open by id with
                // an empty URL.
                showContent(2, 0, object.getHttpUrl(), object.getTitle(), object.getImgUrl(), "", false, 0, 0);
            }
        });

        mYueduWeekAdapter.setOnWeekItemClickListener(new OnWeekItemClickListener() {
            @Override
            public void onWeekItemClick(Object_Knowledge object_knowledge, int position) {
                MobclickAgent.onEvent(mMainActivity, "READING_DOC_TAP");
                showContent(KNOWLEDGE, object_knowledge.getId(), "", object_knowledge.getTitle(), object_knowledge.getCoverImg(), object_knowledge.getNote(), object_knowledge.isBeGood(), object_knowledge.getRemarkCount(), object_knowledge.getGoodCount());
            }
        });

        mNewsAdapter.setOnRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MobclickAgent.onEvent(mMainActivity, "READING_NEWS_TAP");
                Object_New object_new = mNewsAdapter.getItem(position);
                showContent(NEWSINFO, object_new.getId(), "", object_new.getTitle(), object_new.getCoverImg(), object_new.getNote(), object_new.isBeGood(), object_new.getRemarkCount(), object_new.getGoodCount());
            }
        });

        mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // After 100 ms the offset is reset to 0 before the refresh request, so it asks for
                // the first page.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWrapperRecyclerView.refreshComplete();
                        mCurrentIndex = 0;
                        initNewsList(true);
                        mNewsAdapter.hideFooterView();
                        mNewsAdapter.notifyDataSetChanged();
                        mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                    }
                }, 100);
            }

            @Override
            public void onLoadMore(int pagination, int pageSize) {
                // Immediately shows either the loading footer or, at 300 or more items, the
                // no-more-data footer.
                mWrapperRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mNewsAdapter.getItemCount() < MAX_ITEM_COUNT) {
                            mNewsAdapter.showLoadMoreView();
                        } else {
                            mNewsAdapter.showNoMoreDataView();
                        }
                    }
                });
                // After 500 ms it fetches the next page only while the adapter's item count is
                // below MAX_ITEM_COUNT.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mNewsAdapter.getItemCount() >= MAX_ITEM_COUNT) {
                            mNewsAdapter.showNoMoreDataView();
                        } else {
                            initNewsList(false);
                            mNewsAdapter.notifyDataSetChanged();
                            mNewsAdapter.hideFooterView();
                        }
                        mWrapperRecyclerView.loadMoreComplete();
                    }
                }, 500);
            }
        });

        mAPSTS.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the week title and the saved position in step with the selected page.
                mWeekTV.setText(typeArray.get(position).toString());
                mCurrectPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                // The week label comes from row 0 because every grade row holds the same week
                // labels.
                String tx = options1Items.get(options1)
                        + " " +
                        options2Items.get(0)
                                .get(option2);
                tvOptions.setText(tx);
                // The grade row index maps to the server code at the same index, for example row 2
                // to "grade3".
                mCurrentGrade = mStringGradeArray[options1];
                // Picker rows are zero-based, so row 4 becomes week 5.
                mCurrectWeek = option2 + 1;
                initKnowledgeList();
            }
        });

        // Cancelling resets grade and week to the login grade and the computed current week,
        // updates the label and selection, and reloads knowledge.
        pvOptions.setOnOptionsCancelListener(new OptionsPickerView.OnOptionsCancelListener() {
            @Override
            public void onOptionsCancel() {
                mCurrentGrade = mLogin_object.getGrade();
                mCurrectWeek = Math.min(Cwtools.getWeeksBetween(mOldDate, new Date()) + 1, 52);
                for (int i = 0; i < mStringGradeArray.length; i++) {
                    if (TextUtils.equals(mCurrentGrade, mStringGradeArray[i])) {
                        tvOptions.setText(mStringArray[i] + " 第" + mCurrectWeek + "周");
                        pvOptions.setSelectOptions(i, mCurrectWeek - 1);
                    }
                }
                initKnowledgeList();
            }
        });
        tvOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });

        mWeekMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mMainActivity, "READING_DOC_ENTER");
                Intent intent = new Intent(mMainActivity, Yuedu_SecondKnowledge_Activity.class);
                Bundle bundle = new Bundle();
                // The next screen receives the selected week, grade and pager position.
                bundle.putInt("week", mCurrectWeek);
                bundle.putString("grade", mCurrentGrade);
                // The zero-based page position of the week pager.
                bundle.putInt("type", mCurrectPosition);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mReDianMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mMainActivity, Yuedu_SecondNews_Activity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Restarts banner rotation at 3000 ms per page and re-enables load-more each time the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(3000);
        mWrapperRecyclerView.enableLoadMore();
    }

    /**
     * Stops banner rotation while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    /**
     * Opens the content screen with every field passed as an Intent extra; ctype tells which kind
     * of content it is, and curl is used for ads while cid is used for knowledge and news.
     */
    public void showContent(int ctype, int cid, String curl, String ctitle, String cimage, String cnote, boolean beGood, int remarkCount, int goodCount) {
        Intent intent = new Intent(mMainActivity, Yuedu_Content_Activity.class);
        intent.putExtra("ctype", ctype);
        intent.putExtra("cid", cid);
        intent.putExtra("curl", curl);
        intent.putExtra("ctitle", ctitle);
        intent.putExtra("cimage", cimage);
        intent.putExtra("cnote", cnote);
        intent.putExtra("beGood", beGood);
        intent.putExtra("remarkCount", remarkCount);
        intent.putExtra("goodCount", goodCount);
        startActivity(intent);
    }

}
