/*
 * Composes and publishes a school notice: the user enters a title and content, picks target
 * classes (or the whole school) and an audience group, may attach one image, and can ask for SMS
 * delivery. The logged-in user read from shared preferences sets the labels and selection rules.
 * The "classAdviser" and "teacher" roles pick among their classes, and other roles also get a
 * whole-school entry. Choices are kept as text on two buttons plus buttonTag, and the send path
 * reads them back from those labels. Publishing is a chain: validate in sendNotice, confirm,
 * create the notice, upload the image if there is one, commit, then broadcast ACTION_UPDATE and
 * finish.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import cn.com.obretec.xiaobilin.adapters.TZ_ImagePickerAdapter;
import cn.com.obretec.xiaobilin.adapters.kSimpleAdapter;
import cn.com.obretec.xiaobilin.adapters.tSimpleAdapter;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.imageLoader.GlideImageLoader;
import cn.com.obretec.xiaobilin.models.Object_ClassesListNew;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.ImageUtils;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements the image grid adapter's listener, so taps on photos or on the add tile land in
 * onItemClick below.
 */
public class Xiaoyuan_Tongzhi_SendTongzhi_Activity extends BaseActivity implements TZ_ImagePickerAdapter.OnRecyclerViewItemClickListener{
    private TextView mMsgTV;
    private EditText mTitleTV;
    private EditText mContentTV;
    private Button mSelectBtn;
    private Button mSelectClassBtn;
    private CheckBox mCheckBox, mCheckBox2;
    /**
     * mDialogPlus holds the audience dialog rebuilt on each opening; mConfirmDialogPlus is created
     * once in ShowSendDialog and reused.
     */
    private DialogPlus mDialogPlus, mConfirmDialogPlus;
    /**
     * Classes from the server in reply order, appended in getClassesList; indexed in step with
     * mClassDatas, offset by one for non-teacher roles whose row 0 is the whole-school entry.
     */
    private List<Object_ClassesListNew> mClassesList = new ArrayList<>();
    /**
     * Three audience rows built in initEvent; each map holds "title", "tag" and a "sign" of "1"
     * for the highlighted row.
     */
    private List<Map<String,Object>> mDatas;
    /**
     * Rows for the class dialog with "title" (class name), "tag" (class id) and "sign" ("1"
     * selected, "0" not); several rows may be "1" at once.
     */
    private List<Map<String,String>> mClassDatas = new ArrayList<>();
    private tSimpleAdapter mTSimpleAdapter;
    private kSimpleAdapter mTClassSimpleAdapter;
    /**
     * currectSelect is the audience row applied by the audience dialog's confirm button;
     * currectClassSelect is the last tapped class row, or -1 until the first tap, and it is never
     * reset to -1 afterwards.
     */
    private int currectSelect, currectClassSelect;
    /**
     * Written only by setSelectClassButtonTitle: buttonTitle becomes the class button label and
     * buttonTag the comma-joined ids sent as classId.
     */
    private String buttonTitle = "", buttonTag = "";
    /**
     * Parsed from the "Login" preference in onCreate; its role, namespace, user id and
     * organization short name drive labels, selection rules and request parameters.
     */
    Object_Login mLogin_object;
    private SVProgressHUD HUD;
    private File sdcardTempFile;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    private RecyclerView mRecyclerView;
    private AlertDialog dialog;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Sent through LocalBroadcastManager when the user confirms the success dialog, so receivers
     * in this process can refresh.
     */
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE.TZ";
    /**
     * Bound to mCheckBox2; true makes the upload run the image through ImageUtils.saveBefore
     * instead of saveNodealBefore.
     */
    private boolean hasYaoSuo;
    private int maxImgCount = 1; //允许选择图片最大数
    /**
     * Position value that onItemClick treats as the add tile rather than a photo.
     */
    public static final int IMAGE_ITEM_ADD = -1;

