/*
 * First step of password recovery: the user enters a phone number, requests a verification code by
 * SMS, then submits that code for the server to check. The send button is enabled only once the
 * phone field holds more than 10 characters. Tapping it starts a ten-second countdown on the
 * button and requests the code. Submitting sends phone and code to the check endpoint, and a
 * non-empty reply opens SetPswdActivity with the phone number and closes this screen.
 */
package cn.com.obretec.xiaobilin.activitys.passwordActivitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_VerifyCode;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class FindPswdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created once in initView and reused; each send restarts the same countdown.
     */
    private TimeCount time;
    private EditText mPhonenum;
    private EditText mYanzhengma;
    private SVProgressHUD mSVProgressHUD;
    /**
     * Holds the code returned by the send request.
     */
    private String mVerifyCode;
    private Button mSendmsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pswd);
        initView();
        initData();
    }


    private void initData() {

    }

    private void initView() {
        initTitle();

        mSVProgressHUD = new SVProgressHUD(this);
        // Counts 10000 ms in 1000 ms steps; each tick shows whole seconds left, e.g. 4500 ms left
        // displays "4s", and onFinish restores the label.
        time = new TimeCount(10000, 1000);
        //获取验证码
        mSendmsg = (Button) findViewById(R.id.findpsd_sendmsg);
        // Stays disabled until the phone field passes the length check in the watcher.
        mSendmsg.setEnabled(false);

        mSendmsg.setOnClickListener(this);
        findViewById(R.id.findpsd_submit).setOnClickListener(this);
        //手机号
        mPhonenum = (EditText) findViewById(R.id.findpsd_phonenum);
        mPhonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More than 10 means at least 11 characters: 11 enables the button, deleting back
                // to 10 disables it and turns it grey.
                if ((s + "").length() > 10) {
                    mSendmsg.setBackgroundColor(Color.parseColor("#1DC18E"));
                    mSendmsg.setEnabled(true);
                } else {
                    mSendmsg.setBackgroundColor(Color.LTGRAY);
                    mSendmsg.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //验证码
        mYanzhengma = (EditText) findViewById(R.id.findpsd_yanzhengma);

    }

    //重写titlelabel
    @Override
    protected void initTitle() {
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        //导航
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText("忘记密码");

        ImageView mRightView = (ImageView) findViewById(R.id.title_label_rightview);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // INVISIBLE hides the unused right icon but keeps its space, so the title stays centred.
        mRightView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findpsd_sendmsg:
                //发送验证码
                sendVerifyCode();
                break;
            case R.id.findpsd_submit:
                //设置新密码
                setNewPswd();
                break;
            default:
                break;
        }
    }

    private void setNewPswd() {
        // Hides the keyboard for both fields before any result message appears.
        Cwtools.hideSoftInput(this, mPhonenum);
        Cwtools.hideSoftInput(this, mYanzhengma);

        final String uPhone = String.valueOf(mPhonenum.getText());
        String uVerifyCode = String.valueOf(mYanzhengma.getText());


        //发起网络请求,检查验证码是否正确
        String url = String.format(Urls.CheckVerifyCode + "mobile=%s&verifyCode=%s", uPhone, uVerifyCode);
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("CheckVerifyCode")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<String>(this, String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Any non-empty body counts as a correct code; an empty body leaves the
                        // user on this screen with no message from here.
                        if (!TextUtils.isEmpty(s)) {
                            Intent intent = new Intent(FindPswdActivity.this, SetPswdActivity.class);
                            // The phone number is passed under the key "uphone" for the next step.
                            intent.putExtra("uphone", uPhone);
                            startActivity(intent);
                            finish();
                        }
                    }
                });

    }

    private void sendVerifyCode() {
        Cwtools.hideSoftInput(this, mPhonenum);
        Cwtools.hideSoftInput(this, mYanzhengma);
        EditText phoneET = mPhonenum;
        final String phonenum = String.valueOf(phoneET.getText());//获取手机号

        if (!TextUtils.isEmpty(phonenum)) {
            // The countdown starts before the request, so the button is blocked for ten seconds
            // whether or not the send succeeds.
            time.start();//开始计时
            //发起网络请求,向用户发送验证码
            String url = String.format(Urls.VerifyCode + "mobile=%s", phonenum);
            OkHttpUtils.get(url)
                    .tag(this)
                    .cacheKey("VerifyCode")
                    .cacheMode(CacheMode.DEFAULT)
                    .execute(new DialogCallback<Object_VerifyCode>(this, Object_VerifyCode.class) {

                        @Override
                        public void onResponse(boolean isFromCache, Object_VerifyCode login_object, Request request, @Nullable Response response) {

                            if (login_object != null) {
                                mVerifyCode = login_object.getVerifyCode();
                                mSVProgressHUD.showSuccessWithStatus("验证码已发送,有效期10分钟!");

                                // Makes the code field focusable; it does not move the focus
                                // there.
                                mYanzhengma.setFocusable(true);
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            mSVProgressHUD.showErrorWithStatus("用户名错误,或网络异常!");
                        }
                    });


        } else {
            mSVProgressHUD.showErrorWithStatus("请输入手机号");
            // An empty number is rejected here, before the timer or any request.
            mPhonenum.setFocusable(true);
        }

    }


    //获取验证码,自定义计时类
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mSendmsg.setText("获取验证码");
            // Also clears any success or error message still showing when the countdown ends.
            mSVProgressHUD.dismiss();
            mSendmsg.setClickable(true);
        }


        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Blocks clicks on every tick while the separate enabled state keeps following the
            // phone length; onFinish makes the button clickable again.
            mSendmsg.setClickable(false);
            mSendmsg.setText(millisUntilFinished / 1000 + "s");

        }
    }

}
