package cn.com.obretec.xiaobilin.fragments.secondFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_AdminChengji_Activity;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_Chengji_Activity;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_Circle_Activity;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_Kaoqing_Student_Activity;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_Kaoqing_Teacher_Activity;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_LXRMain_Activity;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_Shenghuo_Activity;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_Tongzhi_Activity;
import cn.com.obretec.xiaobilin.adapters.XiaoYuan_Home_Adapter;
import cn.com.obretec.xiaobilin.fragments.BaseFragment;
import cn.com.obretec.xiaobilin.interfaces.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_UnreadList;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The campus tab (校园): a grid of the user's permission modules, each with its unread count, opening
 * the module's screen for the user's role. The title bar opens contacts and chats.
 */
public class SecondFragment extends BaseFragment {
    private static final int TAB_INDEX = 1;
    private Object_Login mLogin_object;
    private XiaoYuan_Home_Adapter mAdapter;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;

    public static SecondFragment instance() {
        return new SecondFragment();
    }

    @Override
    public View initView() {
        mLogin_object = new Gson().fromJson(AppSharedPreferences.getInstance(mMainActivity).get("Login"), Object_Login.class);
        View root = View.inflate(mMainActivity, R.layout.fragment_second, null);
        ((TextView) root.findViewById(R.id.title_label_centerview)).setText("校园");
        ImageView chats = (ImageView) root.findViewById(R.id.title_label_leftview);
        chats.setImageResource(R.mipmap.xy_title_chat);
        chats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContacts(false);
            }
        });
        ImageView contacts = (ImageView) root.findViewById(R.id.title_label_rightview);
        contacts.setImageResource(R.mipmap.xy_title_contact);
        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContacts(true);
            }
        });

        RecyclerView grid = (RecyclerView) root.findViewById(R.id.xiaoyuan_grid);
        grid.setLayoutManager(new GridLayoutManager(mMainActivity, 3));
        if (mLogin_object.getPermissionModelList() == null) {
            mLogin_object.setPermissionModelList(new ArrayList<Object_Login.PermissionModelList_Object>());
        }
        mAdapter = new XiaoYuan_Home_Adapter(mLogin_object.getPermissionModelList(), mMainActivity);
        mAdapter.setOnRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openModule(mAdapter.getItem(position).getId());
            }
        });
        grid.setAdapter(mAdapter);

        // The module screens send this when they close, having read their messages.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mMainActivity);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                queryUnreadList();
            }
        };
        mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(Constant.ACTION_UPDATE_UNREAD));
        queryUnreadList();
        return root;
    }

    @Override
    protected void lazyLoad() {
        queryUnreadList();
    }

    private boolean isParent() {
        return TextUtils.equals(mLogin_object.getRole(), "student");
    }

    /**
     * Opens a module by its id: 1 notices, 2 dynamics, 3 homework, 4 performance, 5 grades, 6 school
     * life, 11 attendance.
     */
    private void openModule(int id) {
        Class<?> screen = null;
        switch (id) {
            case 1:
                screen = Xiaoyuan_Tongzhi_Activity.class;
                break;
            case 2:
            case 3:
            case 4:
                screen = Xiaoyuan_Circle_Activity.class;
                break;
            case 5:
                screen = isParent() ? Xiaoyuan_Chengji_Activity.class : Xiaoyuan_AdminChengji_Activity.class;
                break;
            case 6:
                screen = Xiaoyuan_Shenghuo_Activity.class;
                break;
            case 11:
                screen = isParent() ? Xiaoyuan_Kaoqing_Student_Activity.class : Xiaoyuan_Kaoqing_Teacher_Activity.class;
                break;
        }
        if (screen != null) {
            Intent intent = new Intent(mMainActivity, screen);
            intent.putExtra("type", id);
            startActivity(intent);
        }
    }

    private void openContacts(boolean contacts) {
        Intent intent = new Intent(mMainActivity, Xiaoyuan_LXRMain_Activity.class);
        intent.putExtra("contect", contacts);
        startActivity(intent);
    }

    /**
     * Unread counts per module id, shown on the grid; a dot on the tab while any is unread.
     */
    private void queryUnreadList() {
        String url = String.format(Urls.QueryUnreadList + "namespace=%d&userId=%d", mLogin_object.getNamespace(), mLogin_object.getUserId());
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("QueryUnreadList")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (TextUtils.isEmpty(s) || mMainActivity == null) {
                            return;
                        }
                        Object_UnreadList list = new Gson().fromJson(s, Object_UnreadList.class);
                        if (list.getData() == null) {
                            return;
                        }
                        ArrayList<Map> counts = new ArrayList<>();
                        counts.add(count("1", list.getData().getSchollNoticeCount()));
                        counts.add(count("2", list.getData().getSchoolNewsCount()));
                        counts.add(count("3", list.getData().getSchoolTaskCount()));
                        counts.add(count("4", list.getData().getSchoolPerformanceCount()));
                        counts.add(count("5", list.getData().getSchoolScoreCount()));
                        counts.add(count("6", list.getData().getSchoolLifeCount()));
                        counts.add(count("11", list.getData().getSchoolSafeCount()));
                        mAdapter.setObject_unreadList(counts);
                        mAdapter.notifyDataSetChanged();
                        int total = 0;
                        for (Object_Login.PermissionModelList_Object module : mLogin_object.getPermissionModelList()) {
                            for (Map map : counts) {
                                if (map.containsKey("" + module.getId())) {
                                    total += (int) map.get("" + module.getId());
                                }
                            }
                        }
                        if (total > 0) {
                            mMainActivity.showDot(TAB_INDEX);
                        } else {
                            mMainActivity.hidDot(TAB_INDEX);
                        }
                    }
                });
    }

    private static Map<String, Integer> count(String id, int count) {
        Map<String, Integer> map = new HashMap<>();
        map.put(id, count);
        return map;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        if (mReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
    }
}
