/*
 * Hosts the app's four-tab home screen, a tab strip bound to a pager of lazily created fragments,
 * and on start asks the server for version info to offer an upgrade dialog. The network reply
 * stores the download URL and remark in static fields and posts an empty message to the static
 * updateHandler, which builds the dialog on the static thisActivity. Both statics must be set in
 * onCreate before initData runs. A local broadcast can switch the pager to the second tab. A
 * second back press within two seconds closes the screen.
 */
package cn.com.obretec.xiaobilin.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.fragments.firstFragment.FirstFragment;
import cn.com.obretec.xiaobilin.fragments.fourthFragment.FourthFragment;
import cn.com.obretec.xiaobilin.fragments.secondFragment.SecondFragment;
import cn.com.obretec.xiaobilin.fragments.thirdFragment.ThirdFragment;
import cn.com.obretec.xiaobilin.models.Object_CommonVersionInfo;
import cn.com.obretec.xiaobilin.utils.ApkUtils;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.APSTSViewPager;

import com.google.gson.Gson;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;

import io.rong.imkit.RongIM;

import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends BaseActivity {
	/**
	 * Action string that senders pass to LocalBroadcastManager; the receiver registered in
	 * onCreate matches it exactly.
	 */
	static final String OPENXIAOYUAN = "com.example.android.supportv4.OPENXIAOYUAN";
	// Storage Permissions
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private long exitTime = 0;

	private static final int VIEW_FIRST = 0;
	private static final int VIEW_SECOND = 1;
	private static final int VIEW_THIRD = 2;
	private static final int VIEW_FOURTH = 3;
	private static final int VIEW_SIZE = 4;
	public AdvancedPagerSlidingTabStrip mAPSTS;
	public APSTSViewPager mVP;

	private FirstFragment mFirstFragment = null;
	private SecondFragment mSecondFragment = null;
	private ThirdFragment mThirdFragment = null;
	private FourthFragment mFourthFragment = null;
	private DialogPlus mConfirmDialogPlus;
	private LocalBroadcastManager mLocalBroadcastManager;
	BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// These statics must be assigned before initData starts the request, because updateHandler
		// and its dialog buttons read them.
		thisActivity = this;
		mContext = this;
		initView();
		verifyStoragePermissions(this);
		initData();

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(OPENXIAOYUAN);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Page 1 is the second tab, titled 校园 by the adapter.
				if (intent.getAction().equals(OPENXIAOYUAN)) {
					mVP.setCurrentItem(1);
				}
			}
		};
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}

	private void initView() {
		mAPSTS = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);
		mVP = (APSTSViewPager) findViewById(R.id.vp_main);
		// A limit equal to the page count keeps all four fragments alive, so switching tabs never
		// rebuilds them.
		mVP.setOffscreenPageLimit(VIEW_SIZE);
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
		mVP.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		adapter.notifyDataSetChanged();
		mAPSTS.setViewPager(mVP);
		mAPSTS.setPadding(0, 10, 0, 0);
		mVP.setCurrentItem(0);
	}

	/**
	 * Puts a blank-text badge on the tab at index, which follows the VIEW_* order (0 to 3).
	 */
	public void showDot(int index) {
		mAPSTS.showDot(index, "  ");
	}

	public void hidDot(int index) {
		mAPSTS.hideDot(index);
	}

	/**
	 * Checks if the app has permission to write to device storage
	 * <p>
	 * If the app does not has permission then the user will be prompted to grant permissions
	 *
	 * @param activity
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
		}
	}

	private void initData() {
		int codeV = ApkUtils.getVersionCode(thisActivity);
		String url = Urls.CommonVersionInfo + codeV;
		// The request URL is the base path with the installed version code appended. NO_CACHE
		// means every launch hits the network. The tag lets onDestroy cancel the call.
		OkHttpUtils.get(url).
				tag(this).
				cacheKey("CommonVersionInfo").
				cacheMode(CacheMode.NO_CACHE).
				execute(new JsonCallback<Object_CommonVersionInfo>(Object_CommonVersionInfo.class) {
					@Override
					public void onResponse(boolean isFromCache, Object_CommonVersionInfo commonVersionInfo_object, Request request, @Nullable Response response) {

						// The dialog is offered whenever the reply parses to a non-null object;
						// this callback compares no versions itself. The parsed object is also
						// saved as JSON under "CommonVersionInfo".
						if (commonVersionInfo_object != null) {
							AppSharedPreferences.getInstance(MainActivity.this).set("CommonVersionInfo", new Gson().toJson(commonVersionInfo_object));
							updateUrl = commonVersionInfo_object.getUrl();
							updateRemark = commonVersionInfo_object.getRemark();
							// The message carries nothing; the handler reads the URL and remark
							// from the static fields set just above.
							Message message = new Message();
							updateHandler.sendMessage(message);
						}
					}
				});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		OkHttpUtils.getInstance().cancelTag(this);
		// Statics are cleared only if they still point at this instance, so destroying an older
		// MainActivity leaves a newer one's references alone. Pending messages are dropped first
		// so no dialog is built on a null activity.
		if (thisActivity == this) {
			updateHandler.removeCallbacksAndMessages(null);
			thisActivity = null;
		}
		if (mContext == this) {
			mContext = null;
		}
		RongIM.getInstance().disconnect();
		// Pairs with the registration in onCreate, so the receiver stops outliving the screen.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}


	public static Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
			alert.setTitle("软件升级").setMessage(updateRemark).
					setPositiveButton("更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(mContext, UpdateActivity.class);
							intent.putExtra("app_name", mContext.getResources().getString(R.string.app_name));
							intent.putExtra("app_url", updateUrl);
							// The activity is started through the static context, not this
							// screen's own Activity reference, so a new-task flag is set.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.create().show();
		}
	};
	public static Context mContext;
	public static Activity thisActivity;
	public static String updateUrl;
	public static String updateRemark;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		// Every back event is consumed. Only the first ACTION_DOWN with no repeat calls
		// onBackPressed, so holding the key does not count as a second press.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (event.getRepeatCount() == 0)) {
				this.onBackPressed();
			}
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

	@Override
	public void onBackPressed() {
		// Example: exitTime starts at 0, so the first press always shows the toast and sets
		// exitTime to, say, 10000. A press at 11500 is 1500 ms later and finishes the screen. A
		// press at 12500 is 2500 ms later and only shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			this.finish();
		}
	}

	/**
	 * Supplies the four pages plus the title, normal icon and selected icon for each tab. Every
	 * lookup is keyed by the same VIEW_* positions.
	 */
	public class FragmentAdapter extends FragmentStatePagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {

		public FragmentAdapter(final FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to VIEW_SIZE-1 yield null, the same as the switch's
			// fall-through.
			if (position < 0 || position >= VIEW_SIZE) {
				return null;
			}
			switch (position) {
				case VIEW_FIRST:
					// Each fragment is created once and cached in the activity's field, so later
					// calls for the same position return the same instance.
					if (null == mFirstFragment) {
						mFirstFragment = FirstFragment.instance();
					}
					return mFirstFragment;
				case VIEW_SECOND:
					if (null == mSecondFragment) {
						mSecondFragment = SecondFragment.instance();
					}
					return mSecondFragment;
				case VIEW_THIRD:
					if (null == mThirdFragment) {
						mThirdFragment = ThirdFragment.instance();
					}
					return mThirdFragment;
				case VIEW_FOURTH:
					if (null == mFourthFragment) {
						mFourthFragment = FourthFragment.instance();
					}
					return mFourthFragment;
			}
			return null;
		}

		@Override
		public int getCount() {
			return VIEW_SIZE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position < 0 || position >= VIEW_SIZE) {
				return null;
			}
			switch (position) {
				case VIEW_FIRST:
					return "阅读";
				case VIEW_SECOND:
					return "校园";
				case VIEW_THIRD:
					return "发现";
				case VIEW_FOURTH:
					return "我的";
			}
			return null;
		}

		// the ids of icons which will be displayed in tabs
		@Override
		public Integer getPageIcon(final int index) {
			// Out-of-range indexes yield resource id 0 rather than null.
			if (index < 0 || index >= VIEW_SIZE) {
				return 0;
			}
			switch (index) {
				case VIEW_FIRST:
					return R.mipmap.yuedu_01;
				case VIEW_SECOND:
					return R.mipmap.xiaoyuan_01;
				case VIEW_THIRD:
					return R.mipmap.faxian_01;
				case VIEW_FOURTH:
					return R.mipmap.wode_01;
			}
			return 0;
		}

		@Override
		public Integer getPageSelectIcon(final int index) {

			if (index < 0 || index >= VIEW_SIZE) {
				return 0;
			}
			switch (index) {
				case VIEW_FIRST:
					return R.mipmap.yuedu_02;
				case VIEW_SECOND:
					return R.mipmap.xiaoyuan_02;
				case VIEW_THIRD:
					return R.mipmap.faxian_02;
				case VIEW_FOURTH:
					return R.mipmap.wode_02;
			}
			return 0;
		}

		@Override
		public Rect getPageIconBounds(final int position) {
			return null;
		}

	}
}
