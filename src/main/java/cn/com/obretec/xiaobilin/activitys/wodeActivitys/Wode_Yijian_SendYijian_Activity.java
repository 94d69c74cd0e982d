/*
 * Collects a feedback text and at most one picked image, then submits them in up to three chained
 * requests. The title bar's right view checks the text and opens a confirmation dialog; its
 * confirm button calls sendBaseDataToServer, whose GET returns a feedback id. If no image is
 * selected, that id goes straight to sendCommitDataToServer; otherwise sendImageDataToServer first
 * uploads the image under that id and commits on success. selImageList is shared by the grid
 * adapter, the picker results handled in onActivityResult and the upload step. A non-empty commit
 * response shows a success dialog whose button closes the activity.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.ZY_ImagePickerAdapter;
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

public class Wode_Yijian_SendYijian_Activity extends BaseActivity implements ZY_ImagePickerAdapter.OnRecyclerViewItemClickListener {


    private EditText mContentTV;


    Object_Login mLogin_object;
    private SVProgressHUD mSVProgressHUD;


    /**
     * initView binds the content field and the title bar, and initData parses the stored login
     * before any send can be started. initWidget creates selImageList, which sendBaseDataToServer
     * reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_yijian_sendyijian);

        mSVProgressHUD = new SVProgressHUD(this);

        initView();
        initData();
        initEvent();
        initImagePicker();
        initWidget();


    }


    /**
     * Configures the process-wide ImagePicker singleton with the camera button shown and cropping
     * turned off. Because the singleton is shared, onItemClick overwrites the select limit set
     * here each time the add tile is tapped.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }



    /**
     * Caps both the picker selection and the grid adapter. The upload step only ever sends the
     * first selected image.
     */
    private int maxImgCount = 1;               //允许选择图片最大数
    private RecyclerView mRecyclerView;
    /**
     * Position the adapter reports for the add tile. onItemClick opens the picker for this
     * position and a preview for any other.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * The two request codes are matched in onActivityResult to tell picker results apart from
     * preview results.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * Passed to the adapter when it is built, and sent to it again through setImages after every
     * change in onActivityResult.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private ZY_ImagePickerAdapter adapter;

    /**
     * Uses a three-column grid. It must run before any send, because the send path reads
     * selImageList.
     */
    private void initWidget() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        selImageList = new ArrayList<>();
        adapter = new ZY_ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);


        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
    }









    private void initEvent() {

    }

    /**
     * Parses the login JSON saved under the key Login. Its namespace and user id go into every
     * request this screen builds.
     */
    private void initData() {

        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        mSVProgressHUD = new SVProgressHUD(this);

    }

    private void initView() {

        initTitle();


        mContentTV = (EditText) findViewById(R.id.content);
        mContentTV.clearFocus();

    }


    /**
     * The left view closes the screen. The right view starts sendNotice, which is the only way a
     * submission begins.
     */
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

        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText("发布意见反馈");


        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);


        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendNotice();

            }
        });

    }



    /**
     * Only an empty text is rejected. TextUtils.isEmpty checks length alone, so content made only
     * of spaces still reaches the confirmation dialog.
     */
    private void sendNotice() {
        String mContentString = String.valueOf(mContentTV.getText());
        if (TextUtils.isEmpty(mContentString)) {
            mSVProgressHUD.showErrorWithStatus("请输入意见反馈内容");
        } else {
            ShowSendDialog();
        }
    }

    /**
     * 确认提示
     */
    private DialogPlus mConfirmDialogPlus;

    /**
     * Hides the keyboard first, then builds the dialog on first use and reuses it, so its
     * listeners are attached only once. Close only dismisses; confirm dismisses and then starts
     * the first request.
     */
    private void ShowSendDialog() {

        hideSoftInputKeyBoard();

        if (mConfirmDialogPlus == null) {
            mConfirmDialogPlus = DialogPlus.newDialog(Wode_Yijian_SendYijian_Activity.this)
                    .setAdapter(new ArrayAdapter<>(this, R.layout.confirm_content, new String[]{"您确定需要发布吗?"}))
                    .setCancelable(false)
                    .setHeader(R.layout.confirm_header)
                    .setFooter(R.layout.footer)
                    .setGravity(Gravity.CENTER)
                    .create();


            mConfirmDialogPlus.getFooterView().findViewById(R.id.footer_close_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mConfirmDialogPlus.dismiss();

                        }
                    });


            mConfirmDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mConfirmDialogPlus.dismiss();
                            sendBaseDataToServer();

                        }
                    });
        }
        mConfirmDialogPlus.show();
    }


    /**
     * First step of the chain. The content text is passed through Urls.encoder twice and sent with
     * hasFile set to y or n. If encoding throws, base64Name stays null and that null is formatted
     * into the URL.
     */
    private void sendBaseDataToServer() {

        String base64Name = null;
        try {
            base64Name = Urls.encoder(Urls.encoder(String.valueOf(mContentTV.getText())));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }






        String HasFile = "n";
        if (selImageList.size() > 0) {
            HasFile = "y";
        }


        // For example, namespace 3, user 42, encoded content E and no image give
        // Urls.InsertFeedback followed by namespace=3&createOperator=42&content=E&hasFile=n.
        String url = String.format(Urls.InsertFeedback + "namespace=%d&createOperator=%d&content=%s&hasFile=%s",
                mLogin_object.getNamespace(), mLogin_object.getUserId(), base64Name, HasFile);


        // Copied into a final local so the anonymous callback can read it.
        final String finalHasFile = HasFile;
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("InsertFeedback")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<String>(Wode_Yijian_SendYijian_Activity.this, String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String pid, Request request, @Nullable Response response) {


                        // The response body is used as the feedback id. If it is empty, nothing
                        // further is sent; otherwise the hasFile flag decides whether the upload
                        // comes before the commit.
                        if (!TextUtils.isEmpty(pid)) {
                            if (TextUtils.equals(finalHasFile, "n")) {
                                sendCommitDataToServer(pid);
                            } else {
                                sendImageDataToServer(pid);
                            }
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        new SVProgressHUD(Wode_Yijian_SendYijian_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                    }
                });


    }



    /**
     * Second step, reached only when an image was picked. Sends the first entry of selImageList,
     * tied to the id from the first step, with order number 1, file type img and business type
     * feedBack.
     */
    private void sendImageDataToServer(final String mPid) {
        String string = selImageList.get(0).path;
        ImageUtils.saveBefore(string);
        // Inserts _tmp before the last dot, so /x/photo.jpg becomes /x/photo_tmp.jpg. This derived
        // path, not the picked file, is the one posted and later deleted. The path must contain a
        // dot; otherwise substring receives -1 and throws.
        final String tmpFile = string.substring(0, string.lastIndexOf(".")) + "_tmp" + string.substring(string.lastIndexOf("."), string.length());

        OkHttpUtils.post(Urls.UploadService)
                .tag(this)
                .cacheKey("UploadService")
                .cacheMode(CacheMode.DEFAULT)
                .params("imgOrderNum", "1")
                .params("fileType", "img")
                .params("busiType", "feedBack")
                .params("namespace", "" + mLogin_object.getNamespace())
                .params("userId", "" + mLogin_object.getUserId())
                .params("objectId", mPid)
                .params("pic", new File(tmpFile))
                .execute(new DialogCallback<String>(Wode_Yijian_SendYijian_Activity.this, String.class) {

                    @Override
                    public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {

                        // The commit starts before the temp file is removed. The temp file is
                        // deleted here and also on the error path.
                        sendCommitDataToServer(mPid);
                        File tmp = new File(tmpFile);
                        if (tmp.exists()) {
                            tmp.delete();
                        }

                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.upProgress(currentSize, totalSize, progress, networkSpeed);
                        System.out.println("totalSize--" + totalSize + "   progress--" + progress + "   networkSpeed--" + networkSpeed);
                    }

                    // On failure the commit is skipped. The derived file is removed and a network
                    // error is shown.
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        File tmp = new File(tmpFile);
                        if (tmp.exists()) {
                            tmp.delete();
                        }
                        new SVProgressHUD(Wode_Yijian_SendYijian_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                    }
                });

    }


    /**
     * Final step: posts the feedback id with type feedBack. A non-empty response opens a success
     * dialog that cannot be cancelled, and its confirm button finishes the activity; an empty
     * response leaves the screen unchanged.
     */
    private void sendCommitDataToServer(final String mPid) {
        String url = String.format(Urls.CommitShare + "id=%s&type=%s", mPid, "feedBack");

        OkHttpUtils.post(url)
                .tag(this)
                .cacheKey("CommitShare")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<String>(Wode_Yijian_SendYijian_Activity.this, String.class) {

                    @Override
                    public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                        if (!TextUtils.isEmpty(result)) {
                            DialogPlus confirmDialogPlus = DialogPlus.newDialog(Wode_Yijian_SendYijian_Activity.this)
                                    .setAdapter(new ArrayAdapter<>(Wode_Yijian_SendYijian_Activity.this, R.layout.confirm_content, new String[]{"发布成功!"}))
                                    .setCancelable(false)
                                    .setHeader(R.layout.confirm_header)
                                    .setFooter(R.layout.confirm_footer)
                                    .setGravity(Gravity.CENTER)
                                    .create();
                            confirmDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Wode_Yijian_SendYijian_Activity.this.finish();

                                        }
                                    });
                            confirmDialogPlus.show();
                        }

                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        new SVProgressHUD(Wode_Yijian_SendYijian_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                    }
                });

    }




    private void hideSoftInputKeyBoard(){
        Cwtools.hideSoftInput(this, mContentTV);
    }



    /**
     * Picker results are appended to the list. Preview results replace the whole list, because the
     * preview screen can remove items. A null intent or a request code that does not match is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                selImageList.addAll(images);
                adapter.setImages(selImageList);

            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);

            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:

                // Limits the next pick to the slots still free: with maxImgCount 1 and nothing
                // selected, the limit is 1 - 0 = 1. The singleton keeps this value for later
                // opens.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);

                break;

            default:

                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // Passes the full current list and the tapped index. The edited list comes back
                // under REQUEST_CODE_PREVIEW with RESULT_CODE_BACK.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);

                break;

        }
    }

}
