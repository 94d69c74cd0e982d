/*
 * Shows a paged list of notices for the logged-in user and keeps it in sync with the server
 * through pull-to-refresh, load-more, deletion and the detail screen. The saved login is parsed
 * first, because its role, namespace and user id drive the title bar, the adapter and every
 * request URL. mcurrentIndex is the shared paging state: it is the pageStart offset for each
 * request. It counts up once per received notice, is reset to zero before a refresh and goes down
 * by one for each deleted row. A local broadcast on ACTION_UPDATE reloads the list, and leaving
 * through the back key or the left title view broadcasts an unread-list update.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.activitys.faxianActivitys.Faxian_jiaofei_detail_Activity;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Tongzhi_Adapter;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.interfaces.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.interfaces.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_NoticeListByRole;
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

public class Xiaoyuan_Tongzhi_Activity extends BaseActivity {
    /**
     * Upper limit for load-more: once the adapter reports this many items, no further page is
     * requested and the no-more-data footer is shown instead.
     */
    private final int MAX_ITEM_COUNT = 300;
    private WrapperRecyclerView mWrapperRecyclerView;
    private Xiaoyuan_Tongzhi_Adapter mAdapter;
    private Object_Login mLogin_object;
    private ImageView mRightView;
    private LocalBroadcastManager mLocalBroadcastManager;
    BroadcastReceiver mReceiver;
    /**
     * Any local broadcast with this action resets the offset and reloads the list from the first
     * page.
     */
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE.TZ";
    private String mRole;
    private static final int PageSize = 10;
    /**
     * Counts notices, not pages. For example, after one full page and a second page of 7 it is 17,
     * so the next request asks for pageStart=17.
     */
    private int mcurrentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_tongzhi);
        // Order matters: initView reads mLogin_object set in initData, and initEvent attaches
        // listeners to the mAdapter that initView creates.
        initData();
        initView();
        initEvent();
    }

    private void initView() {

        // Must be set before initTitle below, which hides the publish button by comparing this
        // role.
        mRole = mLogin_object.getRole();

        initTitle();

        mWrapperRecyclerView = (WrapperRecyclerView) findViewById(R.id.tz_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        mWrapperRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty; the first automatic refresh fills it.
        mAdapter = new Xiaoyuan_Tongzhi_Adapter(new ArrayList<>(), this, mRole);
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
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants, so the header spans
        // the width and is as tall as its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mWrapperRecyclerView.getPtrFrameLayout());

        mWrapperRecyclerView.getPtrFrameLayout().setHeaderView(header);
        // The header is set as the pull view and also registered as a UI handler, so it receives
        // the pull and refresh state changes.
        mWrapperRecyclerView.getPtrFrameLayout().addPtrUIHandler(header);

        final View fab = findViewById(R.id.fab);
        // Starts hidden; the scroll touch listener shows or hides it, and a tap jumps to the top
        // and hides it again.
        fab.setVisibility(View.INVISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                // Same broadcast as the back key in onKeyDown, so both ways of leaving notify
                // listeners of the unread list.
                Intent intent = new Intent("com.example.android.supportv4.UPDATE.UnreadList");
                mLocalBroadcastManager.sendBroadcast(intent);
                finish();
            }
        });
        TextView centerTextView = (TextView) findViewById(R.id.title_label_centerview);
        centerTextView.setText("校园通知");
        mRightView = (ImageView) findViewById(R.id.title_label_rightview);
        mRightView.setImageResource(R.mipmap.fabu);

        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Xiaoyuan_Tongzhi_Activity.this, Xiaoyuan_Tongzhi_SendTongzhi_Activity.class);
                startActivity(intent);
            }
        });

        // Students cannot publish notices. INVISIBLE hides the button but keeps its space in the
        // toolbar.
        if (TextUtils.equals(mRole, "student")) {
            mRightView.setVisibility(View.INVISIBLE);
        }

    }

    private void initData() {

        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        // The login is stored as JSON under the "Login" key; every request in this screen reads
        // its namespace and user id.
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_UPDATE)) {
                    // Posted to the view's queue so the offset reset and the refresh run on the UI
                    // thread after current work finishes.
                    mWrapperRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mcurrentIndex = 0;
                            mWrapperRecyclerView.autoRefresh();
                        }
                    });
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    /**
     * 删除
     *
     * @param position 条索引位置
     */
    private void deleteData(int position) {
        // The item is read before it is removed because its id is needed for the server request
        // below.
        Object_NoticeListByRole object = (Object_NoticeListByRole) mAdapter.getItem(position);
        mAdapter.remove(position);
        // Keeps the next pageStart aligned with the shorter list on the server. With 20 loaded and
        // one deleted, the next load-more asks for pageStart=19 and does not skip a notice.
        mcurrentIndex--;
        mAdapter.notifyDataSetChanged();

        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();
        // The query adds namespace, the current user as lastOperator and the notice id to the
        // DeleteNoticeById prefix.
        String url = String.format(Urls.DeleteNoticeById + "namespace=%d&lastOperator=%d&id=%d", nameSpace, userId, object.getId());
        GetRequest request = OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("DeleteNoticeById")
                .cacheMode(CacheMode.DEFAULT);

        // The row is already removed locally. The response does not change the list, so a failed
        // delete on the server is not reflected here.
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                }
            }
        });

    }

    /**
     * refresh true replaces the list with the first page; false appends the page that starts at
     * mcurrentIndex.
     */
    private void getDatas(final boolean refresh) {

        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();
        String url = String.format(Urls.NoticeListByRole + "namespace=%d&userId=%d&pageStart=%d&pageSize=%d", nameSpace,
                userId, mcurrentIndex, PageSize);
        // The cache key includes the full URL, so each user, offset and page size gets its own
        // cache entry.
        GetRequest request = OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("NoticeListByRole" + url)
                .cacheMode(CacheMode.DEFAULT);

        request.execute(new JsonCallback<JsonArray>(JsonArray.class) {
            @Override
            public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
                // A null or empty array means no more data. On a pull-down refresh the list is
                // emptied; on load-more the current list stays as it is.
                if ((jsonElements != null) && (jsonElements.size() != 0)) {
                    Iterator<JsonElement> it = jsonElements.iterator();
                    Object_NoticeListByRole object_sportsOfClass;
                    JsonElement e;
                    // The list is cleared and the count restarts at zero, so after a refresh
                    // mcurrentIndex equals the number of rows received, for example 10.
                    if (refresh) {//下拉
                        mAdapter.clear();
                        mcurrentIndex = 0;
                        while (it.hasNext()) {
                            mcurrentIndex++;
                            e = it.next();
                            object_sportsOfClass = new Gson().fromJson(e, Object_NoticeListByRole.class);
                            mAdapter.add(object_sportsOfClass);
                        }
                        mWrapperRecyclerView.refreshComplete();
                        mAdapter.hideFooterView();
                        mAdapter.notifyDataSetChanged();
                        // Returns to the top so the newly loaded first page is in view.
                        mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
                    } else {
                        while (it.hasNext()) {
                            // Advances by one per appended row. For example, 10 becomes 17 after a
                            // page of 7.
                            mcurrentIndex++;
                            e = it.next();
                            object_sportsOfClass = new Gson().fromJson(e, Object_NoticeListByRole.class);
                            mAdapter.add(object_sportsOfClass);
                        }
                        mWrapperRecyclerView.loadMoreComplete();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // This branch ends both the refresh and the load-more indicator.
                    if (refresh) {
                        // An empty refresh means the server has no notices, so stale rows are
                        // dropped.
                        mAdapter.clear();
                        mcurrentIndex = 0;
                        mAdapter.notifyDataSetChanged();
                    }
                    mWrapperRecyclerView.loadMoreComplete();
                    mWrapperRecyclerView.refreshComplete();
                    mAdapter.showNoMoreDataView();
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                if (refresh) {
                    // onRefresh zeroed the offset before this request. When the refresh fails, the
                    // old rows stay, so the offset is set back to their count and load-more
                    // continues after them.
                    mcurrentIndex = mAdapter.getList().size();
                }
                mWrapperRecyclerView.loadMoreComplete();
                mWrapperRecyclerView.refreshComplete();
                new SVProgressHUD(Xiaoyuan_Tongzhi_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                // Hides the footer so a load-more spinner is not left showing after the error.
                mAdapter.hideFooterView();
            }

        });

    }

    private void initEvent() {

        mAdapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                System.out.println("ItemClick " + position);
                Intent intent = new Intent(Xiaoyuan_Tongzhi_Activity.this, Xiaoyuan_Tongzhi_Details_Activity.class);
                // The id is passed as a string, and the position is passed back through
                // onActivityResult so the row can be removed if the notice is deleted there.
                intent.putExtra("mPid", "" + mAdapter.getList().get(position).getId());
                intent.putExtra("position", position);
                // onActivityResult compares the result code, not this request code, with 101.
                startActivityForResult(intent, 101);
            }
        });

        mAdapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View v, final int position) {

                // Deletion asks for confirmation first; only the positive button calls deleteData
                // with the tapped position.
                if (v.getId() == R.id.tz_class_del) {// 删除

                    AlertDialog.Builder alert = new AlertDialog.Builder(Xiaoyuan_Tongzhi_Activity.this);
                    alert.setTitle("系统提示")
                            .setMessage("您确定要删除吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteData(position);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    alert.create().show();
                } else if (v.getId() == R.id.btn_jf) {// 缴费跳转

                    // The notice id is sent as "cid", together with the user and namespace, to the
                    // payment detail screen.
                    Object_NoticeListByRole object_jiaofeiList = mAdapter.getList().get(position);
                    Intent intent = new Intent(Xiaoyuan_Tongzhi_Activity.this, Faxian_jiaofei_detail_Activity.class);
                    intent.putExtra("cid", object_jiaofeiList.getId());
                    intent.putExtra("uid", mLogin_object.getUserId());
                    intent.putExtra("namespace", mLogin_object.getNamespace());
                    startActivity(intent);

                }


            }
        });

        mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // Waits 100 ms, then resets the offset and loads the first page.
                mWrapperRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mcurrentIndex = 0;
                        getDatas(true);
                    }
                }, 100);
            }

            @Override
            public void onLoadMore(int currentPage, int pageSize) {
                // The footer state is set first, and the request follows 100 ms later. Both
                // runnables check the item cap, so at 300 or more items only the no-more-data
                // footer is shown and nothing is fetched.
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

        mWrapperRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mcurrentIndex = 0;
                // The first load uses the same refresh path as a pull-down, with the offset reset
                // to zero.
                mWrapperRecyclerView.autoRefresh();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen deleted the notice at "position".
        if (resultCode == 101 && data != null && TextUtils.equals(data.getStringExtra("del"), "del")) {
            // If the extra is missing, position 0 is removed. The decrement keeps pageStart
            // aligned, the same as in deleteData.
            mAdapter.remove(data.getIntExtra("position", 0));
            mcurrentIndex--;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the receiver does not outlive the activity.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits the broadcast to the first key-down event. super then handles
        // the back press as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent("com.example.android.supportv4.UPDATE.UnreadList");
            mLocalBroadcastManager.sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

}