    private TZ_ImagePickerAdapter adapter;
    /**
     * Shared with the adapter; only its first item is uploaded, and a non-empty list sends hasFile
     * as "y".
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private ArrayList<String> mSelectPath;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_tongzhi_sendtongzhi);
        // The login JSON is parsed before initView because every init step below reads
        // mLogin_object.
        String login_string = AppSharedPreferences.getInstance(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        sdcardTempFile = new File(Environment.getExternalStorageDirectory().getPath(), "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
        HUD = new SVProgressHUD(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // initView must run before initData, because the class list response writes to
        // mSelectClassBtn. initEvent needs the buttons and check box found in initView. initWidget
        // creates selImageList, which only the send path reads later.
        initView();
        initData();
        initEvent();
        initImagePicker();
        initWidget();
    }

    //初始化图片选择器
    private void initImagePicker() {
        // The picker is configured through its getInstance object; the select limit comes from
        // maxImgCount, so a notice carries at most one image.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                      //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                     //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                       //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                       //保存文件的高度。单位像素
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The list is handed to the adapter, and onActivityResult passes it back through
        // adapter.setImages after each change; the grid shows three photos per row.
        selImageList = new ArrayList<>();
        adapter = new TZ_ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        getClassesList();
    }

    private void initView() {
        initTitle();
        mTitleTV = (EditText) findViewById(R.id.title);
        mTitleTV.clearFocus();
        mContentTV = (EditText) findViewById(R.id.content);
        mContentTV.clearFocus();
        // Content edits feed EditChangedListener, which shows the SMS count and trims text past
        // the limit.
        mContentTV.addTextChangedListener(new EditChangedListener());
        mSelectBtn = (Button) findViewById(R.id.select_btn);
        mSelectClassBtn = (Button) findViewById(R.id.selectClass_btn);

        // mCheckBox requests SMS delivery (sent as isSmsNotice) and shows the message counter;
        // mCheckBox2 toggles image compression.
        mCheckBox = (CheckBox) findViewById(R.id.checkBox);
        mCheckBox2 = (CheckBox) findViewById(R.id.checkBox2);
        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasYaoSuo = isChecked;
            }
        });
        mMsgTV = (TextView) findViewById(R.id.msg_tv);
        // The placeholder labels set here are the exact strings sendNotice compares against to
        // detect a choice not yet made, so changing one means changing both places.
        if ((TextUtils.equals(mLogin_object.getRole(), "classAdviser")) || (TextUtils.equals(mLogin_object.getRole(), "teacher"))) {
            mSelectClassBtn.setText("请选择班级");
            mSelectBtn.setText("请选择通知对象");
        } else {
            mSelectClassBtn.setText("请选择通知对象");
            mSelectBtn.setText("请选择通知范围");
        }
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
        TextView center = (TextView) findViewById(R.id.title_label_centerview);
        center.setText("发布校园通知");
        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);
        // The toolbar's right text view is the only way to start publishing.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotice();
            }
        });
    }

    private void getClassesList() {
        // namespace and userId are formatted with %d, so both getters must return integer types.
        String url = String.format(Urls.GetNoticeGroupInfo + "namespace=%d&userId=%d", mLogin_object.getNamespace(), mLogin_object.getUserId());
        OkHttpUtils.get(url).tag(this)
                .cacheKey("GetUserClassInfo")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<JsonArray>(this, JsonArray.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
                        // Each array element is parsed into a class and appended. A null or empty
                        // array closes the screen with a toast, since there is no notice target to
                        // pick.
                        if ((jsonElements != null) && (jsonElements.size() != 0)) {
                            Iterator<JsonElement> jsonElementIterator = jsonElements.iterator();
                            while (jsonElementIterator.hasNext()) {
                                JsonElement e = jsonElementIterator.next();
                                Object_ClassesListNew object = new Gson().fromJson(e, Object_ClassesListNew.class);
                                mClassesList.add(object);
                            }
                            if (mClassesList.size() > 0) {
                                // The class button gets its click handler only here, so it does
                                // nothing until a non-empty list arrives.
                                initDialogPlus();
                            } else {
                                Toast.makeText(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this, "没有找到班级信息,请联系管理员!", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this, "没有找到班级信息,请联系管理员!", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // A failed load also closes the screen after showing the error.
                        new SVProgressHUD(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                        finish();
                    }
                });
    }

    private void initDialogPlus() {
        // Teachers get one row per class with the first one preselected. Other roles get a
        // whole-school row at index 0 with an empty tag, preselected, followed by the classes, so
        // class i sits at row i+1.
        if ((TextUtils.equals(mLogin_object.getRole(), "classAdviser")) || (TextUtils.equals(mLogin_object.getRole(), "teacher"))) {
            for (int i = 0; i < mClassesList.size(); i++) {
                Map<String,String> m = new HashMap<>();
                Object_ClassesListNew object = mClassesList.get(i);
                m.put("title", object.getName());
                m.put("tag", object.getId());
                if (i == 0) {
                    m.put("sign", "1");
                } else {
                    m.put("sign", "0");
                }
                mClassDatas.add(m);
            }
        } else {
            for (int i = 0; i < mClassesList.size()+1; i++) {
                Map<String,String> m = new HashMap<>();
                if (i == 0) {
                    m.put("tag", "");
                    m.put("title", "全校");
                    m.put("sign", "1");
                } else {
                    Object_ClassesListNew object = mClassesList.get(i-1);
                    m.put("title", object.getName());
                    m.put("tag", object.getId());
                    m.put("sign", "0");
                }
                mClassDatas.add(m);
            }
        }
        // -1 means nothing has been tapped yet, so the first opening keeps the preselected first
        // row instead of rebuilding from the placeholder label.
        currectClassSelect = -1;
        mTClassSimpleAdapter = new kSimpleAdapter(this, true, mClassDatas);
        mSelectClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputKeyBoard();
                String selectNameStr = (String) mSelectClassBtn.getText();
                // Reopening rebuilds every sign from the confirmed label and discards taps that
                // were not confirmed. Example: the label "一班,三班" splits into two names; rows whose
                // title equals either become "1", and all others become "0".
                String[] result = selectNameStr.split(",");
                if (currectClassSelect != -1) {
                    if ((TextUtils.equals(mLogin_object.getRole(), "classAdviser")) || (TextUtils.equals(mLogin_object.getRole(), "teacher"))) {
                        for (int i = 0; i < mClassesList.size(); i++) {
                            Object_ClassesListNew object = mClassesList.get(i);
                            // For each class the inner loop writes "0" on every mismatch until a
                            // name matches, then writes "1" and stops. The final value is "1" when
                            // any part of the label equals the class name.
                            for (int j = 0; j < result.length; j++) {
                                if ((TextUtils.equals(result[j], object.getName()))) {
                                    mClassDatas.get(i).put("sign", "1");
                                    break;
                                } else {
                                    mClassDatas.get(i).put("sign", "0");
                                }
                            }
                        }
                    } else {
                        // Row 0 is on only when the label contains "全校".
                        mClassDatas.get(0).put("sign", Arrays.asList(result).contains("全校") ? "1" : "0");
                        for (int i = 0; i < mClassesList.size(); i++) {
                            Object_ClassesListNew object = mClassesList.get(i);
                            // If the last tap was the whole-school entry, all class entries are
                            // cleared. Index 0 is restored from the label.
                            if (currectClassSelect != 0) {
                                for (int j = 0; j < result.length; j++) {
                                    if ((TextUtils.equals(result[j], object.getName()))) {
                                        mClassDatas.get(i+1).put("sign", "1");
                                        break;
                                    } else {
                                        mClassDatas.get(i+1).put("sign", "0");
                                    }
                                }
                            } else {
                                mClassDatas.get(i+1).put("sign", "0");
                            }
                        }
                    }
                    mTClassSimpleAdapter.notifyDataSetChanged();
                }
                // A new dialog is built on each click over the shared adapter and mClassDatas,
                // laid out three per row.
                Holder holder = new GridHolder(3);
                // Only the confirm footer turns the signs into a label and buttonTag. Closing
                // keeps the signs but not the label, and the next opening reapplies the label.
                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.footer_confirm_button:
                                setSelectClassButtonTitle();
                                break;
                            case R.id.footer_close_button:
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                };

                OnItemClickListener itemClickListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // Teachers toggle any class freely. For other roles the whole-school row
                        // and the class rows exclude each other: turning row 0 on clears every
                        // class, and turning a class on clears row 0. Turning a row off changes
                        // nothing else.
                        currectClassSelect = position;
                        Map m = mClassDatas.get(position);
                        String sign = (String)m.get("sign");
                        if ((TextUtils.equals(mLogin_object.getRole(), "classAdviser")) || (TextUtils.equals(mLogin_object.getRole(), "teacher"))) {
                            if (TextUtils.equals(sign, "0")) {
                                m.put("sign", "1");
                            } else{
                                m.put("sign", "0");
                            }
                        } else {
                            if (currectClassSelect == 0) {
                                if (TextUtils.equals(sign, "0")) {
                                    m.put("sign", "1");
                                    for (int i = 0; i < mClassesList.size(); i++) {
                                        mClassDatas.get(i+1).put("sign", "0");
                                    }
                                } else{
                                    m.put("sign", "0");
                                }
                            } else {
                                if (TextUtils.equals(sign, "0")) {
                                    m.put("sign", "1");
                                    mClassDatas.get(0).put("sign", "0");
                                } else{
                                    m.put("sign", "0");
                                }
                            }
                        }
                        mClassDatas.set(position, m);
                        mTClassSimpleAdapter.notifyDataSetChanged();
                    }
                };
                // This local variable shadows the field of the same name, so the field keeps
                // pointing at the audience dialog that setSelectButtonTitle dismisses.
                DialogPlus mDialogPlus = DialogPlus.newDialog(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this)
                        .setContentHolder(holder)          //设置ListView
                        .setHeader(R.layout.header)        //设置 Header(标题)
                        .setFooter(R.layout.footer)        //设置 Footer(关闭、确定按钮)
                        .setGravity(Gravity.BOTTOM)        //设置Gravity
                        .setCancelable(true)
                        .setAdapter(mTClassSimpleAdapter)
                        .setOnItemClickListener(itemClickListener)
                        .setOnClickListener(clickListener)
                        .create();

                TextView tv = (TextView)mDialogPlus.getHeaderView().findViewById(R.id.header_titleTV);
                if ((TextUtils.equals(mLogin_object.getRole(), "classAdviser")) || (TextUtils.equals(mLogin_object.getRole(), "teacher"))) {
                    tv.setText("请选择班级");
                } else {
                    tv.setText("请选择通知对象");
                }
                mDialogPlus.show();
            }

        });
    }

    /**
     * Joins the titles and tags of every row whose sign is "1", in row order, then strips the
     * trailing comma. Example: rows 一班 (tag "12") and 三班 (tag "15") give "一班,三班" and "12,15". The
     * whole school alone gives "全校" and an empty tag, because "," shrinks to "". With nothing
     * selected, the label falls back to the placeholder that sendNotice rejects.
     */
    private void setSelectClassButtonTitle() {
        buttonTitle = "";
        buttonTag = "";
        for (int i = 0; i < mClassDatas.size(); i++) {
            Map<String,String>m = mClassDatas.get(i);
            if (TextUtils.equals((String)m.get("sign"), "1")) {
                String title = m.get("title");
                String tag = m.get("tag");
                buttonTitle = buttonTitle + title + ",";
                buttonTag = buttonTag + tag + ",";
            }
        }
        // The two role branches differ only in the placeholder text.
        if ((TextUtils.equals(mLogin_object.getRole(), "classAdviser")) || (TextUtils.equals(mLogin_object.getRole(), "teacher"))) {
            if (buttonTitle.length() > 0) {
                buttonTitle = buttonTitle.substring(0, buttonTitle.length() - 1);
            } else {
                buttonTitle = "请选择班级";
            }
            if (buttonTag.length() > 0) {
                buttonTag = buttonTag.substring(0, buttonTag.length() - 1);
            } else {
                buttonTag = "";
            }
            mSelectClassBtn.setText(buttonTitle);
        } else {
            if (buttonTitle.length() > 0) {
                buttonTitle = buttonTitle.substring(0, buttonTitle.length() - 1);
            } else {
                buttonTitle = "请选择通知对象";
            }
            if (buttonTag.length() > 0) {
                buttonTag = buttonTag.substring(0, buttonTag.length() - 1);
            } else {
                buttonTag = "";
            }
            mSelectClassBtn.setText(buttonTitle);
        }
    }

