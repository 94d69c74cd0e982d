/*
 * Shows whether the user is a VIP, using the login JSON stored under "Login" in shared
 * preferences. updateUserInfo parses that JSON, shows either the not-VIP or the is-VIP panel, and
 * fills in the membership date range. initData registers a local receiver for ACTION_UPDATE; when
 * Wode_VIP_Charge_Activity broadcasts it after a card charge, loginAction fetches fresh user info,
 * stores it back under "Login" and reruns updateUserInfo. The buttons open the card-charge screen,
 * the online payment page (with uid and namespace as extras), or the WeChat selection screen after
 * a client support check. The receiver registered in onCreate is unregistered in onDestroy.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Wode_VIP_Activity extends BaseActivity {

    private LinearLayout mLl_notVip;
    private LinearLayout mLl_isVip;
    private Button mBtn_card;
    private Button mBtn_online;
    private Button mBtn_Weixin;
    private TextView mTv_read;

    private IWXAPI api;
    private Object_Login mLogin_object;
    private TextView mTv_vipTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_vip);

        initView();
        initData();
        initEvent();
    }

    private void initView() {

        initTitle();

        mLl_notVip = (LinearLayout) findViewById(R.id.ll_notVip);
        mLl_isVip = (LinearLayout) findViewById(R.id.ll_isVip);
        mBtn_card = (Button) findViewById(R.id.btn_card);
        mBtn_online = (Button) findViewById(R.id.btn_online);
        mBtn_Weixin = (Button) findViewById(R.id.btn_weixin);
        mTv_read = (TextView) findViewById(R.id.tv_read);

        TextView tv_info = (TextView) findViewById(R.id.tv_info);
        String s = TextUtils.equals("iedu", "iedu") ? "您还不是i教育会员" : "您还不是校比邻会员";
        tv_info.setText(s);

        mTv_vipTime = (TextView) findViewById(R.id.tv_vipTime);

        // This must run after the panels and mTv_vipTime are looked up, because it writes to them.
        // It also sets mLogin_object, which the online-payment button and loginAction read later.
        updateUserInfo();

    }

    /**
     * Wode_VIP_Charge_Activity declares the same action string, and the two must match or the
     * refresh broadcast is never received.
     */
    static final String ACTION_UPDATE = "com.example.android.supportv4.VIP";
    private LocalBroadcastManager mLocalBroadcastManager;
    BroadcastReceiver mReceiver;

    private void initData() {
        //注册广播，接受vip更新信息的广播
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ACTION_UPDATE);

        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The filter admits only ACTION_UPDATE, so this check always passes for registered
                // deliveries; any extras on the intent are ignored.
                if (intent.getAction().equals(ACTION_UPDATE))
                    loginAction();
            }
        };

        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process arrive here; onDestroy removes it.
        mLocalBroadcastManager.registerReceiver(mReceiver, mFilter);
    }

    private void initEvent() {

        /**
         * 充值卡支付
         */
        mBtn_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentCard = new Intent(Wode_VIP_Activity.this, Wode_VIP_Charge_Activity.class);
                startActivity(intentCard);
            }
        });

        /**
         * 在线支付
         */
        mBtn_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentCard = new Intent(Wode_VIP_Activity.this, Wode_VIP_ChargeOnline_Activity.class);
                // Wode_VIP_ChargeOnline_Activity reads both extras with getIntExtra and a default
                // of 0, and puts them into its page URL.
                intentCard.putExtra("uid", mLogin_object.getUserId());
                intentCard.putExtra("namespace", mLogin_object.getNamespace());
                startActivity(intentCard);
            }
        });

        /**
         * 微信支付
         */
        mBtn_Weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The API object is created and registered with the app key from resources again
                // on each click.
                api = WXAPIFactory.createWXAPI(Wode_VIP_Activity.this, getResources().getString(R.string.WX_APPKEY));
                api.registerApp(getResources().getString(R.string.WX_APPKEY));

                // 微信客户端需支持支付接口
                boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                // The version reported by the installed WeChat client must reach the threshold
                // above; if it is lower, a toast appears and the selection screen does not open.
                if (isPaySupported) {
                    Intent intentWx = new Intent(Wode_VIP_Activity.this, Wode_Weixin_Select_Activity.class);
                    startActivity(intentWx);
                } else {
                    Toast.makeText(Wode_VIP_Activity.this, "系统未检测微信客户端", Toast.LENGTH_SHORT).show();
                }

            }
        });

        /**
         * 购买说明
         */
        mTv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Wode_VIP_Activity.this, Wode_VIP_Read_Activity.class);
                startActivity(intent);
            }
        });

    }

    private void updateUserInfo() {
        //获取用户信息
        String account = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(account, Object_Login.class);

        //设置用户信息
        String vipDate = mLogin_object.getVipEndDate();
        // With no end date, the user is treated as not a VIP.
        if (TextUtils.isEmpty(vipDate)) {
            mLl_isVip.setVisibility(View.GONE);
            mLl_notVip.setVisibility(View.VISIBLE);
        } else {
            // getVip returns the current time minus the end date in milliseconds. If the end date
            // was one day ago, the result is about 86,400,000 (positive), so the not-VIP panel
            // shows. A zero or negative result means membership is still running.
            if (getVip(vipDate) > 0) {
                mLl_isVip.setVisibility(View.GONE);
                mLl_notVip.setVisibility(View.VISIBLE);
            } else {
                mLl_isVip.setVisibility(View.VISIBLE);
                mLl_notVip.setVisibility(View.GONE);
                // Keeps the first 10 characters of each timestamp, which is the yyyy-MM-dd part of
                // the "yyyy-MM-ddTHH:mm:ss" form that getVip parses. Both strings must be at least
                // 10 characters long.
                mTv_vipTime.setText(mLogin_object.getVipStartDate().substring(0, 10) + " - " + mLogin_object.getVipEndDate().substring(0, 10));
            }
        }
    }

    private void loginAction() {
        //重新获取用户信息
        String httpUrl = String.format(Urls.GetUserInfo + "userId=" + mLogin_object.getUserId());
        // The response is cached under "GetUserInfo" using the library's default cache mode.
        GetRequest request = OkHttpUtils.get(httpUrl)
                .cacheKey("GetUserInfo")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new JsonCallback<Object_Login>(Object_Login.class) {
            @Override
            public void onResponse(boolean isFromCache, Object_Login login_object, Request request, @Nullable Response response) {
                // Only a non-null result overwrites the stored login and redraws the panels; on
                // error the current panels stay as they are.
                if (login_object != null) {
                    AppSharedPreferences.getInstance(Wode_VIP_Activity.this).set("Login", new Gson().toJson(login_object));
                    updateUserInfo();
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        ImageView mLeftView = (ImageView) findViewById(R.id.title_label_leftview);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wode_VIP_Activity.this.finish();
            }
        });

        TextView mCenterView = (TextView) findViewById(R.id.title_label_centerview);
        mCenterView.setText("VIP会员");

        TextView mRightView = (TextView) findViewById(R.id.title_label_rightview);
        mRightView.setText("开通记录");
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The right title item keeps an empty click handler and is hidden, though it still takes
        // up layout space.
        mRightView.setVisibility(View.INVISIBLE);

    }

    /**
     * Turns the "T" separator into a space so the text matches the "yyyy-MM-dd HH:mm:ss" pattern.
     * It then returns now minus the end date in milliseconds, where a positive value means the end
     * date has passed.
     */
    private long getVip(String vipTime) {

        vipTime = vipTime.replace("T", " ");
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date currentData = new Date();

        Date tempData = null;
        try {
            tempData = mSimpleDateFormat.parse(vipTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return currentData.getTime() - tempData.getTime();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initData, so the receiver is not kept alive after this
        // activity is destroyed.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }
}
