/*
 * A detail screen for one contact. initData reads the four extras sent by the search screen, shows
 * the avatar and name straight away, then fetches that user's record by uid. On success the record
 * is stored in mLogin_object and a handler message fills in the school, class, student and phone
 * lines according to the record's role. The call button dials the number, and the message button
 * registers the contact with RongIM and opens a private chat. mLogin_object is assigned before the
 * message is sent, and handleMessage depends on that order because it reads the field.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bumptech.glide.Glide;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 详细资料
 */

public class Xiaoyuan_Tongxunlu_XQ_Activity extends BaseActivity implements View.OnClickListener{
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvTel;
    private TextView tvSchool;
    private TextView tvClass;
    private TextView tvStudent;

    /**
     * Copied from the intent extras in initData. They feed both the first display and the two
     * button handlers.
     */
    private String headurl;
    private String name;
    private String tel;
    /**
     * Becomes 0 when the "uid" extra is missing (the getIntExtra default), and the request would
     * then ask for userId=0.
     */
    private int uid;

    /**
     * Holds the fetched record of the contact being viewed, not the signed-in user. It stays null
     * until a successful response arrives.
     */
    private Object_Login mLogin_object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_tongxunlu_xq);

        initView();
        initData();
    }


    private void initView() {
        initTitle();

        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        tvClass = (TextView) findViewById(R.id.tv_class);
        tvStudent = (TextView) findViewById(R.id.tv_student);

        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.btn_call).setOnClickListener(this);
        findViewById(R.id.btn_msg).setOnClickListener(this);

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
        TextView tv_title = (TextView) findViewById(R.id.title_label_centerview);
        tv_title.setText("详细资料");

        final ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rightView.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        Intent intent = getIntent();
        headurl = intent.getStringExtra("headurl");
        name = intent.getStringExtra("name");
        tel = intent.getStringExtra("tel");
        uid = intent.getIntExtra("uid",0);

        Glide.with(this)
                .load(headurl)
                .centerCrop()
                .placeholder(R.drawable.im_pub_no_image)
                .crossFade()
                .into(ivHead);
        tvName.setText(name);

        // Runs after the extras are read, because the request URL is built from uid.
        loginAction();
    }

    private void loginAction() {
        // The whole concatenated string is used as the format with no arguments, so a '%' in the
        // base URL would be read as a specifier. For uid 7 the string ends in "userId=7".
        String url = String.format(Urls.GetUserInfo+"userId="+uid);

        // The cache key includes uid, so each user has their own entry.
        GetRequest getRequest = OkHttpUtils.get(url)
                .cacheKey("GetUserInfo" + uid)
                .cacheMode(CacheMode.DEFAULT);

        getRequest.execute(new DialogCallback<Object_Login>(this, Object_Login.class) {
            @Override
            public void onResponse(boolean isFromCache, Object_Login login_object, Request request, @Nullable Response response) {

                // A null result is ignored, and the role-based lines are left as they are.
                if (login_object != null) {
                    mLogin_object= login_object;
                    // handleMessage does not check the what value, so any message causes the view
                    // update.
                    handler.sendEmptyMessage(0x101);
                }

            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                // Only delegates to the base callback; the avatar and name already shown stay in
                // place.
                super.onError(isFromCache, call, response, e);
            }
        });

    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * which is the main thread, and the view updates run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //家长、学生
            if (TextUtils.equals(mLogin_object.getRole(), "student")) {
                tvSchool.setVisibility(View.VISIBLE);
                tvSchool.setText("学校: "+mLogin_object.getOrganizationSimpleName());//名称
                tvClass.setVisibility(View.VISIBLE);
                tvClass.setText("班级: "+mLogin_object.getClassName());
                tvStudent.setVisibility(View.VISIBLE);
                tvStudent.setText("学生: "+mLogin_object.getStudentName());
                tvTel.setVisibility(View.VISIBLE);
                // The phone shown comes from the intent extra, not from the fetched record.
                tvTel.setText("电话: "+tel);

            }
            //老师
            else if(TextUtils.equals(mLogin_object.getRole(), "teacher")||
                    TextUtils.equals(mLogin_object.getRole(), "classAdviser")){
                tvSchool.setVisibility(View.VISIBLE);
                tvSchool.setText("学校: "+mLogin_object.getOrganizationSimpleName());//名称
                tvClass.setVisibility(View.VISIBLE);
                tvClass.setText("班级: "+mLogin_object.getClassName());//名称

                tvTel.setVisibility(View.VISIBLE);
                tvTel.setText("电话: "+tel);

            }else {
                tvClass.setVisibility(View.VISIBLE);
                tvClass.setText("班级: "+mLogin_object.getClassName());//名称
                tvSchool.setVisibility(View.VISIBLE);
                tvSchool.setText("学校: "+mLogin_object.getOrganizationSimpleName());//名称

                tvTel.setVisibility(View.VISIBLE);
                tvTel.setText("电话: "+tel);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_call:
                //拨打电话功能
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.btn_msg:
                if (RongIM.getInstance() != null) {
                    // Replaces RongIM's global provider with one that knows only this uid, and
                    // true asks RongIM to cache the result. Every other id resolves to null.
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String userId) {
                            // Returns this contact only when its own userId is asked for.
                            if (TextUtils.equals(userId, ""+uid)) {
                                return new UserInfo(""+uid, name, headurl == null ? null : Uri.parse(headurl));
                            }
                            return null;
                        }

                    }, true);

                    // Puts the name and avatar into RongIM's cache before the chat opens, so the
                    // chat title and avatar are available at once.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(""+uid, name, headurl == null ? null : Uri.parse(headurl)));

                    /**
                     *启动单聊界面。
                     *
                     * @param context      应用上下文。
                     * @param targetUserId 要与之聊天的用户 Id。
                     * @param title        聊天的标题，如果传入空值，则默认显示与之聊天的用户名称。
                     */
                    RongIM.getInstance().startPrivateChat(this, ""+uid, name);
                }
                break;
        }
    }
}
