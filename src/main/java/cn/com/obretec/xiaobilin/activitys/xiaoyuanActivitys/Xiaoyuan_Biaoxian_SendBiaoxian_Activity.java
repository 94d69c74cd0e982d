/*
 * Lets a teacher post a classroom-performance note about one student, with at most one photo. On
 * create it reads the stored login JSON and fetches that teacher's students. It wires the student
 * picker only when that list is non-empty; an empty list or a network error closes the screen.
 * Sending runs as a chain of callbacks: validate, confirm, then create the record by GET to obtain
 * an id. It then uploads the photo under that id if one was chosen, commits the id, shows a
 * success dialog and broadcasts ACTION_UPDATE locally before finishing. mMemberList and mDatas are
 * index-aligned, and the chosen student is carried only as the select button's text.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.BX_ImagePickerAdapter;
import cn.com.obretec.xiaobilin.adapters.tSimpleAdapter;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.imageLoader.GlideImageLoader;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_StudentsList;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.ImageUtils;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts as its own listener for the image grid adapter, so taps on the add cell or on a thumbnail
 * arrive in onItemClick below.
 */
public class Xiaoyuan_Biaoxian_SendBiaoxian_Activity  extends BaseActivity
        implements BX_ImagePickerAdapter.OnRecyclerViewItemClickListener{

    private EditText mContentTV;
    private Button mSelectBtn;
    /**
     * mCheckBox is read at send time as the isPrivate flag of the insert request; mCheckBox2 only
     * mirrors its state into hasYaoSuo.
     */
    private CheckBox mCheckBox,mCheckBox2;
    /**
     * One map per student, built in initDialogPlus in the same order as mMemberList, so index i in
     * both lists refers to the same student; stays null until a non-empty student list arrives.
     */
    private List<Map<String, Object>> mDatas;
    /**
     * mDialogPlus is rebuilt on every tap of the select button, while mConfirmDialogPlus is built
     * once and reused.
     */
    private DialogPlus mDialogPlus,mConfirmDialogPlus;
    private tSimpleAdapter mTSimpleAdapter;
    /**
     * Position last tapped in the student dialog, or -1 while nothing has been tapped; the
     * dialog's confirm button then falls back to position 0.
     */
    private int currectSelect;

    private SVProgressHUD HUD;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Chooses which ImageUtils save routine prepares the photo before upload.
     */
    private boolean hasYaoSuo;

    //广播的动作
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE.BX";

    private BX_ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Also handed to the adapter and the picker's select limit; sendImageDataToServer uploads only
     * the first selected image.
     */
    private int maxImgCount = 1; //允许选择图片最大数

    /**
     * Position the adapter reports for its add cell; every other position is treated as a
     * thumbnail to preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Parsed from the stored login JSON in initData and supplies namespace and user id to every
     * request on this screen.
     */
    Object_Login mLogin_object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_biaoxian_sendbiaoxian);
        HUD = new SVProgressHUD(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // initView runs before initData so mSelectBtn and the checkboxes exist by the time the
        // student-list callback wires the picker.
        initView();
        initData();
        initEvent();

        initImagePicker();
        initWidget();
    }


    private void initImagePicker() {

        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        // Tied to maxImgCount, so only one image can be picked at a time.
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度
        imagePicker.setFocusHeight(800);                      //裁剪框的高度
        imagePicker.setOutPutX(1000);                         //保存文件的宽度
        imagePicker.setOutPutY(1000);
    }

    private void initWidget() {
        //RecyclerView
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The same list instance goes to the adapter; onActivityResult changes it in place and
        // then calls setImages.
        selImageList = new ArrayList<>();
        adapter = new BX_ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // Thumbnails are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void initEvent() {
    }


    private List<Object_StudentsList.MemberList_Object>mMemberList = new ArrayList<>();
    private void initData() {

        // The login saved under the key Login is needed here because getStudentsList formats its
        // namespace and userId into the URL.
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        getStudentsList();

    }

    private void getStudentsList() {
        // Both values go through %d, so they must be integral; e.g. namespace 3 and userId 42
        // append namespace=3&userId=42 to Urls.GetStudentByTeacherId.
        String url = String.format(Urls.GetStudentByTeacherId+"namespace=%d&userId=%d",mLogin_object.getNamespace(),mLogin_object.getUserId());
        GetRequest request = OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("GetStudentByTeacherId")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new DialogCallback<JsonObject>(this, JsonObject.class) {
            @Override
            public void onResponse(boolean isFromCache, JsonObject jsonObject, Request request, @Nullable Response response) {
                // A null body does nothing, leaving the screen open without a wired student
                // picker.
                if (jsonObject != null) {
                    Object_StudentsList object = new Gson().fromJson(jsonObject, Object_StudentsList.class);
                    mMemberList = object.getMemberList();
                    // With students, build the picker; with none, tell the user to contact an
                    // administrator and close the screen.
                    if (mMemberList.size() > 0) {
                        initDialogPlus();
                    }else{
                        Toast.makeText(Xiaoyuan_Biaoxian_SendBiaoxian_Activity.this,"没有获取到学生列表,请联系管理员", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                // Errors also close the screen, so the form is not left usable without a student
                // list.
                new SVProgressHUD(Xiaoyuan_Biaoxian_SendBiaoxian_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                finish();
            }
        });
    }

    private void initView() {
        initTitle();

        mContentTV = (EditText) findViewById(R.id.content);
        mContentTV.clearFocus();
        mSelectBtn = (Button) findViewById(R.id.select_btn);
        mCheckBox = (CheckBox) findViewById(R.id.checkBox);
        mCheckBox2 = (CheckBox) findViewById(R.id.checkBox2);
        // Only the second checkbox is watched; the first is read directly when the request is
        // built.
        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasYaoSuo = isChecked;
            }
        });
    }

    @Override
    protected void initTitle() {
        // The left icon closes the screen without sending; the right label starts sendNotice.
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerview = (TextView) findViewById(R.id.title_label_centerview);
        centerview.setText("发布课堂表现");

        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendNotice();
            }
        });
    }

    private void sendNotice() {
        String content = String.valueOf(mContentTV.getText());
        String noticeObject = String.valueOf(mSelectBtn.getText());
        // Checks empty text first, then whether the button still shows the prompt 请选择学生, which is
        // treated as no student chosen; so the button's initial text must equal that prompt
        // exactly.
        if (TextUtils.isEmpty(content)) {
            HUD.showErrorWithStatus("请输入课堂表现内容");
        } else if(TextUtils.equals("请选择学生",noticeObject)) {
            HUD.showErrorWithStatus("请选择学生");
        } else {
            ShowSendDialog();
        }
    }

    private void ShowSendDialog() {
        hideSoftInputKeyBoard();
        // Built once and reused, so its footer listeners are attached only once; cancel just
        // dismisses, confirm dismisses and then starts sending.
        if (mConfirmDialogPlus == null) {
            mConfirmDialogPlus = DialogPlus.newDialog(this)
                    .setAdapter(new ArrayAdapter<>(this, R.layout.confirm_content, new String[] {
                            "您确定需要发布吗?"
                    }))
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
                    mConfirmDialogPlus.dismiss();
                    sendBaseDataToServer();
                }
            });
        }
        mConfirmDialogPlus.show();
    }


    private void sendBaseDataToServer() {
        String PostContent = null;
        try {
                // Content passes through Urls.encoder twice before entering the query string; if
                // encoding throws, PostContent stays null and %s writes the text null into the
                // URL.
                PostContent = Urls.encoder(Urls.encoder(String.valueOf(mContentTV.getText())));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String noticeObject = String.valueOf(mSelectBtn.getText());
        // hasFile becomes y when at least one image is selected; the insert callback branches on
        // this value.
        String hasFile = "n";
        if(selImageList.size()>0){
            hasFile = "y";
        }

        int userid=0;

        // The student id is found by matching the button text against student names: with no match
        // userid stays 0, and with duplicate names the last match wins. The matching row in mDatas
        // is also marked with sign 1.
        for(int i = 0;i < mMemberList.size();i++){
            Object_StudentsList.MemberList_Object object = mMemberList.get(i);
            if (TextUtils.equals(noticeObject, object.getStudentName())) {
                mDatas.get(i).put("sign", "1");
                userid = object.getUserId();

            }
        }
        // Example: namespace 3, user 42, one image, student 7 and the private box ticked give
        // namespace=3&createOperator=42&hasFile=y&content=<encoded text>&studentId=7&isPrivate=y.
        String encoderString = String.format(Urls.InsertPerformance+"namespace=%d&createOperator=%d&hasFile=%s&content=%s&studentId=%d&isPrivate=%s",mLogin_object.getNamespace(),mLogin_object.getUserId(),hasFile,PostContent,userid,mCheckBox.isChecked()?"y":"n");//安全域，userID，hasFile=y/n,文本内容，学生id,是否隐私空间
        // A final copy lets the anonymous callback read the flag.
        final String finalHasFile = hasFile;
        GetRequest request = OkHttpUtils.get(encoderString)
                .tag(this)
                .cacheKey("InsertPerformance")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new DialogCallback<String>(this, String.class) {
            @Override
            public void onResponse(boolean isFromCache, String pid, Request request, @Nullable Response response) {
                // The response body is used as the new record id; an empty body ends the chain
                // with no message shown.
                if (!TextUtils.isEmpty(pid)){
                    // Without an image the record is committed at once; with one, the upload
                    // callback performs the commit instead.
                    if(TextUtils.equals(finalHasFile, "n")){
                        sendCommitDataToServer(pid);
                    }else{
                        sendImageDataToServer(pid);
                    }
                }
            }



            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                new SVProgressHUD(Xiaoyuan_Biaoxian_SendBiaoxian_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results come back with code 1004 under extra_result_items and are appended.
        // Preview results come back with 1005 under extra_image_items and replace the whole list,
        // so removals made in preview are kept. Any other code leaves the selection unchanged.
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

    private void sendImageDataToServer(final String mPid) {
        // Only the first image is sent, consistent with maxImgCount of 1.
        String file = selImageList.get(0).path;

        // The second checkbox decides which ImageUtils routine runs on the picked file.
        if(hasYaoSuo) {
            ImageUtils.saveBefore(file);
        }else{
            ImageUtils.saveNodealBefore(file);
        }

        // The uploaded path is the picked path with _tmp inserted before the last dot, e.g.
        // /sdcard/a.jpg becomes /sdcard/a_tmp.jpg. The path must contain a dot: with none,
        // lastIndexOf returns -1 and substring throws.
        final String tmpFile = file.substring(0,file.lastIndexOf("."))+"_tmp"+file.substring(file.lastIndexOf("."),file.length());

        PostRequest request = OkHttpUtils.post(Urls.UploadService)
                .tag(this)
                .cacheKey("UploadService")
                .cacheMode(CacheMode.DEFAULT)
                .params("imgOrderNum", "1")
                .params("fileType", "img")
                .params("busiType", "expression")
                .params("namespace",""+mLogin_object.getNamespace())
                .params("userId",""+mLogin_object.getUserId())
                .params("objectId",mPid)
                .params("pic", new File(tmpFile));
        request.execute(new DialogCallback<String>(this, String.class) {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Commit runs after any successful response, whatever its body. The _tmp file is
                // removed here and in onError.
                sendCommitDataToServer(mPid);

                File tmp = new File(tmpFile);
                if(tmp.exists()){
                    tmp.delete();
                }
            }


            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                // Writes each progress update to standard output.
                System.out.println("totalSize--" + totalSize + "   progress--" + progress + "   networkSpeed--" + networkSpeed);
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                new SVProgressHUD(Xiaoyuan_Biaoxian_SendBiaoxian_Activity.this).showErrorWithStatus(getString(R.string.network_exception));

                // On failure no commit is sent, but the temporary file is still removed.
                File tmp = new File(tmpFile);
                if(tmp.exists()){
                    tmp.delete();
                }
            }
        });
    }


    private void sendCommitDataToServer(String mPid) {
        // Sent as a POST with its parameters in the query string; e.g. pid 55 gives
        // id=55&type=expression.
        String encoderString = String.format(Urls.CommitShare+"id=%s&type=%s",mPid,"expression");

        PostRequest request = OkHttpUtils.post(encoderString)
                .tag(this)
                .cacheKey("CommitShare")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new DialogCallback<String>(this, String.class) {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Any non-empty body counts as success; an empty one leaves the screen open with
                // no message.
                if (!TextUtils.isEmpty(s)){
                    showExitDialog(Xiaoyuan_Biaoxian_SendBiaoxian_Activity.this);
                }
            }


            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                new SVProgressHUD(Xiaoyuan_Biaoxian_SendBiaoxian_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
            }
        });
    }

    private void showExitDialog(Activity activity) {
        // The dialog cannot be cancelled, so OK is the only way out: it sends ACTION_UPDATE
        // through the in-process LocalBroadcastManager and then finishes.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("温馨提示").setMessage("发布成功,点击确定退出!")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //创建广播的意图对象
                    Intent intent = new Intent(ACTION_UPDATE);
                    //发送广播
                    localBroadcastManager.sendBroadcast(intent);
                    finish();
                }
            });
        alert.setCancelable(false);
        alert.create();
        alert.show();

    }

    private void initDialogPlus() {

        // Each map holds title, tag (the user id as text), sign (1 for the row to show as
        // selected, else 0), hasFile and imageurl for tSimpleAdapter.
        mDatas = new ArrayList<>();
        for(int i = 0;i < mMemberList.size();i++){
            Object_StudentsList.MemberList_Object object = mMemberList.get(i);
            Map<String, Object> m = new HashMap<>();
            m.put("title", object.getStudentName());
            m.put("tag", String.valueOf(object.getUserId()));
            m.put("sign", "0");
            m.put("hasFile", "1");
            m.put("imageurl",object.getImgMinPath());
            mDatas.add(m);
        }
        // The first student starts marked; the list is non-empty here because the caller checked
        // its size.
        mDatas.get(0).put("sign", "1");
        currectSelect = -1;
        //款式为单选
        mTSimpleAdapter = new tSimpleAdapter(this, false, mDatas);
        mSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputKeyBoard();
                String mselectStr = (String) mSelectBtn.getText();
                // Once a row has been tapped, the marks are rebuilt so that only the row matching
                // the button text shows as selected when the dialog reopens.
                if (currectSelect != -1) {
                    for (int i = 0; i < mMemberList.size(); i++) {
                        Object_StudentsList.MemberList_Object object = mMemberList.get(i);
                        if (TextUtils.equals(mselectStr, object.getStudentName())) {
                            mDatas.get(i).put("sign", "1");
                        } else {
                            mDatas.get(i).put("sign", "0");
                        }
                    }
                    mTSimpleAdapter.notifyDataSetChanged();
                }
                // A new dialog is built on every tap, reusing the same adapter and data.
                mDialogPlus = DialogPlus.newDialog(Xiaoyuan_Biaoxian_SendBiaoxian_Activity.this)
                        .setAdapter(mTSimpleAdapter)
                        .setCancelable(true)
                        .setHeader(R.layout.header)
                        .setFooter(R.layout.footer)
                        .setGravity(Gravity.BOTTOM)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                                // Tapping a row records the choice and also closes the dialog
                                // through setSelectButtonTitle.
                                currectSelect = position;
                                setSelectButtonTitle(position);
                            }
                        })
                        .create();
                ((TextView) mDialogPlus.getHeaderView().findViewById(R.id.header_titleTV)).setText("请选择学生");
                mDialogPlus.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogPlus.dismiss();
                    }
                });
                mDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming without tapping a row picks the first student, matching the
                        // row pre-marked in mDatas.
                        setSelectButtonTitle(currectSelect == -1 ? 0 : currectSelect);
                    }
                });
                mDialogPlus.show();
            }
        });
    }

    private void hideSoftInputKeyBoard() {
        Cwtools.hideSoftInput(this, mContentTV);
    }

    /**
     * Also dismisses mDialogPlus, so it must only be called after that dialog has been built.
     */
    private void setSelectButtonTitle(int position) {

        Object_StudentsList.MemberList_Object object = mMemberList.get(position);
        mSelectBtn.setText(object.getStudentName());
        mDialogPlus.dismiss();
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                //打开选择
                ImagePicker.getInstance().setMultiMode(false);
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview gets the adapter's current list and the tapped index; its result
                // returns through onActivityResult with REQUEST_CODE_PREVIEW.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);

                break;
        }
    }
}
