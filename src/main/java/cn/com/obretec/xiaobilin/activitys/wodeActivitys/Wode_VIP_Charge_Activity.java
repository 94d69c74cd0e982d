/*
 * Redeems a prepaid VIP card. The user enters the card password, charge() rejects empty input with
 * a dialog, and sendBaseDataToServer sends namespace, userId and the password to Urls.ChargeVip. A
 * non-empty response string counts as success: the screen toasts, broadcasts ACTION_UPDATE so
 * Wode_VIP_Activity reloads user info, and finishes. An empty response or an error shows a failure
 * dialog and opens the keyboard again. The login JSON is parsed and localBroadcastManager is set
 * in onCreate, before any request can start.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Wode_VIP_Charge_Activity extends BaseActivity {

    private EditText mContent;
    private Button mSelectBtn;


    private Object_Login mLogin_object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_vip_charge);

        //获取登录信息
        String account = AppSharedPreferences.getInstance(this).get("Login");
        // mLogin_object supplies namespace and userId for every charge request.
        mLogin_object = new Gson().fromJson(account, Object_Login.class);

        // Must be set before a success callback can send the update broadcast.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);


        initView();
        initEvent();
    }

    private void initEvent() {

        mSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard before charging so it does not cover the dialogs that follow.
                Cwtools.hideSoftInput(Wode_VIP_Charge_Activity.this, mContent);
                charge();
            }
        });
    }

    private void charge() {

        String content = String.valueOf(mContent.getText());
        // Only empty input is rejected here; the server decides whether a non-empty password is
        // valid.
        if (TextUtils.isEmpty(content)) {
            showError("密码错误,请重新输入!");
            Cwtools.showSoftInput(this, mContent);

        } else {
            sendBaseDataToServer(content);
        }
    }

    /**
     * Shows a modal dialog that cannot be cancelled with back; its OK button only closes it. The
     * message is indented by four spaces.
     */
    private void showError(String s) {

        new AlertDialog.Builder(this)
                .setTitle("系统消息")
                .setMessage("    " + s)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();


    }


    private void initView() {

        initTitle();
        mContent = (EditText) findViewById(R.id.content);
        mSelectBtn = (Button) findViewById(R.id.select_btn);
        // Opens the keyboard on the input field as soon as the screen appears.
        Cwtools.showSoftInput(this, mContent);

    }

    /**
     * Must equal Wode_VIP_Activity.ACTION_UPDATE, because that receiver filters on this exact
     * string.
     */
    static final String ACTION_UPDATE = "com.example.android.supportv4.VIP";
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void initTitle() {
        super.initTitle();

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        ImageView mLeftView = (ImageView) findViewById(R.id.title_label_leftview);
        mLeftView.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                Wode_VIP_Charge_Activity.this.finish();
            }
        });

        TextView mCenterView = (TextView) findViewById(R.id.title_label_centerview);
        mCenterView.setText("会员充值");

        TextView mRightView = (TextView) findViewById(R.id.title_label_rightview);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The right title item is hidden and its click handler does nothing.
        mRightView.setVisibility(View.INVISIBLE);

    }

    /**
     * 向服务器发送充值卡密码
     */
    private void sendBaseDataToServer(String password) {

        //发起充值请求
        String httpUrl = String.format(Urls.ChargeVip + "namespace=%d&userId=%d&password=%s",
                mLogin_object.getNamespace(),
                mLogin_object.getUserId(),
                password);
        // The format above uses %d for namespace and userId, so both getters must return integer
        // types or String.format throws. The password goes into the query as typed. tag(this)
        // links the request to this activity, and the response is cached under "ChargeVip".
        GetRequest request = OkHttpUtils.get(httpUrl)
                .tag(this)
                .cacheKey("ChargeVip")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new DialogCallback<String>(this, String.class) {
            @Override
            public void onResponse(boolean isFromCache, String pid, Request request, @Nullable Response response) {

                // Any non-empty body counts as success; its content is not checked further.
                if (!TextUtils.isEmpty(pid)) {
                    Toast.makeText(Wode_VIP_Charge_Activity.this, "充值成功", Toast.LENGTH_LONG).show();

                    //发送广播通知vip更新
                    Intent intentU = new Intent(ACTION_UPDATE);
                    // The receiver in Wode_VIP_Activity checks only the action, so this extra is
                    // not read there.
                    intentU.putExtra("value", "vip");
                    localBroadcastManager.sendBroadcast(intentU);

                    // Finishing right after the broadcast is enough, because the VIP screen
                    // refreshes itself from the server when it receives it.
                    Wode_VIP_Charge_Activity.this.finish();

                } else {
                    showError("抱歉！充值失败！（可能原因：1.输入有误；2.此卡已经被使用;3.vip日期大于充值卡日期）");
                    Cwtools.showSoftInput(Wode_VIP_Charge_Activity.this, mContent);
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                // The base callback's error handling runs first, then the same failure dialog as
                // an empty response and the keyboard reopens.
                super.onError(isFromCache, call, response, e);
                showError("抱歉！充值失败！（可能原因：1.输入有误；2.此卡已经被使用;3.vip日期大于充值卡日期）");
                Cwtools.showSoftInput(Wode_VIP_Charge_Activity.this, mContent);
            }
        });


    }
}
