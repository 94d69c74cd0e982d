/*
 * Shows a member's payment-business trade page in a WebView. onCreate reads cid, uid and namespace
 * from the intent, sets up the title bar and sizes the WebView to the screen height minus 55dp. It
 * keeps link navigation inside the WebView, shows a placeholder text and then loads the trade page
 * with those ids as query parameters.
 */
package cn.com.obretec.xiaobilin.activitys.faxianActivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class Faxian_jiaofei_detail_Activity extends BaseActivity {

	private WebView maincontentWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faxian_jiaofei_detail);
		Intent intent = getIntent();
		// Missing extras default to 0, which then goes into the page URL as "0".
		int cid = intent.getIntExtra("cid",0);
		int uid = intent.getIntExtra("uid",0);
		int namespace = intent.getIntExtra("namespace",0);
		initTitle();
		maincontentWebview = (WebView) findViewById(R.id.maincontent_webview);
		// The placeholder is shown until loadUrl below replaces it with the trade page.
		maincontentWebview.loadData("加载中...", null, null);
		WebSettings settings = maincontentWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(false);
		// The cast assumes the WebView's parent is a LinearLayout; any other parent type throws
		// ClassCastException here.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) maincontentWebview
				.getLayoutParams();
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		// 网页高度为屏幕高度减去 55dp
		int height = wm.getDefaultDisplay().getHeight();
		// Leaves 55dp for the title bar. For example, on a 1920-pixel-high display where dip2px
		// turns 55dp into 165 px, the WebView gets 1755 px.
		linearParams.height = height-DensityUtil.dip2px(this, 55);

		maincontentWebview.setLayoutParams(linearParams);
		// Loading each clicked URL in the same view and returning true keeps navigation inside
		// this WebView.
		maincontentWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		maincontentWebview.loadData("加载中...", "text/html", "UTF-8");
		String curl = Urls.SERVER + "webM/member/trade.html?namespace=" + namespace + "&userId=" + uid + "&id=" + cid;

		maincontentWebview.loadUrl(curl);
	}

	/**
	 * The back arrow closes the page. The right icon is set up but made INVISIBLE, so it cannot be
	 * tapped yet still holds its place in the title bar.
	 */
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
		centerview.setText("缴费业务");

		ImageView mRightView = (ImageView) findViewById(R.id.title_label_rightview);
		mRightView.setImageResource(R.mipmap.fabu);
		mRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mRightView.setVisibility(View.INVISIBLE);
	}

}
