package cn.com.obretec.xiaobilin.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.passwordActivitys.FindPswdActivity;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_UnreadList;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The launcher: the login form. A login stores the user, connects chat and push, counts the unread
 * messages and opens MainActivity. With a saved account and password it logs in by itself.
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private SVProgressHUD HUD;
    private Object_Login mlogin_object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTitle();
        initView();
        String username = AppSharedPreferences.getInstance(this).get("UserName");
        String password = AppSharedPreferences.getInstance(this).get("PassWord");
        mEmailView.setText(username);
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            mPasswordView.setText(password);
            loginAction(username, password);
        }
    }

    private void initView() {
        HUD = new SVProgressHUD(this);
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        findViewById(R.id.forget_pawd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, FindPswdActivity.class));
            }
        });
        mEmailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.email || id == EditorInfo.IME_NULL) {
                    mPasswordView.requestFocus();
                    return true;
                }
                return false;
            }
        });
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.login || id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        Button signIn = (Button) findViewById(R.id.email_sign_in_button);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }

    private void attemptLogin() {
        Cwtools.hideSoftInput(this, mEmailView);
        Cwtools.hideSoftInput(this, mPasswordView);
        mEmailView.setError(null);
        mPasswordView.setError(null);
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        View focusView = null;
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
        }
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
        }
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            loginAction(email, password);
        }
    }

    private void loginAction(final String email, final String pswd) {
        HUD.showWithStatus("正在登录...", SVProgressHUD.SVProgressHUDMaskType.Black);
        OkHttpUtils.post(Urls.Login)
                .params("username", email)
                .params("password", pswd)
                .tag(this)
                .cacheKey("Login")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<Object_Login>(Object_Login.class) {
                    @Override
                    public void onResponse(boolean isFromCache, Object_Login login_object, Request request, @Nullable Response response) {
                        if (login_object == null) {
                            HUD.dismiss();
                            return;
                        }
                        mlogin_object = login_object;
                        AppSharedPreferences prefs = AppSharedPreferences.getInstance(LoginActivity.this);
                        prefs.set("Login", new Gson().toJson(login_object));
                        prefs.set("UserName", email);
                        prefs.set("PassWord", pswd);
                        prefs.set("UserID", String.valueOf(login_object.getUserId()));
                        prefs.set("UserRole", String.valueOf(login_object.getRole()));
                        List<Map<String, String>> login_infos = prefs.getArray("LOGIN_INFOS");
                        Map<String, String> login1 = new HashMap<>();
                        login1.put(email, pswd + "||=>" + login_object.getName() + "||=>" + login_object.getRole() + "||=>" + login_object.getPersonalPhotoMin());
                        if (!login_infos.contains(login1)) {
                            login_infos.add(login1);
                            prefs.setArray("LOGIN_INFOS", login_infos);
                        }
                        getToken(login_object);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        HUD.dismiss();
                        mPasswordView.setError(e != null && e.getMessage() != null ? e.getMessage() : getString(R.string.network_exception));
                        mPasswordView.requestFocus();
                    }
                });
    }

    private void getToken(Object_Login login_object) {
        String url = String.format(Urls.GetToken + "userId=%d&userName=%s&personPhoto=%s", login_object.getUserId(), Uri.encode(login_object.getName()), Uri.encode(login_object.getPersonalPhotoMin()));
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("GetToken")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<String>(String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String token, Request request, @Nullable Response response) {
                        connect(token);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        HUD.dismiss();
                        Toast.makeText(LoginActivity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void connect(String token) {
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Logger.d(TAG, "--onTokenIncorrect");
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onSuccess(String userid) {
                    Logger.d(TAG, "--onSuccess" + userid);
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.d(TAG, "--onError" + errorCode);
                    handler.sendEmptyMessage(2);
                }
            });
        } else {
            HUD.dismiss();
            Logger.d(TAG, "--" + getApplicationInfo().packageName + "--" + MyApplication.getCurProcessName(getApplicationContext()));
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                HUD.dismiss();
                mPasswordView.setError("您需要向 App Server 重新请求一个新的 Token");
                mPasswordView.requestFocus();
            } else if (msg.what == 2) {
                HUD.dismiss();
                mPasswordView.setError("连接聊天服务器错误");
                mPasswordView.requestFocus();
            } else {
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(mlogin_object.getUserId() + "", mlogin_object.getName(), Uri.parse(mlogin_object.getPersonalPhotoMin() + "")));
                Set<String> tags = new HashSet<String>();
                tags.add(mlogin_object.getNamespace() + "");
                String role = mlogin_object.getRole() + "";
                if (TextUtils.equals(mlogin_object.getRole(), "classAdviser"))
                    role = "teacher";
                if (!TextUtils.isEmpty(mlogin_object.getClassId()))
                    tags.add(mlogin_object.getClassId());
                tags.add(mlogin_object.getNamespace() + "_" + role);
                tags.add(role);
                tags.add(Cwtools.GetVersion(LoginActivity.this));
                JPushInterface.setAliasAndTags(LoginActivity.this, mlogin_object.getUserId() + "", tags, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        Logger.d(TAG, "alias and tags: " + i);
                    }
                });
                queryUnreadList();
            }
        }
    };

    /**
     * Counts the unread notices, scores and attendance messages for the launcher badge, then opens
     * the main screen.
     */
    private void queryUnreadList() {
        String url = String.format(Urls.QueryUnreadList + "namespace=%d&userId=%d", mlogin_object.getNamespace(), mlogin_object.getUserId());
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("QueryUnreadList")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        int unread = 0;
                        if (!TextUtils.isEmpty(s)) {
                            Object_UnreadList list = new Gson().fromJson(s, Object_UnreadList.class);
                            if (list.getData() != null) {
                                unread = list.getData().getSchollNoticeCount() + list.getData().getSchoolScoreCount() + list.getData().getSchoolSafeCount();
                            }
                        }
                        AppSharedPreferences.getInstance(LoginActivity.this).set("UNREAD", unread + "");
                        ShortcutBadger.applyCount(LoginActivity.this, unread);
                        openMain();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        AppSharedPreferences.getInstance(LoginActivity.this).set("UNREAD", "0");
                        openMain();
                    }
                });
    }

    private void openMain() {
        HUD.dismiss();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
