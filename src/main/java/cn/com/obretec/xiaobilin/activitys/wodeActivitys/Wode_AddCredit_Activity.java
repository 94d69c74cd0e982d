/*
 * Adds another account to the app by signing in with a username and password from a form, then
 * registering that account with the chat and push services. A submit runs attemptLogin, then
 * loginAction (POST login), then getToken (GET chat token), then connect (RongIM.connect); the
 * connect callbacks post a code to handler, which finishes the flow on the main thread. One
 * progress HUD stays up across these asynchronous steps and is dismissed at whichever step ends
 * the chain. mlogin_object is written by the login response and read later by handler, so the
 * success path depends on that order.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.activitys.passwordActivitys.FindPswdActivity;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Wode_AddCredit_Activity extends BaseActivity {
    /**
     * Copies of the credentials, set only after the server returns a login object; they feed the
     * saved preferences and the LOGIN_INFOS entry.
     */
    private String username, password;
    /**
     * Login result kept for the handler's success branch, which reads the user id, name, photo,
     * namespace, role and class id from it.
     */
    private Object_Login mlogin_object;
    private String TAG = "Wode_AddCredit_Activity";
    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private ImageView mLog_iv;
    private Button mFindpsd;
    private SVProgressHUD HUD;
    /**
     * Action of the local broadcast sent once an account has been added. It is package-private and
     * static so other classes in this package can register for it, and LocalBroadcastManager keeps
     * it inside this app.
     */
    static final String CHANGECREDIT = "com.example.android.supportv4.CHANGECREDIT";
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_add_credit);
        // Created here, before any request can start, because the handler's success branch sends
        // through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        initTitle();
        initView();
    }

    private void initView() {
        // Shared HUD: loginAction shows it, and whichever callback ends the request chain
        // dismisses it.
        HUD = new SVProgressHUD(this);
        // Set up the login form.
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        mLog_iv = (ImageView) findViewById(R.id.log_iv);
        mFindpsd= (Button) findViewById(R.id.forget_pawd);
        mFindpsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Wode_AddCredit_Activity.this, FindPswdActivity.class);
                startActivity(intent);
            }
        });


        mEmailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // On the email field's action the focus only moves to the password field; no login
                // starts from here.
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
                // A hardware Enter arrives with a KeyEvent, while IME actions can pass a null
                // keyEvent, hence the null check before reading the key code.
                if (id == R.id.login || id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        //软件盘状态监听
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView title_label_leftview = (ImageView) findViewById(R.id.title_label_leftview);
        title_label_leftview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_label_centerview = (TextView) findViewById(R.id.title_label_centerview);
        title_label_centerview.setText("添加帐号");
        final ImageView title_label_rightview = (ImageView) findViewById(R.id.title_label_rightview);
        title_label_rightview.setImageResource(R.mipmap.sousuo);
        title_label_rightview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The right title icon is hidden and its click handler does nothing, so it has no effect
        // on this screen.
        title_label_rightview.setVisibility(View.INVISIBLE);
    }

    private void attemptLogin() {
        // Both fields are passed because the soft keyboard may be attached to either one.
        Cwtools.hideSoftInput(this, mEmailView);
        Cwtools.hideSoftInput(this, mPasswordView);
        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check that a password was entered.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check that an account was entered.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Reached only when both fields are non-empty; no format check is made on the account
            // text.
            loginAction(email, password);
        }
    }

    private void loginAction(String email, String pswd) {
        // Left showing on success, through getToken and connect; on this step it is dismissed only
        // on a null result or an error.
        HUD.showWithStatus("正在登录...", SVProgressHUD.SVProgressHUDMaskType.Black);
        String url = String.format(Urls.Login);
        (OkHttpUtils.post(url))//
                .params("username", email)
                .params("password", pswd)

                .tag(this)//
                .cacheKey("Login")            //
                .cacheMode(CacheMode.DEFAULT)    //
                .execute(new JsonCallback<Object_Login>(Object_Login.class) {
                    @Override
                    public void onResponse(boolean isFromCache, Object_Login login_object, Request request, @Nullable Response response) {
                        // A null parsed body is treated as a failed add: the HUD closes and a
                        // failure toast shows.
                        if (login_object != null) {
                            mlogin_object=login_object;
                            username=email;
                            password=pswd;
                            AppSharedPreferences.getInstance(Wode_AddCredit_Activity.this).set("Login", new Gson().toJson(login_object));
                            AppSharedPreferences.getInstance(Wode_AddCredit_Activity.this).set("UserName", username);
                            AppSharedPreferences.getInstance(Wode_AddCredit_Activity.this).set("PassWord", password);
                            AppSharedPreferences.getInstance(Wode_AddCredit_Activity.this).set("UserID", String.valueOf(login_object.getUserId()));
                            AppSharedPreferences.getInstance(Wode_AddCredit_Activity.this).set("UserRole", String.valueOf(login_object.getRole()));

                            // LOGIN_INFOS is a list of single-entry maps keyed by username, whose
                            // value joins password, name, role and small photo with "||=>".
                            // Example: user "a", password "p", name "N", role "student", photo
                            // "x.jpg" gives {a=p||=>N||=>student||=>x.jpg}.
                            List<Map<String, String>> login_infos = AppSharedPreferences.getInstance(Wode_AddCredit_Activity.this).getArray("LOGIN_INFOS");
                            Map login1 = new HashMap();
                            login1.put(username, password+"||=>" + login_object.getName() + "||=>" + login_object.getRole()+"||=>" + login_object.getPersonalPhotoMin());
                            {
                                // contains uses map equality, so the entry is skipped only when
                                // the username and the whole joined value match; any change in
                                // password, name, role or photo adds another entry under the same
                                // username.
                                if(!login_infos.contains(login1)) {
                                    login_infos.add(login1);
                                    AppSharedPreferences.getInstance(Wode_AddCredit_Activity.this).setArray("LOGIN_INFOS", login_infos);
                                }

                            }
                            // The HUD is still showing; the chain continues with the chat token
                            // request.
                            getToken(login_object);
                        } else {
                            HUD.dismiss();
                            Toast.makeText(Wode_AddCredit_Activity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Shows the exception's message when there is one, otherwise the generic
                        // network error string.
                        mPasswordView.setError(e != null ? e.getMessage() : getString(R.string.network_exception));
                        mPasswordView.requestFocus();
                        HUD.dismiss();
                    }
                });

    }
    private void getToken(Object_Login login_object) {
        // %d needs getUserId to return an integer type, or String.format throws
        // IllegalFormatConversionException. Name and photo are URI-encoded so spaces and reserved
        // characters survive in the query; for example the name "A B" becomes "A%20B".
        String url = String.format(Urls.GetToken + "userId=%d&userName=%s&personPhoto=%s", login_object.getUserId(),Uri.encode(login_object.getName()),Uri.encode(login_object.getPersonalPhotoMin()));
        (OkHttpUtils.get(url))//
                .tag(this)//
                .cacheKey("GetToken")            //
                .cacheMode(CacheMode.DEFAULT)    //
                .execute(new JsonCallback<String>(String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String response, Request request, @Nullable Response response1) {
                        // The parsed string body is passed on unchanged as the chat token.
                        connect(response);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // On failure the chain stops here; the account details already saved by
                        // loginAction stay in the preferences.
                        super.onError(isFromCache, call, response, e);
                        HUD.dismiss();
                        Toast.makeText(Wode_AddCredit_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                    }
                });

    }
    private void connect(String token) {

        // Connects only in the app's main process, whose name equals the package name. In any
        // other process the HUD is dismissed, the two names are logged and the flow stops without
        // a toast or broadcast.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {

            // Each callback only posts a code (0 success, 1 rejected token, 2 other error) and
            // leaves the UI work to the handler.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    HUD.dismiss();
                    Logger.d(TAG, "--onTokenIncorrect");
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onSuccess(String userid) {
                    HUD.dismiss();
                    Logger.d(TAG, "--onSuccess" + userid);
                    handler.sendEmptyMessage(0);

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    HUD.dismiss();
                    Logger.d(TAG, "--onError" + errorCode);
                    handler.sendEmptyMessage(2);
                }
            });
        } else {
            HUD.dismiss();
            Logger.d(TAG, "--" + getApplicationInfo().packageName + "--" + MyApplication.getCurProcessName(getApplicationContext()));
        }
    }
    /**
     * Built with the no-argument constructor while the activity is constructed, so it binds to
     * that thread's Looper and handleMessage runs on the main thread. Any code other than 1 or 2,
     * including 0, takes the success branch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                HUD.dismiss();
                HUD.showErrorWithStatus("重新请求Token");
                // The token is not requested again automatically; the user must submit the form
                // again to restart the chain.
                mPasswordView.setError("您需要向 App Server 重新请求一个新的 Token");
                mPasswordView.requestFocus();
            } else if (msg.what == 2) {
                HUD.dismiss();
                HUD.showErrorWithStatus("连接聊天服务器错误");
                mPasswordView.setError("连接聊天服务器错误");
                mPasswordView.requestFocus();
            } else {
                HUD.dismiss();
                Toast.makeText(Wode_AddCredit_Activity.this, "添加成功!", Toast.LENGTH_SHORT).show();

                // Refreshes RongIM's cached user info for this user id with the account's name and
                // small photo.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(mlogin_object.getUserId() + "", mlogin_object.getName(), Uri.parse(mlogin_object.getPersonalPhotoMin())));
                Set<String> tags = new HashSet<String>();
                tags.add(mlogin_object.getNamespace()+"");
                String role=mlogin_object.getRole()+"";
                // Role "classAdviser" is tagged as "teacher". Example: namespace "s1", role
                // "classAdviser", empty class id gives tags "s1", "s1_teacher" and "teacher", plus
                // the app version.
                if(TextUtils.equals(mlogin_object.getRole(), "classAdviser"))
                    role="teacher";
                if(!TextUtils.isEmpty(mlogin_object.getClassId()))
                    tags.add(mlogin_object.getClassId());
                tags.add(mlogin_object.getNamespace()+"_"+role);
                tags.add(role);
                tags.add(Cwtools.GetVersion(Wode_AddCredit_Activity.this));

                // The alias is the user id. The result callback ignores the outcome, so a failed
                // push registration does not stop the add.
                JPushInterface.setAliasAndTags(Wode_AddCredit_Activity.this, mlogin_object.getUserId() + "", tags, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });

                Intent intent = new Intent(CHANGECREDIT);
                // Receivers registered for CHANGECREDIT learn that an account was added; the
                // screen then closes.
                localBroadcastManager.sendBroadcast(intent);

                Wode_AddCredit_Activity.this.finish();

            }
        }
    };
}
