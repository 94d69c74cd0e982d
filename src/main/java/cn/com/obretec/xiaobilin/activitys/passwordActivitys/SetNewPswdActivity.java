/*
 * Changes the password of the logged-in user, who is known from the user name and password stored
 * in AppSharedPreferences. The submit handler checks the three fields locally in a fixed order,
 * stopping at the first failure, and only then posts the change. On success it clears the stored
 * password, sends a local broadcast with ACTION_UPDATE and the value "newpasswd", and closes after
 * one second. onResume closes the screen at once if no user name is stored.
 */
package cn.com.obretec.xiaobilin.activitys.passwordActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import okhttp3.Request;
import okhttp3.Response;

public class SetNewPswdActivity extends BaseActivity implements View.OnClickListener {

    private String uphone;
    /**
     * Receivers must register for this action with LocalBroadcastManager; the broadcast stays
     * inside this app's process.
     */
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE";
    private LocalBroadcastManager localBroadcastManager;
    private SVProgressHUD mSVProgressHUD;
    private String upassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_newpswd);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Both values are read once in onCreate and used for the checks and the request.
        uphone = AppSharedPreferences.getInstance(this).get("UserName");
        upassword = AppSharedPreferences.getInstance(this).get("PassWord");

        mSVProgressHUD = new SVProgressHUD(this);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after onCreate, so a missing user name is caught before the user can
        // submit.
        if (TextUtils.isEmpty(uphone)) {
            Toast.makeText(this, "数据异常,请重试!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initView() {
        initTitle();
        findViewById(R.id.getpsd_submit).setOnClickListener(this);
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
        centerView.setText("设置新密码");

        ImageView mRightView = (ImageView) findViewById(R.id.title_label_rightview);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // INVISIBLE hides the unused right icon but keeps its space in the title bar.
        mRightView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getpsd_submit:
                //提交,修改密码
                Cwtools.hideSoftInput(this, getNewPsd());
                Cwtools.hideSoftInput(this, getNewPsdOld());
                Cwtools.hideSoftInput(this, getNewPsd2());

                String psdold = String.valueOf(getNewPsdOld().getText());
                String psd = String.valueOf(getNewPsd().getText());
                String psd2 = String.valueOf(getNewPsd2().getText());

                // The old password is checked against the stored copy, not the server;
                // TextUtils.equals treats two nulls as equal.
                if (!TextUtils.equals(psdold, upassword)) {

                    // A new HUD is built for each error rather than using mSVProgressHUD.
                    new SVProgressHUD(this).showErrorWithStatus("原密码错误,请重新输入!");
                    // Making the field focusable in touch mode before requestFocus moves the
                    // cursor there; break then leaves the switch, so no request is sent.
                    getNewPsdOld().setFocusable(true);
                    getNewPsdOld().setFocusableInTouchMode(true);
                    getNewPsdOld().requestFocus();
                    getNewPsdOld().findFocus();
                    break;
                }

                // An empty new password is rejected before the two entries are compared.
                if (TextUtils.isEmpty(psd)) {
                    new SVProgressHUD(this).showErrorWithStatus("新密码不能为空,重新输入!");
                    getNewPsd().setFocusable(true);
                    getNewPsd().setFocusableInTouchMode(true);
                    getNewPsd().requestFocus();
                    getNewPsd().findFocus();
                    break;
                }

                // The confirmation entry must match the new password exactly.
                if (!TextUtils.equals(psd, psd2)) {
                    new SVProgressHUD(this).showErrorWithStatus("两次新密码不一致,请重新输入!");
                    getNewPsd2().setFocusable(true);
                    getNewPsd2().setFocusableInTouchMode(true);
                    getNewPsd2().requestFocus();
                    getNewPsd2().findFocus();
                    break;
                }

                // After the previous check psd equals psd2, so this compares old with new: old
                // "abc" and new "abc" are rejected.
                if (TextUtils.equals(psdold, psd2)) {
                    new SVProgressHUD(this).showErrorWithStatus("新密码不能和原密码一致,请重新输入!");
                    getNewPsd().setFocusable(true);
                    getNewPsd().setFocusableInTouchMode(true);
                    getNewPsd().requestFocus();
                    getNewPsd().findFocus();
                    break;
                }

                //发起网络请求
                OkHttpUtils.post(Urls.SetPassword)
                        .params("username", uphone)
                        .params("password", psdold)
                        .params("password1", psd)
                        .params("password2", psd2)
                        .tag(this)
                        .cacheKey("SetPassword")
                        .cacheMode(CacheMode.DEFAULT)
                        .execute(new DialogCallback<String>(this, String.class) {
                            @Override
                            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                                // Any non-empty body counts as success; an empty one shows the
                                // network error.
                                if (!TextUtils.isEmpty(s)) {
                                    mSVProgressHUD.showSuccessWithStatus("修改成功,请重新登录!");

                                    // The one-second delay keeps the success message on screen
                                    // before the activity closes.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //清除保存的密码
                                            AppSharedPreferences.getInstance(SetNewPswdActivity.this).set("PassWord", "");
                                            Intent intent = new Intent(SetNewPswdActivity.ACTION_UPDATE);
                                            intent.putExtra("value", "newpasswd");
                                            //发送本地广播
                                            localBroadcastManager.sendBroadcast(intent);

                                            finish();
                                        }
                                    }, 1000);

                                } else {
                                    mSVProgressHUD.showErrorWithStatus("网络异常,请重试!");
                                }
                            }
                        });


                break;
            default:
                break;
        }
    }

    //获取原密码输入框
    private EditText getNewPsdOld() {
        // Each getter calls findViewById anew; the views are not cached in fields.
        return (EditText) findViewById(R.id.getpsd_padold);
    }

    //获取新密码输入框
    private EditText getNewPsd() {
        return (EditText) findViewById(R.id.getpsd_pad);
    }

    //获取再次输入新密码输入框
    private EditText getNewPsd2() {
        return (EditText) findViewById(R.id.getpsd_psd2);
    }


}
