/*
 * Binds the current user's account to an education-cloud organisation. onCreate reads a list URL
 * from the "data" extra, and initData fetches it into the shared JSONArray objects. Tapping the
 * select button rebuilds mDatas and a fresh adapter from that array and shows them in a bottom
 * DialogPlus list; picking a row records the organisation. attemptLogin requires a chosen
 * organisation plus a non-empty username and password before loginAction posts the bind request.
 * On a "成功" reply it sends a local CHANGECREDIT broadcast and closes.
 */
package cn.com.obretec.xiaobilin.activitys.faxianActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.tSimpleAdapter;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.CheckUser_Object;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class Faxian_bang_jiaoyuyun_Activity extends BaseActivity {
    /**
     * Action of the local broadcast sent after a successful bind; a receiver must register for
     * this exact string with the same LocalBroadcastManager to hear it.
     */
    static final String CHANGECREDIT = "com.example.android.supportv4.CHANGECREDIT";
    private String TAG = "Faxian_bang_jiaoyuyun_Activity";
    private SVProgressHUD HUD;

    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    /**
     * Dialog rows built from objects, each with "title", "tag", "sign" and "index" keys; "index"
     * is the row's position in objects, which can differ from its position here.
     */
    private List<Map<String, Object>> mDatas;
    /**
     * Stays empty until the list request returns and parses, so a tap on the select button before
     * then only shows the loading toast.
     */
    private JSONArray objects;
    private DialogPlus mDialogPlus;
    private tSimpleAdapter mTSimpleAdapter;
    private Button mSelectButton;
    /**
     * -1 means no organisation is chosen, and attemptLogin refuses to go on; currectSelectStr
     * holds the chosen orgId used in the bind URL.
     */
    private int currectSelect;
    private String currectSelectStr;
    private LocalBroadcastManager localBroadcastManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faxian_bang_jiaoyuyun);
        // Set up the login form.
        HUD = new SVProgressHUD(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The extra is used directly as the organisation-list URL.
        String data = getIntent().getStringExtra("data");

        initTitle();
        initView();
        initData(data);
    }

    /**
     * Resets the selection and both lists before the request. If the reply body is empty or is not
     * a JSON array, the activity shows a toast and finishes; otherwise objects is replaced with
     * the parsed array.
     */
    private void initData(String url) {
        currectSelect = -1;
        mDatas = new ArrayList<>();
        objects = new JSONArray();
        GetRequest stringGetRequest = OkHttpUtils.get(url)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT);

        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        objects = new JSONArray(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Cwtools.showToast("没有获取到机构列表", Faxian_bang_jiaoyuyun_Activity.this);
                        finish();
                    }
                } else {
                    Cwtools.showToast("没有获取到机构列表", Faxian_bang_jiaoyuyun_Activity.this);
                    finish();
                }
            }
        });
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerview = (TextView) findViewById(R.id.title_label_centerview);
        centerview.setText("绑定帐号");

        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.sousuo);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rightView.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        HUD = new SVProgressHUD(this);
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);

        mPasswordView = (EditText) findViewById(R.id.password);
        // An editor action id equal to R.id.email or IME_NULL moves focus to the password field
        // instead of submitting.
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
                // Any of these action ids, or an Enter key event, submits the form from the
                // password field.
                if (id == R.id.login || id == EditorInfo.IME_NULL || id == 6 || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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


        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {

                    }
                });

        mSelectButton = (Button) findViewById(R.id.select_btn);

        mSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBjClick();
            }
        });
    }

    /**
     * With an empty array it only shows a toast and leaves mTSimpleAdapter unchanged, which is
     * null on the first tap. Otherwise it rebuilds mDatas and the adapter. An entry missing
     * orgName or orgId throws before it is added, so it is skipped. For example, if entry 1 is
     * bad, mDatas holds entries 0 and 2, and dialog position 1 maps through "index" to entry 2.
     */
    private void initDialogPlus(JSONArray array) {
        if (array.length() <= 0) {
            Toast.makeText(this, "正在获取机构列表...", Toast.LENGTH_SHORT).show();
        } else {
            // 每次重新构建列表，避免重复项
            mDatas.clear();
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> m = new HashMap<>();
                try {
                    JSONObject object = array.getJSONObject(i);
                    m.put("title", object.getString("orgName"));
                    m.put("tag", object.getString("orgId"));
                    m.put("sign", "0");
                    m.put("index", i);
                    mDatas.add(m);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mTSimpleAdapter = new tSimpleAdapter(this, false, mDatas);
        }
    }

    /**
     * Rebuilds the list from objects on every tap. If the array is still empty on the first tap,
     * both the loading toast and the failure toast appear, because no adapter exists yet.
     */
    public void onBjClick() {
        // 隐藏键盘
        hideSoftInputKeyBoard();

        initDialogPlus(objects);
        if (mTSimpleAdapter == null) {
            Toast.makeText(this, "获取教育云机构列表失败!", Toast.LENGTH_SHORT).show();
        } else {
            mDialogPlus = DialogPlus.newDialog(this)
                    .setAdapter(mTSimpleAdapter)
                    .setCancelable(true)
                    .setHeader(R.layout.header)
                    .setFooter(R.layout.footer)
                    .setGravity(Gravity.BOTTOM)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            // Choosing a row both records the selection and closes the dialog, so
                            // the confirm button below has nothing left to apply.
                            setSelectButtonTitle(position);
                        }
                    })
                    .create();
            ((TextView) mDialogPlus.getHeaderView().findViewById(R.id.header_titleTV)).setText("教育云机构");
            mDialogPlus.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogPlus.dismiss();
                }
            });


            mDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogPlus.dismiss();
                }
            });

            mDialogPlus.show();
        }
    }

    /**
     * Maps the dialog position to the objects entry through "index" and takes its orgName and
     * orgId. If that lookup throws, the button text becomes empty and currectSelectStr keeps its
     * earlier value, yet currectSelect still stops being -1.
     */
    private void setSelectButtonTitle(int position) {
        currectSelect = position;
        String title = "";
        try {
            int index = (Integer) mDatas.get(position).get("index");
            title = objects.getJSONObject(index).getString("orgName");
            currectSelectStr = objects.getJSONObject(index).getString("orgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSelectButton.setText(title);
        mDialogPlus.dismiss();
    }

    /**
     * Password is checked before email, so when both are empty each field gets an error but focus
     * lands on the email field, because focusView is overwritten last.
     */
    private void attemptLogin() {
        // 隐藏键盘
        hideSoftInputKeyBoard();

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        if (currectSelect == -1) {
            Toast.makeText(this, "请选择机构", Toast.LENGTH_SHORT).show();
        } else {
            String email = mEmailView.getText().toString();
            String password = mPasswordView.getText().toString();

            boolean cancel = false;
            View focusView = null;

            if (TextUtils.isEmpty(password)) {
                mPasswordView.setError(getString(R.string.error_invalid_password));
                focusView = mPasswordView;
                cancel = true;
            }

            if (TextUtils.isEmpty(email)) {
                mEmailView.setError(getString(R.string.error_field_required));
                focusView = mEmailView;
                cancel = true;
            }

            // focusView is set whenever cancel is true, so this requestFocus has a view to act on.
            if (cancel) {
                focusView.requestFocus();
            } else {
                loginAction(email, password);
            }
        }

    }

    /**
     * Shows the progress UI and sends the bind request.
     */

    private void loginAction(String email, String pswd) {
        // The progress overlay is dismissed in both onResponse and onError.
        HUD.showWithStatus("正在绑定...", SVProgressHUD.SVProgressHUDMaskType.Black);
        // The query is appended to Urls.CommonApp_bindUser. %d needs integral values from
        // getNamespace and getUserId, or String.format throws, and orgId is inserted as it stands.
        String url = String.format(Urls.CommonApp_bindUser + "namespace=%d&userId=%d&model=educloud&orgId=%s",
                mLogin_object.getNamespace(),
                mLogin_object.getUserId(),
                currectSelectStr
        );

        // Credentials go as form fields "username" and "userpass". NO_CACHE means a bind result is
        // never replayed from cache.
        PostRequest postRequest = OkHttpUtils.post(url)
                .params("username", email)
                .params("userpass", pswd)
                .cacheKey("CommonApp_bindUser")
                .cacheMode(CacheMode.NO_CACHE);
        postRequest.execute(new DialogCallback<CheckUser_Object>(this, CheckUser_Object.class) {
            @Override
            public void onResponse(boolean isFromCache, CheckUser_Object checkUser_object, Request request, @Nullable Response response) {
                HUD.dismiss();
                // Only the exact message "成功" counts as success. Any other message, including null
                // (which TextUtils.equals accepts), keeps the screen open with a failure toast.
                if (TextUtils.equals(checkUser_object.getMsg(), "成功")) {
                    Intent intent = new Intent(CHANGECREDIT);
                    localBroadcastManager.sendBroadcast(intent);
                    finish();
                } else {
                    Toast.makeText(Faxian_bang_jiaoyuyun_Activity.this, "绑定失败,请联系管理员", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                HUD.dismiss();
                Toast.makeText(Faxian_bang_jiaoyuyun_Activity.this, "用户名或密码错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both fields are passed so the keyboard is hidden whichever one had focus.
     */
    private void hideSoftInputKeyBoard() {
        Cwtools.hideSoftInput(this, mEmailView);
        Cwtools.hideSoftInput(this, mPasswordView);
    }
}