    /**
     * Checks only, with nothing sent: the encoded title and content must be non-empty, and both
     * buttons must show something other than their role's placeholder. Each failure shows a HUD
     * message, and the first failure stops the checks. If encoding throws, title stays null and is
     * reported as missing.
     */
    private void sendNotice() {
        String title = null;
        String content = null;
        try {
            title = Urls.encoder(String.valueOf(mTitleTV.getText()));
            content = Urls.encoder( String.valueOf(mContentTV.getText()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Choices are read back from the button labels, not from the sign maps.
        String classObject = String.valueOf(mSelectClassBtn.getText());
        String noticeObject = String.valueOf(mSelectBtn.getText());
        if (TextUtils.isEmpty(title)) {
            HUD.showErrorWithStatus("请输入通知标题");
        } else if (TextUtils.isEmpty(content)) {
            HUD.showErrorWithStatus("请输入通知内容");
        } else if ((TextUtils.equals(mLogin_object.getRole(), "classAdviser")) || (TextUtils.equals(mLogin_object.getRole(), "teacher"))) {
            if (TextUtils.equals("请选择班级", classObject)) {
                HUD.showErrorWithStatus("请选择班级");
                return;
            } else if (TextUtils.equals("请选择通知对象", noticeObject)) {
                HUD.showErrorWithStatus("请选择通知对象");
                return;
            }
            ShowSendDialog();
        } else {
            if (TextUtils.equals("请选择通知对象", classObject)) {
                HUD.showErrorWithStatus("请选择通知对象");
                return;
            } else if (TextUtils.equals("请选择通知范围", noticeObject)) {
                HUD.showErrorWithStatus("请选择通知范围");
                return;
            }
            ShowSendDialog();
        }
    }
    /**
     * The confirmation dialog is built once and reused. It cannot be cancelled, so only its two
     * footer buttons close it, and confirm starts the upload chain.
     */
    private void ShowSendDialog() {
        hideSoftInputKeyBoard();
        if (mConfirmDialogPlus == null) {
            mConfirmDialogPlus = DialogPlus.newDialog(this)
                    .setAdapter(new ArrayAdapter<>(this, R.layout.confirm_content, new String[]{"您确定需要发布吗?"}))
                    .setCancelable(false)
                    .setHeader(R.layout.confirm_header)
                    .setFooter(R.layout.footer)
                    .setGravity(Gravity.CENTER)
                    .create();

            View v1 = mConfirmDialogPlus.getFooterView().findViewById(R.id.footer_close_button);
            v1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialogPlus.dismiss();
                }
            });
            View v2 = mConfirmDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button);
            v2.setOnClickListener(new View.OnClickListener() {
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
        String title = null;
        String content = null;
        try {
            // Text goes through Urls.encoder twice here, unlike the single pass used for checking,
            // before it is placed in the query string.
            title = Urls.encoder(Urls.encoder(String.valueOf(mTitleTV.getText())));
            content = Urls.encoder(Urls.encoder( String.valueOf(mContentTV.getText())));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String noticeObject = String.valueOf(mSelectBtn.getText());
        String classObject = String.valueOf(mSelectClassBtn.getText());
        // noticeObjectType stays empty if the label matches none of the three strings produced by
        // setSelectButtonTitle. Those strings, with their role prefix, must stay identical in both
        // places.
        String noticeObjectType = "";
        final String hasFile;
        // Only whether an image exists is sent here; the image itself goes up after the server
        // returns the notice id.
        if (selImageList.size() > 0) {
            hasFile = "y";
        } else {
            hasFile ="n";
        }
        if ((TextUtils.equals(mLogin_object.getRole(), "classAdviser")) || (TextUtils.equals(mLogin_object.getRole(), "teacher"))) {
            if (TextUtils.equals(noticeObject, "通知对象: 全体"))
                noticeObjectType = "allMember";
            else if (TextUtils.equals(noticeObject, "通知对象: 所有老师")) {
                noticeObjectType = "allTeacher";
            } else if (TextUtils.equals(noticeObject, "通知对象: 所有同学")) {
                noticeObjectType = "allStudent";
            }
        } else {
            if (TextUtils.equals(noticeObject, "通知范围: 全体"))
                noticeObjectType = "allMember";
            else if (TextUtils.equals(noticeObject, "通知范围: 所有老师")) {
                noticeObjectType = "allTeacher";
            } else if (TextUtils.equals(noticeObject, "通知范围: 所有同学")) {
                noticeObjectType = "allStudent";
            }
        }
        // classId carries buttonTag as last confirmed in the class dialog, and isSmsNotice is "y"
        // when mCheckBox is checked.
        final String url = String.format(Urls.InsertNotice + "namespace=%d&title=%s&noticeContent=%s&noticeObject=%s&hasFile=%s&createOperator=%d&classId=%s&isSmsNotice=%s", mLogin_object.getNamespace(), title, content, noticeObjectType, hasFile, mLogin_object.getUserId(), buttonTag, mCheckBox.isChecked()?"y":"n");
        OkHttpUtils.get(url).tag(this)
                .cacheKey("InsertNotice")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<String>(this, String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String pid, Request request, @Nullable Response response) {
                        // The server's reply is the new notice id. An empty reply shows the
                        // network error. Otherwise an upload, when there
                        // is an image, runs before the commit, so the commit always comes last.
                        if (!TextUtils.isEmpty(pid)) {
                            if (TextUtils.equals(hasFile, "n")) {
                                sendCommitDataToServer(pid);
                            } else {
                                sendImageDataToServer(pid);
                            }
                        } else {
                            new SVProgressHUD(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                        }
                    }
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Errors only show a message and the screen stays open, so the user can
                        // tap send again.
                        super.onError(isFromCache, call, response, e);
                        new SVProgressHUD(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                    }
                });
    }

    /**
     * Uploads only the first selected image. The ImageUtils call runs before the post that reads
     * the "_tmp" file. The posted file is the original path with "_tmp" inserted before the
     * extension, so "/x/pic.jpg" becomes "/x/pic_tmp.jpg". The path must contain a dot, or the
     * substring calls throw.
     */
    private void sendImageDataToServer(final String mPid) {
        String file = selImageList.get(0).path;
        if (hasYaoSuo) {        //压缩图片
            ImageUtils.saveBefore(file);//先压缩图片
        } else { //不压缩图片
            ImageUtils.saveNodealBefore(file);

        }
        String basePath = file.substring(0,file.lastIndexOf("."));
        String extension = file.substring(file.lastIndexOf("."), file.length());
        final String tmpFile = basePath+"_tmp"+extension;
        // The post ties the file to the notice through objectId and sends it as image number 1
        // with business type "notice".
        OkHttpUtils.post(Urls.UploadService).tag(this)
                .cacheKey("UploadService")
                .cacheMode(CacheMode.DEFAULT)
                .params("imgOrderNum", "1")
                .params("fileType", "img")
                .params("busiType", "notice")
                .params("namespace", ""+mLogin_object.getNamespace())
                .params("userId", ""+mLogin_object.getUserId())
                .params("objectId", mPid)
                .params("pic", new File(tmpFile))
                .execute(new DialogCallback<String>(this, String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // The temporary file is removed after the upload, whether it succeeds or fails.
                        sendCommitDataToServer(mPid);
                        File tmp = new File(tmpFile);
                        if (tmp.exists()) {
                            tmp.delete();
                        }
                    }
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.upProgress(currentSize, totalSize, progress, networkSpeed);
                        // Progress is only printed to standard output.
                        System.out.println("totalSize--"+totalSize+"   progress--"+progress+"   networkSpeed--"+networkSpeed);
                    }
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        File tmp = new File(tmpFile);
                        if (tmp.exists()) {
                            tmp.delete();
                        }
                        new SVProgressHUD(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                    }
                });
    }

