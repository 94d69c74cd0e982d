/*
 * Fetches the logged-in user's attendance records for the current year and shows them in an
 * expandable list. onCreate parses the stored login first, then initView sets up the recycler and
 * initData requests the records. Each JSON element of the response becomes a Safe_Student_Object,
 * and a new adapter is built over that list with its first group expanded. Leaving through the
 * title back view or the hardware back key sends an UnreadList local broadcast.
 * mLocalBroadcastManager is created in initData, which onCreate calls before any of these events
 * can happen.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Safe_Student_Adapter;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Safe_Student_Object;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Xiaoyuan_Kaoqing_Student_Activity extends BaseActivity implements ExpandableRecyclerAdapter.ExpandCollapseListener {

    private Object_Login mLogin_object;
    private LocalBroadcastManager mLocalBroadcastManager;
    private Xiaoyuan_Safe_Student_Adapter mAdapter;
    private RecyclerView mWrapperRecyclerView;
    /**
     * Reused across responses. It is cleared and refilled each time, so a repeat response replaces
     * the rows instead of adding to them.
     */
    private ArrayList<Safe_Student_Object> datas=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_kaoqing_student);
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        initView();
        initData();
    }

    private void initData() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        Calendar calendar = Calendar.getInstance();
        // The year comes from the device's Calendar at request time. The %d specifiers need
        // getNamespace and getUserId to return integer types.
        String url = String.format(Urls.SchoolSafe_queryRecordByYear+"namespace=%d&userId=%d&year=%d",mLogin_object.getNamespace(),mLogin_object.getUserId(),calendar.get(Calendar.YEAR));
        OkHttpUtils.get(url)//
                .tag(this)//
                .cacheKey("SchoolSafe_queryRecordByYear")
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new DialogCallback<JsonArray>(this, JsonArray.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
                        // A null or empty array changes nothing, so the recycler keeps no adapter
                        // and stays blank.
                        if(jsonElements!=null&&jsonElements.size()!=0){
                            Iterator<JsonElement> it = jsonElements.iterator();
                            datas.clear();
                            while (it.hasNext()) {
                                JsonElement e = it.next();
                                Safe_Student_Object object = new Gson().fromJson(e,Safe_Student_Object.class);
                                datas.add(object);
                            }
                            // Each response builds a new adapter instead of updating the old one,
                            // so the expand listener is attached again.
                            mAdapter = new Xiaoyuan_Safe_Student_Adapter(Xiaoyuan_Kaoqing_Student_Activity.this, datas);
                            mAdapter.setExpandCollapseListener(Xiaoyuan_Kaoqing_Student_Activity.this);
                            mWrapperRecyclerView.setAdapter(mAdapter);
                            // Index 0 is always valid here, because the check above guarantees at
                            // least one record.
                            mAdapter.expandParent(0);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        Toast.makeText(Xiaoyuan_Kaoqing_Student_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initView() {
        mLogin_object.getRole();

        initTitle();

        mWrapperRecyclerView = (RecyclerView)findViewById(R.id.tz_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mWrapperRecyclerView.setLayoutManager(linearLayoutManager);


    }

    @Override
    protected void initTitle() {
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.example.android.supportv4.UPDATE.UnreadList");
                mLocalBroadcastManager.sendBroadcast(intent);
                finish();
            }
        });

        TextView mTitle = (TextView) findViewById(R.id.title_label_centerview);
        mTitle.setText("学生考勤");
        ImageView mRightView = (ImageView) findViewById(R.id.title_label_rightview);
        mRightView.setImageResource(R.mipmap.fabu);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        mRightView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event broadcasts, so holding the back key does not send repeats.
        // The call still falls through to super, so normal back handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK      && event.getRepeatCount() == 0) {
            Intent intent = new Intent("com.example.android.supportv4.UPDATE.UnreadList");
            mLocalBroadcastManager.sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onListItemExpanded(int position) {

    }

    @Override
    public void onListItemCollapsed(int position) {
        // Shows how many child views the recycler has after a collapse.
        Toast.makeText(this, ""+mWrapperRecyclerView.getChildCount(), Toast.LENGTH_SHORT).show();
    }
}
