/*
 * Shows a web page in an AdvancedWebView and lets the user unbind the account from a title-bar
 * popup menu. onCreate tints the status bar, builds the title bar, then loads the URL taken from
 * the launching intent, sending the login name and school id from that intent as HTTP headers. The
 * activity passes its lifecycle events and activity results on to the web view. Both the title
 * back arrow and the hardware back key go through onBackPressed, which asks for confirmation
 * before finishing. The unbind flow posts a release request and closes the screen as soon as any
 * response arrives.
 */
package cn.com.obretec.xiaobilin.activitys.faxianActivitys;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.utils.SystemStatusManager;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import im.delight.android.webview.AdvancedWebView;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registers itself as the web view's listener in onCreate, so the page, download and
 * external-request callbacks near the end of the class receive the view's events; their bodies are
 * empty.
 */
public class Faxian_jiaoyuyun_Activity extends BaseActivity implements AdvancedWebView.Listener {

    private AdvancedWebView webView;
    /**
     * Appended to the app's files directory in MyWebViewClient, giving a path such as filesDir +
     * "/webcache" for the database and app cache.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    private TextView centerView;
    /**
     * Created in onCreate before initTitle, so the unbind menu can always show it.
     */
    private SVProgressHUD HUD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 19 is Android 4.4, the first level with FLAG_TRANSLUCENT_STATUS; on older devices
        // the status bar is left as it is.
        if (Build.VERSION.SDK_INT >= 19) {//4.4以上 设置透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置系统状态栏处于可见状态
            SystemStatusManager tintManager = new SystemStatusManager(this);
            //打开状态栏
            tintManager.setStatusBarTintEnabled(true);
            //设置状态栏颜色
            tintManager.setStatusBarTintResource(R.color.clouldcolor);//通知栏所需颜色
            // Makes the content respect the system window insets so it does not draw under the now
            // translucent status bar.
            getWindow().getDecorView().setFitsSystemWindows(true);
        }


        setContentView(R.layout.activity_faxian_jiaoyuyun);
        HUD = new SVProgressHUD(this);
        // Must follow setContentView, because initTitle looks up title views in the inflated
        // layout.
        initTitle();


        Intent intent = getIntent();

        // The caller must supply the extras "data" (page URL), "data2" and "data3"; any missing
        // extra comes back as null.
        String url = intent.getStringExtra("data");
        String loginName = intent.getStringExtra("data2");
        String schoolId = intent.getStringExtra("data3");

        webView = (AdvancedWebView) findViewById(R.id.webView);
        // Passing the activity registers it for both the listener callbacks and the
        // activity-result forwarding below.
        webView.setListener(this, this);
        // With mixed content off, an HTTPS page may not load plain HTTP resources.
        webView.setMixedContentAllowed(false);
        // Headers are added before loadUrl so they go with the first request.
        webView.addHttpHeader("loginName", loginName);
        webView.addHttpHeader("schoolId", schoolId);
        webView.setDesktopMode(false);
        // Loads last, after the listener, headers and display mode are configured.
        webView.loadUrl(url, true);

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        //导航
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        centerView = (TextView) findViewById(R.id.title_label_centerview);
        // The same education cloud name from the login object is reused as the exit dialog title.
        centerView.setText(mLogin_object.getEduCloud());

        // Declared final so the click listener below can anchor the popup to this view.
        final ImageView mRightView = (ImageView) findViewById(R.id.title_label_rightview);
        mRightView.setImageResource(R.mipmap.jiebang);

        //解绑菜单
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final PopupMenu popup = new PopupMenu(Faxian_jiaoyuyun_Activity.this, mRightView);
                popup.getMenuInflater().inflate(R.menu.faxian_jiaoyuyun_menu, popup.getMenu());
                // Every menu item leads to releaseAuth, because the tapped item is not inspected;
                // returning true marks the click as handled.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        releaseAuth();

                        return true;
                    }
                });
                popup.show();

            }
        });
    }

    private void releaseAuth() {

        // The black mask blocks touches while the request runs; it is dismissed on success and
        // swapped for an error message on failure.
        HUD.showWithStatus("解绑中...", SVProgressHUD.SVProgressHUDMaskType.Black);
        String url = String.format(Urls.ReleaseBindUser);
        // The concatenation with "" turns the namespace and user id into strings, so a null value
        // is sent as the text "null".
        OkHttpUtils.post(url)
                .params("model", "educloud")
                .params("namespace", mLogin_object.getNamespace() + "")
                .params("userId", mLogin_object.getUserId() + "")
                .tag(this)
                .cacheKey("ReleaseBindUser")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Any successful response closes the screen, whatever its body contains.
                        HUD.dismiss();
                        finish();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // On failure the activity stays open, so the user can try unbinding again.
                        HUD.showErrorWithStatus("网络异常!");
                    }
                });

    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        // The web view resumes after the activity and is paused below before the activity, so it
        // is only active between those two calls.
        webView.onResume();

    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        webView.onPause();

        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own destruction.
        webView.onDestroy();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Forwarded so the web view can receive results of activities it started.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    //监听回退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is handled only on the first ACTION_DOWN with no repeat, so holding it
        // opens one dialog; it is always consumed, whichever action arrives.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //重写回退键
    @Override
    public void onBackPressed() {
        // Back never navigates web history; it always asks whether to leave. The dialog is not
        // cancelable, so the user must tap a button, and "取消" simply closes it and keeps the page.
        new AlertDialog.Builder(this)
                .setTitle(mLogin_object.getEduCloud())
                .setMessage("    确认退出吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //退出
                        finish();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    //WebViewClient主要帮助WebView处理各种通知、请求事件的
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            // Shows the loading text in place of the old page while the new URL loads.
            view.loadData("加载中...", null, "utf-8");


            WebSettings webSettings = view.getSettings();


            webSettings.setJavaScriptEnabled(true);// 可用JS
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            String dir = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
            //设置数据库路径 api19 已废弃
            view.getSettings().setDatabasePath(dir);
            view.getSettings().setAppCachePath(dir);
            view.getSettings().setAppCacheEnabled(true);


            view.loadUrl(url);

            // Returning false tells the WebView to carry on loading the URL itself.
            return false;
        }
    }

}
