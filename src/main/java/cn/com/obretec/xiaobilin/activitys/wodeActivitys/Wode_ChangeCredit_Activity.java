/*
 * Screen for managing the accounts saved on the device. It lists them, switches the active account
 * when one is tapped, deletes one by swipe, opens the add-account screen, and logs out through a
 * local broadcast. Each saved entry is a one-entry map from account name to a string packed with
 * "||=>". Its fields are read by index: password, display name, role code, then avatar URL. A
 * switch runs as a chain: the login request, saving the returned profile, fetching a chat token,
 * connecting RongIM, then the handler, which registers JPush alias and tags, updates the unread
 * badge and broadcasts CHANGECREDIT.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_UnreadList;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.utils.DeviceConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Wode_ChangeCredit_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Swipe list whose single menu item deletes the entry at the swiped position.
     */
    private SwipeMenuListView listView;
    private CreditAdapter mAdapter;
    /**
     * List of saved accounts that the adapter, the click listeners and the delete handler all read
     * by position. It is reloaded from preferences in onResume. Because the adapter reads this
     * field on every call, replacing the whole list there takes effect after notifyDataSetChanged.
     */
    private List<Map<String, String>> login_infos;
    /**
     * Credentials of the account currently logged in. Together with password, an entry is treated
     * as the current one only when both its key and its first packed field match.
     */
    private String username;
    private String password;

    private LocalBroadcastManager localBroadcastManager;
    private SVProgressHUD HUD;
    /**
     * Profile returned by the last successful switch. It is assigned before the token chain
     * starts, so the handler and QueryUnreadList can read it.
     */
    private Object_Login mlogin_object;

    //改变登录信息
    static final String CHANGECREDIT = "com.example.android.supportv4.CHANGECREDIT";
    //退出登录
    static final String LOGINOUT = "com.example.android.supportv4.LOGINOUT";

    /**
     * Loads the saved accounts and current credentials, then wires the list. Taps switch accounts,
     * long presses open the swipe menu, and the swipe menu deletes entries.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_change_credit);
        initTitle();

        findViewById(R.id.btn_addCredit).setOnClickListener(this);
        findViewById(R.id.btn_loginout).setOnClickListener(this);

        login_infos = AppSharedPreferences.getInstance(this).getArray("LOGIN_INFOS");
        username = AppSharedPreferences.getInstance(this).get("UserName");
        password = AppSharedPreferences.getInstance(this).get("PassWord");

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        HUD = new SVProgressHUD(this);
        listView = (SwipeMenuListView) findViewById(R.id.swipeLV);

        mAdapter = new CreditAdapter();
        listView.setAdapter(mAdapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Builds one red "delete" item 70dp wide. Being the only item, it arrives as index
                // 0 in the click listener.
                SwipeMenuItem phoneItem = new SwipeMenuItem(getApplicationContext());
                phoneItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0, 0)));
                phoneItem.setWidth(DensityUtil.dip2px(Wode_ChangeCredit_Activity.this, 70));
                phoneItem.setTitle("删除");
                phoneItem.setTitleColor(Color.WHITE);
                phoneItem.setTitleSize(16);
                menu.addMenuItem(phoneItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // listener menu item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The iterator loop leaves key and val at the last entry returned, so each stored
                // map is read as a single account. vals[0] is then the saved password.
                switch (index) {
                    case 0:
                        //删除登录其他邮箱
                        HashMap item = (HashMap) login_infos.get(position);
                        Iterator iter = item.entrySet().iterator();
                        String key = "";
                        String val = "";
                        while (iter.hasNext()) {
                            Map.Entry<String, String> entry = (Map.Entry) iter.next();
                            key = entry.getKey();
                            val = entry.getValue();
                        }
                        String[] vals = val.split("\\|\\|=>");
                        // The active account cannot be removed. Removing it would leave the
                        // current login with no entry in the list.
                        if (TextUtils.equals(username, key) && TextUtils.equals(password, vals[0])) {
                            HUD.showInfoWithStatus("禁止删除当前登录帐号,请先切换帐号!", SVProgressHUD.SVProgressHUDMaskType.Black);
                        } else {
                            // The removal is applied to memory and the view first, then the whole
                            // list is written back under LOGIN_INFOS, so the deletion persists
                            // across restarts.
                            login_infos.remove(position);
                            mAdapter.notifyDataSetChanged();
                            HUD.showInfoWithStatus("删除成功!", SVProgressHUD.SVProgressHUDMaskType.Black);
                            AppSharedPreferences.getInstance(Wode_ChangeCredit_Activity.this).setArray("LOGIN_INFOS", login_infos);
                        }
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press opens the delete menu for that row, the same menu a swipe opens.
                listView.smoothOpenMenu(i);
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                HashMap item = (HashMap) login_infos.get(i);
                Iterator iter = item.entrySet().iterator();
                String key = "";
                String val = "";
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) iter.next();
                    key = entry.getKey();
                    val = entry.getValue();
                }
                String[] vals = val.split("\\|\\|=>");
                // A login request is sent only when the tapped entry differs from the current
                // account in name or password. Tapping the active row does nothing.
                if (!TextUtils.equals(username, key) || !TextUtils.equals(password, vals[0])) {
                    loginAction(key, vals[0]);
                }

            }
        });

    }

    /**
     * Reloads the list and credentials on every return to this screen, for example after an
     * account is added on the add-account screen. The null check covers a resume before the
     * adapter has been created.
     */
    @Override
    public void onResume() {
        super.onResume();
        login_infos = AppSharedPreferences.getInstance(this).getArray("LOGIN_INFOS");
        username = AppSharedPreferences.getInstance(this).get("UserName");
        password = AppSharedPreferences.getInstance(this).get("PassWord");
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Sets up the shared title bar. The back image closes the screen, and the right image gets an
     * icon and an empty listener but is hidden.
     */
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
        centerView.setText("切换账号");

        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.sousuo);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rightView.setVisibility(View.INVISIBLE);
    }


    /**
     * The add button opens the add-account screen, whose result is picked up in onResume. The
     * logout button broadcasts LOGINOUT.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_addCredit://添加账号
                Intent intent = new Intent(Wode_ChangeCredit_Activity.this, Wode_AddCredit_Activity.class);
                startActivity(intent);
                break;
            case R.id.btn_loginout:
                loginOut();
                break;
        }
    }

    /**
     * 退出
     */
    private void loginOut() {
        // The logout is only announced, through the local broadcast. Any listener registered for
        // LOGINOUT does the actual work, then this screen closes.
        Intent intent = new Intent(LOGINOUT);
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }


    /**
     * 登录
     */
    private void loginAction(final String email, final String pswd) {
        HUD.showWithStatus("正在切换...", SVProgressHUD.SVProgressHUDMaskType.Black);
        String url = String.format(Urls.Login);
        OkHttpUtils
                .post(url)
                .params("username", email)
                .params("password", pswd)
                .tag(Wode_ChangeCredit_Activity.this)
                .cacheKey("Login")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<Object_Login>(Object_Login.class) {

                    // On a non-null profile, the profile JSON, credentials, user id and role are
                    // written to preferences before the token request. The in-memory username and
                    // password change here too, so the row marker follows the new account on the
                    // next adapter refresh.
                    @Override
                    public void onResponse(boolean isFromCache, Object_Login login_object, Request request, @Nullable Response response) {
                        if (login_object != null) {
                            mlogin_object = login_object;
                            username = email;
                            password = pswd;
                            AppSharedPreferences.getInstance(Wode_ChangeCredit_Activity.this).set("Login", new Gson().toJson(login_object));
                            AppSharedPreferences.getInstance(Wode_ChangeCredit_Activity.this).set("UserName", username);
                            AppSharedPreferences.getInstance(Wode_ChangeCredit_Activity.this).set("PassWord", password);
                            AppSharedPreferences.getInstance(Wode_ChangeCredit_Activity.this).set("UserID", String.valueOf(login_object.getUserId()));
                            AppSharedPreferences.getInstance(Wode_ChangeCredit_Activity.this).set("UserRole", String.valueOf(login_object.getRole()));
                            getToken(login_object);
                        } else {
                            HUD.showInfoWithStatus("网络错误!");
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        HUD.showInfoWithStatus("网络错误!");
                    }
                });
    }

    /**
     * getToken通讯
     */
    private void getToken(Object_Login login_object) {
        String url = String.format(Urls.GetToken
                + "userId=%d&userName=%s&personPhoto=%s",
                login_object.getUserId(),
                Uri.encode(login_object.getName()),
                Uri.encode(login_object.getPersonalPhotoMin()));
        OkHttpUtils
                .get(url)
                .tag(Wode_ChangeCredit_Activity.this)
                .cacheKey("GetToken")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<String>(String.class) {

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        connect(s);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        HUD.showInfoWithStatus("网络错误!");
                    }
                });
    }

    /**
     * connect通讯
     */
    private void connect(String token) {
        // Connects only when the current process name equals the package name, that is, in the
        // app's main process. In any other process the switch ends with the network-error message.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {

            // Each ConnectCallback result is posted to handler with a code: 0 for success, 1 for a
            // rejected token, 2 for a connection error. The UI updates then run on the handler's
            // thread. onFail shows its message directly.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {

                    Logger.d("LoginActivity", "--onTokenIncorrect");
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onSuccess(String userid) {
                    Logger.d("LoginActivity", "--onSuccess" + userid);
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    Logger.d("LoginActivity", "--onError" + errorCode);
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onFail(int i) {
                    super.onFail(i);
                    HUD.showInfoWithStatus("网络错误!");
                }
            });
        } else {
            HUD.showInfoWithStatus("网络错误!");
            Logger.d("LoginActivity", "--" + getApplicationInfo().packageName + "--" + MyApplication.getCurProcessName(getApplicationContext()));
        }
    }

    /**
     * Created as a field initializer, so it is bound to the thread that builds the activity. Code
     * 1 and code 2 replace the progress HUD with an error. Every other code, including 0, is
     * treated as a completed switch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                HUD.dismissImmediately();
                HUD.showErrorWithStatus("重新请求Token");
            } else if (msg.what == 2) {
                HUD.dismissImmediately();
                HUD.showErrorWithStatus("连接聊天服务器错误");
            } else {
                // Completing a switch refreshes the list marker and refreshes the chat user-info
                // cache with the new id, name and avatar.
                HUD.showInfoWithStatus("切换成功!");
                mAdapter.notifyDataSetChanged();
                RongIM.getInstance().refreshUserInfoCache(
                        new UserInfo("" + mlogin_object.getUserId(),
                                mlogin_object.getName(),
                                Uri.parse(mlogin_object.getPersonalPhotoMin())));
                // JPush tags are: the namespace; the class id if non-empty; "namespace_role"; the
                // role; the app version. "classAdviser" is tagged as "teacher". Example: namespace
                // 12, role classAdviser, class id "c3" gives "12", "c3", "12_teacher", "teacher"
                // plus the version, with the user id as alias.
                Set<String> tags = new HashSet<String>();
                tags.add("" + mlogin_object.getNamespace());
                String role = "" + mlogin_object.getRole();
                if (TextUtils.equals(mlogin_object.getRole(), "classAdviser")) {
                    role = "teacher";
                }
                if (!TextUtils.isEmpty(mlogin_object.getClassId())) {
                    tags.add(mlogin_object.getClassId());
                }

                tags.add(mlogin_object.getNamespace() + "_" + role);
                tags.add(role);
                tags.add(Cwtools.GetVersion(Wode_ChangeCredit_Activity.this));
                JPushInterface.setAliasAndTags(Wode_ChangeCredit_Activity.this, "" + mlogin_object.getUserId(), tags, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });

                // The unread count is fetched for the new account. The CHANGECREDIT broadcast then
                // tells any listeners that the login changed.
                QueryUnreadList();//获取消息数量

                Intent intent = new Intent(CHANGECREDIT);
                localBroadcastManager.sendBroadcast(intent);
            }
        }
    };


    /**
     * 获取未读数/
     */
    private void QueryUnreadList() {
        String url = String.format(Urls.QueryUnreadList + "namespace=%d&userId=%d", mlogin_object.getNamespace(), mlogin_object.getUserId());
        OkHttpUtils
                .get(url)
                .tag(this)
                .cacheKey("QueryUnreadList")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // An empty body is ignored, leaving the stored count and badge unchanged.
                        if (!TextUtils.isEmpty(s)) {
                            Object_UnreadList list = new Gson().fromJson(s, Object_UnreadList.class);
                            int notice = list.getData().getSchollNoticeCount();
                            Map<String, Integer> map_notice = new HashMap<>();
                            map_notice.put("1", notice);
                            int news = list.getData().getSchoolNewsCount();
                            Map<String, Integer> map_news = new HashMap<>();
                            map_news.put("2", news);
                            int task = list.getData().getSchoolTaskCount();
                            Map<String, Integer> map_task = new HashMap<>();
                            map_task.put("3", task);
                            int per = list.getData().getSchoolPerformanceCount();
                            Map<String, Integer> map_per = new HashMap<>();
                            map_per.put("4", per);
                            int score = list.getData().getSchoolScoreCount();
                            Map<String, Integer> map_score = new HashMap<>();
                            map_score.put("5", score);
                            int life = list.getData().getSchoolLifeCount();
                            Map<String, Integer> map_life = new HashMap<>();
                            map_life.put("6", life);
                            int safe = list.getData().getSchoolSafeCount();
                            Map<String, Integer> map_safe = new HashMap<>();
                            map_safe.put("11", safe);

                            // The stored "UNREAD" value and the launcher badge use only notice,
                            // score and safety counts. Example: notice 2, score 1, safe 0 gives
                            // "3" and a badge of 3.
                            AppSharedPreferences.getInstance(DeviceConfig.context).set("UNREAD", (notice + score + safe) + "");
                            ShortcutBadger.applyCount(Wode_ChangeCredit_Activity.this, notice + score + safe);
                        }
                    }
                });
    }

    /**
     * Maps a role code to its Chinese display label for the list rows. Unknown or null codes give
     * an empty string, so only the name shows.
     */
    public String getRole(String role) {
        if (TextUtils.equals(role, "student")) {
            return "家长";
        }
        if (TextUtils.equals(role, "admin")) {
            return "管理员";
        }
        if (TextUtils.equals(role, "teacher")) {
            return "老师";
        }
        if (TextUtils.equals(role, "classAdviser")) {
            return "班主任";
        }
        return "";
    }

    /**
     * Adapter over login_infos. Its row count and items always come from the field, so reassigning
     * the list in onResume is reflected.
     */
    class CreditAdapter extends BaseSwipeListAdapter {
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            return login_infos.size();
        }

        @Override
        public Object getItem(int position) {
            return login_infos.get(position);
        }

        /**
         * The position doubles as the id, so ids shift after a deletion.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row when none is recycled. The ViewHolder constructor stores itself as the
         * view's tag, which is why getTag can be cast just below. The reusable flag is passed to
         * the library's ContentViewWrapper along with the view.
         */
        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            final boolean reUsable;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_list_credit, null);
                reUsable = false;
                new ViewHolder(convertView);
            } else {
                reUsable = true;
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            HashMap item = (HashMap) getItem(position);
            Iterator iter = item.entrySet().iterator();
            String key = "";
            String val = "";
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iter.next();
                key = entry.getKey();
                val = entry.getValue();
            }
            // Row data comes from the packed value: vals[3] avatar URL, vals[1] name, vals[2] role
            // code, and the map key as the account shown in the phone field.
            String[] vals = val.split("\\|\\|=>");
            Glide.with(Wode_ChangeCredit_Activity.this)
                    .load(vals[3])
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)
                    .into(holder.iv_icon);

            // The same avatar is requested again into the same view, this time through the
            // circular transform.
            Glide.with(Wode_ChangeCredit_Activity.this)
                    .load(vals[3])
                    .placeholder(R.drawable.im_pub_no_image)
                    .transform(new GlideCircleTransform(Wode_ChangeCredit_Activity.this))
                    .into(holder.iv_icon);
            holder.tv_name.setText(vals[1] +" "+getRole(vals[2]));
            holder.tv_phone.setText(key);
            // The check mark uses the same name-and-password match as delete and tap, so exactly
            // the rows matching the current credentials are marked.
            if (TextUtils.equals(username, key) && TextUtils.equals(password, vals[0])) {
                holder.iv_mark.setVisibility(View.VISIBLE);
            } else {
                holder.iv_mark.setVisibility(View.INVISIBLE);
            }
            return new ContentViewWrapper(convertView, reUsable);
        }

        /**
         * Caches the row's child views. Its constructor attaches the holder to the row view as the
         * tag.
         */
        class ViewHolder {
            ImageView iv_icon;
            ImageView iv_mark;
            TextView tv_name;
            TextView tv_phone;
            LinearLayout mLinearLayout;

            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                mLinearLayout = (LinearLayout) view.findViewById(R.id.ll);

                view.setTag(this);
            }
        }


    }

}
