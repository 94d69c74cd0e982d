/*
 * Shows one reading item as a web page with a comment list beneath it, a like button, a comment
 * counter, a share action and a comment box with an emoji panel. The page sits in a WebView that
 * is the header row of a RecyclerView, and the comments fill the rows below it. onCreate reads the
 * item's id, type and share fields from the Intent and the saved login JSON, then builds the
 * views, loads the page and counts, records a click, and wires the listeners. For types 0 and 1 it
 * builds an in-app detail URL, fetches the like and comment counts, and asks CirclePresenter for
 * comments; any other type loads the Intent's URL and hides the like/comment bar. The presenter
 * answers through the ICircleView update2... callbacks, which edit the adapter's list and the
 * counters. mCommentConfig, set whenever the comment box opens or closes, is shared by the send
 * button, the layout listener and the offset math.
 */
package cn.com.obretec.xiaobilin.activitys.yueduActivitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.Yuedu_Content_Remark_Adapter;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.models.CommentConfig;
import cn.com.obretec.xiaobilin.models.GoodList_Object;
import cn.com.obretec.xiaobilin.models.Object_ContentRemarkList;
import cn.com.obretec.xiaobilin.models.Object_Count;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.RemarkList_Object;
import cn.com.obretec.xiaobilin.mywx.mvp.presenter.CirclePresenter;
import cn.com.obretec.xiaobilin.mywx.mvp.view.ICircleView;
import cn.com.obretec.xiaobilin.mywx.mvp.widgets.CommentListView;
import cn.com.obretec.xiaobilin.mywx.mvp.widgets.DivItemDecoration;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.ScrollListenerWebView;

import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.github.captain_miao.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import im.delight.android.webview.AdvancedWebView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

//阅读正文页
public class Yuedu_Content_Activity extends BaseActivity implements ICircleView, FaceFragment.OnEmojiClickListener, AdvancedWebView.Listener {

    private LinearLayoutManager layoutManager;
    private Yuedu_Content_Remark_Adapter mAdapter;
    private Toolbar titleBar;
    private Button mZanButton, mPinlunButton;
    private EditText mEditText;
    private ImageView mEmojiImageView, sendIv;
    private FrameLayout mEmojiFL;
    private RelativeLayout bodyLayout;
    private LinearLayout mEditTextBody, mLinearLayout;

    /**
     * Last keyboard height worked out in onGlobalLayout; a new layout pass that gives the same
     * value is ignored.
     */
    private int mCurrentKeyboardH;
    private int mEditTextBodyHeight;
    private int mCurrentIndex = 0;
    /**
     * Cap checked against mAdapter.getItemCount() in onLoadMore; once it is reached, paging stops
     * and the no-more-data footer is shown.
     */
    private final int MAX_ITEM_COUNT = 300;//最大评论数

    private int mScreenHeight;
    private int mSelectCircleItemH;//评论框默认高度
    private int mSelectCommentItemOffset;//评论框偏移位置
    /**
     * ctype 0 and 1 pick the in-app detail pages and turn on the like/comment bar; remarkCount and
     * goodCount start at 0 and are filled by initCount.
     */
    private int cid, ctype, remarkCount, goodCount;
    private String ctitle, cimage, cnote, curl;
    private ScrollListenerWebView maincontentWebview;
    private boolean isGood;
    private Object_Login mLogin_object;//登录信息对象
    private CirclePresenter mPresenter;
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * Load types that the presenter passes to update2loadData: first page, next page, and failure.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    private static final int TYPE_ERROR = 3;

    /**
     * Config of the comment being typed; null while the comment box is closed.
     */
    private CommentConfig mCommentConfig;

