package cn.com.obretec.xiaobilin.fragments.fourthFragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.LoginActivity;
import cn.com.obretec.xiaobilin.activitys.passwordActivitys.SetNewPswdActivity;
import cn.com.obretec.xiaobilin.activitys.wodeActivitys.Wode_About_Activity;
import cn.com.obretec.xiaobilin.activitys.wodeActivitys.Wode_ChangeCredit_Activity;
import cn.com.obretec.xiaobilin.activitys.wodeActivitys.Wode_Dongtai_Activity;
import cn.com.obretec.xiaobilin.activitys.wodeActivitys.Wode_VIP_Activity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.fragments.BaseFragment;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_NoreadCount;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;
import cn.com.obretec.xiaobilin.utils.ImageUtils;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.BadgeView;
import cn.com.obretec.xiaobilin.views.SelectPicPopupWindow;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class FourthFragment extends BaseFragment
{

    /**
     * Written by the camera and read back in onActivityResult under the same external storage
     * root, so both places must use this name.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * Permission request code. It is kept apart from the 0–2 activity result codes below.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private static final int REQUESTCODE_TAKE = 1; // 拍照
    private static final int REQUESTCODE_CUTTING = 2; // 图片裁切
    private Uri photoUri;
    private static final int REQUESTCODE_PICK = 0; // 相册选图标记

    /**
     * One fixed path under the external storage root, computed when the class loads and shared by
     * every instance.
     */
    private static String mHeadFile = Environment.getExternalStorageDirectory().getPath() + "/head.jpg";
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE";
    private LocalBroadcastManager mLocalBroadcastManager;
    BroadcastReceiver mReceiver;

    static final String ACTION_VIP = "com.example.android.supportv4.VIP";
    static final String LOGINOUT = "com.example.android.supportv4.LOGINOUT";

    static final String CHANGECREDIT = "com.example.android.supportv4.CHANGECREDIT";

    public static FourthFragment instance(){
        FourthFragment view = new FourthFragment();
        return view;
    }

    private LinearLayout mMainLayout;
    private SelectPicPopupWindow menuWindow;

    private Button mBtn_vip;
    private Button mBtn_dongtai;
    private Button mBtn_touxiang;
    private Button mBtn_mima;
    private Button mBtn_fankui;
    private Button mBtn_loginout;

    private ImageView mIv_head;
    private ImageView mIv_vip;
    private TextView mTv_name;
    private TextView mTv_role;
    private TextView mTv_phone;
    private TextView mTv_school;
    private TextView mTv_class;
    private TextView mTv_point;
    private LinearLayout mSchool_LL;

    private TextView mTVPinlun;
    private BadgeView mBVPinlun;



    private Object_Login mLogin_object;


    private String imgUrl = "";

    private boolean isPrepared;

    private boolean mPickAfterPermission;

    private void loginAction() {
        // The whole URL is built before String.format and no arguments are passed, so a '%'
        // anywhere in it would be read as a format specifier.
        String url = String.format(Urls.GetUserInfo + "userId=" + mLogin_object.getUserId());
        OkHttpUtils.get(url).tag(this)
                .cacheKey("GetUserInfo").cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<Object_Login>(Object_Login.class) {
                    public void onResponse(boolean isFromCache, Object_Login login_object, Request request, @Nullable Response response) {

                        if(login_object !=null)
                        {
                            // The response is saved to preferences before the message is sent,
                            // because updateUserInfo re-reads "Login" from preferences rather than
                            // from this field.
                            mLogin_object = login_object;
                            AppSharedPreferences.getInstance(mMainActivity).set("Login", new Gson().toJson(login_object));
                            Message message = new Message();
                            message.what=1;
                            myHandler.sendMessage(message);
                        }

                    }

                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);

                    }
                });
    }


    @Override
    protected void lazyLoad() {
        // Runs on every lazyLoad call, even when the guarded block below is skipped. getUnreadData
        // dereferences mLogin_object, so a stored "Login" value has to exist by the time this
        // fragment loads.
        String login_string = AppSharedPreferences.getInstance(mMainActivity).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        getUnreadData();

        // Both are needed: isPrepared means initView has bound the views, and isVisible means the
        // user can see the fragment.
        if (isPrepared && isVisible) { //View初始化完毕&&Fragment对用户可见
            //此处进行数据加载&控件初始化 禁止其他操作
            System.out.println("lazyLoad");
            loginAction();
            initData();
            initEvent();

            // Cleared so the loads and the receiver registration below run once per view. Only
            // initView sets it back to true, so later visibility changes do not repeat them.
            isPrepared = false;//关闭开关，下次仅在initView中打开开关


        }
    }



    @Override
    public View initView() {
        View root = View.inflate(mMainActivity, R.layout.fragment_fourth, null);
        mMainLayout = (LinearLayout) root.findViewById(R.id.mainLayout);
        mIv_head = (ImageView) root.findViewById(R.id.iv_head);
        mIv_vip = (ImageView) root.findViewById(R.id.iv_vip);
        mTv_name = (TextView) root.findViewById(R.id.tv_name);
        mTv_role = (TextView) root.findViewById(R.id.tv_role);
        mTv_phone = (TextView) root.findViewById(R.id.tv_phone);
        mTv_school = (TextView) root.findViewById(R.id.tv_school);
        mTv_point = (TextView) root.findViewById(R.id.tv_point);
        mSchool_LL = (LinearLayout) root.findViewById(R.id.ll_school);
        mTv_class = (TextView) root.findViewById(R.id.tv_class);

        mBtn_vip = (Button) root.findViewById(R.id.btn_vip);
        mBtn_dongtai = (Button) root.findViewById(R.id.btn_dongtai);
        mBtn_touxiang = (Button) root.findViewById(R.id.btn_touxiang);
        mBtn_mima = (Button) root.findViewById(R.id.btn_mima);
        mBtn_fankui = (Button) root.findViewById(R.id.btn_fankui);
        // Both arguments are the same literal, so the button always reads "关于i教育".
        String ID = TextUtils.equals("iedu","iedu")? "关于i教育":"关于校比邻";
        mBtn_fankui.setText(ID);
        mBtn_loginout = (Button) root.findViewById(R.id.btn_loginout);

        mTVPinlun = (TextView) root.findViewById(R.id.bv_pinlun);
        mBVPinlun = new BadgeView(mMainActivity, mTVPinlun);



        // Set before the call below so that a fragment that is already visible loads during its
        // first initView.
        isPrepared = true;
        lazyLoad();
        return root;
    }

    @Override
    public void initData() {
        mLocalBroadcastManager=LocalBroadcastManager.getInstance(mMainActivity);

        IntentFilter filter=new IntentFilter();
        filter.addAction(ACTION_UPDATE);
        filter.addAction(ACTION_VIP);
        filter.addAction(LOGINOUT);
        filter.addAction(CHANGECREDIT);

        if(mReceiver!=null)
        {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }

        mReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Opens the login screen and finishes the host activity, so this fragment goes
                // away with it.
                if(intent.getAction().equals(ACTION_UPDATE))
                {
                    startActivity(new Intent(mMainActivity,LoginActivity.class));
                    mMainActivity.finish();
                    // 注意是调用startActivity方法，而不是startActivityForResult

                }
                else if(intent.getAction().equals(ACTION_VIP))
                {
                    loginAction();
                }
                else if(intent.getAction().equals(LOGINOUT))
                {
                    loginOut();
                }
                else if(intent.getAction().equals(CHANGECREDIT))
                {
                    // Redraws from the stored login only and makes no network request.
                    Message message = new Message();
                    message.what=1;
                    myHandler.sendMessage(message);
                }
            }
        };

        // Registered on the local broadcast manager, so only broadcasts sent inside this app
        // process arrive. onDestroy unregisters it.
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. View
     * updates in updateUserInfo therefore run there, whatever thread posted message 1.
     */
    private Handler myHandler = new Handler()
    {
        // 重写消息处理函数
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 1 is the only message code handled; any other code is passed straight to super.
                case 1:
                    updateUserInfo();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void getUnreadData() {
        // %d needs integral values. For example, namespace 3 and user 42 give
        // "...namespace=3&noticeObject=42".
        String url = String.format(Urls.SelectNoReadCountByNoticeObject + "namespace=%d&noticeObject=%d",mLogin_object.getNamespace(),mLogin_object.getUserId());
        OkHttpUtils.get(url).tag(this)
                .cacheKey("SelectNoReadCountByNoticeObject").cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<JsonObject>(JsonObject.class) {
                    public void onResponse(boolean isFromCache, JsonObject jsonObject, Request request, @Nullable Response response) {

                        if(jsonObject !=null)
                        {
                            Object_NoreadCount object = new Gson().fromJson(jsonObject, Object_NoreadCount.class);
                            dealPinLunWithZan(object.getRemark(),object.getGood());
                        }

                    }

                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                    }
                });

    }

    private void dealPinLunWithZan(int remark,int good)
    {
        // For example, 2 comments and 3 likes show a badge of "5". A total of zero or less hides
        // the badge and shows the arrow instead.
        int count = remark+good;
        if(count >0)
        {
            // The right-hand arrow is removed while the badge is shown. The else branch puts it
            // back.
            mTVPinlun.setCompoundDrawables(null,null,null,null);

            mBVPinlun.setTextSize(14f);

            // Margins are given in dp and converted to pixels for the screen density.
            mBVPinlun.setBadgeMargin(DensityUtil.dip2px(mMainActivity,5),DensityUtil.dip2px(mMainActivity,20));

            mBVPinlun.setText(count+"");

            mBVPinlun.show();
        }
        else
        {
            Drawable drawable= getResources().getDrawable(R.mipmap.more);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTVPinlun.setCompoundDrawables( null, null, drawable, null);

            mBVPinlun.hide();
        }

    }


    /**
     * Re-reads preferences so the views match what loginAction last stored. It touches views, so
     * it runs through myHandler.
     */
    private void updateUserInfo() {
        String login_string = AppSharedPreferences.getInstance(mMainActivity).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);

        // No disk cache, so a changed photo at the same URL is fetched again.
        Glide.with(mMainActivity).load(mLogin_object.getPersonalPhotoMax()).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideCircleTransform(mMainActivity)).into(mIv_head);
        mTv_name.setText(mLogin_object.getName());

        String role = mLogin_object.getRole();
        mSchool_LL.setVisibility(View.VISIBLE);
        String vipDate = mLogin_object.getVipEndDate();

        //查看是否是vip用户
        if(TextUtils.isEmpty(vipDate) || TextUtils.equals(mLogin_object.getRole(),"teacher")|| TextUtils.equals(mLogin_object.getRole(),"classAdviser") || TextUtils.equals(mLogin_object.getRole(),"admin"))
        {
            mIv_vip.setVisibility(View.GONE);
        }else{
            // getVip returns now minus the end time in milliseconds. For example, an end time one
            // hour ago gives 3,600,000, which is positive, so the icon is hidden.
            long _date = getVip(vipDate);
            if(_date>0)//表示过期
            {
                mIv_vip.setVisibility(View.GONE);
            }
            else{
                mIv_vip.setVisibility(View.VISIBLE);
            }

        }


        // For students the role label reads "家长", and the parent's name replaces the name set
        // above.
        if(TextUtils.equals(role,"student")){
            mBtn_vip.setVisibility(View.VISIBLE);

            mTv_role.setText("家长");
            mTv_name.setText(mLogin_object.getParentName());
            mTv_school.setText(mLogin_object.getOrganizationSimpleName());
            mTv_class.setText(mLogin_object.getClassName());
            mTv_class.setVisibility(View.VISIBLE);
            mTv_point.setVisibility(View.VISIBLE);
        } else if(TextUtils.equals(role,"admin")){
            mBtn_vip.setVisibility(View.GONE);

            mTv_role.setText("管理员");
            mTv_school.setText(mLogin_object.getOrganizationSimpleName());
            mTv_class.setVisibility(View.GONE);
            mTv_point.setVisibility(View.GONE);
        }else if(TextUtils.equals(role,"teacher")){
            mBtn_vip.setVisibility(View.GONE);

            mTv_role.setText("老师");
            mTv_school.setText(mLogin_object.getOrganizationSimpleName());
            mTv_class.setText(mLogin_object.getClassName());
            mTv_class.setVisibility(View.VISIBLE);
            mTv_point.setVisibility(View.VISIBLE);
        }else  if(TextUtils.equals(role,"classAdviser")){
            mBtn_vip.setVisibility(View.GONE);

            mTv_role.setText("班主任");
            mTv_school.setText(mLogin_object.getOrganizationSimpleName());
            mTv_class.setText(mLogin_object.getClassName());
            mTv_class.setVisibility(View.VISIBLE);
            mTv_point.setVisibility(View.VISIBLE);
        }
        else{
            // For unknown roles the school row is hidden and mBtn_vip keeps its previous
            // visibility.
            mTv_role.setText("");
            mSchool_LL.setVisibility(View.GONE);
        }

        mTv_phone.setText(mLogin_object.getPhone());
    }

    /*
	 * 当前时间减去vip到期时间（毫秒），大于0表示已过期
	 */
    private long getVip(String vipDate) {
        long date = 0;
        // Turns a value of the form "yyyy-MM-ddTHH:mm:ss" into the space-separated pattern below.
        // parse(String) reads only a leading match, so any trailing fraction or zone text is
        // ignored. The time is read in the device's default time zone.
        String s = vipDate.replace("T", " ");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = new Date();
        try {
            d1 = sdf.parse(s);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = d2.getTime() - d1.getTime();

        return date;
    }


    @Override
    public void initEvent() {

        // Opens Wode_ChangeCredit_Activity. Logging out itself happens through the LOGINOUT
        // broadcast.
        mBtn_loginout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mMainActivity, Wode_ChangeCredit_Activity.class);
                startActivity(intent);
            }
        });

        mBtn_mima.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mMainActivity, SetNewPswdActivity.class);
                startActivity(intent);
            }
        });

        mBtn_touxiang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuWindow = new SelectPicPopupWindow(mMainActivity, itemsOnClick);
                // 在底部居中显示弹窗
                menuWindow
                        .showAtLocation(mMainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
            }
        });

        mBtn_fankui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mMainActivity, Wode_About_Activity.class);
                startActivity(intent);
            }
        });

        mBtn_dongtai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The badge is cleared locally before the activity opens, without asking the
                // server.
                dealPinLunWithZan(0,0);
                Intent intent=new Intent(mMainActivity, Wode_Dongtai_Activity.class);
                startActivity(intent);
            }
        });

        mBtn_vip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mMainActivity, Wode_VIP_Activity.class);
                startActivity(intent);
            }
        });
    }





    private void loginOut() {
        // Only the stored password is cleared; the "Login" record stays in preferences.
        AppSharedPreferences.getInstance(mMainActivity).set("PassWord", "");
        startActivity(new Intent(mMainActivity, LoginActivity.class));
        mMainActivity.finish();
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Dismissed first, so the popup closes even when a permission prompt appears instead
            // of a picker.
            menuWindow.dismiss();

            switch (v.getId()) {
                case R.id.takePhotoBtn:
                    mPickAfterPermission = false;

                    // Without storage permission, only the request is made and nothing is
                    // launched. Once it is granted, onRequestPermissionsResult opens the camera
                    // or the gallery picker, according to the button that was pressed.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(mMainActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                    } else {
                        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));

                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Requested through the activity, so the result goes to the activity's
                            // permission callback.
                            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA},REQUESTCODE_TAKE);
                        } else {

                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                                    "yyyy_MM_dd_HH_mm_ss");
                            String filename = timeStampFormat.format(new Date());
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.TITLE, filename);
                            // Creates a new MediaStore row titled with the "yyyy_MM_dd_HH_mm_ss"
                            // timestamp for the camera to write into. It is kept in a field
                            // because the camera result usually carries no data Uri.
                            photoUri = mMainActivity.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            // Uses REQUESTCODE_PICK, so the camera result goes through the same
                            // branch as a gallery pick and depends on the photoUri fallback there.
                            startActivityForResult(intent, REQUESTCODE_PICK);
                            break;

                        }
                    }
                    break;
                case R.id.pickPhotoBtn:
                    mPickAfterPermission = true;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(mMainActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                    } else {
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(pickIntent, REQUESTCODE_PICK);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:
                if (resultCode != Activity.RESULT_OK) break;
                Uri pictureUri=null;
                if(data == null || data.getData() == null)
                {
                    pictureUri = null;
                }else{
                    pictureUri = data.getData();
                }

                // A gallery pick returns its Uri in data. A camera shot written to EXTRA_OUTPUT
                // usually does not, so the stored photoUri is used instead. photoUri is never
                // cleared.
                if(pictureUri == null && photoUri!=null)
                {
                    pictureUri = photoUri;
                }
                try
                {
                    startPhotoZoom(pictureUri);
                }
                catch(NullPointerException ex){
                    ex.printStackTrace();
                }

                break;
            case REQUESTCODE_TAKE:
                if (resultCode != Activity.RESULT_OK) break;
                // 调用相机拍照后的结果
                File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);

                startPhotoZoom(Uri.fromFile(temp));
                break;
            case REQUESTCODE_CUTTING:
                // 取得裁剪后的图片
                if (data != null) {

                    setPicToView(data);

                }
                break;

            default:

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(mMainActivity, permission)) {
            new AlertDialog.Builder(mMainActivity)
                    .setTitle("系统提示")
                    .setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(mMainActivity, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(mMainActivity, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request is handled here; any other code is passed to super.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mPickAfterPermission) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(pickIntent, REQUESTCODE_PICK);
                } else {
                // Storage permission has been granted, start the camera
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                startActivityForResult(takeIntent, REQUESTCODE_TAKE);
                }

            }

        } else{

                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }

    }

    /**
     * 裁剪原始的图片
     */
    public void startPhotoZoom(Uri uri) {

        // Crops to a 1:1 ratio at 300 x 300. return-data asks the crop activity to put the bitmap
        // in the result extras under "data", which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        // With no extras, nothing is saved, shown or uploaded.
        if (extras != null) {
            // 取得裁剪后的图片，保存并显示
            Bitmap photo = extras.getParcelable("data");
            // Must run before sendImageDataToServer, which uploads the file at mHeadFile rather
            // than these bytes.
            saveBitmapFile(photo);
            byte[] photoBytes = FourthFragment.bitmapToBytes(photo);
            // Loaded from memory bytes with no disk cache, so the new avatar shows at once instead
            // of an earlier cached image.
            Glide.with(mMainActivity).load(photoBytes).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.color.bg_no_photo).transform(new GlideCircleTransform(mMainActivity)).into(mIv_head);

            sendImageDataToServer();
        }
    }


    public static byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100. bm must not be null.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public void saveBitmapFile(Bitmap bitmap){
        File file = new File(mHeadFile);
        // Replaces any earlier avatar at the same fixed path.
        if(file.exists()){
            file.delete();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendImageDataToServer() {

        ImageUtils.saveBefore(mHeadFile);
        // Multipart post. namespace and userId are sent as strings, and the image goes under
        // "pic".
        OkHttpUtils.post(Urls.UploadService).tag(this)
                .cacheKey("UploadService").cacheMode(CacheMode.DEFAULT)
                .params("fileType","img")
                .params("busiType","personPhoto")
                .params("namespace",""+mLogin_object.getNamespace())
                .params("userId",""+mLogin_object.getUserId())
                .params("pic",new File(mHeadFile))
                .execute(new DialogCallback<String>(mMainActivity,String.class) {

                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // The success toast appears only for a non-empty response body.
                        if (!TextUtils.isEmpty(s)) {
                            Toast.makeText(mMainActivity, "头像修改成功了!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.upProgress(currentSize, totalSize, progress, networkSpeed);
                        System.out.println("totalSize--"+totalSize + "   progress--" + progress + "   networkSpeed--"+networkSpeed);
                    }


                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Upload failures are reported with the network_exception string.
                        SVProgressHUD mSVProgressHUD =new SVProgressHUD(mMainActivity);
                        mSVProgressHUD.showErrorWithStatus(getString(R.string.network_exception));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消本页面发起的请求
        OkHttpUtils.getInstance().cancelTag(this);


        // Both fields are set only in initData. If the fragment is destroyed before its guarded
        // load ran, they are still null and there is nothing to unregister.
        if(mReceiver!=null && mLocalBroadcastManager != null)
        {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }

    }

}
