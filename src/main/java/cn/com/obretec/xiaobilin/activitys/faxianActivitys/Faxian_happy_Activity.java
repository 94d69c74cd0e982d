/*
 * Hosts a web-based homework page in a WebView and bridges its JavaScript calls to native
 * features: saving the current page address, picking, capturing and uploading files, downloading
 * and opening attachments, and starting a payment. On creation it builds the page address from the
 * intent plus the stored login, configures the WebView and loads either a previously saved address
 * or that built one. JavaScript callbacks do not touch views directly for loads; they post codes
 * to `handler` (1/2 show or hide the error layout, 10 load a URL, 11 reconfigure, 12/13 show or
 * hide upload progress), which runs on the thread that created the activity. Capture and chooser
 * results come back through onActivityResult under request codes 1001 (photo), 1002 (video) and
 * 1003 (system file), and every accepted file goes to the shared file-select manager for upload.
 * The download callback is registered in onCreateFindView and removed in onDestroy; it opens a
 * finished file only when its id matches `downloadId`.
 */
package cn.com.obretec.xiaobilin.activitys.faxianActivitys;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.happywork.AppSharedPreferencesConfigUtil;
import cn.com.obretec.xiaobilin.happywork.BaseActivity;
import cn.com.obretec.xiaobilin.happywork.CreativeJSCallback;
import cn.com.obretec.xiaobilin.happywork.CreativeJSCallbackForOhter;
import cn.com.obretec.xiaobilin.happywork.FileIntentUtil;
import cn.com.obretec.xiaobilin.happywork.FileLimitInfo;
import cn.com.obretec.xiaobilin.happywork.FileSelectFactory;
import cn.com.obretec.xiaobilin.happywork.IUiListener;
import cn.com.obretec.xiaobilin.happywork.IUploadFileSuccessListner;
import cn.com.obretec.xiaobilin.happywork.RecorderDialog;
import cn.com.obretec.xiaobilin.happywork.SelectFileActivity;
import cn.com.obretec.xiaobilin.happywork.UploadInfo;
import cn.com.obretec.xiaobilin.jiaoyuyun.callbacks.BaseHandler;
import cn.com.obretec.xiaobilin.jiaoyuyun.callbacks.DownloadManagerFactory;
import cn.com.obretec.xiaobilin.jiaoyuyun.callbacks.IDownloadCallable;
import cn.com.obretec.xiaobilin.jiaoyuyun.callbacks.PayResult;
import cn.com.obretec.xiaobilin.jiaoyuyun.interfaces.IRemoveDownloadCallable;
import cn.com.obretec.xiaobilin.jiaoyuyun.models.DownloadInfo;
import cn.com.obretec.xiaobilin.jiaoyuyun.models.DownloadMatchInfo;
import cn.com.obretec.xiaobilin.jiaoyuyun.models.Priority;
import cn.com.obretec.xiaobilin.jiaoyuyun.utils.InternalStorageFileDirectory;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.YunList_Object;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.ToastManager;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.bitmap.BitmapUtil;
import com.zalbera.service.download.entity.DownloadStatus;
import com.zalbera.service.log.Logger;
import com.zalbera.service.ui.ViewCalculateUtil;
import com.zalbera.service.utils.file.FileUtil;
import com.zalbera.service.utils.json.FastJsonUtil;
import com.zalbera.service.utils.string.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 快乐作业
 *
 */

public class Faxian_happy_Activity extends BaseActivity {
    public final String TAG = Faxian_happy_Activity.class.getSimpleName();
    private WebView webView;

    /**
     * Rebuilt on every recording request from the page, so it always refers to the most recent
     * dialog.
     */
    private RecorderDialog recorderDialog;

    /**
     * Made visible by handler code 1 and hidden by code 2; while it is shown, the back key closes
     * the activity instead of navigating the WebView.
     */
    private RelativeLayout errorLayout;
    private TextView reloadButton;

    /**
     * Replaced in onCreateFindView before setWebView first reads it, so only the rebuilt value
     * decides which JavaScript bridge is installed and which host stays inside the WebView.
     */
    private String pageUrl = "http://203.0.113.10:8035/homework/m/page/index/mobileIndex";
    /**
     * Set by openAlipay just before the payment starts and loaded by payHandler once the result
     * arrives; an empty value means the page stays where it is.
     */
    private String afterPayUrl = "";

    /**
     * Written by takePhoto as the camera's output target and read back in onActivityResult for
     * request code 1001, so it must survive between the two calls.
     */
    private File photoFile;
    private Object_Login loginInfo;//用户信息
    /**
     * Filled asynchronously by loadAppFuncs; until that response arrives it is empty, so pages
     * started earlier trigger no analytics event.
     */
    private ArrayList<YunList_Object> appList;

