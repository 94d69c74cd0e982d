/*
 * Shows the signed-in user's payment records in a pull-to-refresh list that loads more rows when
 * scrolled, and opens a detail screen for a tapped row. onCreate reads the saved login JSON first,
 * because the layout code needs the role and the requests need the namespace and user id. The
 * whole flow is driven by the list's listener. initEvent posts autoRefresh, which leads to
 * onRefresh and getDatas(true). Scrolling to the end leads to onLoadMore and getDatas(false).
 * mcurrentIndex is shared by these paths and counts how many records have been loaded; it is sent
 * as the next request's start offset.
 */
package cn.com.obretec.xiaobilin.activitys.faxianActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.Faxian_Jiaofei_Adapter;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.interfaces.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.interfaces.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_JiaofeiList;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_NoticeListByRole;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.captain_miao.recyclerviewutils.WrapperRecyclerView;
import com.github.captain_miao.recyclerviewutils.common.BaseLoadMoreFooterView;
import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Faxian_Jiaofei_Activity extends BaseActivity {
	private WrapperRecyclerView mWrapperRecyclerView;
	private Faxian_Jiaofei_Adapter mAdapter;
	private Object_Login mLogin_object;
	private static final int PageSize = 10;
	/**
	 * Load-more stops fetching once the adapter reports this many items and shows the no-more-data
	 * footer instead.
	 */
	private final int MAX_ITEM_COUNT = 300;
	private ImageView mRightView;
	/**
	 * Item offset, not a page number: it is incremented once per record received and sent as
	 * pageStart.
	 */
	private int mcurrentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faxian_jiaofei);
		String login_string = AppSharedPreferences.getInstance(Faxian_Jiaofei_Activity.this).get("Login");
		// A login must already be saved under "Login"; initView reads the role from this object
		// right away.
		mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		String role = mLogin_object.getRole();
		initTitle();
		mWrapperRecyclerView = (WrapperRecyclerView) findViewById(R.id.tz_recycler_view);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mWrapperRecyclerView.setLayoutManager(linearLayoutManager);
		// The adapter starts empty and receives the role, which it can use to vary how rows look.
		mAdapter = new Faxian_Jiaofei_Adapter(new ArrayList<>(), this, role);
		mAdapter.setLoadMoreFooterView(new BaseLoadMoreFooterView(this) {

			@Override
			public int getLoadMoreLayoutResource() {
				return R.layout.global_list_load_more;
			}
		});
		mWrapperRecyclerView.setAdapter(mAdapter);
		/***以下代码是PTR刷新**/
		MaterialHeader header = new MaterialHeader(this);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width at its own
		// height.
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
		// The header is linked to the frame, set as its header view and added as a UI handler; it
		// needs all three to draw and animate during a pull.
		header.setPtrFrameLayout(mWrapperRecyclerView.getPtrFrameLayout());
		mWrapperRecyclerView.getPtrFrameLayout().setHeaderView(header);
		mWrapperRecyclerView.getPtrFrameLayout().addPtrUIHandler(header);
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
		TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
		centerView.setText("缴费业务");
		mRightView = (ImageView) findViewById(R.id.title_label_rightview);
		mRightView.setImageResource(R.mipmap.fabu);
		mRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The right-hand title button gets an icon and a listener, but it starts out invisible.
		mRightView.setVisibility(View.INVISIBLE);
	}

	private void initData() {
	}

	private void deleteData(int position) {
		mAdapter.remove(position);
		mAdapter.notifyDataSetChanged();

		Object_NoticeListByRole object = (Object_NoticeListByRole) mAdapter.getItem(position);
		int nameSpace = mLogin_object.getNamespace();
		int userId = mLogin_object.getUserId();
		String url = String.format(Urls.DeleteNoticeById + "namespace=%d&lastOperator=%d&id=%d",
				nameSpace, userId, object.getId());
		OkHttpUtils.get(url).tag(this)
				.cacheKey("DeleteNoticeById")
				.cacheMode(CacheMode.DEFAULT)
				.execute(new StringCallback() {
					@Override
					public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
						if (!TextUtils.isEmpty(s)) {
						}
					}
				});
	}


	private void getDatas(final boolean refresh) {
		int nameSpace = mLogin_object.getNamespace();
		int userId = mLogin_object.getUserId();

		// Example: after one full refresh of 10 records, mcurrentIndex is 10, so load-more asks
		// for pageStart=10&pageSize=10.
		String url = String.format(Urls.QueryPaymentByUser + "namespace=%d&userId=%d&pageStart=%d&pageSize=%d",
				nameSpace, userId, mcurrentIndex, PageSize);
		OkHttpUtils.get(url).tag(this)
				.cacheKey("QueryPaymentByUser" + url)
				.cacheMode(CacheMode.DEFAULT)
				.execute(new JsonCallback<JsonArray>(JsonArray.class) {
					@Override
					public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
						// A missing or empty reply ends both spinners and hides the footer. A
						// refresh empties the list to match the reset offset.
						if (jsonElements == null || jsonElements.size() == 0) {
							if (refresh) {
								mAdapter.clear();
								mAdapter.notifyDataSetChanged();
							}
							mWrapperRecyclerView.loadMoreComplete();
							mWrapperRecyclerView.refreshComplete();
							Toast.makeText(Faxian_Jiaofei_Activity.this, "暂无数据,请返回重试.", Toast.LENGTH_SHORT).show();
							mAdapter.hideFooterView();
							return;
						}
						Iterator<JsonElement> it = jsonElements.iterator();
						if (refresh) {
							mAdapter.clear();
							// The counter is rebuilt from the reply itself. A refresh that returns
							// 7 records leaves mcurrentIndex at 7, and the next load-more starts
							// there.
							mcurrentIndex = 0;
							while (it.hasNext()) {
								mcurrentIndex++;
								JsonElement e = it.next();
								Object_JiaofeiList object = new Gson().fromJson(e, Object_JiaofeiList.class);
								mAdapter.add(object);
							}
							mWrapperRecyclerView.refreshComplete();
							mAdapter.hideFooterView();
							mAdapter.notifyDataSetChanged();
							// After a refresh the new first rows are brought into view.
							mWrapperRecyclerView.getRecyclerView().scrollToPosition(0);
						} else {//加载更多
							while (it.hasNext()) {
								// Appended rows advance the offset by the number received. A short
								// final page of 3 after 20 records makes it 23.
								mcurrentIndex++;
								JsonElement e = it.next();
								Object_JiaofeiList object = new Gson().fromJson(e, Object_JiaofeiList.class);
								mAdapter.add(object);
							}
							mWrapperRecyclerView.loadMoreComplete();
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
						super.onError(isFromCache, call, response, e);
						if (refresh) {
							// onRefresh zeroed the offset before this request. On failure it is
							// reset to the number of rows still shown, so the next load-more
							// continues after them.
							mcurrentIndex = mAdapter.getList().size();
						}
						mWrapperRecyclerView.loadMoreComplete();
						mWrapperRecyclerView.refreshComplete();
						// Both spinners are stopped and the footer is hidden on every failure, so
						// the list never stays in a loading state.
						SVProgressHUD mSVProgressHUD = new SVProgressHUD(Faxian_Jiaofei_Activity.this);
						mSVProgressHUD.showErrorWithStatus(getString(R.string.network_exception));
						mAdapter.hideFooterView();
					}
				});
	}

	private void initEvent() {
		mAdapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				System.out.println("ItemClick " + position);
			}
		});
		mAdapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// position indexes the adapter's data list directly. The detail screen receives
				// the record id plus the user id and namespace it needs to build its own request.
				Object_JiaofeiList object_jiaofeiList = (Object_JiaofeiList) mAdapter.getList().get(position);
				Intent intent = new Intent(Faxian_Jiaofei_Activity.this, Faxian_jiaofei_detail_Activity.class);
				intent.putExtra("cid",object_jiaofeiList.getId());
				intent.putExtra("uid",mLogin_object.getUserId());
				intent.putExtra("namespace",mLogin_object.getNamespace());
				startActivity(intent);
			}
		});
		mWrapperRecyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
			@Override
			public void onLoadMore(int pagination, int pageSize) {
				// The footer is updated right away, and the fetch follows 100 ms later. The limit
				// is checked again at that point, because the item count can change in between.
				mWrapperRecyclerView.post(new Runnable() {
					@Override
					public void run() {
						if (mAdapter.getItemCount() < MAX_ITEM_COUNT) {
							mAdapter.showLoadMoreView();
						} else {
							mAdapter.showNoMoreDataView();
						}
					}
				});

				mWrapperRecyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mAdapter.getItemCount() >= MAX_ITEM_COUNT) {
							mAdapter.showNoMoreDataView();
						} else {
							getDatas(false);
						}
					}
				}, 100);
			}

			@Override
			public void onRefresh() {
				mWrapperRecyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The offset is zeroed before the request so the refresh asks for the
						// first page.
						mcurrentIndex = 0;
						getDatas(true);
					}
				}, 100);
			}
		});

		// Posted so it runs after the view is attached. autoRefresh then drives the first load
		// through onRefresh, since initData fetches nothing itself.
		mWrapperRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				mcurrentIndex = 0;
				mWrapperRecyclerView.autoRefresh();
			}
		});
	}
}
