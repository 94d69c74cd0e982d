/*
 * Screen that reads a URL from the launching intent's "data" extra, sets up the title bar, and
 * then requests that URL to load a list of institutions. The response body is parsed into a JSON
 * array that is kept in instit_array. An empty body or one that does not parse shows a toast and
 * closes the screen.
 */
package cn.com.obretec.xiaobilin.activitys.faxianActivitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.utils.Cwtools;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class Faxian_jiaoyuyunlist_Activity extends BaseActivity {
	private JSONArray instit_array;
	private List<Map<String, Object>> items;
	private int remember_walk_position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faxian_jiaoyuyunlist);

		final String url = getIntent().getStringExtra("data");
		// The title bar is set up before the request starts, because the response callback can
		// close the screen.
		initTitle();
		init_data(url);
	}

	@Override
	protected void initTitle() {
		super.initTitle();

		((ImageView) findViewById(R.id.title_label_leftview))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.title_label_centerview)).setText("教育机构列表");
		((ImageView) findViewById(R.id.title_label_rightview))
				.setVisibility(View.INVISIBLE);
	}

	/**
	 * 加载机构列表
	 */
	private void init_data(String url) {
		// The fields are reset to -1 and empty containers before the request, so a failed parse
		// leaves instit_array as an empty array rather than null.
		remember_walk_position = -1;
		items = new ArrayList<>();
		instit_array = new JSONArray();
		// The request is tagged with this activity and uses the default cache mode. The body
		// arrives as one string in onResponse, and nothing is parsed until then.
		OkHttpUtils.get(url).tag(this).cacheMode(CacheMode.DEFAULT).execute(new StringCallback() {

			@Override
			public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
				// TextUtils.isEmpty is true for both null and "", so either one takes the
				// toast-and-finish branch.
				if (!TextUtils.isEmpty(s)) {
					try {
						// If the body is not a JSON array, the toast is shown and the screen
						// closes, as for an empty body.
						instit_array = new JSONArray(s);
					} catch (JSONException e) {
						e.printStackTrace();
						Cwtools.showToast("没有获取到机构列表", Faxian_jiaoyuyunlist_Activity.this);
						finish();
					}
				} else {
					Cwtools.showToast("没有获取到机构列表", Faxian_jiaoyuyunlist_Activity.this);
					finish();
				}
			}
		});
	}
}