    private void sendCommitDataToServer(final String mPid) {
        // Last request of the chain, sending the notice id and the type "notice" as query
        // parameters.
        final String url = String.format(Urls.CommitShare + "id=%s&type=%s", mPid, "notice");
        OkHttpUtils.post(url).tag(this)
                .cacheKey("CommitShare")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<String>(this, String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // An empty reply shows nothing, so the screen stays open without a success
                        // dialog.
                        if (!TextUtils.isEmpty(s)) {
                            showExitDialog(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this);
                        }
                    }
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        new SVProgressHUD(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                    }
                });
    }

    /**
     * The dialog cannot be cancelled, so leaving it always goes through the button that broadcasts
     * and finishes.
     */
    private void showExitDialog(Activity activity){
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("温馨提示")
                .setMessage("发布成功,点击确定退出!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ACTION_UPDATE);
                        localBroadcastManager.sendBroadcast(intent);
                        finish();
                    }
                });
        alert.setCancelable(false);
        alert.create();
        alert.show();
    }

    private void initEvent() {
        // Checking the SMS option reveals the counter that EditChangedListener keeps updated;
        // INVISIBLE keeps the view's space in the layout.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    mMsgTV.setVisibility(View.VISIBLE);
                else
                    mMsgTV.setVisibility(View.INVISIBLE);

            }
        });
        //构建通知范围选择列表的数据
        mDatas = new ArrayList<>();

        // Row order 0, 1, 2 must match the cases in setSelectButtonTitle, which turns a position
        // into a label.
        Map<String,Object> m = new HashMap<>();
        m.put("title", "全体");
        m.put("tag", "allMember");
        m.put("sign", "1");
        mDatas.add(m);

        Map<String,Object> m2 = new HashMap<>();
        m2.put("title", "所有老师");
        m2.put("tag", "allTeacher");
        m2.put("sign", "0");
        mDatas.add(m2);

        Map<String,Object> m3 = new HashMap<>();
        m3.put("title", "所有同学");
        m3.put("tag", "allStudent");
        m3.put("sign", "0");
        mDatas.add(m3);

        currectSelect = 0;
        mTSimpleAdapter = new tSimpleAdapter(this, false, mDatas);
        mSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputKeyBoard();
                // On each opening the highlighted row is rebuilt from the label's ending. A label
                // still showing the placeholder highlights 全体 and sets currectSelect to 0.
                String mselectStr = (String) mSelectBtn.getText();
                if (mselectStr.endsWith("所有老师")) {
                    currectSelect = 1;
                    mDatas.get(0).put("sign", "0");
                    mDatas.get(1).put("sign", "1");
                    mDatas.get(2).put("sign", "0");
                } else if (mselectStr.endsWith("所有同学")) {
                    currectSelect = 2;
                    mDatas.get(0).put("sign", "0");
                    mDatas.get(1).put("sign", "0");
                    mDatas.get(2).put("sign", "1");
                } else {
                    currectSelect = 0;
                    mDatas.get(0).put("sign", "1");
                    mDatas.get(1).put("sign", "0");
                    mDatas.get(2).put("sign", "0");
                }
                mTSimpleAdapter.notifyDataSetChanged();
                // A new dialog is stored in the field each time, because setSelectButtonTitle
                // dismisses whatever mDialogPlus holds.
                mDialogPlus = DialogPlus.newDialog(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this)
                        .setAdapter(mTSimpleAdapter)
                        .setCancelable(true)
                        .setHeader(R.layout.header)
                        .setFooter(R.layout.footer)
                        .setGravity(Gravity.BOTTOM)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                // Tapping a row applies it at once and closes the dialog.
                                setSelectButtonTitle(position);
                            }
                        })
                        .create();

                TextView tv = (TextView)mDialogPlus.getHeaderView().findViewById(R.id.header_titleTV);
                if ((TextUtils.equals(mLogin_object.getRole(), "classAdviser")) || (TextUtils.equals(mLogin_object.getRole(), "teacher"))) {
                    tv.setText("请选择通知对象");
                } else {
                    tv.setText("请选择通知范围");
                }
                View v1 = mDialogPlus.getFooterView().findViewById(R.id.footer_close_button);
                v1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogPlus.dismiss();
                    }
                });
                View v2 = mDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button);
                v2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm applies currectSelect, which reflects the label at opening,
                        // since row taps do not change it. Confirming without a tap on first use
                        // therefore accepts 全体.
                        setSelectButtonTitle(currectSelect);
                    }
                });
                mDialogPlus.show();

            }
        });
    }

    private void hideSoftInputKeyBoard() {
        // Called before each dialog is shown, for both text fields.
        Cwtools.hideSoftInput(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this, mTitleTV);
        Cwtools.hideSoftInput(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this, mContentTV);
    }

    /**
     * Maps rows 0, 1 and 2 to a label with the role's prefix ("通知对象: " or "通知范围: "); any other
     * position restores the placeholder. The exact strings are matched again by ending when the
     * dialog reopens, and in full in sendBaseDataToServer. Every case dismisses the audience
     * dialog.
     */
    private void setSelectButtonTitle(int position) {
        if ((TextUtils.equals(mLogin_object.getRole(), "classAdviser")) || (TextUtils.equals(mLogin_object.getRole(), "teacher"))) {
            switch (position) {
                case 0: {
                    mSelectBtn.setText("通知对象: 全体");
                    mDialogPlus.dismiss();
                    break;
                }
                case 1: {
                    mSelectBtn.setText("通知对象: 所有老师");
                    mDialogPlus.dismiss();
                    break;
                }
                case 2: {
                    mSelectBtn.setText("通知对象: 所有同学");
                    mDialogPlus.dismiss();
                    break;
                }
                default: {
                    mSelectBtn.setText("请选择通知对象");
                    mDialogPlus.dismiss();
                }
                break;
            }
        } else {
            switch (position) {
                case 0: {
                    mSelectBtn.setText("通知范围: 全体");
                    mDialogPlus.dismiss();
                    break;
                }
                case 1: {
                    mSelectBtn.setText("通知范围: 所有老师");
                    mDialogPlus.dismiss();
                    break;
                }
                case 2: {
                    mSelectBtn.setText("通知范围: 所有同学");
                    mDialogPlus.dismiss();
                    break;
                }
                default: {
                    mSelectBtn.setText("请选择通知范围");
                    mDialogPlus.dismiss();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 1004 for the picker request appends the returned items. A result of 1005 for
        // the preview request replaces the whole list, so deletions made in preview take effect.
        // Other codes, or a null intent, leave the list unchanged.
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

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                //打开选择,本次允许选择的数量
                ImagePicker.getInstance().setMultiMode(false);
                Intent intent = new Intent(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this, ImagePreviewDelActivity.class);
                // Preview gets the current list and the tapped index; its result comes back under
                // REQUEST_CODE_PREVIEW.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    /**
     * Watches the content field: it shows how many SMS parts the message would take, and it cuts
     * input once temp, captured in beforeTextChanged, is longer than 190 characters.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private  final int charMaxNum = 190;
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The count adds the organization short name plus 2 to the content length: under 70
            // gives one message, over 134 gives three, otherwise two. Example: a name of 8 and
            // content of 60 give 70, so two messages; content of 59 gives 69, so one.
            int length = mLogin_object.getOrganizationSimpleName().length() + s.length() + 2;
            int i;
            if (length < 70)
                i = 1;
            else if (length > 134)
                i = 3;
            else
                i = 2;
            // The shown figure counts only content characters, while the message count also
            // includes the name and the extra 2.
            mMsgTV.setText("已输入" + s.length() + " 字,将发送 " + i +" 条短信");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // When over the limit, the text from the character just before the cursor to the
            // selection end is deleted. The text is then set again and the cursor returns to the
            // saved start.
            editStart = mContentTV.getSelectionStart();
            editEnd = mContentTV.getSelectionEnd();
            if (temp.length() > charMaxNum) {
                Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                mContentTV.setText(s);
                mContentTV.setSelection(tempSelection);
            }
        }
    }
}
