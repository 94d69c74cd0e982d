/*
 * Shows the online VIP purchase page in a WebView, with namespace and uid from the launching
 * intent added to the query string. The WebView is sized to the screen height minus
 * DensityUtil.dip2px(this, 55), and links open inside it rather than elsewhere. The back key steps
 * back through the WebView's history before it closes the activity.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.Urls;

public class Wode_VIP_ChargeOnline_Activity extends BaseActivity {


    private WebView maincontentWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_vip_chargeonline);

        Intent intent = getIntent();
        // A missing extra gives 0, and that 0 is still placed in the URL below.
        int uid = intent.getIntExtra("uid", 0);
        int namespace = intent.getIntExtra("namespace", 0);

        initTitle();
        maincontentWebview = (WebView) findViewById(R.id.maincontent_webview);
        WebSettings webSettings = maincontentWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // App cache is off, so the page is not served from the WebView's application cache.
        webSettings.setAppCacheEnabled(false);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) maincontentWebview.getLayoutParams();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // The result replaces the height set in the layout, which must be a LinearLayout for this
        // cast to work.
        linearParams.height = height - DensityUtil.dip2px(this, 55);
        maincontentWebview.setLayoutParams(linearParams);

        maincontentWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

        });
        // Placeholder text shown until the purchase page replaces it.
        maincontentWebview.loadData("加载中...", "text/html", "UTF-8");
        String curl = Urls.SERVER + "webM/member/purchaseVip.html?namespace=" + namespace+"&userId="+uid;
        maincontentWebview.loadUrl(curl);

    }

    @Override
    protected void initTitle() {
        super.initTitle();

        ImageView mLeftView = (ImageView) findViewById(R.id.title_label_leftview);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wode_VIP_ChargeOnline_Activity.this.finish();
            }
        });

        TextView mCenterView = (TextView) findViewById(R.id.title_label_centerview);
        mCenterView.setText("会员在线支付");

        ImageView mRightView = (ImageView) findViewById(R.id.title_label_rightview);
        mRightView.setImageResource(R.mipmap.fabu);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The right title icon is set up with an empty handler and kept invisible.
        mRightView.setVisibility(View.INVISIBLE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; after that the default handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && maincontentWebview.canGoBack()) {
            maincontentWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