    private WrapperRecyclerView mWrapperRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter must be attached before initData and initEvent call it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuedu_content);
        mPresenter = new CirclePresenter();
        mPresenter.attachView(this);
        Intent intent = getIntent();
        // Both ids default to 0 when the extra is missing, so a missing ctype is handled as the
        // knowledge page type.
        cid = intent.getIntExtra("cid", 0);
        ctype = intent.getIntExtra("ctype", 0);
        // The title falls back to a fixed label, so the toolbar title and the share title are
        // never empty.
        ctitle = TextUtils.isEmpty(intent.getStringExtra("ctitle")) ? "广告" : intent.getStringExtra("ctitle");
        cimage = TextUtils.isEmpty(intent.getStringExtra("cimage")) ? "" : intent.getStringExtra("cimage");
        cnote = intent.getStringExtra("cnote");
        // The share text falls back to the title when no note is given.
        cnote = TextUtils.isEmpty(intent.getStringExtra("cnote")) ? ctitle : intent.getStringExtra("cnote");
        curl = intent.getStringExtra("curl");
        isGood = intent.getBooleanExtra("beGood", false);
        remarkCount = 0;
        goodCount = 0;
        // The later count, like and comment requests read the user id, namespace, role and names
        // from this object.
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        // Order matters: initView builds the WebView and the like/comment buttons, which initData
        // loads into and initEvent attaches listeners to.
        initView();
        initData();
        insertClickNum();
        initEvent();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initTitle();
        mWrapperRecyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        mWrapperRecyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is switched off on the wrapper, but the header below is still attached
        // to its PtrFrameLayout.
        mWrapperRecyclerView.disableRefresh();
        mWrapperRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        // The adapter must exist before addHeaderView, which adds the page header to it.
        mAdapter = new Yuedu_Content_Remark_Adapter(new ArrayList<Object_ContentRemarkList>(), this);
        mAdapter.setCirclePresenter(mPresenter);
        mAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        addHeaderView();
        mWrapperRecyclerView.setAdapter(mAdapter);
        //ptr下拉刷新页面设置
        MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mWrapperRecyclerView.getPtrFrameLayout());
        mWrapperRecyclerView.getPtrFrameLayout().setHeaderView(header);
        mWrapperRecyclerView.getPtrFrameLayout().addPtrUIHandler(header);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_container);
        mEmojiFL = (FrameLayout) findViewById(R.id.Container);
        mEditTextBody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        mEditText = (EditText) findViewById(R.id.circleEt);
        mEmojiImageView = (ImageView) findViewById(R.id.emoji);
        sendIv = (ImageView) findViewById(R.id.sendIv);
        // The layout listener needs mEditTextBody, so it is set up after the views are found.
        setViewTreeObserver();
    }

    private void setViewTreeObserver() {
        bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
        final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r is the part of the window not covered by the soft keyboard.
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                // Pinning r.top to the status bar height makes the result the same whether or not
                // the status bar overlaps the content.
                if (r.top != statusBarH) {
                    //沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }
                r.top = r.top - 20;
                // Example: screen 1920, status bar 72 so r.top becomes 52. With the keyboard
                // hiding everything below 1100, keyboardH = 1920 - (1100 - 52) = 872; with no
                // keyboard, r.bottom = 1920 and keyboardH = 52.
                int keyboardH = screenH - (r.bottom - r.top);
                if (keyboardH == mCurrentKeyboardH) {//有变化时才处理，否则会陷入死循环
                    return;
                }
                mCurrentKeyboardH = keyboardH;
                mScreenHeight = screenH;//应用屏幕的高度
                // The edit box height is read here because it is only known once the box has been
                // laid out.
                mEditTextBodyHeight = mEditTextBody.getHeight();
                // Keeps the row being commented on just above the comment box each time the
                // keyboard height changes.
                if (layoutManager != null && mCommentConfig != null) {
                    layoutManager.scrollToPositionWithOffset(mCommentConfig.circlePosition, getListviewOffset(mCommentConfig));
                }
            }
        });
    }

    private void addHeaderView() {
        View head = getLayoutInflater().inflate(R.layout.activity_yuedu_content_header, null);
        maincontentWebview = (ScrollListenerWebView) head.findViewById(R.id.maincontent_webview);
        maincontentWebview.getSettings().setDefaultTextEncodingName("utf-8");
        //关联监听
        maincontentWebview.setListener(this, this);
        //解决内嵌View上下滑动冲突的问题
        maincontentWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((WebView) v).requestDisallowInterceptTouchEvent(true);  //当接触到WebView时，通知父控件不要拦截WebView事件
                // Returning false still lets the WebView scroll by itself.
                return false;
            }
        });
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) maincontentWebview.getLayoutParams(); //取控件WebView当前的布局参数
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Detail pages leave room for the title bar and the like/comment bar. Example: a 1920px
        // display at density 3 gets 1920 - 375 = 1545px, or 1920 - 315 = 1605px on API 19 and
        // above.
        if (ctype == 0 || ctype == 1) {
            int height_one = wm.getDefaultDisplay().getHeight();
            linearParams.height = height_one - DensityUtil.dip2px(Yuedu_Content_Activity.this, 125);
            if (Build.VERSION.SDK_INT >= 19) {
                linearParams.height = height_one - DensityUtil.dip2px(Yuedu_Content_Activity.this, 105);
            }
            maincontentWebview.setLayoutParams(linearParams);
            mZanButton = (Button) head.findViewById(R.id.btn_zan);
            Drawable drawableBottom = getResources().getDrawable(R.mipmap.zan_01);
            drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
            mZanButton.setCompoundDrawables(drawableBottom, null, null, null);
            // goodCount is still 0 here, so the button shows "0" until initCount answers.
            mZanButton.setText(goodCount + "");
            // The like button stays disabled until initCount reports that the user has not liked
            // the item yet.
            mZanButton.setEnabled(false);

            mPinlunButton = (Button) head.findViewById(R.id.btn_pinlun);
            Drawable drawableBottom1 = getResources().getDrawable(R.mipmap.zhankan);
            // All three comment icons take their bounds from the like icon, so the icons are the
            // same size.
            drawableBottom1.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
            mPinlunButton.setCompoundDrawables(drawableBottom1, null, null, null);
            mPinlunButton.setText(remarkCount + "");
            // remarkCount is 0 at creation, so this branch only matters if the method runs after
            // the counts are loaded.
            if (remarkCount > 0) {
                Drawable drawableBottom2 = getResources().getDrawable(R.mipmap.pinglun);
                drawableBottom2.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
                mPinlunButton.setCompoundDrawables(drawableBottom2, null, null, null);
                mPinlunButton.setEnabled(true);
            }
            mAdapter.addHeaderView(head, true);
        } else {
            int height_two = wm.getDefaultDisplay().getHeight();
            linearParams.height = height_two - DensityUtil.dip2px(Yuedu_Content_Activity.this, 55);
            maincontentWebview.setLayoutParams(linearParams);
            LinearLayout ll_Bottom = (LinearLayout) head.findViewById(R.id.ll_bottom);
            ll_Bottom.setVisibility(View.GONE);
            mAdapter.addHeaderView(head, true);
        }
        webViewScroolChangeListener();
    }

    /**
     * WebView滑动的监听
     */
    private void webViewScroolChangeListener() {
        maincontentWebview.setOnCustomScroolChangeListener(new ScrollListenerWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // Content height times scale gives the rendered page height in pixels, comparable
                // to view height plus scroll offset.
                float webcontent = (maincontentWebview.getContentHeight() * maincontentWebview.getScale());
                float webnow = (maincontentWebview.getHeight() + maincontentWebview.getScrollY());
                // Example: content 1000 at scale 2.0 is 2000; view 1545 plus scrollY 455 is also
                // 2000, so the gap is 0 and the list jumps to position 1, the first row after the
                // header.
                if (webcontent - webnow < 1) {
                    System.out.println("WebView滑动到了底端");
                    mWrapperRecyclerView.getRecyclerView().scrollToPosition(1);
                }
            }
        });
    }

    /**
     * 初始化title
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        titleBar = (Toolbar) findViewById(R.id.toolbar);
        ImageView left_view = (ImageView) findViewById(R.id.title_label_leftview);
        left_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Yuedu_Content_Activity.this.finish();
            }
        });
        TextView center_view = (TextView) findViewById(R.id.title_label_centerview);
        // ctitle is already set because onCreate reads the Intent before calling initView.
        center_view.setText(ctitle);
        ImageView right_view = (ImageView) findViewById(R.id.title_label_rightview);
        right_view.setImageResource(R.mipmap.fenxiang);
        right_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status bar dimension by name and returns 0 when the resource is
        // not there.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 根据评论配置获取listview需要偏移的量
     *
     * @param commentConfig
     * @return
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        //这里如果你的listview上面还有其它占高度的控件，则需要减去该控件高度，listview的headview除外。
        int listviewOffset = mScreenHeight - mSelectCircleItemH - mCurrentKeyboardH - mEditTextBodyHeight - titleBar.getHeight();
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            listviewOffset = listviewOffset + mSelectCommentItemOffset;
        }
        return listviewOffset;
    }

    /**
     * 测量圈子里每条动态的高度 和 偏移量
     *
     * @param commentConfig
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return;
        //这里如果你的listview上面还有其它占高度的控件，则需要加上该控件的高度，listview的headview除外。
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        //只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(commentConfig.circlePosition - firstPosition);
        if (selectCircleItem != null) {
            // If the row is off screen, the height from the previous measurement is kept.
            mSelectCircleItemH = selectCircleItem.getHeight();
        }
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    mSelectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    // Walks from the comment view up to the item view, adding at each level the
                    // space between the child's bottom and its parent's bottom. Example: comment
                    // bottom 80 in a list 200 high adds 120, list bottom 400 in an item 450 high
                    // adds 50, total 170.
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {
                            mSelectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }

    /*
    插入点击量
     */
    private void insertClickNum() {
        // Reports one view of this item by type and id; the response is ignored.
        String InsertClickNum = String.format(Urls.InsertClickNum + "type=%d&objectId=%d", ctype, cid);
        OkHttpUtils.get(InsertClickNum)//
                .tag(this)//
                .cacheKey("InsertClickNum")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new JsonCallback<JsonElement>(JsonElement.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonElement jsonElement, Request request, @Nullable Response response) {
                    }
                });
    }

    /**
     * 内容数据
     */
    private void initData() {
        if (ctype == 0) {
            // Type 0 replaces curl with the knowledge detail page, so sharing also uses this URL.
            curl = Urls.SERVER + "webM/ad/knowDetail.html?id=" + cid;
            maincontentWebview.loadUrl(curl);
            // The count query type is "know" here and "news" for type 1.
            initCount("know");
            // true asks the presenter for the first page of comments.
            mPresenter.loadContentData(ctype, cid, true);//加载评论信息
        } else if (ctype == 1) {
            curl = Urls.SERVER + "webM/ad/newsDetail.html?id=" + cid;
            maincontentWebview.loadUrl(curl);
            initCount("news");
            mPresenter.loadContentData(ctype, cid, true);//加载评论信息
        } else {
            System.out.println("" + curl);
            // The text is upper-cased so the scheme check ignores case; contains matches "HTTP"
            // anywhere in the URL, not only at the start.
            String curl_2 = curl.toUpperCase();
            // A fixed user-agent string is set only for external pages.
            maincontentWebview.getSettings().setUserAgentString("iSchoolLG");
            if (!curl_2.contains("HTTP") && !curl_2.contains("HTTPS")) {
                maincontentWebview.loadUrl("http://" + curl);
            } else {
                maincontentWebview.loadUrl(curl);
            }
        }
    }

    /*
    读取点赞数和评论数
        type:news/know
        userId：当前用户id
     */
    private void initCount(String type) {
        // Asks for the item's comment and like counts and whether the logged-in user has already
        // liked it.
        String QueryCount = String.format(Urls.QueryCount + "id=%d&userId=%d&namespace=%d&type=%s", cid, mLogin_object.getUserId(), mLogin_object.getNamespace(), type);
        OkHttpUtils.get(QueryCount)//
                .tag(this)//
                .cacheKey("QueryCount")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new JsonCallback<JsonElement>(JsonElement.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonElement jsonElement, Request request, @Nullable Response response) {
                        // A null result leaves both counters at 0 and the like button disabled.
                        if (jsonElement != null) {
                            Object_Count object = new Gson().fromJson(jsonElement, Object_Count.class);
                            remarkCount = object.getRemarkCount();
                            goodCount = object.getGoodCount();
                            boolean beGood = object.isBeGood();
                            // A user who has not liked the item can tap the button; a user who has
                            // gets the filled icon and a disabled button.
                            mZanButton.setEnabled(!beGood);
                            if (beGood) {
                                Drawable drawableBottom = getResources().getDrawable(R.mipmap.zan_03);
                                drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
                                mZanButton.setCompoundDrawables(drawableBottom, null, null, null);
                                mZanButton.setEnabled(false);
                            }
                            mPinlunButton.setText(remarkCount + "");
                            mZanButton.setText(goodCount + "");
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                    }
                });
    }

    /**
     * 一些点赞、评论、表情、发送的监听事件
     */
    private void initEvent() {
        // The like, comment, emoji and send listeners only exist for detail page types, the only
        // ones whose bar is shown.
        if (ctype == 0 || ctype == 1) {
            mZanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current count is parsed from the button text, which is always set from
                    // an int. Example: "12" becomes 13 after a like.
                    int num = Integer.valueOf(mZanButton.getText() + "");
                    if (mZanButton.isSelected()) {
                        mZanButton.setSelected(false);
                        num = num - 1;
                        mZanButton.setText("" + num);
                        Drawable drawableBottom = getResources().getDrawable(R.mipmap.zan_01);
                        drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
                        mZanButton.setTextColor(getResources().getColor(R.color.textnormal6));
                        mZanButton.setCompoundDrawables(drawableBottom, null, null, null);
                    } else {
                        mZanButton.setSelected(true);
                        num = num + 1;
                        mZanButton.setText("" + num);
                        mZanButton.setTextColor(getResources().getColor(R.color.mian_title_color));
                        Drawable drawableBottom = getResources().getDrawable(R.mipmap.zan_03);
                        drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
                        mZanButton.setCompoundDrawables(drawableBottom, null, null, null);
                        mZanButton.setEnabled(false);
                        // The like request goes out after the button is updated, and its response
                        // is ignored.
                        server_InsertGood();
                    }
                }
            });
            mPinlunButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A top-level comment on the item: PUBLIC type with isPinLun set, no reply
                    // target, and the user, item and namespace ids as strings.
                    CommentConfig com = new CommentConfig();
                    com.commentType = CommentConfig.Type.PUBLIC;
                    com.isPinLun = true;
                    com.replyUser = "";
                    com.operatorUserId = mLogin_object.getUserId() + "";
                    com.objectId = cid + "";
                    com.namespace = mLogin_object.getNamespace() + "";
                    com.noticeObject = "1";
                    com.relationUserId = "";
                    // Opening the box also fills remarkType and the sender name, in
                    // updateEditTextBodyVisible.
                    updateEditTextBodyVisible(View.VISIBLE, com);
                }
            });
            mEmojiImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The emoji icon's selected state records whether the panel is open: opening
                    // hides the keyboard and adds the emoji fragment; closing removes it and
                    // brings the keyboard back.
                    if (!mEmojiImageView.isSelected()) {
                        mEmojiImageView.setSelected(true);
                        Cwtools.hideSoftInput(mEditText.getContext(), mEditText);
                        FaceFragment ff = FaceFragment.Instance();
                        getSupportFragmentManager().beginTransaction().add(R.id.Container, ff).commit();
                        mEmojiFL.setVisibility(View.VISIBLE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                        mEditTextBody.setVisibility(View.VISIBLE);
                    } else {
                        mEmojiImageView.setSelected(false);
                        FaceFragment ff = FaceFragment.Instance();
                        getSupportFragmentManager().beginTransaction().remove(ff).commit();
                        mLinearLayout.setVisibility(View.GONE);
                        //显示键盘
                        Cwtools.showSoftInput(mEditText.getContext(), mEditText);
                    }
                }
            });
            sendIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        String content = mEditText.getText().toString().trim();
                        // Blank input only shows a toast and returns early, so the box stays open.
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(Yuedu_Content_Activity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // isPinLun sends a top-level comment on the item; otherwise the text is a
                        // comment on an existing row.
                        if (mCommentConfig.isPinLun) {
                            mPresenter.addContentComment(content, mCommentConfig);
                        } else {
                            mPresenter.addComment(content, mCommentConfig);
                        }
                    }
                    // After sending, the box closes and mCommentConfig is cleared.
                    updateEditTextBodyVisible(View.GONE, null);
                }
            });
        }
        mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // After a short delay the page index resets and the first comment page is
                // reloaded, then the list scrolls back to the top.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载数据
                        mWrapperRecyclerView.refreshComplete();
                        mCurrentIndex = 0;
                        mPresenter.loadContentData(ctype, cid, true);//加载评论信息
                        mAdapter.hideFooterView();
                        mAdapter.notifyDataSetChanged();
                        mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                    }
                }, 100);
            }

            @Override
            public void onLoadMore(int pagination, int pageSize) {
                // The footer is chosen right away: a loading view below the cap, or the
                // no-more-data view once the cap is reached.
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
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The next page is requested with false, meaning append; the rows arrive
                        // later through update2loadData.
                        if (mAdapter.getItemCount() >= MAX_ITEM_COUNT) {
                            mAdapter.showNoMoreDataView();
                        } else {
                            //加载更多数据
                            mPresenter.loadContentData(ctype, cid, false);//加载评论信息
                            mAdapter.notifyDataSetChanged();
                            mAdapter.hideFooterView();
                        }
                        mWrapperRecyclerView.loadMoreComplete();
                    }
                }, 100);
            }
        });
    }

    /**
     * 调用分享的
     */
    private void showShare() {
        // cimage can be empty when the Intent has no image.
        UMImage image = new UMImage(this, cimage);
        new ShareAction(this)
                .withText(cnote)
                .withTitle(ctitle)
                .withTargetUrl(curl)
                .withMedia(image)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Log.d("plat", "platform" + platform);
                        // Success and cancel both log the same analytics event; errors only show a
                        // toast.
                        MobclickAgent.onEvent(Yuedu_Content_Activity.this, "Reading_H5_Share");
                        Toast.makeText(Yuedu_Content_Activity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(Yuedu_Content_Activity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                        if (t != null) {
                            Log.d("throw", "throw:" + t.getMessage());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        MobclickAgent.onEvent(Yuedu_Content_Activity.this, "Reading_H5_Share");
                        Toast.makeText(Yuedu_Content_Activity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                    }
                })
                .open();
    }

    /**
     * 分享的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so the share SDK gets the answer from the QQ or WeChat app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /*
    点赞
     */
    private void server_InsertGood() {
        //好文点赞(知识资讯内容)
        //objectId:好文封面ID（广告Id、文章/图集Id等）
        //operatorUserId:点赞操作用户ID
        //namespace：空间
        //goodType：knowledge/news
        String url = String.format(Urls.InsertGood + "objectId=%d&namespace=%d&operatorUserId=%d&noticeObject=%d&goodType=%s", cid, mLogin_object.getNamespace(), mLogin_object.getUserId(), 1, ctype == 0 ? "knowledge" : "news");
        OkHttpUtils.get(url)//
                .tag(this)//
                .cacheKey("InsertGood")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    }
                });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void update2DeleteCircle(String circleId) {
        // Removes only the first row with the given id and lowers the comment count; if no row
        // matches, nothing changes.
        List<Object_ContentRemarkList> circleItems = mAdapter.getList();
        for (int i = 0; i < circleItems.size(); i++) {
            if (circleId.equals(String.valueOf(circleItems.get(i).getId()))) {
                circleItems.remove(i);
                mAdapter.notifyDataSetChanged();
                remarkCount = remarkCount - 1;
                mPinlunButton.setText(remarkCount + "");
                break;
            }
        }
    }

    @Override
    public void update2AddFavorite(int circlePosition, GoodList_Object addItem) {
        if (addItem != null) {
            // Adapter positions count the header as 0, so list index = position - 1. Example: row
            // position 3 is list item 2.
            Object_ContentRemarkList item = mAdapter.getList().get(circlePosition - 1);
            item.getGoodList().add(addItem);
            item.setBeGood(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {
    }


    @Override
    public void update2AddComment(int circlePosition, RemarkList_Object addItem) {
        if (addItem != null) {
            // A fixed marker name in the returned item means a new top-level comment; the first
            // page is reloaded and the counter goes up. Any other item is added to the row's reply
            // list.
            if (TextUtils.equals(addItem.getName(), "content_pinlun_15550100000")) {
                mCurrentIndex = 0;
                mPresenter.loadContentData(ctype, cid, true);//加载评论信息
                remarkCount = remarkCount + 1;
                mPinlunButton.setText(remarkCount + "");
            } else {
                Object_ContentRemarkList item = mAdapter.getList().get(circlePosition - 1);
                item.getRemarkList().add(addItem);
                mAdapter.notifyDataSetChanged();
            }
        }
        // The input is cleared even when addItem is null.
        mEditText.setText("");
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        // Same header offset as update2AddFavorite; only the first reply with a matching id is
        // removed.
        Object_ContentRemarkList item = mAdapter.getList().get(circlePosition - 1);
        List<RemarkList_Object> items = item.getRemarkList();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(commentId, String.valueOf(items.get(i).getId()))) {
                items.remove(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        mCommentConfig = commentConfig;
        if (mCommentConfig != null) {
            // Type 1 comments are filed as "news" and all other types as "knowledge".
            if (ctype == 1) {
                mCommentConfig.remarkType = "news";
            } else {
                mCommentConfig.remarkType = "knowledge";
            }
            // Students comment under their parent's name, everyone else under their own name.
            if (TextUtils.equals(mLogin_object.getRole(), "student")) {//学生身份
                mCommentConfig.name = mLogin_object.getParentName();
            } else {
                mCommentConfig.name = mLogin_object.getName();
            }
        }
        mEditTextBody.setVisibility(visibility);
        // Measurement runs after the visibility change; a null config returns at once.
        measureCircleItemHighAndCommentItemOffset(commentConfig);//布局可见以后测量一下
        if (View.VISIBLE == visibility) {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
        } else if (View.GONE == visibility) {
            Cwtools.hideSoftInput(mEditText.getContext(), mEditText);
            FaceFragment faceFragment = FaceFragment.Instance();
            getSupportFragmentManager().beginTransaction().remove(faceFragment).commit();
            mEmojiFL.setVisibility(View.GONE);
            mEmojiImageView.setSelected(false);
        }
    }

    @Override
    public void update2loadData(int loadType, List datas) {
        mWrapperRecyclerView.refreshComplete();
        if (loadType == TYPE_PULLREFRESH) {
            // A first page equal to the current list keeps it and only resets the footer and
            // scroll; a different page replaces the list.
            if (mAdapter.getList().equals(datas)) {
                mWrapperRecyclerView.refreshComplete();
                mAdapter.hideFooterView();
                mAdapter.notifyDataSetChanged();
                mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                return;
            } else {
                mAdapter.clear();
                mAdapter.addAll(datas);
            }
        } else if (loadType == TYPE_UPLOADREFRESH) {
            // Next-page rows are appended to the current list.
            mAdapter.getList().addAll(datas);
        } else if (loadType == TYPE_ERROR) {
            // On failure, loading stops, load-more is switched off and the no-more-data view is
            // shown.
            mWrapperRecyclerView.loadMoreComplete();
            mWrapperRecyclerView.refreshComplete();
            mWrapperRecyclerView.showNoMoreDataView();
            mWrapperRecyclerView.disableLoadMore();
            mAdapter.hideFooterView();
            Toast.makeText(Yuedu_Content_Activity.this, "没有数据了!", Toast.LENGTH_SHORT).show();
            return;
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void onEmojiDelete() {
        String text = mEditText.getText().toString();
        if (!text.isEmpty()) {
            // Emoji text is held as a token that starts with "#[" and ends with "]#", so one
            // delete removes the whole token. Example: "hi#[a]#" has "#[" at 2, so 2..7 is
            // deleted, leaving "hi". Other text loses one character through a DEL key event.
            if (text.endsWith("]#")) {
                int index = text.lastIndexOf("#[");
                if (index == -1) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    displayTextView();
                } else {
                    // Deletion always works at the end of the text, not at the cursor.
                    mEditText.getText().delete(index, text.length());
                    displayTextView();
                }
            } else {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                displayTextView();
            }

        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            mEditText.getSelectionStart();
            Editable editable = mEditText.getEditableText();
            // The emoji's text token is appended at the end of the text, and displayTextView then
            // draws it as an image.
            editable.append(emoji.getContent());
        }
        displayTextView();
    }

    private void displayTextView() {
        try {
            // Turns the text into a spannable with emoji images drawn in place of their tokens; an
            // IOException only prints a stack trace.
            EmojiUtil.handlerEmojiEditText(mEditText, SpannableStringBuilder.valueOf(mEditText.getText().toString()), this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 底部编辑的监听
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open comment box and emoji panel and consumes the key; a repeated key
        // press or a closed box is passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mEditTextBody != null && mEditTextBody.getVisibility() == View.VISIBLE) {
            mEditTextBody.setVisibility(View.GONE);
            FaceFragment faceFragment = FaceFragment.Instance();
            getSupportFragmentManager().beginTransaction().remove(faceFragment).commit();
            mEmojiFL.setVisibility(View.GONE);
            mEmojiImageView.setSelected(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    /**
     * The WebView listener callbacks below leave page events to the WebView's default handling.
     */
    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