    /**
     * 初始化Activity布局
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_faxian_happy);

        webView = (WebView) findViewById(R.id.system_webview);
        // Requires a stored "Login" entry, because loginInfo is dereferenced right away in
        // loadAppFuncs and in the page address built below.
        String loginjson = AppSharedPreferences.getInstance(this).get("Login");
        loginInfo = new Gson().fromJson(loginjson, Object_Login.class);

        appList = new ArrayList<>();
        loadAppFuncs();
        pageUrl = getIntent().getStringExtra("URL") + "?userId=" + loginInfo.getUserId() + "&interfaceUrl=" + Urls.SERVER;

        //webView失败页面
        errorLayout = (RelativeLayout) findViewById(R.id.webview_error_layout);
        RelativeLayout topLayout1 = (RelativeLayout) findViewById(R.id.webview_error_toplayout);
        ViewCalculateUtil.setViewLayoutParam(topLayout1, ViewGroup.LayoutParams.MATCH_PARENT, 88, 0, 0, 0, 0);
        TextView topContentIcon = (TextView) findViewById(R.id.webview_error_toplayout_content_icon);
        ViewCalculateUtil.setTextSize(topContentIcon, 36);
        ImageView wrongImage = (ImageView) findViewById(R.id.webview_error_content_wrong_image);
        ViewCalculateUtil.setViewLayoutParam(wrongImage, 400, 400, 250, 0, 0, 0);
        TextView wrongTips = (TextView) findViewById(R.id.wrong_tips);
        ViewCalculateUtil.setViewLayoutParam(wrongTips, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5, 0, 0, 0);
        ViewCalculateUtil.setTextSize(wrongTips, 32);
        reloadButton = (TextView) findViewById(R.id.wrong_reload_bt);
        // Its id is handled in unifyOnClick, which reconfigures the WebView, reloads and hides the
        // error layout.
        reloadButton.setOnClickListener(onClickListener);
        ViewCalculateUtil.setViewLayoutParam(reloadButton, 276, 80, 50, 0, 0, 0);
        ViewCalculateUtil.setTextSize(reloadButton, 28);


        // Must run after pageUrl is rebuilt above, because setWebView chooses the JavaScript
        // bridge by checking pageUrl for "homework".
        setWebView();

        // A saved address written by the page's saveUrl callback wins over the freshly built
        // pageUrl, so the user returns to the last page they saved.
        String localUrl = SingletonFactory.getInstance(AppSharedPreferencesConfigUtil.class).getUrl();
        if (!StringUtil.isNull(localUrl)) {
            // Goes through the handler (code 10), so the actual load happens after
            // onCreateFindView returns, on the handler's thread.
            loadUrlFromOtherThread(localUrl);
            Logger.i(TAG, "localUrl:" + localUrl, false);
        } else {
            loadUrlFromOtherThread(pageUrl);
            Logger.i(TAG, "firstUrl:" + pageUrl, false);
        }

        // Paired with removeDownloadCallable in onDestroy; without the removal the manager would
        // keep calling back into a finished activity.
        DownloadManagerFactory.getDownloadManager().addDownloadCallable(downloadCallback);
    }

    /**
     * 加载WebView
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setWebView() {
        // Called on create, before each non-javascript load posted as code 10, on code 11 and on
        // reload, so every full load starts with empty history and a cleared cache.
        webView.clearHistory();
        webView.clearCache(true);
        webView.requestFocus();
        webView.setWebViewClient(webViewClient);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // The branch follows pageUrl, which does not change after onCreateFindView, so repeated
        // calls always install the same bridge. Homework pages get the "creativeJSCallback" object
        // (address saving, uploads, attachment opening), while other pages get
        // "creativeJSCallbackForOther" (back and payment) plus wide viewport and zoom support.
        if (pageUrl.contains("homework")) {
            webView.addJavascriptInterface(creativeJsCallback, "creativeJSCallback");
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            settings.setAllowFileAccess(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAppCacheEnabled(false);
            settings.setLoadWithOverviewMode(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
        } else {
            webView.addJavascriptInterface(creativeJsCallbackForOther, "creativeJSCallbackForOther");
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            settings.setAllowFileAccess(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAppCacheEnabled(false);
            settings.setLoadWithOverviewMode(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);
        }
    }

    /**
     * 加载云资源类型
     */
    private void loadAppFuncs() {
        // Both placeholders are %d, so getNamespace and getUserId must return integral values;
        // String.format throws for other types.
        String funcs = Urls.CommonApp_getAppFunc + "model=educloud&namespace=%d&userId=%d";
        String url = String.format(funcs, loginInfo.getNamespace(), loginInfo.getUserId());
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("CommonApp_getAppFunc")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback(this, JsonArray.class) {
                    @Override
                    public void onResponse(boolean isFromCache, Object data, Request request, @Nullable Response response) {
                        handleAppFuncs(isFromCache, (JsonArray) data, request, response);
                    }

                    public void handleAppFuncs(boolean isFromCache, JsonArray data, Request request, @Nullable Response response) {
                        // A null or empty response leaves the existing list untouched; a non-empty
                        // one replaces it completely, one YunList_Object per array element.
                        if (data != null && data.size() > 0) {
                            appList.clear();
                            for (JsonElement element : data) {
                                YunList_Object appObject = new Gson().fromJson(element, YunList_Object.class);
                                appList.add(appObject);
                            }
                        }
                    }
                });
    }

    /**
     * Opens the system chooser directly; the chosen file comes back through onActivityResult under
     * request code 1003.
     */
    public void test(View view) {
        selectSystemFile();
    }

    /**
     * Id of the download most recently started or resumed from open, or -1 when none;
     * onDownloadSuccess opens a file only for this id, so an earlier request overtaken by a later
     * one finishes without opening.
     */
    private int downloadId = -1;

    private void startDownload(String url, String path, String fileName) {
        Logger.i(TAG, "【下载】 localPath = " + path, false);
        // Stores the manager's id for the new task so the success callback can recognise it.
        downloadId = DownloadManagerFactory.getDownloadManager().download(url, path, fileName, String.valueOf(5), Priority.high, "PushResource");
    }

    public void open(String fileId, String url) {
        Logger.i(TAG, "url:" + url, false);
        Logger.i(TAG, "fileId:" + fileId, false);
        if (!StringUtil.isNull(url) && !StringUtil.isNull(fileId)) {
            String lastSegment = Uri.parse(url).getLastPathSegment();
            int dotIndex = lastSegment == null ? -1 : lastSegment.lastIndexOf(".");
            String suffix = dotIndex >= 0 ? lastSegment.substring(dotIndex) : "";
            String name = fileId + suffix;
            Logger.i(TAG, "name:" + name, false);

            final String localPath = InternalStorageFileDirectory.download_attachment.getValue() + name;
            // fileId is used in a path, so a value containing ".." or separators could resolve
            // outside download_attachment; such paths are logged and nothing is downloaded.
            if (!isInsideDirectory(InternalStorageFileDirectory.download_attachment.getValue(), localPath)) {
                Logger.i(TAG, "invalid local path:" + localPath, false);
                return;
            }

            final String fileUrl = url;
            final String localName = name;


            // A record is looked up by both URL and local path. A finished record with a matching
            // file is opened directly; a finished record that does not match is removed and
            // downloaded again; an unfinished one is resumed; no record starts a new download.
            DownloadInfo downloadInfo = DownloadManagerFactory.getDownloadManager().findDownloadInfo(url, localPath);
            if (downloadInfo != null) {

                Logger.i(TAG, "【下载】 111 资源有下载记录 downloadInfo url  = " + downloadInfo.getUrl(), true);
                Logger.i(TAG, "【下载】 222 资源有下载记录 downloadInfo path = " + downloadInfo.getFilePath(), true);

                if (downloadInfo.getStatus() == DownloadStatus.finished.getValue()) {
                    //下载记录存在
                    DownloadMatchInfo matchInfo = DownloadManagerFactory.getDownloadManager().findDownloadMatchInfo(downloadInfo.getId());
                    if (DownloadMatchInfo.downloadInfoMatch == matchInfo) {
                        //下载记录校验成功了，文件也存在
                        Logger.i(TAG, "【下载】 333 资源有下载记录，文件存在正常，直接打开", true);
                        File openFile = new File(downloadInfo.getFilePath());
                        FileIntentUtil.openFile(Faxian_happy_Activity.this, openFile);
                    } else {
                        //下载记录存在
                        Logger.i(TAG, "【下载】 444 下载记录校验成功，删除下载记录重新下载.", true);

                        /**
                         * 文件存在一些问题，如果存在下载进度（导致未完成的文件足够大）
                         */
                        DownloadManagerFactory.getDownloadManager().removeDownload(downloadInfo.getId(), new IRemoveDownloadCallable() {
                            @Override
                            public void onSuccess(int id) {
                                startDownload(fileUrl, localPath, localName);
                            }

                            @Override
                            public void onFailed(int id) {
                                startDownload(fileUrl, localPath, localName);
                            }
                        });
                    }
                } else {
                    //下载记录存在,文件还没有下载完成，恢复下载.
                    Logger.i(TAG, "【下载】 555 文件还没下载完成，继续下载...", true);
                    // Tracking the resumed id lets onDownloadSuccess open the file when the
                    // resumed task completes.
                    downloadId = downloadInfo.getId();
                    DownloadManagerFactory.getDownloadManager().resumeItem(downloadInfo.getId(), Priority.middle);
                }
            } else {
                //下载表没有下载记录，开始下载
                Logger.i(TAG, "【下载】 666 下载表没有下载记录，新下载... localPath = " + localPath, true);
                startDownload(fileUrl, localPath, localName);
            }
        }
    }

    /**
     * web视图回调
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.i(TAG, "WebViewClient onReceivedError", false);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only posts code 1 so the error layout is shown from the handler rather than from
            // inside the WebView callback.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            Logger.i(TAG, "WebViewClient onPageFinished", false);
            super.onPageFinished(webView, s);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            Logger.i(TAG, "WebViewClient onPageStarted", false);
            super.onPageStarted(webView, s, bitmap);
            // The first app whose address appears anywhere in the starting URL sends one analytics
            // event named by its appFunc; break stops after that first match, so overlapping
            // addresses count once.
            for (YunList_Object appObject : appList) {
                if (s.contains(appObject.getAppAddress())) {
                    MobclickAgent.onEvent(Faxian_happy_Activity.this, appObject.getAppFunc());
                    break;
                }
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //param:如果你想继续使用WebView而不是调用默认的浏览器打开，需要使用这个方法返回true来执行相关的逻辑。
            String host = Uri.parse(url).getHost();
            if (host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Logger.i(TAG, "WebViewClient no activity for url", false);
                }
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView arg0, SslErrorHandler arg1, SslError arg2) {
            Logger.i(TAG, "WebViewClient onReceivedSslError", false);
            if (arg1 != null) {
                // Cancelling the handler aborts any load that hits a certificate error instead of
                // continuing with it.
                arg1.cancel();
            }
        }
    };

    /**
     * 处理消息，动态修改ui
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1 and 2 toggle the error layout, 10 loads msg.obj as a URL, 11 only
            // reconfigures the WebView, 12 and 13 show and dismiss the upload progress. Unknown
            // codes are ignored.
            switch (msg.what) {
                case 1: //加载url失败页面显示
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                case 2: //加载url失败页面隐藏
                    errorLayout.setVisibility(View.GONE);
                    break;
                case 10:
                    String url = (String) msg.obj;
                    // "javascript:" URLs run inside the current page, so they must not reset
                    // history and cache; any other URL gets a full reconfiguration first.
                    if (!url.startsWith("javascript:")) {
                        setWebView();
                    }
                    webView.loadUrl(url);
                    break;
                case 11:
                    setWebView();
                    break;
                case 12:
                    showProgress("正在上传文件，请稍候");
                    break;
                case 13:
                    dismissProgress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * JavaScript回调
     */
    private final CreativeJSCallback creativeJsCallback = new CreativeJSCallback() {


        /**
         * 保存页面地址
         * @param url 页面地址
         */
        @JavascriptInterface
        @Override
        public void saveUrl(String url) {
            Logger.i(TAG, "CreativeJSCallback saveUrl url:" + url, false);
            // The stored address is what the next onCreateFindView or the reload button opens in
            // place of pageUrl.
            SingletonFactory.getInstance(AppSharedPreferencesConfigUtil.class).saveUrl(url);
        }

        /**
         * 关闭Activity
         */
        @JavascriptInterface
        @Override
        public void xbl_goback() {
            closeActivity();
        }

        /**
         * 清空保存的页面地址并重置WebView
         */
        @JavascriptInterface
        @Override
        public void cleanLocalCache() {
            Logger.i(TAG, "CreativeJSCallback loginOut ", false);
            // Overwrites the saved address with an empty one before the WebView is reset through
            // code 11.
            SingletonFactory.getInstance(AppSharedPreferencesConfigUtil.class).saveUrl("");
            localCleanCache();
        }

        /**
         * 清空历史
         */
        @JavascriptInterface
        @Override
        public void clearHistory() {
            Logger.i(TAG, "CreativeJSCallback clearHistory ", false);
            localCleanCache();

        }

        /**
         * 上传作品文件
         * @param functionName 上传之后处理方法名
         * @param fileLimitJson 文件限制
         * @param btnType 按钮类型
         * @param url 上传地址
         */
        @JavascriptInterface
        @Override
        public void uploadCreativeAttachmentFile(final String functionName, String fileLimitJson, String btnType, String url) {
            Logger.i(TAG, "CreativeJSCallback uploadCreativeAttachmentFile", false);
            Logger.i(TAG, "functionName:" + functionName + " fileLimitJson :" + fileLimitJson + "btnType:" + btnType + "url:" + url, true);
            // The upload target is set on the shared manager before any picker opens, because the
            // upload started later in onActivityResult reads it from there.
            FileSelectFactory.getFileSelectManager().setUploadUrl(url);
            // A null limit skips setFileLimit; a parse failure is printed and also skips it, so
            // the selection continues either way.
            if (fileLimitJson != null) {
                try {
                    FileLimitInfo fileLimitInfo = FastJsonUtil.fromJson(fileLimitJson, FileLimitInfo.class);
                    FileSelectFactory.getFileSelectManager().setFileLimit(fileLimitInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //选择类型：1，本地文件。 类型：2，照片。类型：3，录音。类型：4，视频。类型：5，系统文件。
            if ("1".equals(btnType)) {
                Intent intent = new Intent();
                intent.setClass(Faxian_happy_Activity.this, SelectFileActivity.class);
                startActivity(intent);
            } else if ("2".equals(btnType)) {
                takePhoto();
            } else if ("3".equals(btnType)) {
                uploadRecord(Faxian_happy_Activity.this);
            } else if ("4".equals(btnType)) {
                takeVideo();
            } else if ("5".equals(btnType)) {
                selectSystemFile();
            }
            // A new listener is handed to the manager on every call. On success the upload list is
            // serialised and passed to the page function: with functionName "onDone" and JSON
            // "[{...}]" the script is "javascript:onDone([{...}])", loaded through handler code 10
            // without resetting the WebView.
            FileSelectFactory.getFileSelectManager().adduploadSuccessListener(new IUploadFileSuccessListner() {
                @Override
                public void onSuccess(List<UploadInfo> listupload) {
                    if (listupload != null) {
                        Logger.i(TAG, "webview upload file success: " + listupload.size() + " ===" + listupload, true);
                        String jsonUploadInfo = FastJsonUtil.toJson(listupload);
                        final String jsResult = String.format("javascript:" + functionName + "(%s)", jsonUploadInfo);
                        loadUrlFromOtherThread(jsResult);
                    }
                }

                @Override
                public void onUploadFailed(String filePath) {
                    Logger.i(TAG, "webview onUploadFailed", true);
                }
            });
        }

        /**
         * 打开作品文件
         * @param fileId 文件id
         * @param url 地址
         */
        @JavascriptInterface
        @Override
        public void openCreativeAttachmentFile(String fileId, String url) {
            Logger.i(TAG, "CreativeJSCallback openCreativeAttachmentFile fileId:" + fileId + "-url:" + url, false);

            // Downloads or opens the attachment, following the record checks described in open.
            open(fileId, url);
        }
    };

    private final CreativeJSCallbackForOhter creativeJsCallbackForOther = new CreativeJSCallbackForOhter() {
        @JavascriptInterface
        @Override
        public void xbl_goback() {
            closeActivity();
        }

        @JavascriptInterface
        @Override
        public void openAlipay(String payInfo, String afterUrl) {
            Logger.i("zhifu", "js ok", false);
            Logger.i("zhifu", "afterUrl:" + afterUrl, false);
            // Kept in a field because the payment result arrives later, on payHandler, where this
            // address is loaded.
            afterPayUrl = afterUrl;
            zhifu(payInfo);
        }
    };

    /**
     * 清理缓存
     */
    public void localCleanCache() {
        // Reconfiguration posts through the handler because JavaScript callbacks may arrive off
        // the thread that owns the WebView.
        Message msg = new Message();
        msg.what = 11;
        handler.sendMessage(msg);
    }

    /**
     * 调用支付接口，提交订单
     *
     * @param payInfo 订单信息
     */
    public void zhifu(final String payInfo) {
        Logger.i("zhifu", "payInfo:" + payInfo, false);
        // PayTask.pay blocks until the payment flow ends, so it runs on a separate thread and
        // hands its result string to payHandler with code 11. That 11 belongs to payHandler and is
        // unrelated to code 11 in `handler`.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(Faxian_happy_Activity.this);
                String result = alipay.pay(payInfo, true);
                Logger.i("zhifu", "result:" + result.toString(), false);

                Message msg = new Message();
                msg.what = 11;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bound to the main looper so toasts and the follow-up WebView load run on the UI thread
     * regardless of which thread posts the result.
     */
    private BaseHandler<Faxian_happy_Activity> payHandler = new BaseHandler<Faxian_happy_Activity>(Looper.getMainLooper(), this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // The status string decides the toast: "9000" shows success, "8000" shows
                    // pending confirmation, and anything else, including null, shows failure.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(Faxian_happy_Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(Faxian_happy_Activity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(Faxian_happy_Activity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    // The follow-up page is loaded whatever the payment status was, as long as
                    // openAlipay supplied a non-empty address.
                    if (afterPayUrl != null && !afterPayUrl.equals("")) {
                        webView.loadUrl(afterPayUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 录音
     */
    public void uploadRecord(Faxian_happy_Activity systemWebViewActivity) {
        // The recording dialog is shown here; this method does not start any upload itself.
        recorderDialog = new RecorderDialog(Faxian_happy_Activity.this);
        recorderDialog.show();
    }

    public void takeVideo() {
        Intent takevideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // On Android, EXTRA_VIDEO_QUALITY 1 asks for high quality; the captured video returns
        // under request code 1002.
        takevideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(takevideoIntent, 1002);
    }

    public void selectSystemFile() {
        Intent mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is offered, but only openable items are listed; onActivityResult later
        // accepts only office document extensions for code 1003.
        mediaChooser.setType("*/*");
        mediaChooser.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(mediaChooser, 1003);
    }

    public void takePhoto() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        String filePath = InternalStorageFileDirectory.upload_image.getValue() + "";
        File fileParents = new File(filePath);
        // The camera writes to photoFile in this directory, so the directory is created first when
        // it does not exist yet.
        if (!fileParents.exists()) {
            fileParents.mkdirs();// 创建文件夹
        }
        // The timestamp keeps successive photos from overwriting one another, and the field lets
        // onActivityResult find the picture again.
        photoFile = new File(InternalStorageFileDirectory.upload_image.getValue() + System.currentTimeMillis() + "ys.jpg");
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(takePhotoIntent, 1001);
    }

    /**
     * 切换线程加载界面
     *
     * @param url
     */
    public void loadUrlFromOtherThread(String url) {
        // Callable from any thread: the load itself runs when `handler` processes code 10.
        Message msg = new Message();
        msg.what = 10;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    /**
     * 处理UI之后相关数据的加载请求任务
     */
    @Override
    protected void onCreateTaskLoadData() {

    }

    /**
     * 初始化添加监听器
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {

    }

    /**
     * 注册消息监听
     */
    @Override
    protected void onCreateTaskAddView() {

    }

    /**
     * 初始化Activity数据，Intent数据获取
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {

    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    protected void unifyOnClick(View v) {

        // The reload first resets the WebView, then queues the load of the saved or default
        // address, then queues code 2; messages are handled in order, so the error layout hides
        // after the load has been started.
        switch (v.getId()) {
            case R.id.wrong_reload_bt: //重新加载webview
                setWebView();
                String url = SingletonFactory.getInstance(AppSharedPreferencesConfigUtil.class).getUrl();
                if (!StringUtil.isNull(url)) {
                    loadUrlFromOtherThread(url);
                    Logger.i(TAG, "localUrl:" + url, false);
                } else {
                    loadUrlFromOtherThread(pageUrl);
                    Logger.i(TAG, "firstUrl:" + pageUrl, false);
                }
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                break;
        }
    }

    @Override
    protected void unifyOnLongClick(View v) {

    }

    @Override
    protected void unifyOnItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void unifyOnItemLongClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 处理子线程消息，更新UI
     *
     * @param requestCode
     * @param object
     */
    @Override
    protected void unifyRefreshUI(int requestCode, Object object) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Only the back key on ACTION_UP is handled, and it is always consumed. An error layout
        // closes the activity; otherwise, after any onPause, the first back press only clears
        // `paused`; after that the WebView goes back when it can, and the activity closes when it
        // cannot.
        if (action == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (errorLayout.isShown()) {
                        closeActivity();
                        return true;
                    } else {
                        if (paused) {
                            paused = false;
                            return true;
                        } else {
                            if (webView != null && webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            } else {
                                closeActivity();
                                return true;
                            }
                        }
                    }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Progress is shown for every result, including cancelled ones; the exit paths below post
        // code 13 to hide it, and started uploads hide it in uploadFinish.
        Message msg = new Message();
        msg.what = 12;
        handler.sendMessage(msg);
        if (1002 == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // The video's content URI is resolved to a filesystem path through the DATA
                    // column so the file can be added to the upload selection.
                    Cursor cursor = this.getContentResolver().query(uri, new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String videopath = cursor.getString(0);
                        cursor.close();
                        File file = new File(videopath);
                        // The file is appended to the manager's shared selection list, which
                        // uploadFile then sends.
                        List<File> selectFile = FileSelectFactory.getFileSelectManager().getSelectFile();
                        selectFile.add(file);

                        if (selectFile != null && !selectFile.isEmpty()) {
                            FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {
                                @Override
                                public void uploadFinish() {
                                    Message msg = new Message();
                                    msg.what = 13;
                                    handler.sendMessage(msg);
                                }
                            });
                        } else {
                            Message msg1 = new Message();
                            msg1.what = 13;
                            handler.sendMessage(msg1);
                            SingletonFactory.getInstance(ToastManager.class).showMessage(getResources().getString(R.string.select_no_file));
                        }
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        Message msg1 = new Message();
                        msg1.what = 13;
                        handler.sendMessage(msg1);
                    }
                } else {
                    Message msg1 = new Message();
                    msg1.what = 13;
                    handler.sendMessage(msg1);
                }

            } else {
                Message msg1 = new Message();
                msg1.what = 13;
                handler.sendMessage(msg1);
            }

        } else if (1001 == requestCode && resultCode == RESULT_OK) {
            if (!photoFile.exists()) {
                Message msg1 = new Message();
                msg1.what = 13;
                handler.sendMessage(msg1);
            } else {
                int photoWidth;
                int photoHeight;

                // Returns width and height as floats; these are the starting target size when no
                // scaling applies.
                float[] photoSize = BitmapUtil.getBitmapSize(photoFile.getAbsolutePath());
                photoWidth = (int) photoSize[0];
                photoHeight = (int) photoSize[1];

                Bitmap bitmap = null;
                String pixelStr = "1200";
                // pixelStr is fixed at "1200", so this branch always runs and the longer side is
                // capped at 1200 pixels.
                if (!StringUtil.isNull(pixelStr) && Integer.valueOf(pixelStr) > 0) {
                    // 如果有像素配置，则重新压缩
                    // 取得像素值,重新计算比例
                    int pixels = Integer.valueOf(pixelStr);
                    // Only a strictly longer side is scaled. A 4000x3000 photo becomes 1200x900,
                    // since 1200/4000*3000 = 900; 3000x4000 becomes 900x1200; a 2000x2000 square
                    // matches neither branch and stays 2000x2000; 1000x800 is below the cap and
                    // unchanged.
                    if (photoSize[0] > photoSize[1] && photoSize[0] > pixels) {// 宽度大于高度，缩短宽度
                        photoWidth = pixels;
                        photoHeight = (int) (((float) pixels / photoSize[0]) * photoSize[1]);
                    } else if (photoSize[1] > photoSize[0] && photoSize[1] > pixels) {// 高度大于宽度，缩短高度
                        photoHeight = pixels;
                        photoWidth = (int) (((float) pixels / photoSize[1]) * photoSize[0]);
                    }
                    bitmap = BitmapUtil.decodeBitmapOption(photoFile.getPath(), photoWidth, photoHeight);
                }

                String filePath = InternalStorageFileDirectory.upload_image.getValue() + System.currentTimeMillis() + ".jpg";
                File file = new File(filePath);
                // A null bitmap from decoding counts as a failed save before any file is written.
                boolean saveFailed = bitmap == null;
                if (bitmap != null) {
                    FileOutputStream fos = null;
                    try {
                        // 将图片保存本地
                        fos = new FileOutputStream(filePath);
                        // 把数据写入文件
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
                            saveFailed = true;
                        }
                        // 刷新缓存区的数据到输出文件中
                        fos.flush();
                    } catch (Exception e) {
                        saveFailed = true;
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Recycled in finally, after the stream is closed, whether or not the
                        // write succeeded.
                        bitmap.recycle();// 回收bitmap空间
                    }
                }
                // On any failure progress is hidden and nothing is added to the selection.
                if (saveFailed) {
                    Message msg1 = new Message();
                    msg1.what = 13;
                    handler.sendMessage(msg1);
                    return;
                }
                // The compressed copy, not the original camera file, is what gets added to the
                // selection and uploaded.
                FileSelectFactory.getFileSelectManager().selectFile(file);
                List<File> selectFile = FileSelectFactory.getFileSelectManager().getSelectFile();
                if (selectFile != null && !selectFile.isEmpty()) {
                    FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {
                        @Override
                        public void uploadFinish() {
                            Message msg = new Message();
                            msg.what = 13;
                            handler.sendMessage(msg);
                        }
                    });
                }
            }
        } else {
            // Results without data, without a URI or without a URI path only hide the progress.
            // Within this branch, only a successful request code 1003 proceeds to upload.
            if (null != data && data.getData() != null && null != data.getData().getPath()) {
                if (1003 == requestCode && resultCode == RESULT_OK) {
                    Uri fileUri = data.getData();
                    String filePath = getSelectedFileName(fileUri);
                    Logger.i(TAG, "filePath:" + filePath, false);
                    // Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the
                    // whole name is used. The comparison below is case-sensitive, so "Report.DOCX"
                    // yields "DOCX" and is rejected with the toast.
                    String houzhui = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
                    Logger.i(TAG, "houzhui:" + houzhui, false);
                    if ("doc".equals(houzhui) || "docx".equals(houzhui) || "xls".equals(houzhui) || "xlsx".equals(houzhui) || "ppt".equals(houzhui) ||
                            "pptx".equals(houzhui)) {
                        // Content URIs are copied into local storage first; a null result means
                        // the copy failed and the upload is abandoned.
                        File file = getSelectedFile(fileUri, filePath);
                        if (file == null) {
                            Message msg1 = new Message();
                            msg1.what = 13;
                            handler.sendMessage(msg1);
                            return;
                        }
                        FileSelectFactory.getFileSelectManager().selectFile(file);
                        List<File> selectFile = FileSelectFactory.getFileSelectManager().getSelectFile();
                        if (selectFile != null && !selectFile.isEmpty()) {
                            FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {
                                @Override
                                public void uploadFinish() {
                                    Message msg = new Message();
                                    msg.what = 13;
                                    handler.sendMessage(msg);
                                }
                            });
                        }
                    } else {
                        Message msg1 = new Message();
                        msg1.what = 13;
                        handler.sendMessage(msg1);
                        SingletonFactory.getInstance(ToastManager.class).showMessage("该文件格式不支持上传.");
                    }

                } else {
                    Message msg1 = new Message();
                    msg1.what = 13;
                    handler.sendMessage(msg1);
                }
            } else {
                Message msg1 = new Message();
                msg1.what = 13;
                handler.sendMessage(msg1);
            }
        }
    }

    /**
     * Set on every onPause and cleared only by the back-key handling in dispatchKeyEvent.
     */
    boolean paused = false;

    @Override
    protected void onPause() {
        paused = true;
        Logger.i(TAG, "onPause flag:" + paused, false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback added in onCreateFindView before the activity is torn down.
        DownloadManagerFactory.getDownloadManager().removeDownloadCallable(downloadCallback);
        super.onDestroy();
    }


    /**
     * Most callbacks only log; the only action is in onDownloadSuccess, which opens the file for
     * the tracked download.
     */
    IDownloadCallable downloadCallback = new IDownloadCallable() {
        @Override
        public void onDownloadInfoAdd(int id) {
            //下载表中添加了下载记录
            Logger.i(TAG, "【onDownloadInfoAdd】 downloadId = " + id, false);
        }

        @Override
        public void onDownloadInfoRemove(int id) {
        }

        @Override
        public void onDownloadStatusChanged(int id, DownloadStatus status) {
        }

        @Override
        public void onTotalLengthReceived(int id, long total) {
        }

        @Override
        public void onCurrentSizeChanged(int id, double downloadPercent, long speed) {
            //下载进度
            Logger.i(TAG, "【onCurrentSizeChanged】 downloadId = " + id + ", downloadpercent = " + downloadPercent + ", speed = " + speed, false);
        }

        @Override
        public void onDownloadSuccess(int id) {
            //下载完成--- downloadid，对应的任务 Id 。
            Logger.i(TAG, "【onDownloadSuccess】 downloadId = " + id, false);

            // Ids other than the one this activity last started or resumed are ignored, so
            // downloads owned by others never open here.
            if (id == downloadId) {
                DownloadInfo downloadInfo = DownloadManagerFactory.getDownloadManager().findDownloadInfo(downloadId);
                if (downloadInfo != null) {
                    File openFile = new File(downloadInfo.getFilePath());
                    FileIntentUtil.openFile(Faxian_happy_Activity.this, openFile);
                }
            }
        }

        @Override
        public void onDownloadError(int id, int type, String errorMsg) {
            Logger.i(TAG, "【onDownloadError】 downloadId = " + id + ", errorMsg = " + errorMsg, false);
        }
    };

    /**
     * Every close path, including the JavaScript back callbacks, goes through here.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparison. Appending a separator to
     * the base keeps "/data/dl" from accepting "/data/dl2/x"; a target equal to the base itself is
     * rejected too, and an IOException while resolving also returns false.
     */
    private static boolean isInsideDirectory(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * For content URIs, returns the provider's display name, for example "report.docx"; when the
     * URI is not content, the query yields no row, or the name is null, the URI path is returned
     * instead.
     */
    private String getSelectedFileName(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /**
     * A non-content URI is used in place through its path. Content is copied into a new
     * timestamp-named folder under upload_image, keeping only the last component of name, so
     * directory parts in a display name are dropped. Returns null when no stream can be opened or
     * the copy throws.
     */
    private File getSelectedFile(Uri uri, String name) {
        if (!"content".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(InternalStorageFileDirectory.upload_image.getValue() + System.currentTimeMillis(), new File(name).getName());
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            FileUtil.copyInputStreamToFile(file, in);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
