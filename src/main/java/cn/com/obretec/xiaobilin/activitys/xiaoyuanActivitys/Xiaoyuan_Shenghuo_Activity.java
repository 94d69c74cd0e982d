/*
 * Shows a paged list of campus-life posts for the logged-in user, fetched from the server into a
 * pull-to-refresh RecyclerView that has a load-more footer. The login record saved in shared
 * preferences supplies the namespace, user id and role, and the role decides whether the publish
 * button shows. mcurrentIndex is the state that ties loading and deleting together: it is sent as
 * pageStart, set to zero before each refresh, raised by one for each item received and lowered by
 * one for each local delete. A refresh runs on start, on pull and on an ACTION_UPDATE local
 * broadcast, while load-more fetches further pages until the adapter holds MAX_ITEM_COUNT items.
 * Leaving the screen broadcasts an unread-list update.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Shenghuo_Adapter;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.interfaces.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.interfaces.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_ShenghuoListByRole;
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
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 校园生活
 */
public class Xiaoyuan_Shenghuo_Activity extends BaseActivity {

    private WrapperRecyclerView mWrapperRecyclerView;
    private Xiaoyuan_Shenghuo_Adapter mAdapter;
    private Object_Login mLogin_object;
    private String mRole;
    private ImageView mRightView;
    /**
     * Cap on the adapter's item count: once it is reached, load-more shows the no-more-data footer
     * and sends no request.
     */
    private final int MAX_ITEM_COUNT = 300;
    /**
     * Number of items asked for in each query, sent as pageSize.
     */
    private static final int PageSize = 10;
    /**
     * Offset sent as pageStart, equal to the number of items loaded so far; after a refresh that
     * returns 10 items it is 10, so the next load-more asks for pageStart=10.
     */
    private int mcurrentIndex = 0;

