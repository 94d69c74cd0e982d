/*
 * Lets a user set a new password for the phone number passed in the launching Intent. onCreate
 * reads that number and wires the submit button, and onResume closes the screen if no number
 * arrived. On submit, the two entry fields must be non-empty and equal before both are posted with
 * the number as username. A non-empty server reply shows a success message, then one second later
 * clears the saved auto-login password and finishes, so the user has to log in again.
 */
package cn.com.obretec.xiaobilin.activitys.passwordActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.lzy.okhttputils.request.PostRequest;

import okhttp3.Request;
import okhttp3.Response;

public class SetPswdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Phone number from the "uphone" extra, sent as the username parameter; onResume requires it
     * to be non-empty.
     */
    private String uphone;
    /**
     * Used only for the success message; each validation error creates its own fresh HUD instead.
     */
    private SVProgressHUD mSVProgressHUD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pswd);

        mSVProgressHUD = new SVProgressHUD(this);

        Intent data = getIntent();
        // Null when the extra is absent; the check happens in onResume, not here.
        uphone = data.getStringExtra("uphone");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so starting this screen without the "uphone" extra shows a toast
        // and closes it.
        if (TextUtils.isEmpty(uphone)){
            Toast.makeText(this , "数据异常,请重试!",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initView() {
        initTitle();
        // The submit button is the only view whose clicks reach this activity's onClick.
        findViewById(R.id.getpsd_submit).setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView centerLabel = (TextView) findViewById(R.id.title_label_centerview);
        centerLabel.setText("设置密码");

        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The right toolbar icon stays in the layout but is hidden, and its click handler does
        // nothing.
        rightView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getpsd_submit:
                // Hides the soft keyboard for both fields before validating the input.
                Cwtools.hideSoftInput(SetPswdActivity.this, getNewPsd());
                Cwtools.hideSoftInput(SetPswdActivity.this, getNewPsd2());

                String psd = String.valueOf(getNewPsd().getText());
                String psd2 = String.valueOf(getNewPsd2().getText());

                // Only the first field is tested for emptiness; an empty second field falls to the
                // equality test, e.g. "abc" and "" gives the mismatch message with focus on the
                // second field.
                if(TextUtils.isEmpty(psd)){
                    new SVProgressHUD(SetPswdActivity.this).showErrorWithStatus("新密码不能为空,重新输入!");
                    // Making the field focusable in touch mode before requestFocus lets the focus
                    // request take effect, so the cursor lands on the field to re-enter.
                    getNewPsd().setFocusable(true);
                    getNewPsd().setFocusableInTouchMode(true);
                    getNewPsd().requestFocus();
                    getNewPsd().findFocus();
                    break;
                }else if(!TextUtils.equals(psd, psd2)){
                    new SVProgressHUD(SetPswdActivity.this).showErrorWithStatus("两次新密码不一致,请重新输入!");
                    getNewPsd2().setFocusable(true);
                    getNewPsd2().setFocusableInTouchMode(true);
                    getNewPsd2().requestFocus();
                    getNewPsd2().findFocus();
                    break;
                }

                // Both copies are sent even though they are already known to match; NO_CACHE makes
                // every submit go to the network, and tag(this) groups the request under this
                // activity.
                PostRequest request =  OkHttpUtils.post(Urls.SetPassword)
                        .params("username", uphone)
                        .params("password1", psd)
                        .params("password2", psd2)
                        .tag(this)
                        .cacheKey("SetPassword")
                        .cacheMode(CacheMode.NO_CACHE);
                request.execute(new  DialogCallback<String>(SetPswdActivity.this ,String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable  Response response) {
                        // Any non-empty body counts as success; an empty body gives no message and
                        // leaves the screen open.
                        if (!TextUtils.isEmpty(s)) {
                            mSVProgressHUD.showSuccessWithStatus("修改成功,请重新登录!");
                            // The 1000 ms delay keeps the success HUD visible before the
                            // preference is cleared and the screen finishes.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 密码修改成功,要求重新登录,清空自动登录密码....
                                    AppSharedPreferences.getInstance(SetPswdActivity.this).set("PassWord", "");
                                    finish();
                                }
                            }, 1000);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Looks the view up on each call instead of caching it; both getters read fields from
     * activity_set_pswd.
     */
    private EditText getNewPsd(){
        return (EditText) findViewById(R.id.getpsd_pad);
    }

    private EditText getNewPsd2(){
        return (EditText) findViewById(R.id.getpsd_psd2);
    }
}
