/*
 * Shows the members of one RongIM discussion and lets the user manage their own place in it. The
 * discussion id comes from the launching intent. RongIM returns the member id list, then one HTTP
 * request fetches the member details into mSearchList, which the swipe-menu adapter renders. Only
 * the discussion creator gets a swipe-to-delete row menu and an add-member entry. Everyone else
 * can only quit. A local ACTION_ADD broadcast reloads the list, and a successful quit sends
 * ACTION_UPDATE before the screen closes. Almost every step is an asynchronous callback, so
 * mDiscussion stays null until the first RongIM lookup succeeds.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_DiscussionUserListInfo;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Xiaoyuan_DiscussionUserList_Activity extends BaseActivity {

    private SwipeMenuListView listView;
    private AppAdapter mAdapter;

    /**
     * Sent through the local broadcast manager after this user successfully quits the discussion,
     * just before the activity finishes.
     */
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE.Discussion";
    /**
     * The only action the receiver listens for; on receipt, the discussion is fetched again and
     * the member details are reloaded.
     */
    static final String ACTION_ADD = "com.example.android.supportv4.UPDATE.DiscussionADD";
    private LocalBroadcastManager localBroadcastManager;
    BroadcastReceiver mReceiver;

    /**
     * Null until RongIM's getDiscussion succeeds. updateInfo, the delete menu and the settings
     * button all read the creator id and member list from it.
     */
    private Discussion mDiscussion;
    /**
     * Parsed from the JSON saved under "Login" in shared preferences. Its user id is compared, as
     * a string, with the discussion creator id to decide admin rights.
     */
    private Object_Login mLogin_object;

    /**
     * Backing list for AppAdapter. It is replaced wholesale by each successful detail fetch and
     * shrunk in place after a member is removed.
     */
    private List<Object_DiscussionUserListInfo> mSearchList;
    /**
     * RongIM discussion id passed in as the "mTargetId" intent extra. It is used for every lookup,
     * quit and member removal.
     */
    private String mTargetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_discussion_user_list);
        // If nothing is stored under "Login", Gson yields null and the later getUserId calls would
        // throw, so a saved login is a precondition.
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ADD);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A refresh skips updateInfo, so swipe-menu listeners are not registered again.
                // Only the member details are fetched again.
                if (intent.getAction().equals(ACTION_ADD)) {
                    RongIM.getInstance().getDiscussion(mTargetId, new RongIMClient.ResultCallback<Discussion>() {
                        @Override
                        public void onSuccess(Discussion discussion) {
                            // 已获取 discussion 实例。
                            mDiscussion = discussion;
                            getUserDetailsInfo(mDiscussion.getMemberIdList());
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            Toast.makeText(Xiaoyuan_DiscussionUserList_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        // Registered here and unregistered in onDestroy. Deliveries arrive on the main thread
        // after onCreate returns, by which point mTargetId is set.
        localBroadcastManager.registerReceiver(mReceiver, filter);
        // Must exist before initView, because the adapter's getCount reads its size as soon as it
        // is attached to the list.
        mSearchList = new ArrayList<>();
        // Read before initData, which passes it straight to RongIM.
        mTargetId = getIntent().getStringExtra("mTargetId");
        initView();
        initData();
    }
    private void initData() {
        // On failure, only a toast is shown. mDiscussion stays null, so the settings button keeps
        // ignoring taps.
        RongIM.getInstance().getDiscussion(mTargetId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                // 已获取 discussion 实例。
                mDiscussion = discussion;
                updateInfo();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Toast.makeText(Xiaoyuan_DiscussionUserList_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void updateInfo() {

        // Admin check: the creator id string must equal the logged-in user id turned into a
        // string, e.g. creator "42" and user id 42 give "42", a match. Non-creators get no swipe
        // menu and no item click handlers.
        if (TextUtils.equals(mDiscussion.getCreatorId(), "" + mLogin_object.getUserId())) {
            // step 1. create a SwipeMenuCreator
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff,
                            0x00, 0x00)));
                    // set item width
                    deleteItem.setWidth(DensityUtil.dip2px(Xiaoyuan_DiscussionUserList_Activity.this, 70));
                    deleteItem.setTitle("删除");
                    deleteItem.setTitleColor(Color.WHITE);
                    deleteItem.setTitleSize(16);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
            // set creator
            listView.setMenuCreator(creator);

            // step 2. listener item click event
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The menu holds a single item, so index 0 is the only case reached.
                    switch (index) {
                        case 0:
                            // delete
                            final Object_DiscussionUserListInfo obj = mSearchList.get(position);
                            // The creator cannot delete their own row while others remain, e.g.
                            // with 3 members this only shows a toast.
                            if (mSearchList.size() > 1 && TextUtils.equals(obj.getUserId(), mDiscussion.getCreatorId())) {
                                Toast.makeText(Xiaoyuan_DiscussionUserList_Activity.this, "请先删除其他成员!", Toast.LENGTH_SHORT).show();
                            } else if (mSearchList.size() == 1 && TextUtils.equals(obj.getUserId(), mDiscussion.getCreatorId())) {
                                RongIM.getInstance().quitDiscussion(mTargetId, new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Toast.makeText(Xiaoyuan_DiscussionUserList_Activity.this, "退出成功!", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(ACTION_UPDATE);
                                        localBroadcastManager.sendBroadcast(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        Toast.makeText(Xiaoyuan_DiscussionUserList_Activity.this, "退出失败,请检查网络后重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else {
                                // Any other row is removed through RongIM. The local list changes
                                // only after the server confirms.
                                RongIM.getInstance().removeMemberFromDiscussion(mTargetId, obj.getUserId(),
                                        new RongIMClient.OperationCallback() {
                                            @Override
                                            public void onSuccess() {
                                                // Searches by user id rather than reusing position,
                                                // since the list may have been reloaded between the
                                                // swipe and the callback. Only the first match is
                                                // removed.
                                                for (int i = 0; i < mSearchList.size(); i++) {
                                                    if (TextUtils.equals(mSearchList.get(i).getUserId(), obj.getUserId())) {
                                                        mSearchList.remove(i);
                                                        break;
                                                    }
                                                }
                                                mAdapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                Toast.makeText(Xiaoyuan_DiscussionUserList_Activity.this, "删除失败,请检查网络后重试", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }

                            break;
                    }
                    // Returning false lets SwipeMenuListView close the open menu after the click.
                    return false;
                }
            });

            // item long click opens the swipe menu
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
                    // A long press and a plain tap both slide the row's delete menu open, so the
                    // creator has more than one way to reach it besides swiping.
                    listView.smoothOpenMenu(position);
                    return false;
                }

            });
            // item click opens the swipe menu
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 listView.smoothOpenMenu(position);
                }
            });
        }
        // Runs for creators and non-creators alike, once the menu setup above is decided.
        getUserDetailsInfo(mDiscussion.getMemberIdList());
    }

    private void getUserDetailsInfo(List<String> memberIdList) {
        // Joins the ids with a trailing comma, e.g. ["12","34"] becomes "12,34,". An empty member
        // list leaves the string empty.
        String ulist = "";
        for (String item : memberIdList){
            ulist = ulist+item+",";
        }
        // %d requires the user id and namespace to be integral types; otherwise String.format
        // throws IllegalFormatConversionException.
        String url = String.format(Urls.GetUserListInfo + "userId=%d&namespace=%d&userIdList=%s",
                mLogin_object.getUserId(), mLogin_object.getNamespace(),ulist);
        // Tagged with this activity and cached under one fixed key, shared by every discussion,
        // with OkHttpUtils' default cache mode.
        OkHttpUtils
                .get(url)
                .tag(this)
                .cacheKey("GetUserListInfo")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<JsonArray>(this, JsonArray.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonArray jsonArray, Request request, @Nullable Response response) {
                        // Only a non-empty response replaces the rows. Each element is converted
                        // separately with Gson into a member info object.
                        if (jsonArray != null && jsonArray.size() != 0) {
                            mSearchList.clear();
                            for (JsonElement e : jsonArray) {
                                Object_DiscussionUserListInfo object = new Gson().fromJson(e, Object_DiscussionUserListInfo.class);
                                mSearchList.add(object);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // On an empty or null array the previous rows stay on screen and a
                            // no-more-data toast is shown.
                            mAdapter.notifyDataSetChanged();
                            Toast.makeText(Xiaoyuan_DiscussionUserList_Activity.this, getString(R.string.app_no_more_data), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // The adapter is refreshed and the superclass error handling runs before
                        // the network toast appears.
                        mAdapter.notifyDataSetChanged();
                        super.onError(isFromCache, call, response, e);
                        Toast.makeText(Xiaoyuan_DiscussionUserList_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initView() {
        initTitle();
        listView = (SwipeMenuListView) findViewById(R.id.listView);

        // Created after mSearchList exists; the adapter holds no data of its own and reads the
        // activity's list on every call.
        mAdapter = new AppAdapter();
        listView.setAdapter(mAdapter);


    }
    @Override
    protected void initTitle() {
        super.initTitle();
        //头标题
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText("成员列表");
        //右键
        final ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.settings);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // discussion not loaded yet
                if (mDiscussion == null) {
                    return;
                }
                // Uses the same creator-versus-user comparison as updateInfo to choose the admin
                // or member menu.
                if (TextUtils.equals(mDiscussion.getCreatorId(),""+mLogin_object.getUserId())){
                    //管理员
                    PopupMenu popup = new PopupMenu(Xiaoyuan_DiscussionUserList_Activity.this,rightView);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.xiaoyuan_discussionadmin_menu, popup.getMenu());
                    // Every item in the admin menu opens the add-member screen for this
                    // discussion, whichever item was picked.
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Intent intent = new Intent(Xiaoyuan_DiscussionUserList_Activity.this,Xiaoyuan_DiscussionAddUser_Activity.class);
                            intent.putExtra("mTargetId",mTargetId);
                            startActivity(intent);
                            return true;
                        }
                    });
                    popup.show();
                }else{
                    PopupMenu popup = new PopupMenu(Xiaoyuan_DiscussionUserList_Activity.this,rightView);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.xiaoyuan_discussionuser_menu, popup.getMenu());
                    // Every item in the member menu quits the discussion. On success it broadcasts
                    // ACTION_UPDATE and finishes, just like the creator's last-member delete.
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            RongIM.getInstance().quitDiscussion(mTargetId, new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(Xiaoyuan_DiscussionUserList_Activity.this, "退出成功!", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ACTION_UPDATE);
                                    localBroadcastManager.sendBroadcast(intent);
                                    finish();
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Toast.makeText(Xiaoyuan_DiscussionUserList_Activity.this, "退出失败,请检查网络后重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return true;
                        }
                    });
                    popup.show();
                }

            }
        });
    }

    /**
     * 适配器
     */
    class AppAdapter extends BaseSwipeListAdapter {

        @Override
        public int getCount() {
            return mSearchList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids shift when a member is removed.
            return position;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            // reUsable is false only for a freshly inflated row. ContentViewWrapper passes that
            // flag back to the swipe list.
            boolean reUsable = true;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),R.layout.item_list_app, null);
                reUsable = false;
                // The ViewHolder constructor stores itself as the view's tag, which is why the
                // getTag cast below works for both new and recycled rows.
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            Object_DiscussionUserListInfo item = (Object_DiscussionUserListInfo) getItem(position);
            // Glide loads the member's small photo into the icon, center-cropped with a fade-in,
            // and shows a placeholder image while loading.
            Glide.with(Xiaoyuan_DiscussionUserList_Activity.this)
                    .load(item.getPersonalPhotoMin())
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)
                    .crossFade()
                    .into(holder.iv_icon);
            holder.tv_name.setText(item.getName());
            return new ContentViewWrapper(convertView, reUsable);
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;

            /**
             * Looks up the two child views once per inflated row and attaches itself to the row
             * for later reuse.
             */
            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(this);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops getting ACTION_ADD after
        // the screen is gone.
        localBroadcastManager.unregisterReceiver(mReceiver);
    }
}
