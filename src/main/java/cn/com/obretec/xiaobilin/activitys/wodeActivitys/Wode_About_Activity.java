/*
 * Shows the about screen with the installed version and offers an update check and a feedback
 * screen. The update button asks for storage permission when write access is missing, then at once
 * sends the current version code to the version-info URL. A non-null reply is saved as JSON in
 * shared preferences, and its url and remark go into fields. An empty message is then posted to
 * updateHandler, whose dialog can start UpdateActivity with the app name and that url. A null
 * reply or a request error shows a toast saying the app is already the latest version.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.activitys.UpdateActivity;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.models.Object_CommonVersionInfo;
import cn.com.obretec.xiaobilin.utils.ApkUtils;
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

public class Wode_About_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Download address from the latest version-info reply; read by the dialog's confirm button and
     * null until a reply arrives.
     */
    private String updateUrl;
    /**
     * Static, so the remark is shared by every instance of this activity; it becomes the update
     * dialog's message.
     */
    private static String updateRemark;
    private TextView tvCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_about);

        initTitle();
        tvCode = (TextView)findViewById(R.id.tv_code);
        // Label text followed by the version string that Cwtools reads for this context.
        tvCode.setText("版本号 : "+Cwtools.GetVersion(this));
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.btn_fankui).setOnClickListener(this);
    }
    /**
     * Request code passed to requestPermissions; nothing in this class handles the permission
     * result.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write are requested together, while only write is checked before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    public static void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // requestPermissions returns at once and the user's answer arrives later, so this method
        // does not wait for it.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                // initData runs right after the permission request, so the version check starts
                // whether or not the user has granted access yet.
                verifyStoragePermissions(this);
                initData();
                break;
            case R.id.btn_fankui:
                Intent intent = new Intent(this, Wode_Yijian_SendYijian_Activity.class);
                startActivity(intent);
                break;
        }
    }

    private void initData() {
        // 获取当前apk的版本号
        Toast.makeText(this, "版本检测中...", Toast.LENGTH_LONG).show();
        // The version code is appended directly to the URL, e.g. code 12 gives
        // Urls.CommonVersionInfo followed by "12".
        int codeV = ApkUtils.getVersionCode(this);
        OkHttpUtils.get(Urls.CommonVersionInfo + codeV)
                .tag(this)
                .cacheKey("CommonVersionInfo")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<Object_CommonVersionInfo>(Object_CommonVersionInfo.class) {
                    @Override
                    public void onResponse(boolean isFromCache, Object_CommonVersionInfo commonVersionInfo_object , Request request , @Nullable  Response response) {
                        // A null parsed object is treated the same as no update, giving the
                        // latest-version toast.
                        if (commonVersionInfo_object != null) {
                            // The whole reply is stored as JSON under the "CommonVersionInfo"
                            // preference key.
                            AppSharedPreferences.getInstance(Wode_About_Activity.this).set("CommonVersionInfo", new Gson().toJson(commonVersionInfo_object));
                            updateUrl = commonVersionInfo_object.getUrl();
                            updateRemark = commonVersionInfo_object.getRemark();
                            // The message carries no data; handleMessage reads updateUrl and
                            // updateRemark, so both fields must be set before it is sent.
                            Message message = new Message();
                            updateHandler.sendMessage(message);
                        }else {
                            Toast.makeText(Wode_About_Activity.this, "您当前使用的是最新版!", Toast.LENGTH_LONG).show();
                        }
                    }



                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable  Response response, @Nullable Exception e) {
                        // JsonCallback's own error handling runs first, then the same
                        // latest-version toast as a null reply.
                        super.onError(isFromCache, call, response, e);
                        Toast.makeText(Wode_About_Activity.this, "您当前使用的是最新版!", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so the
     * dialog is shown there; the message contents are ignored.
     */
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AlertDialog.Builder alert = new AlertDialog.Builder(Wode_About_Activity.this);
            alert.setTitle("软件升级").setMessage(updateRemark).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Wode_About_Activity.this, UpdateActivity.class);
                    intent.putExtra("app_name", getResources().getString(R.string.app_name));
                    intent.putExtra("app_url", updateUrl);
                    // FLAG_ACTIVITY_NEW_TASK makes UpdateActivity start as a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // A new dialog is built for every message handled, so pressing update twice can stack
            // two dialogs.
            alert.create().show();
        }
    };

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
        TextView  centerLabel = (TextView) findViewById(R.id.title_label_centerview);
        centerLabel.setText(TextUtils.equals("iedu", "iedu") ? "关于i教育" : "关于校比邻");
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.sousuo);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The search icon is set but hidden, and its click handler is empty.
        rightView.setVisibility(View.INVISIBLE);
    }
}
