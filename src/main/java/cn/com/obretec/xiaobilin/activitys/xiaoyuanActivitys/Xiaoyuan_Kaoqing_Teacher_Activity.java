/*
 * Shows a teacher's list of school-safety attendance records. onCreate reads the saved login JSON
 * from shared preferences, builds the views, then requests records for that login's namespace and
 * user ID. Each element of the returned JSON array is parsed into a record, and the list goes to
 * an expandable adapter. Tapping an item opens a details screen with the tapped string passed as
 * "time". Leaving by the toolbar back icon or the hardware back key first sends a local broadcast
 * with the UnreadList update action.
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
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Safe_Teacher_Adapter;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.interfaces.OnStringItemClickListener;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.SchoolSafe_Teacher_Object;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Xiaoyuan_Kaoqing_Teacher_Activity extends BaseActivity implements OnStringItemClickListener {
    private RecyclerView mWrapperRecyclerView;
    private Xiaoyuan_Safe_Teacher_Adapter mAdapter;
    private Object_Login mLogin_object;
    /**
     * One list reused for the whole screen: it is cleared and refilled on each non-empty response,
     * and the same instance is handed to every adapter built.
     */
    private ArrayList<SchoolSafe_Teacher_Object> datas = new ArrayList<>();
    /**
     * Assigned at the start of initData, which runs after initView, so the click and key handlers
     * that read it find it set once onCreate has finished.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_kaoqing_teacher);

        AppSharedPreferences sp = AppSharedPreferences.getInstance(this);
        String login_string = sp.get("Login");
        // initView and initData both call methods on this object, so the stored "Login" value must
        // parse to a non-null login before they run.
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);

        initView();
        initData();
    }

    private void initData() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Both values go through %d, so they must be integral numbers or String.format throws; the
        // query string is appended directly to the base URL.
        String url =
            String.format(Urls.SchoolSafe_queryRecord + "namespace=%d&userId=%d", mLogin_object.getNamespace(), mLogin_object.getUserId());
        // The request is tagged with this activity and cached under a fixed key; onResponse
        // reports through isFromCache whether the data came from that cache.
        OkHttpUtils.get(url).tag(this).cacheKey("SchoolSafe_queryRecord").cacheMode(CacheMode.DEFAULT).execute(new DialogCallback<JsonArray>(this, JsonArray.class) {
            @Override public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {

                // A null or empty array leaves the list and any existing adapter untouched, so on
                // a first load nothing is shown.
                if (jsonElements != null && jsonElements.size() != 0) {
                    Iterator<JsonElement> it = jsonElements.iterator();
                    // Clearing first keeps entries from piling up if onResponse is delivered more
                    // than once.
                    datas.clear();
                    while (it.hasNext()) {
                        JsonElement e = it.next();
                        SchoolSafe_Teacher_Object object = new Gson().fromJson(e, SchoolSafe_Teacher_Object.class);
                        datas.add(object);
                    }

                    // A fresh adapter is built on each response, with this activity as the item
                    // click listener that receives onIClick.
                    mAdapter = new Xiaoyuan_Safe_Teacher_Adapter(Xiaoyuan_Kaoqing_Teacher_Activity.this, datas,Xiaoyuan_Kaoqing_Teacher_Activity.this);
                    mWrapperRecyclerView.setAdapter(mAdapter);
                    // The list is known to be non-empty here, so the first group at index 0 exists
                    // and starts expanded.
                    mAdapter.expandParent(0);

                }
            }

            @Override public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                // Runs after the base callback's own error handling and shows a short network
                // error message.
                Toast.makeText(Xiaoyuan_Kaoqing_Teacher_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        mLogin_object.getRole();
        initTitle();
        mWrapperRecyclerView = (RecyclerView) findViewById(R.id.tz_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mWrapperRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override protected void initTitle() {
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Same action string as in onKeyDown, so both exit paths send an identical
                // broadcast.
                Intent intent = new Intent("com.example.android.supportv4.UPDATE.UnreadList");
                mLocalBroadcastManager.sendBroadcast(intent);
                finish();
            }
        });
        TextView mCenterView = (TextView) findViewById(R.id.title_label_centerview);
        mCenterView.setText("学生考勤");
        ImageView mRightView = (ImageView) findViewById(R.id.title_label_rightview);
        mRightView.setImageResource(R.mipmap.fabu);

        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

            }
        });
        mRightView.setVisibility(View.INVISIBLE);

    }

    /**
     * The string the adapter reports for the tapped item is forwarded unchanged as the "time"
     * extra.
     */
    @Override public void onIClick(View view, String somthing) {
        Intent intent = new Intent(this, Xiaoyuan_Kaoqing_Teacher_Details_Acticity.class);
        intent.putExtra("time", somthing);
        startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first back press event, so holding the key sends
        // one broadcast. The event still goes to super, so normal back handling follows.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
            Intent intent = new Intent("com.example.android.supportv4.UPDATE.UnreadList");
            mLocalBroadcastManager.sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
