/*
 * Shows one school notice, looked up by the id in the "mPid" extra, and wires the actions that can
 * be taken on it. onCreate checks the id, reads the user's role and id from the login object,
 * builds the title bar and views, attaches the click handlers, and then starts the detail request.
 * The parsed response is stored in notice and drawn by showNotice, which decides which parts are
 * shown: the pay button, delete icon, statistics entry, link, image, attachment and sign button.
 * The click handlers read notice and fileUrl when they are clicked, not when they are attached.
 * The sign and delete flows report back through activity results.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.activitys.ImagePagerActivity;
import cn.com.obretec.xiaobilin.activitys.faxianActivitys.Faxian_jiaofei_detail_Activity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_Notice_details;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Xiaoyuan_Tongzhi_Details_Activity extends BaseActivity {
	private ImageView noticeIcon;
	private TextView noticeTitle, noticeTime, noticeDetailTitle,
			noticeDetailContent, fileTitle, fileSize;
	private LinearLayout linkLayout, fileLayout;
	/**
	 * The notice id from the intent. It is sent as the id query parameter and passed on to the
	 * statistics and signature screens.
	 */
	private String mPid;
	private Object_Notice_details notice;
	private Button signButton;
	/**
	 * The list index supplied by the caller, 0 if absent. It is handed back with the delete result
	 * so the caller can tell which row was removed.
	 */
	private int position;
	private ImageView noticeContentImage, fileIcon;
	private Button payButton;
	/**
	 * Set by showNotice from attachment entries. When there are several attachments, the last one
	 * wins and is the one the file row opens.
	 */
	private String fileUrl, fileExtension;
	/**
	 * The logged-in user's role, and their user id as text. Both are compared in showNotice to
	 * decide who may delete the notice.
	 */
	private CharSequence role, sign;
	private ImageView notice_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoyuan_tongzhi_details);
		mPid = getIntent().getStringExtra("mPid");
		// TextUtils.isEmpty covers both a missing extra and an empty string. The early return
		// skips all view setup and the network request.
		if (TextUtils.isEmpty(mPid)) {
			Toast.makeText(this, "错误内容!!!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		position = getIntent().getIntExtra("position", 0);
		role = mLogin_object.getRole();
		// The id is turned into a string so TextUtils.equals can compare it with the notice's
		// creator value, which is a CharSequence comparison.
		sign = mLogin_object.getUserId() + "";
		// The order matters: setonclick attaches listeners to fields that init_view assigns, and
		// init_data runs last so showNotice finds every view already looked up.
		initTitle();
		init_view();
		setonclick();
		init_data();
	}

	private void init_view() {
		noticeIcon = (ImageView) findViewById(R.id.notice_details_iv_icon);
		noticeTitle = (TextView) findViewById(R.id.notice_details_tv_title);
		noticeTime = (TextView) findViewById(R.id.notice_details_tv_time);
		notice_delete = (ImageView) findViewById(R.id.notice_iv_del);
		noticeDetailTitle = (TextView) findViewById(R.id.notice_detail_title);
		noticeDetailContent = (TextView) findViewById(R.id.notice_detail_content);
		linkLayout = (LinearLayout) findViewById(R.id.notice_canhide_iv_link);
		noticeContentImage = (ImageView) findViewById(R.id.notice_canhide_iv_content);
		fileLayout = (LinearLayout) findViewById(R.id.notice_canhide_ll_files);
		fileIcon = (ImageView) findViewById(R.id.notice_files_iv_icon);
		fileTitle = (TextView) findViewById(R.id.notice_files_tv_title);
		fileSize = (TextView) findViewById(R.id.notice_files_tv_size);
		signButton = (Button) findViewById(R.id.notice_detail_btn_sign);
		payButton = (Button) findViewById(R.id.btn_jf);
	}

	private void init_data() {
		final int namespace = mLogin_object.getNamespace();
		final int userId = mLogin_object.getUserId();
		// The query template is appended to the base URL from Urls. For example, namespace 3,
		// userId 42 and mPid "abc" give "namespace=3&userId=42&id=abc".
		final String url = Urls.SchoolNotice_queryNoticeDetail
				+ "namespace=%d&userId=%d&id=%s";
		OkHttpUtils.get(String.format(url, namespace, userId, mPid))
				.tag(this)
				.cacheKey("SchoolNotice_queryNoticeDetail")
				.cacheMode(CacheMode.DEFAULT)
				.execute(
						new DialogCallback<Object_Notice_details>(this, Object_Notice_details.class) {

							@Override
							public void onResponse(boolean b,
									Object_Notice_details notice_details,
									Request request, @Nullable Response response) {
								// The response is kept in the field before it is rendered, because
								// the statistics, pay and link handlers read notice later.
								notice = notice_details;
								showNotice(notice);
							}

							@Override
							public void onError(boolean isFromCache, Call call,
									@Nullable Response response,
									@Nullable Exception e) {
								super.onError(isFromCache, call, response, e);
								// After the base class has handled the error, an error HUD shows
								// the network exception text.
								SVProgressHUD svProgressHUD = new SVProgressHUD(
										Xiaoyuan_Tongzhi_Details_Activity.this);
								svProgressHUD
										.showErrorWithStatus(getString(R.string.network_exception));
							}
						});
	}

	private void showNotice(Object_Notice_details notice_details) {
		// The creator's small photo is loaded, centre-cropped, with a placeholder shown until it
		// arrives.
		Glide.with(this).load(notice_details.getCreateOperatorPersonMinPhoto())
				.centerCrop().placeholder(R.drawable.im_pub_no_image)
				.crossFade().into(noticeIcon);
		// Known owner roles map to a Chinese label. An unknown role leaves the label empty, so the
		// title reads "name(  )". A teacher gives "name( 老师 )".
		String noticeTitle_roleStr = "";
		if (TextUtils.equals(notice_details.getOwnerRole(), "admin")) {
			noticeTitle_roleStr = "管理员";
		} else if (TextUtils.equals(notice_details.getOwnerRole(), "classAdviser")) {
			noticeTitle_roleStr = "班主任";
		} else if (TextUtils.equals(notice_details.getOwnerRole(), "teacher")) {
			noticeTitle_roleStr = "老师";
		} else if (TextUtils.equals(notice_details.getOwnerRole(), "student")) {
			noticeTitle_roleStr = "学生";
		}
		noticeTitle.setText(notice_details.getCreateOperatorName() + "( "
				+ noticeTitle_roleStr + " )");
		String notice_type = "";
		// Any notice type other than the three listed, including null, is labelled 通知公告.
		if (TextUtils.equals(notice_details.getNoticeType(), "schoolNotice")) {
			notice_type = "学校通知";
		} else if (TextUtils.equals(notice_details.getNoticeType(), "classNotice")) {
			notice_type = "班级通知";
		} else if (TextUtils.equals(notice_details.getNoticeType(), "paymentNotice")) {
			notice_type = "缴费通知";
		} else {
			notice_type = "通知公告";
		}
		// The T separator in the timestamp is replaced by a space, and the type label is added
		// after one more space.
		noticeTime.setText(notice_details.getCreateTime().replace("T", " ")
				+ " " + notice_type);

		// The pay button appears only for payment notices. An isPay value of "n" gives an enabled
		// green button showing the total. "i" gives a grey, disabled "缴费中". Any other value, null
		// included, gives a grey, disabled "已支付".
		if (TextUtils.equals(notice_details.getNoticeType(), "paymentNotice")) {
			payButton.setVisibility(View.VISIBLE);
			if (TextUtils.equals(notice_details.getIsPay(), "n")) {
				payButton.setBackgroundColor(0xFF83D96D);
				payButton.setText("合计 : " + notice_details.getPrice()
						+ " 元                缴费支付");
				payButton.setTextColor(Color.WHITE);
				payButton.setEnabled(true);
			} else if (TextUtils.equals(notice_details.getIsPay(), "i")) {
				payButton.setBackgroundColor(0xFFcccccc);
				payButton.setText("合计 : " + notice_details.getPrice()
						+ " 元                缴费中");
				payButton.setEnabled(false);
			} else {
				payButton.setBackgroundColor(0xFFcccccc);
				payButton.setText("合计 : " + notice_details.getPrice() + " 元"
						+ "                已支付");
				payButton.setEnabled(false);
			}
		} else {
			payButton.setVisibility(View.GONE);
		}

		// Admins and class advisers always see the delete icon. Anyone else sees it only when
		// their user id string equals the notice's creator.
		if (!TextUtils.equals(role, "classAdviser")
				&& !TextUtils.equals(role, "admin")) {
			if (!TextUtils.equals(sign, notice_details.getCreateOperator())) {
				notice_delete.setVisibility(View.GONE);
			} else {
				notice_delete.setVisibility(View.VISIBLE);
			}
		} else {
			notice_delete.setVisibility(View.VISIBLE);
		}
		// The same users see the notice's read / sign statistics.
		TextView tongjiView = (TextView) findViewById(R.id.title_label_rightview);
		tongjiView.setText("统计");
		// INVISIBLE rather than GONE keeps the title bar layout the same whether or not the
		// statistics entry is shown.
		tongjiView.setVisibility(notice_delete.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);

		noticeDetailTitle.setText(notice_details.getNoticeTitle());
		noticeDetailContent.setText(notice_details.getNoticeContent());
		// The link row appears only for a non-empty link. The click handler adds a scheme if the
		// link lacks one.
		if (TextUtils.isEmpty(notice_details.getLink())) {
			linkLayout.setVisibility(View.GONE);
		} else {
			linkLayout.setVisibility(View.VISIBLE);
		}

		// Each file entry is handled in turn. Every image entry replaces the preview and its click
		// handler, so with several images only the last one is shown. If the list holds only one
		// kind of file, the other view keeps the visibility it already had.
		if (notice_details.getFileList().size() > 0) {
			for (Object_Notice_details.FileList_Object object : notice_details
					.getFileList()) {
				if (TextUtils.equals(object.getFileType(), "img")) {
					noticeContentImage.setVisibility(View.VISIBLE);
					Glide.with(this).load(object.getFileMaxUrl())
							.placeholder(R.drawable.im_pub_no_image)
							.into(noticeContentImage);
					// One-element lists are used, so the pager opens at index 0 holding only this
					// image.
					final List<String> maxurls = new ArrayList<>();
					final List<String> minurls = new ArrayList<>();
					maxurls.add(object.getFileMaxUrl());
					minurls.add(object.getFileMinUrl());
					noticeContentImage
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// The measured size of the tapped view is passed to the pager
									// along with the URLs.
									ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(
											view.getMeasuredWidth(), view
													.getMeasuredHeight());
									ImagePagerActivity.startImagePagerActivity(
											Xiaoyuan_Tongzhi_Details_Activity.this,
											maxurls, minurls, 0, imageSize);
								}
							});
				} else if (TextUtils.equals(object.getFileType(), "attachment")) {
					fileLayout.setVisibility(View.VISIBLE);
					// The extension is the text after the last dot: ".../notice.docx" gives
					// "docx". With no dot, lastIndexOf returns -1, so substring(0) yields the
					// whole URL and the txt icon is used. The comparisons are case-sensitive, so
					// "PDF" also gets the txt icon.
					fileExtension = object.getFileMaxUrl().substring(
							object.getFileMaxUrl().lastIndexOf(".") + 1);
					fileUrl = object.getFileMaxUrl();
					if (TextUtils.equals(fileExtension, "pdf")) {
						fileIcon.setImageResource(R.mipmap.notice_detail_pdf);
					} else if (TextUtils.equals(fileExtension, "doc")
							|| TextUtils.equals(fileExtension, "docx")) {
						fileIcon.setImageResource(R.mipmap.notice_detail_word);
					} else {
						fileIcon.setImageResource(R.mipmap.notice_detail_txt);
					}
					fileTitle.setText(object.getFileName());
					fileSize.setText(object.getFileSize());
				}
			}
		} else {
			noticeContentImage.setVisibility(View.GONE);
			fileLayout.setVisibility(View.GONE);
		}

		// The sign button appears only when needSign is "y". It is disabled and grey if isSign is
		// already "y".
		if (TextUtils.equals(notice_details.getNeedSign(), "y")) {
			signButton.setVisibility(View.VISIBLE);
			if (TextUtils.equals(notice_details.getIsSign(), "y")) {
				signButton.setText("已签字");
				signButton.setEnabled(false);
				signButton.setTextColor(0xFF999999);
			} else {
				signButton.setText("签字确认");
				signButton.setEnabled(true);
				signButton.setTextColor(0xFF1CC18D);
			}
		} else {
			signButton.setVisibility(View.GONE);
		}
	}

	private void setonclick() {
		findViewById(R.id.title_label_rightview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Xiaoyuan_Tongzhi_Details_Activity.this, Xiaoyuan_Tongzhi_Tongji_Acticity.class);
				intent.putExtra("mPid", mPid);
				// The statistics screen receives the id and the needSign flag, so it can tell
				// whether signatures apply.
				intent.putExtra("NeedSign", notice.getNeedSign());
				startActivity(intent);
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Xiaoyuan_Tongzhi_Details_Activity.this,
						Faxian_jiaofei_detail_Activity.class);
				// The payment screen is given the notice id, the user id and the namespace.
				intent.putExtra("cid", notice.getId());
				intent.putExtra("uid", mLogin_object.getUserId());
				intent.putExtra("namespace", mLogin_object.getNamespace());
				startActivity(intent);
			}
		});
		signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Xiaoyuan_Tongzhi_Details_Activity.this,
						Xiaoyuan_Tongzhi_Signature_Activity.class);
				intent.putExtra("mPid", mPid);
				// The request code is 111. onActivityResult, however, checks the result code, so
				// the signature screen has to return 111 as its result code.
				startActivityForResult(intent, 111);
			}
		});
		notice_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Xiaoyuan_Tongzhi_Details_Activity.this);
				builder.setTitle("系统提示")
						.setMessage("您确定要删除吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// The delete request is sent only after the user confirms.
										// Cancelling just dismisses the dialog.
										deleteNotice();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.dismiss();
									}
								});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		linkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");

				if (notice.getLink().contains("http")) {
					Uri content_url = Uri.parse(notice.getLink());
					intent.setData(content_url);
					startActivity(intent);
				} else {
					Uri content_url = Uri.parse("http://" + notice.getLink());
					intent.setData(content_url);
					startActivity(intent);
				}
			}
		});
		fileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A VIEW intent with the attachment URL and no MIME type leaves it to the system
				// to pick a handler from the URI alone.
				Uri path = Uri.parse(fileUrl);
				Intent pdfIntent = new Intent(Intent.ACTION_VIEW, path);
				startActivity(pdfIntent);
			}
		});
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
		((TextView) findViewById(R.id.title_label_centerview)).setText("校园通知");
		((TextView) findViewById(R.id.title_label_rightview))
				.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 111 carrying a "sign" extra equal to "sign" changes anything. The
		// button is then switched to the signed state locally, without fetching the notice again.
		switch (resultCode) {
		case 111:
			if (TextUtils.equals(data.getExtras().getString("sign"), "sign")) {
				signButton.setText("已签字");
				signButton.setEnabled(false);
				signButton.setTextColor(0xFF999999);
			}
			break;
		}
	}

	private void deleteNotice() {
		final int namespace = mLogin_object.getNamespace();
		final int userId = mLogin_object.getUserId();
		final String url = Urls.DeleteNoticeById
				+ "namespace=%d&lastOperator=%d&id=%d";
		// %d formats the notice id, so getId must return an integer type, or String.format throws
		// IllegalFormatConversionException.
		OkHttpUtils
				.get(String.format(url, namespace, userId, notice.getId()))
				.tag(this)
				.cacheKey("DeleteNoticeById")
				.cacheMode(CacheMode.DEFAULT)
				.execute(new StringCallback() {
					@Override
					public void onResponse(boolean b, String s,
							Request request, @Nullable Response response) {
						// Any non-empty body counts as success: result 101 with "del" and the
						// position is returned to the caller, and the screen closes. An empty body
						// shows a failure toast and the screen stays open.
						if (!TextUtils.isEmpty(s)) {
							Intent intent = new Intent(
									Xiaoyuan_Tongzhi_Details_Activity.this,
									Xiaoyuan_Tongzhi_Activity.class);
							intent.putExtra("del", "del");
							intent.putExtra("position", position);
							setResult(101, intent);
							finish();
						} else {
							Toast.makeText(
									Xiaoyuan_Tongzhi_Details_Activity.this,
									"删除失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(boolean isFromCache, Call call,
							@Nullable Response response, @Nullable Exception e) {
						super.onError(isFromCache, call, response, e);
						Toast.makeText(Xiaoyuan_Tongzhi_Details_Activity.this,
								"删除失败,请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 打开word
	 */
	public static Intent getWordFileIntent(String param) {
		// Builds a plain VIEW intent carrying only the parsed URI, with no MIME type.
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.parse(param);
		intent.setData(uri);
		return intent;
	}

	/**
	 * 打开txt
	 */
	public static Intent getTextFileIntent(String param, boolean paramBoolean) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(268435456);
		// When paramBoolean is true, param is parsed as a URI string. Otherwise it is treated as a
		// local file path and turned into a file URI. Both cases are typed as text/plain.
		if (paramBoolean) {
			Uri uri1 = Uri.parse(param);
			intent.setDataAndType(uri1, "text/plain");
		} else {
			Uri uri2 = Uri.fromFile(new File(param));
			intent.setDataAndType(uri2, "text/plain");
		}
		return intent;
	}

	/**
	 * 打开pdf
	 */
	public static Intent getPdfFileIntent(String param) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(268435456);
		// param is treated as a local file path, and the intent is typed application/pdf.
		Uri uri = Uri.fromFile(new File(param));
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}
}