    BroadcastReceiver mReceiver;
    /**
     * Action the receiver listens for; any local broadcast with it triggers a full refresh from
     * offset zero.
     */
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE.SH";
    /**
     * Used to register and unregister the receiver and to send the unread-list broadcast on
     * leaving.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run first because initView reads the role from mLogin_object, and
        // initEvent needs the adapter and recycler view that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_shenghuo);
        initData();
        initView();
        initEvent();
    }

    private void initData(){
        // Parses the login JSON saved under the key Login; every later method assumes this yields
        // a non-null object.
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string,Object_Login.class);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ACTION_UPDATE);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The offset is zeroed so that the refresh asks for the first page; the work is
                // posted to the recycler view's queue rather than run inline.
                if (intent.getAction().equals(ACTION_UPDATE)){
                    mWrapperRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mcurrentIndex=0;
                            mWrapperRecyclerView.autoRefresh();
                        }
                    });
                }
            }
        };
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        mLocalBroadcastManager.registerReceiver(mReceiver, mFilter);
    }

    private void initView(){
        // The role has to be set before initTitle, which hides the publish button for non-admin
        // roles, and before the adapter, which receives it.
        mRole = mLogin_object.getRole();
        initTitle();
        mWrapperRecyclerView = (WrapperRecyclerView)findViewById(R.id.sh_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mWrapperRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts empty; items arrive only through getDatas.
        mAdapter = new Xiaoyuan_Shenghuo_Adapter(new ArrayList<Object_ShenghuoListByRole>(),this,mRole);
        // Supplies the footer layout that the adapter uses for its load-more and no-more-data
        // states.
        mAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this){

            @Override
            public int getLoadMoreLayoutResource() {
                return R.layout.global_list_load_more;
            }
        });
        mWrapperRecyclerView.setAdapter(mAdapter);
        // optional headview
        final MaterialHeader header = new MaterialHeader(this);
        // The header gets its colors and 15dp top and 10dp bottom padding, and is registered both
        // as the header view and as a UI handler so that it follows the pull.
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mWrapperRecyclerView.getPtrFrameLayout());
        mWrapperRecyclerView.getPtrFrameLayout().setHeaderView(header);
        mWrapperRecyclerView.getPtrFrameLayout().addPtrUIHandler(header);


        final View fab = findViewById(R.id.fab);
        // The scroll-to-top button starts hidden; the touch listener set at the end of this method
        // receives it along with its show and hide animations.
        fab.setVisibility(View.INVISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first item and hides the button again until further scrolling.
                mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                fab.setVisibility(View.INVISIBLE);
            }
        });


        mWrapperRecyclerView.setOnTouchListener(new mShowHideOnScroll(fab,R.anim.floating_action_button_show,R.anim.floating_action_button_hide));
    }

    @Override
    protected void initTitle() {
        // The base setup runs before the toolbar views are looked up and wired.
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView leftview = (ImageView)findViewById(R.id.title_label_leftview);
        leftview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Let the unread list refresh before leaving
                Intent intent = new Intent("com.example.android.supportv4.UPDATE.UnreadList");
                // The broadcast is sent before finish, while the activity is still alive.
                mLocalBroadcastManager.sendBroadcast(intent);
                finish();
            }
        });
        TextView centerview = (TextView)findViewById(R.id.title_label_centerview);
        centerview.setText("校园生活");
        mRightView = (ImageView) findViewById(R.id.title_label_rightview);
        // The publish icon opens the activity for sending a new post.
        mRightView.setImageResource(R.mipmap.fabu);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Xiaoyuan_Shenghuo_Activity.this,Xiaoyuan_Shenghuo_SendShenghuo_Activity.class);
                startActivity(intent);
            }
        });
        // TextUtils.equals also handles a null role, so any role other than exactly admin, null
        // included, hides the button; INVISIBLE keeps its layout space.
        if(!TextUtils.equals(mRole,"admin")){
            mRightView.setVisibility(View.INVISIBLE);
        }

    }

    private void deleteData(int position){
        // The item is read before it is removed because its id is needed for the delete URL.
        Object_ShenghuoListByRole mShenghuoList = (Object_ShenghuoListByRole) mAdapter.getItem(position);
        mAdapter.remove(position);
        // Lowering the offset keeps the next pageStart in line with the server list after the
        // deletion; with 20 loaded and one deleted, the next load-more asks for pageStart=19, so
        // the item that moved up is not skipped.
        mcurrentIndex = mcurrentIndex - 1;
        mAdapter.notifyDataSetChanged();
        int namespace = mLogin_object.getNamespace();
        int userId= mLogin_object.getUserId();
        // The namespace, the current user as lastOperator and the post id go in the query string.
        String url = String.format(Urls.DelLifeById+"namespace=%d&lastOperator=%d&id=%d",namespace,userId,mShenghuoList.getId());
        GetRequest request = OkHttpUtils.get(url);
        request
                .tag(this)
                .cacheKey("DelLifeById")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(s)){

                        }
                    }
                });

    }

    /**
     * With clear true the reply replaces the adapter contents (refresh); with clear false it is
     * appended (load-more). Either way mcurrentIndex is the pageStart, and the cache key includes
     * the full URL so each offset is cached on its own.
     */
    private void getDatas(final boolean clear){
        int namespace = mLogin_object.getNamespace();
        final int userId = mLogin_object.getUserId();
        String url = String.format(Urls.QueryLifeList + "namespace=%d&operatorUserId=%d&pageStart=%d&pageSize=%d",namespace,userId,mcurrentIndex,PageSize);
        GetRequest request = OkHttpUtils.get(url);

            request
                    .tag(this)
                    .cacheKey("QueryLifeList" + url)
                    .cacheMode(CacheMode.DEFAULT)
                    .execute(new JsonCallback<JsonArray>(JsonArray.class) {
                        @Override
                        public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response)
                        {
                            // Only a non-null reply with at least one element counts as data;
                            // anything else takes the empty branch below.
                            if (jsonElements != null && jsonElements.size() != 0){

                                Iterator<JsonElement> it = jsonElements.iterator();
                                if (clear){
                                    mAdapter.clear();
                                    // The offset is recounted from zero, one per item, so a
                                    // 10-item reply leaves it at 10.
                                    mcurrentIndex = 0;
                                    while (it.hasNext()){
                                        mcurrentIndex  = mcurrentIndex + 1;
                                        JsonElement e  = it.next();
                                        Object_ShenghuoListByRole mItem = new Gson().fromJson(e,Object_ShenghuoListByRole.class);
                                        mAdapter.add(mItem);
                                    }
                                    // Stops the pull spinner, hides the footer and returns to the
                                    // top so that the fresh first page is in view.
                                    mWrapperRecyclerView.refreshComplete();
                                    mAdapter.hideFooterView();
                                    mAdapter.notifyDataSetChanged();
                                    mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                                }
                                else {
                                    while (it.hasNext()){
                                        // The offset grows by the number of appended items, for
                                        // example from 10 to 20 after a full page.
                                        mcurrentIndex  = mcurrentIndex + 1;
                                        JsonElement e  = it.next();
                                        Object_ShenghuoListByRole mItem = new Gson().fromJson(e,Object_ShenghuoListByRole.class);
                                        mAdapter.add(mItem);
                                    }
                                    // Only the load-more spinner is stopped on this path.
                                    mWrapperRecyclerView.loadMoreComplete();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            else
                            {
                                // An empty or null reply can answer either a refresh or a
                                // load-more, so both spinners are stopped here. A refresh empties
                                // the list to match the reset offset, and the footer shows that
                                // nothing more is available.
                                if (clear){
                                    mAdapter.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                mWrapperRecyclerView.loadMoreComplete();
                                mWrapperRecyclerView.refreshComplete();
                                mAdapter.showNoMoreDataView();
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            // Shows a network error message over the screen.
                            SVProgressHUD svProgressHUD = new SVProgressHUD(Xiaoyuan_Shenghuo_Activity.this);
                            svProgressHUD.showErrorWithStatus(getString(R.string.network_exception));
                            if (clear){
                                // onRefresh zeroed the offset but a failed refresh leaves the old
                                // items in place, so the offset is rebuilt from the list size;
                                // with 20 items kept it becomes 20 and load-more continues after
                                // them. A failed load-more adds nothing and leaves the offset as
                                // it was.
                                mcurrentIndex = mAdapter.getList().size();
                            }
                            // Either spinner may be running, so both are stopped and the footer is
                            // hidden.
                            mWrapperRecyclerView.loadMoreComplete();
                            mWrapperRecyclerView.refreshComplete();
                            mAdapter.hideFooterView();
                        }

                    });


    }

    private void initEvent() {
        mAdapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A tap on the item itself only logs the position.
                System.out.println("ItemClick " + position);
            }
        });
        // A tap on the item's delete view asks for confirmation, and the position captured at tap
        // time is what gets deleted.
        mAdapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Xiaoyuan_Shenghuo_Activity.this);
                alert.setTitle("系统提示").setMessage("您确定要删除吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteData(position);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.create().show();
            }
        });

        mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // The reload runs 100 ms after the pull rather than at once.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is reset before the fetch, so the first page is requested.
                        // getDatas(true) then clears the adapter, and refills it if the reply has items.
                        mcurrentIndex = 0;
                        getDatas(true);
                    }
                }, 100);
            }

            @Override
            public void onLoadMore(int fromPosition, int itemCount) {
                // Sets the footer at once: a loading view below the cap, no-more-data at or above
                // it.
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

                // After 100 ms the cap is checked again before fetching; with 300 items the footer
                // shows no-more-data and no request is sent.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter.getItemCount() >= MAX_ITEM_COUNT) {
                            mAdapter.showNoMoreDataView();
                        }
                        else
                        {
                            getDatas(false);

                        }

                    }
                }, 100);
            }
        });

        // The first load is posted so that it runs after view setup; the offset is zeroed and the
        // pull-to-refresh header is started.
        mWrapperRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mcurrentIndex = 0;
                mWrapperRecyclerView.autoRefresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so that the receiver does not outlive the
        // activity.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) sends the unread-list broadcast, as the
        // title's back button does; the default back handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Let the unread list refresh before leaving
            Intent intent = new Intent("com.example.android.supportv4.UPDATE.UnreadList");
            mLocalBroadcastManager.sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
