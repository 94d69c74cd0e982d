/*
 * Fragment for the screen titled "发现". Its three buttons open a payment screen, an application
 * screen and a maintenance notice, and it calls checkUser when its data loads or when a
 * CHANGECREDIT local broadcast arrives while it is visible. initView reads the stored "Login" JSON
 * into mLogin_object, registers the receiver, wires the buttons and then calls lazyLoad, which
 * loads only when both isPrepared and isVisible are set. Requests are tagged with the fragment so
 * onDestroy can cancel them. Results either start the next activity straight from a callback or go
 * through mHandler, where the message's what value picks the activity.
 */
package cn.com.obretec.xiaobilin.fragments.thirdFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.faxianActivitys.Faxian_Jiaofei_Activity;
import cn.com.obretec.xiaobilin.activitys.faxianActivitys.Faxian_Yingyong_Activity;
import cn.com.obretec.xiaobilin.activitys.faxianActivitys.Faxian_bang_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.activitys.faxianActivitys.Faxian_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.fragments.BaseFragment;
import cn.com.obretec.xiaobilin.models.Applist_Object;
import cn.com.obretec.xiaobilin.models.CheckUser_Object;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for its own three buttons, and onClick tells them apart by
 * view id.
 */
public class ThirdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set when the view is built or a CHANGECREDIT broadcast arrives, and cleared once lazyLoad
     * runs initData, so each such event allows one load.
     */
    private boolean isPrepared;
    /**
     * Holds the latest checkUser response and is replaced on each later response.
     */
    private CheckUser_Object mcheckUser_object;
    /**
     * Written only by getData's response callback.
     */
    private Applist_Object mApplist_object;
    /**
     * Parsed from the "Login" preference; getData, checkUser and testAuth all read namespace and
     * userId from it.
     */
    private Object_Login mLogin_object;
    /**
     * Built in initView, so testAuth relies on initView having run first.
     */
    private SVProgressHUD HUD;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Kept in a field so a later initView can unregister the previous receiver and onDestroy can
     * remove it.
     */
    BroadcastReceiver mReceiver;
    /**
     * Delivered through LocalBroadcastManager, so only senders inside this app's process reach the
     * receiver.
     */
    static final String CHANGECREDIT = "com.example.android.supportv4.CHANGECREDIT";

    /**
     * Creates a fragment with no arguments; all its state comes from the stored login once
     * initView runs.
     */
    public static ThirdFragment instance() {
        ThirdFragment view = new ThirdFragment();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Example: initView sets isPrepared and calls this while the fragment is hidden, so it
        // returns; a later call with isVisible also true goes on to load.
        if (!isPrepared || !isVisible) {
            return;
        }
        System.out.println("ThirdFragment lazyLoad");
        initData();
        // Clearing the flag turns repeat calls into no-ops until initView or the receiver sets it
        // again.
        isPrepared = false;
    }

    @Override
    public View initView() {
        // The buttons and later requests both read fields from this parsed login object.
        String login_string = AppSharedPreferences.getInstance(mMainActivity).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(mMainActivity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CHANGECREDIT);
        // Drops a receiver left by an earlier initView so the action is not handled twice.
        if (mReceiver != null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // isPrepared is set even when the fragment is hidden, so a later lazyLoad call
                // with isVisible set can proceed; when visible, the check runs at once.
                if (intent.getAction().equals(CHANGECREDIT)) {
                    isPrepared = true;
                    if (isVisible) {
                        checkUser();
                    }
                }

            }
        };
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
        HUD = new SVProgressHUD(mMainActivity);
        View view = View.inflate(mMainActivity, R.layout.fragment_third, null);
        initTitle(view);
        Button btn_jf = (Button) view.findViewById(R.id.btn_jf);
        btn_jf.setOnClickListener(this);
        Button btn_bx = (Button) view.findViewById(R.id.btn_bx);
        btn_bx.setOnClickListener(this);
        // The label shows the eduCloud value, and the button is hidden when that value is null or
        // empty.
        btn_bx.setText(mLogin_object.getEduCloud() + "");
        if (TextUtils.isEmpty(mLogin_object.getEduCloud())){
            btn_bx.setVisibility(View.GONE);
        }
        Button btn_yy = (Button) view.findViewById(R.id.btn_yy);
        btn_yy.setOnClickListener(this);
        // Must be set before lazyLoad, which returns early while it is false.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        checkUser();
        if (TextUtils.equals("iedu", "iedu")) {

        } else {
        }

    }

    private void getData() {
        // Appends namespace and userId as %d values to the base URL; for example, namespace 3 and
        // userId 42 give a suffix of namespace=3&userId=42.
        String url = String.format(Urls.CommonApp_queryAppPage + "namespace=%d&userId=%d", mLogin_object.getNamespace(), mLogin_object.getUserId());
        // The tag lets onDestroy cancel this request, and cacheKey names the cache entry used
        // under CacheMode.DEFAULT.
        GetRequest request = OkHttpUtils.get(url).tag(this)
                .cacheKey("CommonApp_queryAppPage")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new DialogCallback<Applist_Object>(mMainActivity, Applist_Object.class) {
            @Override
            public void onResponse(boolean isFromCache, Applist_Object applist_object, Request request, @Nullable Response response) {
                mApplist_object = applist_object;
            }
        });
    }

    private void initTitle(View view) {
        ImageView leftView = (ImageView) view.findViewById(R.id.title_label_leftview);
        leftView.setVisibility(View.GONE);
        TextView centerView = (TextView) view.findViewById(R.id.title_label_centerview);
        centerView.setText("发现");
        // Below KitKat, the ll container's top margin is reduced by
        // DensityUtil.dip2px(mMainActivity, 10); from KitKat on, the layout is left as inflated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ll.getLayoutParams();
            marginLayoutParams.topMargin -= DensityUtil.dip2px(mMainActivity, 10);
            ll.setLayoutParams(marginLayoutParams);
        }
        ImageView rightView = (ImageView) view.findViewById(R.id.title_label_rightview);
        rightView.setVisibility(View.GONE);
    }

    private void checkUser() {
        if (TextUtils.equals("iedu", "iedu")) {

        } else {
            // Rereads the stored login before each check so a login saved since initView is used.
            String login_string = AppSharedPreferences.getInstance(mMainActivity).get("Login");
            mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
            // For example, namespace 3 and userId 42 give a suffix of
            // namespace=3&userId=42&model=educloud.
            String url = String.format(Urls.CommonApp_checkUser + "namespace=%d&userId=%d&model=educloud", mLogin_object.getNamespace(), mLogin_object.getUserId());

            GetRequest request = OkHttpUtils.get(url).tag(this)
                    .cacheKey("CommonApp_checkUser")
                    .cacheMode(CacheMode.DEFAULT);
            request.execute(new DialogCallback<CheckUser_Object>(mMainActivity, CheckUser_Object.class) {
                @Override
                public void onResponse(boolean isFromCache, CheckUser_Object checkUser_object, Request request, @Nullable Response response) {
                    mcheckUser_object = checkUser_object;
                    // Only a msg of exactly "用户未绑定" opens the binding screen, passing the url
                    // alone. Any other msg, null included, opens the education cloud screen with
                    // url, login name and school id as data, data2 and data3.
                    if (TextUtils.equals(checkUser_object.getMsg(), "用户未绑定")) {
                        Intent in = new Intent();
                        in.putExtra("data", String.valueOf(checkUser_object.getUrl()));
                        //一种是跳转到绑定的界面
                        in.setClass(getActivity(), Faxian_bang_jiaoyuyun_Activity.class);
                        startActivity(in);
                    } else {
                        Intent in = new Intent();
                        in.putExtra("data", String.valueOf(checkUser_object.getUrl()));
                        in.putExtra("data2", String.valueOf(checkUser_object.getLoginName()));
                        in.putExtra("data3", String.valueOf(checkUser_object.getSchoolId()));
                        //一种是跳转教育云界面
                        in.setClass(getActivity(), Faxian_jiaoyuyun_Activity.class);
                        startActivity(in);
                    }
                }
            });
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }


    @Override
    public void onClick(View view) {
        if (TextUtils.equals("iedu", "iedu")) {
            // btn_jf logs DISCOVER_PAY_TAP and opens payment, and btn_bx only shows a "正在维护"
            // toast. Any other view, which given the listeners set in initView can only be btn_yy,
            // logs DISCOVER_EDU_TAP and opens the application screen.
            if (view.getId() == R.id.btn_jf) {

                MobclickAgent.onEvent(mMainActivity, "DISCOVER_PAY_TAP");
                startActivity(new Intent(mMainActivity, Faxian_Jiaofei_Activity.class));
            } else if (view.getId() == R.id.btn_bx) {
                Toast.makeText(mMainActivity, "正在维护", Toast.LENGTH_SHORT).show();
            } else {
                MobclickAgent.onEvent(mMainActivity, "DISCOVER_EDU_TAP");
                startActivity(new Intent(mMainActivity, Faxian_Yingyong_Activity.class));
            }
        } else {
            checkUser();
        }


    }

    private void testAuth() {

        // The black-masked HUD stays up until onResponse dismisses it or onError replaces it with
        // an error status.
        HUD.showWithStatus("加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
        String url = String.format(Urls.CheckIsBind);
        // model, namespace and userId go as POST parameters, with the numbers turned into text by
        // concatenation.
        PostRequest request = OkHttpUtils.post(url).params("model", "educloud")
                .params("namespace", mLogin_object.getNamespace() + "")
                .params("userId", mLogin_object.getUserId() + "")
                .tag(this)
                .cacheKey("checkIsBind")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                HUD.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // optBoolean and optString fall back to false and empty text when a key is
                // missing, so a reply lacking success ends in case 0.
                boolean success = jsonObject.optBoolean("success", false);


                String data = jsonObject.optString("data", "");
                Message message = new Message();
                // Example: {"success":true,"data":"x"} sends what 1 with obj "x", while a reply
                // with no true success sends what 0.
                message.what = success ? 1 : 0;
                message.obj = data;
                // Sending the message moves the navigation into handleMessage on the handler's
                // looper thread.
                mHandler.sendMessage(message);

            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);

                HUD.showErrorWithStatus("网络异常!");
            }
        });
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. what
     * 0 opens the binding screen, what 1 opens the education cloud screen with obj as data, and
     * other values start nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startActivity(new Intent(mMainActivity, Faxian_bang_jiaoyuyun_Activity.class));
                    break;
                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("data", String.valueOf(msg.obj));
                    intent.setClass(mMainActivity, Faxian_jiaoyuyun_Activity.class);
                    startActivity(intent);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests that getData, checkUser and testAuth tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
        // The null checks cover a fragment that is destroyed before initView ran.
        if (mReceiver != null && mLocalBroadcastManager != null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

}
