/*
 * Shows a paged list of Object_GoodMine entries for the logged-in user, with pull-to-refresh and
 * load-more. Both gestures end in getDatas, which builds a paged GET from the stored login and
 * fills Wode_ZanList_Adapter. mcurrentIndex counts the items loaded so far and serves as the start
 * offset of the next page. Loading more stops once the adapter holds MAX_ITEM_COUNT items or the
 * server returns an empty page. The first page is fetched by a refresh posted at the end of
 * initEvent.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.Wode_ZanList_Adapter;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.interfaces.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.models.Object_GoodMine;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.mShowHideOnScroll;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.github.captain_miao.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Wode_ZanList_Activity extends BaseActivity {


    private Wode_ZanList_Adapter mAdapter;
    private WrapperRecyclerView mWrapperRecyclerView;


    //每次加载是个个数
    private static final int PageSize = 10;
    /**
     * Counts items, not pages. It is reset to 0 on refresh and increased once per parsed element,
     * so after a first page of 10 the next request sends pageStart=10.
     */
    private int mcurrentIndex = 0;
    //最大的加载个数
    private final int MAX_ITEM_COUNT = 300;



    private Object_Login mLogin_object;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_zan_list);

        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);

        initView();
        initEvent();
    }

    /**
     * When isRefreshed is true, it requests from offset 0 and replaces the list; otherwise it
     * appends from mcurrentIndex. The full URL is the cache key, so each user and page offset is
     * cached separately.
     */
    private void getDatas(final boolean isRefreshed) {

        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();


        String url = String.format(Urls.QueryGoodMine + "namespace=%d&userId=%d&pageStart=%d&pageSize=%d",
                nameSpace, userId, isRefreshed ? 0 : mcurrentIndex, PageSize);


        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey(url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<JsonArray>(JsonArray.class) {

                    @Override
                    public void onResponse(boolean isFromCache, JsonArray data, Request request, @Nullable Response response) {

                        // For a null or empty page, both spinners are stopped and the no-more
                        // footer is shown. The list is left unchanged, so an empty refresh keeps
                        // the old items.
                        if (data == null || data.size() == 0) {
                            mWrapperRecyclerView.loadMoreComplete();
                            mWrapperRecyclerView.refreshComplete();
                            mAdapter.showNoMoreDataView();
                            return;
                        }

                        Iterator<JsonElement> iterator = data.iterator();


                        // Clears the adapter before adding, recounts mcurrentIndex from 0 to match
                        // the new contents, and scrolls back to the top.
                        if (isRefreshed) {
                            mAdapter.clear();
                            mcurrentIndex = 0;

                            while (iterator.hasNext()) {
                                mcurrentIndex++;
                                JsonElement next = iterator.next();
                                Object_GoodMine object = new Gson().fromJson(next, Object_GoodMine.class);
                                mAdapter.add(object);
                            }
                            mWrapperRecyclerView.refreshComplete();
                            mAdapter.hideFooterView();
                            mAdapter.notifyDataSetChanged();
                            mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);

                        } else {
                            // Appends after the existing items and advances the offset by the
                            // number parsed; for example, 10 items at offset 10 move it to 20.
                            while (iterator.hasNext()) {
                                mcurrentIndex++;
                                JsonElement next = iterator.next();

                                Object_GoodMine object = new Gson().fromJson(next, Object_GoodMine.class);
                                mAdapter.add(object);
                            }
                            mWrapperRecyclerView.loadMoreComplete();
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    // Stops both spinners and hides the footer, so neither indicator stays visible
                    // after a failed request.
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {

                        super.onError(isFromCache, call, response, e);
                        mWrapperRecyclerView.loadMoreComplete();
                        mWrapperRecyclerView.refreshComplete();
                        new SVProgressHUD(Wode_ZanList_Activity.this).showErrorWithStatus(getString(R.string.network_exception));

                        mAdapter.hideFooterView();
                    }
                });


    }


    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText("赞");

        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setVisibility(View.INVISIBLE);
    }


    /**
     * Sets up the list, its load-more footer layout, a coloured pull header and a floating button.
     * The button starts hidden and is handed to mShowHideOnScroll together with its show and hide
     * animations.
     */
    private void initView() {

        initTitle();

        mWrapperRecyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mWrapperRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new Wode_ZanList_Adapter(new ArrayList<Object_GoodMine>(), this);
        mAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {
            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        mWrapperRecyclerView.setAdapter(mAdapter);

        // 添加色彩
        final MaterialHeader header = new MaterialHeader(Wode_ZanList_Activity.this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mWrapperRecyclerView.getPtrFrameLayout());
        mWrapperRecyclerView.getPtrFrameLayout().setHeaderView(header);
        mWrapperRecyclerView.getPtrFrameLayout().addPtrUIHandler(header);





        final View fab = findViewById(R.id.fab);
        fab.setVisibility(View.INVISIBLE);
        // Jumps back to the first item and hides the button again.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                fab.setVisibility(View.INVISIBLE);
            }
        });

        mWrapperRecyclerView.setOnTouchListener(new mShowHideOnScroll(fab, R.anim.floating_action_button_show, R.anim.floating_action_button_hide));

    }

    private void initEvent() {



        mAdapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                System.out.println("ItemClick " + position);
            }
        });

        // The refresh fetch runs 100 ms after the gesture and always starts from offset 0.
        mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {

                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        getDatas(true);

                    }
                }, 100);
            }

            // The first post only chooses which footer to show. The delayed runnable checks the
            // cap again before fetching, so no request is made at 300 items or more. The offset
            // comes from mcurrentIndex, not from the pagination arguments.
            @Override
            public void onLoadMore(int pagination, int pageSize) {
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
                        if (mAdapter.getItemCount() >= MAX_ITEM_COUNT) {
                            mAdapter.showNoMoreDataView();
                        } else {
                            getDatas(false);
                        }
                    }
                }, 100);
            }
        });

        // 模拟点击刷新
        mWrapperRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the view is attached. It starts the refresh gesture, whose listener
                // above loads the first page.
                mcurrentIndex = 0;
                mWrapperRecyclerView.autoRefresh();
            }
        });
    }
}
