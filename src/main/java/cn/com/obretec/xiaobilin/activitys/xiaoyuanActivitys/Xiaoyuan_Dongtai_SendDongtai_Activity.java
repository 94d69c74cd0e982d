/*
 * Lets the user write a text post, attach up to maxImgCount images and publish it in several
 * server steps. The title bar's right view calls sendNotice, which rejects empty text and opens a
 * confirmation dialog. Confirming calls sendBaseDataToServer, which creates the record and gets
 * its id back. With no images, that id goes straight to sendCommitDataToServer. Otherwise
 * sendImageDataToServer uploads each image and commits once per finished upload, counting with
 * currectImageSize and currectAAImageSize until the success dialog can show. selImageList is
 * shared with the grid adapter, and onItemClick and onActivityResult keep the two in step.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.DT_ImagePickerAdapter;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.imageLoader.GlideImageLoader;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.ImageUtils;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Xiaoyuan_Dongtai_SendDongtai_Activity extends BaseActivity implements DT_ImagePickerAdapter.OnRecyclerViewItemClickListener{
    private EditText mContentTV;
    private CheckBox mCheckBox;
    private DialogPlus mConfirmDialogPlus;
    private SVProgressHUD HUD;
    Object_Login mLogin_object;
    private CheckBox mCheckBox2;
    /**
     * Set only by checkBox2's listener. sendImageDataToServer uses it to choose between
     * ImageUtils.saveBefore and ImageUtils.saveNodealBefore for each image.
     */
    private boolean hasYaoSuo;



    /**
     * onItemClick treats this position as a request to pick more images; any other position opens
     * the preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    private RecyclerView mRecyclerView;
    private DT_ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Caps the total number of images. onItemClick lowers the picker limit by the images already
     * chosen, so with 2 selected the picker allows 4 more.
     */
    private int maxImgCount = 6;               //允许选择图片最大数

    /**
     * Sent through the local broadcast manager when the user confirms the success dialog, just
     * before the activity finishes.
     */
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE.DT";
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Number of uploads started by the last sendImageDataToServer call. It is the target that
     * currectAAImageSize must reach before the success dialog shows.
     */
    private int currectImageSize;
    /**
     * Counts commit responses received after image uploads. sendImageDataToServer resets it to 0.
     */
    private int currectAAImageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_dongtai_senddongtai);
        HUD=new SVProgressHUD(this);
        localBroadcastManager= LocalBroadcastManager.getInstance(this);
        // The login JSON must be parsed before initView, because initView reads the user's role
        // from mLogin_object.
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        initView();
        initEvent();

        initImagePicker();
        // initWidget creates selImageList, which sendBaseDataToServer, onActivityResult and
        // onItemClick all read later.
        initWidget();
    }


    private void initImagePicker() {
        // ImagePicker is a shared instance, so these settings persist. onItemClick later changes
        // its multi mode and select limit before each pick.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }


    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        selImageList = new ArrayList<>();
        // The adapter gets the same list object that onActivityResult edits, and then
        // adapter.setImages passes that list back in.
        adapter = new DT_ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }




    private void initView() {
        initTitle();
        mContentTV = (EditText) findViewById(R.id.mContentTV);
        mCheckBox = (CheckBox) findViewById(R.id.checkBox);
        mCheckBox2 = (CheckBox) findViewById(R.id.checkBox2);
        // The class-view checkbox is hidden for the student and admin roles. sendBaseDataToServer
        // still reads its checked state for isClassView.
        if (TextUtils.equals(mLogin_object.getRole(), "student")||TextUtils.equals(mLogin_object.getRole(), "admin")) {
            mCheckBox.setVisibility(View.GONE);
        }
        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasYaoSuo = isChecked;
            }
        });
    }



    @Override
    protected void initTitle() {
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTitle = (TextView) findViewById(R.id.title_label_centerview);
        mTitle.setText("发布校园动态");
        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotice();

            }
        });
    }

    private void sendNotice() {
        String s = String.valueOf(mContentTV.getText());
        // TextUtils.isEmpty only checks for null or zero length, so text made only of spaces
        // passes this check.
        if (TextUtils.isEmpty(s)) {
            HUD.showErrorWithStatus("请输入动态内容");
        } else {
            ShowSendDialog();
        }

    }

    private void initEvent() {

    }

    private void ShowSendDialog(){
        // Hides the keyboard so it does not sit over the dialog.
        hideSoftInputKeyBoard();

        // The dialog is built once and reused on later publish attempts, so its footer listeners
        // are attached only once.
        if (mConfirmDialogPlus == null) {
            mConfirmDialogPlus = DialogPlus.newDialog(this)
                    .setAdapter(new ArrayAdapter(this, R.layout.confirm_content, new String[]{"您确定需要发布吗?"}))
                    .setCancelable(false)
                    .setHeader(R.layout.confirm_header)
                    .setFooter(R.layout.footer)
                    .setGravity(Gravity.CENTER)
                    .create();
            mConfirmDialogPlus.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialogPlus.dismiss();
                }
            });
            mConfirmDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before sending so the dialog does not stay open while the
                    // request's progress callback is showing.
                    mConfirmDialogPlus.dismiss();
                    sendBaseDataToServer();
                }
            });
        }
        mConfirmDialogPlus.show();

    }


    private void sendBaseDataToServer() {
        String content = null;
        try {
            // If encoding throws, content stays null and the null is formatted into the URL as is.
            content = Urls.encoder(String.valueOf(mContentTV.getText()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // "y" tells the server that images will follow. The same flag decides below whether the id
        // goes to the image upload or straight to commit.
        String hasFile = "n";
        if(selImageList.size()>0){
            hasFile = "y";
        }
        // Example: namespace 3, user 42, two images and the checkbox unchecked give
        // "namespace=3&sayContent=<encoded>&hasFile=y&createOperator=42&isClassView=0". The %d
        // specifiers need getNamespace and getUserId to return integer types, or String.format
        // throws.
        String url = String.format(Urls.InsertDynamic+"namespace=%d&sayContent=%s&hasFile=%s&createOperator=%d&isClassView=%s",mLogin_object.getNamespace(),content,hasFile,mLogin_object.getUserId(),mCheckBox.isChecked()?"1":"0");

        // Copied into a final variable because the anonymous callback can only capture effectively
        // final locals, and hasFile is reassigned above.
        final String finalHasFile = hasFile;
        OkHttpUtils.get(url)//
                .tag(this)//
                .cacheKey("InsertDynamic")
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new DialogCallback<String>(this, String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String pid, Request request, @Nullable Response response) {
                            // The response body is taken as the new record's id. An empty body is
                            // treated like a network failure.
                            if (!TextUtils.isEmpty(pid)) {
                                if(TextUtils.equals(finalHasFile,"n")){
                                    sendCommitDataToServer(pid);
                                }else{
                                    sendImageDataToServer(pid);
                                }

                            }else{
                                Toast.makeText(Xiaoyuan_Dongtai_SendDongtai_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                            }
                    }


                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        Toast.makeText(Xiaoyuan_Dongtai_SendDongtai_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                        super.onError(isFromCache, call, response, e);
                    }
                });

    }


    private void sendCommitDataToServer(String pid) {

        // Commits the record by its id with the fixed type classAdviserSay. This runs once when
        // there are no images and once per successful upload otherwise.
        String url = String.format(Urls.CommitShare+"id=%s&type=classAdviserSay",pid);
        OkHttpUtils.post(url)//
                .tag(this)//
                .cacheKey("CommitShare")
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new DialogCallback<String>(this,String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            if (!TextUtils.isEmpty(s)) {
                                    // With no images, one commit is the whole job, so the success
                                    // dialog shows at once.
                                    if(selImageList.size()==0){
                                        showExitDialog(Xiaoyuan_Dongtai_SendDongtai_Activity.this);
                                    }else{
                                        currectAAImageSize++;
                                        // Example: with 3 uploads the counter goes 1, 2, 3, and
                                        // only the third commit response shows the dialog. An
                                        // upload that ends in onError never commits, so it never
                                        // advances this count.
                                        if(currectImageSize==currectAAImageSize){
                                            showExitDialog(Xiaoyuan_Dongtai_SendDongtai_Activity.this);
                                        }
                                    }
                            }else{
                                Toast.makeText(Xiaoyuan_Dongtai_SendDongtai_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                            }
                    }

                });
    }

    private void showExitDialog(Activity activity){
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert
                    .setTitle("温馨提示")
                    .setMessage("发布成功,点击确定退出!")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(
                                            ACTION_UPDATE);
                                    localBroadcastManager.sendBroadcast(intent);
                                    finish();
                                }
                            });
            // Not cancelable, so the only way out is the OK button, which always broadcasts the
            // update before finishing.
            alert.setCancelable(false);
            alert.create();

            alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this result code and REQUEST_CODE_SELECT are used: the returned items
        // are appended to the current selection.
        if (resultCode == 1004) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        } else if (resultCode == 1005) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        }
    }

    private void sendImageDataToServer(final String pid) {
        // Fixes the commit target and resets the counter before any upload starts, so callbacks
        // from this round compare against the right total.
        currectImageSize=selImageList.size();
        currectAAImageSize=0;
        for (int i=0;i<currectImageSize;i++){
            final String file = selImageList.get(i).path;
            // Each path is passed to ImageUtils first. The call chosen depends on checkBox2.
            if(hasYaoSuo){
                ImageUtils.saveBefore(file);
            }else{
                ImageUtils.saveNodealBefore(file);
            }

            // Builds the upload path by inserting "_tmp" before the last dot, e.g.
            // "/sdcard/a/p.jpg" becomes "/sdcard/a/p_tmp.jpg". The path must contain a dot, or
            // substring throws.
            String basePath = file.substring(0, file.lastIndexOf("."));
            String extension = file.substring(file.lastIndexOf("."), file.length());
            final String tmpFile = basePath + "_tmp"+ extension;
            // Copied for the callback only, where it labels the progress log line.
            final int finalI = i;
            OkHttpUtils.post(Urls.UploadService)//
                    .tag(this)//
                    .cacheKey("UploadService")
                    .cacheMode(CacheMode.DEFAULT)//
                    .params("imgOrderNum",String.valueOf(i+1))
                    .params("fileType","img")
                    .params("busiType","classAdviserSay")
                    .params("namespace",""+mLogin_object.getNamespace())
                    .params("userId",""+mLogin_object.getUserId())
                    .params("objectId",pid)
                    .params("pic",new File(tmpFile))
                    .execute(new DialogCallback<String>(this,String.class) {

                        @Override
                        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                            super.upProgress(currentSize, totalSize, progress, networkSpeed);
                            System.out.println("TAG "+ finalI +" totalSize--"+totalSize+ "   progress--"+progress+ "   networkSpeed--"+networkSpeed);
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response){
                                    // Each successful upload triggers its own commit.
                                    // sendCommitDataToServer counts these commits to decide when
                                    // everything is done.
                                    sendCommitDataToServer(pid);
                                    File file = new File(tmpFile);
                                    // The temporary file is deleted on both success and error, so
                                    // neither path leaves it on disk.
                                    if(file.exists()){file.delete();}
                        }


                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            File file = new File(tmpFile);
                            if(file.exists()){file.delete();}
                            System.out.println("'error "+(e != null ? e.getMessage() : null));
                        }
                    });

        }


    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInputKeyBoard() {
        Cwtools.hideSoftInput(this,mContentTV);
    }

    //========================Item点击之后的跳转========================
    @Override
    public void onItemClick(View view, int position) {
        // Positions from the adapter are either IMAGE_ITEM_ADD or the index of an image already
        // chosen.
        switch (position) {
            case IMAGE_ITEM_ADD:
                ImagePicker.getInstance().setMultiMode(true);
                // Limits the new pick to the free slots, e.g. 6 - 4 = 2.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // Passes the adapter's full list and the tapped index. The edited list comes back
                // in onActivityResult under the same "extra_image_items" key.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }
}
