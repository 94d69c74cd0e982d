/*
 * Builds the screen where a signed-in user writes a notice, picks its audience, optionally picks
 * classes and one image, and publishes it. The stored login decides the flow: class advisers and
 * teachers must choose classes from a list fetched at start-up, while other roles have the class
 * button hidden. Both pickers keep their choices as maps with a "sign" flag of "1" or "0" and
 * write the result into button text, and the submit path later reads that text back. Publishing
 * runs as a chain of requests: validate, confirm, insert the notice to get an id, upload the image
 * if one was picked, then commit.
 */
package cn.com.obretec.iedu.activitys.xiaoyuanActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.iedu.R;
import cn.com.obretec.iedu.activitys.BaseActivity;
import cn.com.obretec.iedu.adapters.TZ_ImagePickerAdapter;
import cn.com.obretec.iedu.adapters.kSimpleAdapter;
import cn.com.obretec.iedu.adapters.tSimpleAdapter;
import cn.com.obretec.iedu.callBacks.DialogCallback;
import cn.com.obretec.iedu.imageLoader.GlideImageLoader;
import cn.com.obretec.iedu.models.Object_ClassesList;
import cn.com.obretec.iedu.models.Object_Login;
import cn.com.obretec.iedu.utils.AppSharedPreferences;
import cn.com.obretec.iedu.utils.Cwtools;
import cn.com.obretec.iedu.utils.ImageUtils;
import cn.com.obretec.iedu.utils.Urls;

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
import com.lzy.okhttputils.request.PostRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Xiaoyuan_Tongzhi_SendTongzhi_Activity extends BaseActivity implements TZ_ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * Title and content inputs; their text is read, encoded and validated again at submit time,
     * not cached.
     */
    private EditText mTitleTV, mContentTV;
    private Button mSelectBtn, mSelectClassBtn;
    private RecyclerView mRecyclerView;
    private CheckBox mCheckBox;
    /**
     * Audience rows for the notice-object dialog, always three maps in order: all members, all
     * teachers, all students.
     */
    private List<Map<String, Object>> mDatas;

    private List<Object_ClassesList> mClassesList = new ArrayList<>();
    /**
     * One map per fetched class, in the same index order as mClassesList, so a dialog position
     * indexes both lists.
     */
    private List<Map<String, Object>> mClassDatas = new ArrayList<>();
    private kSimpleAdapter mTClassSimpleAdapter;
    /**
     * Stays -1 until a class row is tapped; any other value only means the restore step runs when
     * the class dialog reopens.
     */
    private int currectClassSelect;

    /**
     * Comma-joined names and ids of the selected classes, rebuilt on each confirm; buttonTag
     * becomes the classId query value and stays empty for roles that never pick classes.
     */
    private String buttonTitle = "", buttonTag = "";

    private SVProgressHUD HUD;
    private tSimpleAdapter mTSimpleAdapter;
    /**
     * Index of the audience matching the button text when the audience dialog was last opened,
     * reapplied by that dialog's confirm button.
     */
    private int currectSelect;
    private AlertDialog dialog;
    private DialogPlus mDialogPlus, mConfirmDialogPlus;
    private ArrayList<String> mSelectPath;
    private LocalBroadcastManager localBroadcastManager;

    private TZ_ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * One image at most, so the upload step only ever reads the first list entry.
     */
    private int maxImgCount = 1;               //允许选择图片最大数


    /**
     * Position the image adapter reports for its add tile, as opposed to a real image position.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Action of the local broadcast sent after a successful publish, carrying a "value" extra.
     */
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE.TZ";

    private File sdcardTempFile;

    Object_Login mLogin_object;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101, REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init calls run in this order because initData may hide mSelectClassBtn and initEvent
        // attaches a listener to mSelectBtn, so both buttons must already be found by initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_tongzhi_sendtongzhi);
        sdcardTempFile = new File(Environment.getExternalStorageDirectory().getPath(), "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
        HUD = new SVProgressHUD(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        initView();
        initData();
        initEvent();
        initImagePicker();
        initWidget();
    }

    /**
     * 初始化相册
     */
    private void initImagePicker() {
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

    /**
     * 初始化Widget
     */
    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        selImageList = new ArrayList<>();
        adapter = new TZ_ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        // The login JSON is parsed with no null check, so a missing "Login" entry makes the role
        // lookup below throw.
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        // Only these two roles target classes; sendNotice applies the same role test to decide
        // whether a class choice is required.
        if (TextUtils.equals(mLogin_object.getRole(), "classAdviser") || TextUtils.equals(mLogin_object.getRole(), "teacher")) {
            //请求数据
            getClassesList();
        } else {
            // Hidden buttons keep buttonTag at "", so other roles publish with an empty classId.
            mSelectClassBtn.setVisibility(View.GONE);
        }
    }

    private void initView() {
        initTitle();
        mTitleTV = (EditText) findViewById(R.id.title);
        mTitleTV.clearFocus();
        mContentTV = (EditText) findViewById(R.id.content);
        mContentTV.clearFocus();
        mSelectBtn = (Button) findViewById(R.id.select_btn);
        mSelectClassBtn = (Button) findViewById(R.id.selectClass_btn);
        mCheckBox = (CheckBox) findViewById(R.id.checkBox);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText("发布校园通知");

        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);
        // The toolbar's right label is the submit control; validation and confirmation happen
        // inside sendNotice.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNotice();
            }
        });
    }


    private void getClassesList() {
        // The %d slots require getNamespace and getUserId to return integral types, or
        // String.format throws IllegalFormatConversionException.
        String url = String.format("http://app.campus.example/startM/StartRegisterUser_getUserClassInfo.do?namespace=%d&userId=%d", mLogin_object.getNamespace(), mLogin_object.getUserId());
        OkHttpUtils.get(url).tag(this).cacheKey("GetUserClassInfo")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<JsonArray>(this, JsonArray.class) {
                    @Override
                    public void onResponse(boolean b, JsonArray jsonElements, Request request, @Nullable Response response) {

                        // A null or empty array ends the screen, because a teacher or class
                        // adviser cannot publish without a class.
                        if (null != jsonElements && jsonElements.size() != 0) {
                            //解析数据
                            Iterator<JsonElement> iterator = jsonElements.iterator();
                            while (iterator.hasNext()) {
                                JsonElement jsonElement = iterator.next();
                                Object_ClassesList object = new Gson().fromJson(jsonElement, Object_ClassesList.class);
                                // Classes are appended, not replaced, so this relies on being
                                // requested once per activity instance.
                                mClassesList.add(object);
                            }
                            if (mClassesList.size() > 0) {
                                //初始化 Dialog Plus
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
                        SVProgressHUD sVProgressHUD = new SVProgressHUD(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this);
                        sVProgressHUD.showErrorWithStatus(getString(R.string.network_exception));
                        // Any failed class fetch also closes the screen, not only an empty reply.
                        finish();
                    }
                });
    }

    private void initDialogPlus() {
        //处理数据
        for (int i = 0; i < mClassesList.size(); i++) {
            Object_ClassesList object = mClassesList.get(i);
            Map<String, Object> m = new HashMap<>();
            m.put("title", object.getGrade() + object.getClassName());
            m.put("tag", String.valueOf(object.getId()));
            if (i == 0) {
                m.put("sign", "1");
            } else {
                m.put("sign", "0");
            }
            mClassDatas.add(m);
        }
        currectClassSelect = -1;
        mTClassSimpleAdapter = new kSimpleAdapter(this, true, mClassDatas);
        mSelectClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏键盘
                hideSoftInputKeyBoard();
                // The button text is the saved selection: a comma-joined list of class titles, or
                // the placeholder.
                String select = (String) mSelectClassBtn.getText();
                String[] result = select.split(",");
                //数据恢复,判断是否有勾选过
                if (currectClassSelect != -1) {
                    for (int i = 0; i < mClassesList.size(); i++) {
                        Object_ClassesList object = mClassesList.get(i);
                        for (int j = 0; j < result.length; j++) {
                            if (TextUtils.equals(result[j], object.getGrade() + object.getClassName())) {
                                mClassDatas.get(i).put("sign", "1");
                                break;
                            } else {
                                mClassDatas.get(i).put("sign", "0");
                            }
                        }
                    }
                    mTClassSimpleAdapter.notifyDataSetChanged();
                }
                // A fresh dialog is built on every click over the same adapter and data list, so
                // the flags persist between openings.
                Holder mHolder = new GridHolder(3);
                OnClickListener mClickListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.footer_confirm_button:
                                //改变按钮文字
                                setSelectClassButtonTitle();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                };
                OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // Rows toggle independently, so several classes can be chosen;
                        // currectClassSelect only records that a tap happened.
                        currectClassSelect = position;
                        //改变选中
                        Map<String, Object> m = mClassDatas.get(position);
                        if (TextUtils.equals((String) m.get("sign"), "0")) {
                            m.put("sign", "1");
                        } else {
                            m.put("sign", "0");
                        }
                        mClassDatas.set(position, m);
                        mTClassSimpleAdapter.notifyDataSetChanged();
                    }
                };
                DialogPlus mDialogPlus = DialogPlus.newDialog(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this)
                        .setContentHolder(mHolder)
                        .setHeader(R.layout.header)
                        .setFooter(R.layout.footer)
                        .setGravity(Gravity.BOTTOM)
                        .setCancelable(true)
                        .setAdapter(mTClassSimpleAdapter)
                        .setOnItemClickListener(mOnItemClickListener)
                        .setOnClickListener(mClickListener)
                        .create();
                TextView title = (TextView) mDialogPlus.getHeaderView().findViewById(R.id.header_titleTV);
                title.setText("请选择班级");
                mDialogPlus.show();
            }
        });
    }

    /**
     * Joins the marked rows in list order. Example: rows "A" tag 12 and "C" tag 15 marked, "B"
     * not, gives "A,C," and "12,15,", which the trim below turns into "A,C" and "12,15".
     */
    private void setSelectClassButtonTitle() {
        buttonTitle = "";
        buttonTag = "";
        for (int i = 0; i < mClassDatas.size(); i++) {
            Map<String, Object> m = mClassDatas.get(i);
            if (TextUtils.equals((String) m.get("sign"), "1")) {
                String title = (String) m.get("title");
                String tag = (String) m.get("tag");
                buttonTitle += title + ",";
                buttonTag += tag + ",";
            }
        }
        // strip the trailing comma, if any class was selected
        if (buttonTitle.length() > 0) {
            String newStr1 = buttonTitle.substring(0, buttonTitle.length() - 1);
            String newStr2 = buttonTag.substring(0, buttonTag.length() - 1);
            buttonTitle = newStr1;
            buttonTag = newStr2;
        }
        // With nothing marked the placeholder comes back, which sendNotice rejects for
        // class-targeting roles.
        mSelectClassBtn.setText(buttonTitle.length() > 0 ? buttonTitle : "请选择班级");
    }

    private void sendNotice() {
        String title = null, content = null;
        try {
            // The checks below test the encoded values; if encoding throws, the value stays null
            // and TextUtils.isEmpty treats it as missing.
            title = Urls.encoder(String.valueOf(mTitleTV.getText()));
            content = Urls.encoder(String.valueOf(mContentTV.getText()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Choices are read back from button text, so these checks depend on the exact placeholder
        // strings the pickers write.
        String noticeObject = String.valueOf(mSelectBtn.getText());
        String classObject = String.valueOf(mSelectClassBtn.getText());

        if (TextUtils.isEmpty(title)) {
            HUD.showErrorWithStatus("请输入通知标题");
        } else if (TextUtils.isEmpty(content)) {
            HUD.showErrorWithStatus("请输入通知内容");
        } else if (TextUtils.equals("请选择通知对象", noticeObject)) {
            HUD.showErrorWithStatus("请选择通知对象");
        } else if ((TextUtils.equals(mLogin_object.getRole(), "classAdviser") || TextUtils.equals(mLogin_object.getRole(), "teacher"))
                && TextUtils.equals("请选择班级", classObject)) {
            HUD.showErrorWithStatus("请选择班级");
        } else {
            ShowSendDialog();
        }

    }

    /**
     * The confirm dialog is built once and reused; its confirm button closes it and then starts
     * the upload chain.
     */
    private void ShowSendDialog() {
        hideSoftInputKeyBoard();
        if (null == mConfirmDialogPlus) {
            mConfirmDialogPlus = DialogPlus.newDialog(this)
                    .setAdapter(new ArrayAdapter<>(this, R.layout.confirm_content, new String[]{"您确定需要发布吗?"}))
                    .setCancelable(false)
                    .setHeader(R.layout.confirm_header)
                    .setFooter(R.layout.footer)
                    .setGravity(Gravity.CENTER)
                    .create();

            mConfirmDialogPlus.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mConfirmDialogPlus.dismiss();
                }
            });

            mConfirmDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mConfirmDialogPlus.dismiss();
                    //进行提交
                    sendBaseDataToServer();
                }
            });
        }
        mConfirmDialogPlus.show();
    }

    private void sendBaseDataToServer() {
        String title = null, content = null;
        try {
            // Title and content are each passed through Urls.encoder twice here, whereas
            // sendNotice encoded them once only to validate.
            title = Urls.encoder(Urls.encoder(String.valueOf(mTitleTV.getText())));
            content = Urls.encoder(Urls.encoder(String.valueOf(mContentTV.getText())));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String noticeObject = String.valueOf(mSelectBtn.getText());
        String classObject = String.valueOf(mSelectClassBtn.getText());
        String noticeObjectType = "";
        String hasFile = "n";
        // Any picked image marks the notice as having a file, which decides whether the image
        // upload runs before the commit.
        if (selImageList.size() > 0) {
            hasFile = "y";
        }
        // Maps the audience button text back to the server code; text matching none of the three
        // labels leaves the code empty.
        if (TextUtils.equals(noticeObject, "通知对象: 全体")) {
            noticeObjectType = "allMember";
        } else if (TextUtils.equals(noticeObject, "通知对象: 所有老师")) {
            noticeObjectType = "allTeacher";
        } else if (TextUtils.equals(noticeObject, "通知对象: 所有同学")) {
            noticeObjectType = "allStudent";
        }
        String url = String.format("http://app.campus.example/schoolM/SchoolNotice_insertNotice.do?namespace=%d&title=%s&noticeContent=%s&noticeObject=%s&hasFile=%s&createOperator=%d&classId=%s&isSmsNotice=%s", mLogin_object.getNamespace(), title, content, noticeObjectType, hasFile, mLogin_object.getUserId(), buttonTag, mCheckBox.isChecked() ? "y" : "n");
        // A final copy is needed because the anonymous callback cannot capture the non-final
        // local.
        final String finalHasFile = hasFile;
        OkHttpUtils.get(url).tag(this).cacheKey("InsertNotice")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<String>(this, String.class) {
                    @Override
                    public void onResponse(boolean b, String pid, Request request, @Nullable Response response) {
                        // A non-empty reply is taken as the new notice id and passed on; an empty
                        // reply stops the chain with an error.
                        if (!TextUtils.isEmpty(pid)) {
                            if (TextUtils.equals(finalHasFile, "n")) {
                                //直接发送
                                sendCommitDataToServer(pid);
                            } else {
                                //发送图片
                                sendImageDataToServer(pid);
                            }

                        } else {
                            HUD.showErrorWithStatus(getString(R.string.network_exception));
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        SVProgressHUD sVProgressHUD = new SVProgressHUD(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this);
                        sVProgressHUD.showErrorWithStatus(getString(R.string.network_exception));
                    }
                });
    }

    private void sendImageDataToServer(final String mPid) {
        // Uses only the first selected image, which fits maxImgCount of 1.
        String file = selImageList.get(0).path;
        ImageUtils.saveBefore(file);
        //生成新的图片路径
        String a = file.substring(0, file.lastIndexOf("."));
        String b = file.substring(file.lastIndexOf("."), file.length());
        final String tmpFile = a + "_tmp" + b;
        PostRequest request = OkHttpUtils.post("http://app.campus.example/uploadService?")
                .tag(this)
                .cacheKey("UploadService")
                .cacheMode(CacheMode.DEFAULT)
                .params("imgOrderNum", "1")
                .params("fileType", "img")
                .params("busiType", "notice")
                .params("namespace", "" + mLogin_object.getNamespace())
                .params("userId", "" + mLogin_object.getUserId())
                .params("objectId", mPid)
                .params("pic", new File(tmpFile));
        request.execute(new DialogCallback<String>(this, String.class) {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                //直接发送信息
                sendCommitDataToServer(mPid);
                //删除缓存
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

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                // The temporary file is removed on failure too, and the commit is not sent, so the
                // notice stays inserted but uncommitted.
                File tmp = new File(tmpFile);
                if (tmp.exists()) {
                    tmp.delete();
                }
                SVProgressHUD sVProgressHUD = new SVProgressHUD(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this);
                sVProgressHUD.showErrorWithStatus(getString(R.string.network_exception));
            }
        });
    }

    private void sendCommitDataToServer(final String mPid) {
        // The id from the insert step goes into the URL with the fixed type "notice".
        String url = String.format("http://app.campus.example/commonM/CommonCommitShare_commitShare.do?id=%s&type=%s", mPid, "notice");
        PostRequest request = OkHttpUtils.post(url)
                .tag(this)
                .cacheKey("CommitShare")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new DialogCallback<String>(this, String.class) {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                // Success is shown only for a non-empty reply; an empty reply ends silently with
                // no message.
                if (!TextUtils.isEmpty(s)) {
                    final DialogPlus confirmDialogPlus = DialogPlus.newDialog(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this)
                            .setAdapter(new ArrayAdapter<String>(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this, R.layout.confirm_content, new String[]{"发布成功!"}))
                            .setCancelable(false)
                            .setHeader(R.layout.confirm_header)
                            .setFooter(R.layout.confirm_footer)
                            .setGravity(Gravity.CENTER)
                            .create();

                    confirmDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //发送通知
                            Intent intent = new Intent(ACTION_UPDATE);
                            intent.putExtra("value", "biaoxian");
                            localBroadcastManager.sendBroadcast(intent);
                            finish();
                        }
                    });
                    confirmDialogPlus.show();
                }

            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                SVProgressHUD sVProgressHUD = new SVProgressHUD(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this);
                sVProgressHUD.showErrorWithStatus(getString(R.string.network_exception));
            }
        });
    }

    /**
     * Sets up the three fixed audience rows, with "all members" marked first, and wires the
     * audience button.
     */
    private void initEvent() {
        mDatas = new ArrayList<>();
        Map<String, Object> m = new HashMap<>();
        m.put("title", "全体");
        m.put("tag", "allMember");
        m.put("sign", "1");
        mDatas.add(m);

        Map<String, Object> m2 = new HashMap<>();
        m2.put("title", "所有老师");
        m2.put("tag", "allTeacher");
        m2.put("sign", "0");
        mDatas.add(m2);

        Map<String, Object> m3 = new HashMap<>();
        m3.put("title", "所有同学");
        m3.put("tag", "allStudent");
        m3.put("sign", "0");
        mDatas.add(m3);

        currectSelect = 0;
        mTSimpleAdapter = new tSimpleAdapter(this, false, mDatas);
        mSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInputKeyBoard();
                // Marks the row matching the current button text, so reopening shows the saved
                // choice; any other text, including the placeholder, marks "all members".
                String mselectStr = (String) mSelectBtn.getText();
                if (TextUtils.equals(mselectStr, "通知对象: 所有老师")) {
                    currectSelect = 1;
                    mDatas.get(0).put("sign", "0");
                    mDatas.get(1).put("sign", "1");
                    mDatas.get(2).put("sign", "0");
                } else if (TextUtils.equals(mselectStr, "通知对象: 所有同学")) {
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

                mDialogPlus = DialogPlus.newDialog(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this)
                        .setAdapter(mTSimpleAdapter)
                        .setCancelable(true)
                        .setHeader(R.layout.header)
                        .setFooter(R.layout.footer)
                        .setGravity(Gravity.BOTTOM)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                // Tapping a row applies it and closes the dialog at once, without
                                // needing the confirm button.
                                setSelectButtonTitle(position);
                            }
                        })
                        .create();
                TextView title = (TextView) mDialogPlus.getHeaderView().findViewById(R.id.header_titleTV);
                title.setText("请选择通知对象");


                mDialogPlus.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialogPlus.dismiss();
                    }
                });

                mDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm reapplies the choice from when the dialog opened, so pressing it
                        // without tapping a row leaves the audience as it was.
                        setSelectButtonTitle(currectSelect);
                    }
                });
                mDialogPlus.show();

            }
        });
    }

    private void hideSoftInputKeyBoard() {
        Cwtools.hideSoftInput(this, mTitleTV);
        Cwtools.hideSoftInput(this, mContentTV);
    }

    /**
     * The three labels must stay identical to the ones sendBaseDataToServer and the audience
     * button listener compare against; any other position writes the placeholder that sendNotice
     * rejects.
     */
    private void setSelectButtonTitle(int position) {
        switch (position) {
            case 0:
                mSelectBtn.setText("通知对象: 全体");
                mDialogPlus.dismiss();
                break;
            case 1:
                mSelectBtn.setText("通知对象: 所有老师");
                mDialogPlus.dismiss();
                break;
            case 2:
                mSelectBtn.setText("通知对象: 所有同学");
                mDialogPlus.dismiss();
                break;
            default:
                mSelectBtn.setText("请选择通知对象");
                mDialogPlus.dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker signals which screen returned through the result code, and the request code
        // is checked as well, so a result must match both.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // New picks are appended to the existing list and the adapter is given the updated
                // list.
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                // The preview screen returns the full remaining list, which may have had
                // deletions, so it replaces the current list rather than adding to it.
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
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(Xiaoyuan_Tongzhi_SendTongzhi_Activity.this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // Any other position is a real image index, used as the starting page of the
                // preview.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }
}
