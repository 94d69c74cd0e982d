/*
 * Lets a user who is not a student publish a homework assignment to one or more classes,
 * optionally with one picture. On creation it reads the stored login JSON and fetches the user's
 * classes. It then builds a multi-select class dialog; confirming that dialog writes the chosen
 * class titles into the select button and their ids into buttonTag. Sending checks the fields,
 * asks for confirmation, then calls InsertHomework. The id or ids it returns lead either straight
 * to a commit call or, when a picture is attached, to one upload per id, each followed by a
 * commit. Successful commits all end in a single exit dialog that broadcasts ACTION_UPDATE and
 * closes the screen.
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
import cn.com.obretec.xiaobilin.adapters.ZY_ImagePickerAdapter;
import cn.com.obretec.xiaobilin.adapters.kSimpleAdapter;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.imageLoader.GlideImageLoader;
import cn.com.obretec.xiaobilin.models.Object_ClassesList;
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
import com.lzy.okhttputils.request.GetRequest;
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

/**
 * Desc:发布课后作业Activity
 */
public class Xiaoyuan_Zuoye_SendZuoye_Activity extends BaseActivity implements ZY_ImagePickerAdapter.OnRecyclerViewItemClickListener {

    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * onItemClick treats a click at this position as the add-picture tile rather than as an index
     * into the selected images.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    private RecyclerView mRecyclerView;
    private ZY_ImagePickerAdapter adapter;
    /**
     * Images picked so far, shared with the grid adapter; onActivityResult appends to it or
     * replaces it, and its size decides the hasFile flag sent to the server.
     */
    private ArrayList<ImageItem> selImageList;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    private CheckBox mCheckBox2, mCheckBox3;
    private boolean hasYaoSuo;  //是否压缩
    /**
     * Number of picture uploads still outstanding; set once before the upload loop and decremented
     * by each upload callback, so the shared temporary file is deleted only when it reaches zero.
     */
    private int pendingUploads;
    /**
     * Guards showExitDialog so that several successful commit responses, one per class id, still
     * open only one dialog.
     */
    private boolean exitDialogShown;

    private EditText mTitleTV, mContentTV;
    /**
     * Login data parsed from shared preferences in initData; its namespace, userId and role feed
     * every request URL and the title bar.
     */
    Object_Login mLogin_object;

    private Button mSelectBtn;
    private ArrayList<String> mSelectPath;
    private DialogPlus mConfirmDialogPlus;
    private SVProgressHUD HUD;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Broadcast through the local broadcast manager when the user confirms the success dialog, so
     * only receivers inside this app that registered this action get it.
     */
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE.ZY";

    /**
     * Used both as the picker's selection limit and as the adapter's maximum; the upload step
     * sends only the first image in selImageList.
     */
    private int maxImgCount = 1;
    private kSimpleAdapter mTSimpleAdapter;
    /**
     * Stays -1 until an item in the class dialog is tapped; after that, reopening the dialog first
     * rebuilds every sign from the button text, which throws away toggles that were never
     * confirmed.
     */
    private int currectSelect;
    /**
     * Comma-joined titles and ids of the confirmed classes, rebuilt by setSelectButtonTitle; an
     * empty buttonTag blocks sending, and a comma in it selects the multi-class commit call.
     */
    private String buttonTitle = "", buttonTag = "";
    /**
     * One map per class, in the same order as mClassesList, with keys title, tag (class id) and
     * sign, where "1" marks the class as selected.
     */
    private List<Map<String, String>> mDatas = new ArrayList<>();
    private List<Object_ClassesList> mClassesList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView because initTitle reads mLogin_object's role, which
        // would not yet be parsed otherwise; the class list request started in initData answers
        // asynchronously, after mSelectBtn exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_zuoye_sendzuoye);
        HUD = new SVProgressHUD(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        initData();
        initView();
        initEvent();
        initImagePicker();
        initWidget();
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状 RECTANGLE
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        selImageList = new ArrayList<>();
        adapter = new ZY_ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }


    private void initEvent() {

    }

    private void initData() {
        // The "Login" preference holds a JSON string that Gson maps onto Object_Login; every later
        // request depends on that object.
        AppSharedPreferences sharedPreferences = AppSharedPreferences.getInstance(this);
        String login_string = sharedPreferences.get("Login");
        Gson gson = new Gson();
        mLogin_object = gson.fromJson(login_string, Object_Login.class);
        getClassesList();
    }

    private void getClassesList() {
        // Namespace and userId are formatted as integers with %d and appended to the
        // GetUserClassInfo base URL as query parameters.
        String url = String.format(Urls.GetUserClassInfo + "namespace=%d&userId=%d", mLogin_object.getNamespace(), mLogin_object.getUserId());
        GetRequest request = OkHttpUtils.get(url).tag(this).cacheKey("GetUserClassInfo").cacheMode(CacheMode.DEFAULT);
        request.execute(new DialogCallback<JsonArray>(this, JsonArray.class) {
            @Override
            public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
                // An empty or missing array is handled the same way as an array that yields no
                // classes: a toast, then the screen closes, because homework cannot be sent
                // without a target class.
                if (jsonElements != null && jsonElements.size() != 0) {
                    Iterator<JsonElement> it = jsonElements.iterator();
                    while (it.hasNext()) {
                        JsonElement e = it.next();
                        // Each array element is mapped separately onto Object_ClassesList and
                        // appended, so the list keeps the server's order, which initDialogPlus
                        // relies on to match mDatas by index.
                        Object_ClassesList object = new Gson().fromJson(e, Object_ClassesList.class);
                        mClassesList.add(object);
                    }

                    if (mClassesList.size() > 0) {
                        initDialogPlus();
                    } else {
                        Toast.makeText(Xiaoyuan_Zuoye_SendZuoye_Activity.this, "没有找到班级信息,请联系管理员!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(Xiaoyuan_Zuoye_SendZuoye_Activity.this, "没有找到班级信息,请联系管理员!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                // On a network error the activity shows an error HUD and finishes, so the user
                // never reaches the form without a class list.
                SVProgressHUD mSVProgressHUD = new SVProgressHUD(Xiaoyuan_Zuoye_SendZuoye_Activity.this);
                mSVProgressHUD.showErrorWithStatus(getString(R.string.network_exception));
                finish();
            }
        });
    }


    private void initView() {
        initTitle();
        mTitleTV = (EditText) findViewById(R.id.title);
        mTitleTV.clearFocus();
        mContentTV = (EditText) findViewById(R.id.content);
        mContentTV.clearFocus();
        mSelectBtn = (Button) findViewById(R.id.select_btn);

        mCheckBox2 = (CheckBox) findViewById(R.id.checkBox2);
        mCheckBox3 = (CheckBox) findViewById(R.id.checkBox3);
        // The SMS checkbox keeps no state of its own; sendBaseDataToServer reads isChecked
        // directly when it builds the URL.
        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        mCheckBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored in hasYaoSuo, which decides which ImageUtils preparation runs before the
                // picture upload.
                hasYaoSuo = isChecked;
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView backIv = (ImageView) findViewById(R.id.title_label_leftview);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTv = (TextView) findViewById(R.id.title_label_centerview);
        titleTv.setText("发布课后作业");
        TextView send = (TextView) findViewById(R.id.title_label_rightview);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotice();
            }
        });
        // Students see the title but get no send action, because the right-hand label is made
        // invisible.
        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
            send.setVisibility(View.INVISIBLE);
        }
    }

    private void sendNotice() {
        String title = null, content = null;
        try {
            // The title and content are encoded here only to test them for emptiness; if encoding
            // throws, both stay null and the first check reports a missing title.
            title = Urls.encoder(String.valueOf(mTitleTV.getText()));
            content = Urls.encoder(String.valueOf(mContentTV.getText()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String noticeObject = String.valueOf(mSelectBtn.getText());

        if (TextUtils.isEmpty(title)) {
            HUD.showErrorWithStatus("请输入课堂作业标题");
        } else if (TextUtils.isEmpty(content)) {
            HUD.showErrorWithStatus("请输入课堂作业内容");
        } else if (TextUtils.equals("请选择班级", noticeObject)) {
            HUD.showErrorWithStatus("请选择班级");
        } else if (TextUtils.isEmpty(buttonTag)) {
            HUD.showErrorWithStatus("请选择班级");
        } else {
            ShowSendDialog();
        }

    }

    /**
     * @Decs 显示dialog
     */
    private void ShowSendDialog() {
        // The keyboard is hidden first so that the confirmation dialog is not covered by it.
        hideSoftInputKeyBoard();
        // The confirmation dialog is built once and reused; its footer listeners are attached only
        // on that first build.
        if (null == mConfirmDialogPlus) {
            mConfirmDialogPlus = DialogPlus.newDialog(this)
                    .setAdapter(new ArrayAdapter<>(this, R.layout.confirm_content,
                            new String[]{"您确定需要发布吗?"})).setCancelable(false)
                    .setHeader(R.layout.confirm_header).setFooter(R.layout.footer).setGravity(Gravity.CENTER).create();
            mConfirmDialogPlus.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialogPlus.dismiss();
                }
            });
            mConfirmDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the request starts, so a second tap cannot
                    // trigger another InsertHomework call from the same dialog.
                    mConfirmDialogPlus.dismiss();
                    sendBaseDataToServer();
                }
            });
        }
        mConfirmDialogPlus.show();
    }

    private void sendBaseDataToServer() {
        String title = null, content = null;
        try {
            // The fields are encoded again at send time because the user may have edited them
            // after validation.
            title = Urls.encoder(String.valueOf(mTitleTV.getText()));
            content = Urls.encoder(String.valueOf(mContentTV.getText()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // hasFile is "y" whenever at least one picture is selected; the server response is then
        // handled along the upload path instead of by direct commit.
        String hasFile = "n";
        if (selImageList.size() > 0) {
            hasFile = "y";
        }
        String url;
        // The two URLs differ only in isSmsNotice, which is y when the SMS checkbox is ticked and
        // n otherwise; buttonTag is sent as taskClassId and may hold several comma-separated ids.
        if (mCheckBox2.isChecked()) {
            url = String.format(Urls.InsertHomework + "namespace=%d&createOperator=%d&taskClassId=%s&taskContent=%s&taskSubject=%s&hasFile=%s&isSmsNotice=y"
                    , mLogin_object.getNamespace(), mLogin_object.getUserId(), buttonTag, content, title, hasFile);
        } else {
            url = String.format(Urls.InsertHomework + "namespace=%d&createOperator=%d&taskClassId=%s&taskContent=%s&taskSubject=%s&hasFile=%s&isSmsNotice=n"
                    , mLogin_object.getNamespace(), mLogin_object.getUserId(), buttonTag, content, title, hasFile);
        }

        // The anonymous callback can only read effectively final locals, so hasFile is copied
        // here.
        final String finalHasFile = hasFile;
        GetRequest request = OkHttpUtils.get(url).tag(this).cacheKey("InsertHomework").cacheMode(CacheMode.DEFAULT);
        request.execute(new DialogCallback<String>(this, String.class) {
            @Override
            public void onResponse(boolean isFromCache, String pid, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(pid)) {
                    // Drops the first and last character of the body; for example, a body of
                    // "12,13" wrapped in quote characters becomes 12,13, which is then split into
                    // ids.
                    String mPid = pid.substring(1, pid.length() - 1);
                    if (TextUtils.equals(finalHasFile, "n")) {
                        // Without a picture, the whole id string goes to a single commit call, and
                        // the multi-class endpoint is chosen when more than one class was
                        // confirmed.
                        if (buttonTag.contains(",")) {
                            send2CommitDataToServer(mPid);
                        } else {
                            sendCommitDataToServer(mPid);
                        }
                    } else {
                        String[] result = mPid.split(",");
                        // With a picture, one upload starts per returned id; for ids 12,13 the
                        // count starts at 2, and the second upload callback to finish brings it to
                        // 0 and deletes the temporary file.
                        pendingUploads = result.length;
                        for (int i = 0; i < result.length; i++) {
                            sendImageDataToServer(result[i]);
                        }
                    }
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                SVProgressHUD mSVProgressHUD = new SVProgressHUD(Xiaoyuan_Zuoye_SendZuoye_Activity.this);
                mSVProgressHUD.showErrorWithStatus(getString(R.string.network_exception));
            }
        });
    }

    /**
     * @param mPid
     * @Decs 上传图片
     */
    private void sendImageDataToServer(final String mPid) {
        // Only the first selected image is uploaded, once for each returned id.
        final String file = selImageList.get(0).path;
        if (hasYaoSuo) {
            // The hasYaoSuo checkbox picks between the two ImageUtils preparation calls for the
            // picked file.
            ImageUtils.saveBefore(file);
        } else {
            ImageUtils.saveNodealBefore(file);
        }
        // Derives the path that is actually posted: for /sd/a.jpg it becomes /sd/a_tmp.jpg; a path
        // with no dot makes lastIndexOf return -1 and substring throw.
        String basePath = file.substring(0, file.lastIndexOf("."));
        String extension = file.substring(file.lastIndexOf("."), file.length());
        final String tmpFile = basePath + "_tmp" + extension;

        PostRequest postRequest = OkHttpUtils.post(Urls.UploadService).tag(this)
                .cacheKey("UploadService")
                .cacheMode(CacheMode.DEFAULT);
        // Multipart form fields: objectId ties the picture to one returned homework id, busiType
        // marks it as a task, and pic carries the temporary file.
        postRequest
                .params("imgOrderNum", "1")
                .params("fileType", "img")
                .params("busiType", "task")
                .params("namespace", "" + mLogin_object.getNamespace())
                .params("userId", "" + mLogin_object.getUserId())
                .params("objectId", mPid)
                .params("pic", new File(tmpFile))
                .execute(new DialogCallback<String>(this, String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Each successful upload commits its own id, choosing the multi-class
                        // endpoint when buttonTag holds more than one class.
                        if (buttonTag.contains(",")) {
                            send2CommitDataToServer(mPid);
                        } else {
                            sendCommitDataToServer(mPid);

                        }
                        // The shared temporary copy is removed once every queued upload has
                        // ended, whether it succeeded or failed.
                        pendingUploads--;
                        File tmp = new File(tmpFile);
                        if (pendingUploads == 0 && tmp.exists()) {
                            tmp.delete();
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.upProgress(currentSize, totalSize, progress, networkSpeed);
                        // Progress is only printed to standard output; no view shows it.
                        System.out.println("totalSize--" + totalSize + "   progress--" + progress + "   networkSpeed--" + networkSpeed);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // A failed upload also counts as finished, so the temporary file is still
                        // deleted once the last upload ends.
                        pendingUploads--;
                        File tmp = new File(tmpFile);
                        if (pendingUploads == 0 && tmp.exists()) {
                            tmp.delete();
                        }
                        SVProgressHUD mSVProgressHUD = new SVProgressHUD(Xiaoyuan_Zuoye_SendZuoye_Activity.this);
                        mSVProgressHUD.showErrorWithStatus(getString(R.string.network_exception));
                    }
                });
    }

    /**
     * @param mPid
     * @Decs 提交
     */
    private void sendCommitDataToServer(String mPid) {
        // The id and the fixed type "task" are passed in the query string of a POST to
        // CommitShare.
        String url = String.format(Urls.CommitShare + "id=%s&type=%s", mPid, "task");
        PostRequest request = OkHttpUtils.post(url).tag(this).cacheKey("CommitShare").cacheMode(CacheMode.DEFAULT);
        request.execute(new DialogCallback<String>(this, String.class) {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Any non-empty body counts as success and opens the exit dialog.
                if (!TextUtils.isEmpty(s)) {
                    showExitDialog(Xiaoyuan_Zuoye_SendZuoye_Activity.this);
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                SVProgressHUD mSVProgressHUD = new SVProgressHUD(Xiaoyuan_Zuoye_SendZuoye_Activity.this);
                mSVProgressHUD.showErrorWithStatus(getString(R.string.network_exception));
            }
        });
    }


    /**
     * @param mPid
     * @Decs 提交多个班
     */
    private void send2CommitDataToServer(String mPid) {
        // Same as sendCommitDataToServer but aimed at CommitShareList, which the callers choose
        // when more than one class is selected.
        String url = String.format(Urls.CommitShareList + "id=%s&type=%s", mPid, "task");
        PostRequest request = OkHttpUtils.post(url).tag(this).cacheKey("CommitShareList").cacheMode(CacheMode.DEFAULT);
        request.execute(new DialogCallback<String>(this, String.class) {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!TextUtils.isEmpty(s)) {
                    showExitDialog(Xiaoyuan_Zuoye_SendZuoye_Activity.this);
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                SVProgressHUD mSVProgressHUD = new SVProgressHUD(Xiaoyuan_Zuoye_SendZuoye_Activity.this);
                mSVProgressHUD.showErrorWithStatus(getString(R.string.network_exception));
            }
        });
    }

    private void showExitDialog(final Activity activity) {
        // With several ids, several commits can succeed; this flag makes the first one open the
        // dialog and the others return here.
        if (exitDialogShown) {
            return;
        }
        exitDialogShown = true;
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("温馨提示")
                .setMessage("发布成功,点击确定退出!")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The broadcast goes out before finish so that listeners can
                                // refresh their homework lists while this screen closes.
                                Intent intent = new Intent(ACTION_UPDATE);
                                localBroadcastManager.sendBroadcast(intent);
                                finish();
                            }
                        });
        // The dialog cannot be cancelled, so the only way out is the confirm button, which always
        // sends the broadcast.
        alert.setCancelable(false);
        alert.create();
        alert.show();
    }

    private void initDialogPlus() {
        // The first class starts marked with sign "1", but buttonTag stays empty until the user
        // confirms the dialog, so sending is blocked until then.
        for (int i = 0; i < mClassesList.size(); i++) {
            Object_ClassesList object = mClassesList.get(i);
            Map m = new HashMap();
            m.put("title", object.getGrade() + object.getClassName());
            m.put("tag", String.valueOf(object.getId()));
            if (i == 0) {
                m.put("sign", "1");
            } else {
                m.put("sign", "0");
            }
            mDatas.add(m);
        }
        currectSelect = -1;
        // The adapter reads mDatas itself, so a change to a map's sign shows after
        // notifyDataSetChanged.
        mTSimpleAdapter = new kSimpleAdapter(this, true, mDatas);
        mSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputKeyBoard();
                // The current button text is split on commas to recover the confirmed class
                // titles.
                String[] result = ((String) mSelectBtn.getText()).split(",");
                // The rebuild runs only after some tap; for each class the sign ends as "1" if any
                // title segment equals grade plus class name, and "0" otherwise.
                if (currectSelect != -1) {
                    for (int i = 0; i < mClassesList.size(); i++) {
                        Object_ClassesList object = mClassesList.get(i);
                        for (int j = 0; j < result.length; j++) {
                            if (TextUtils.equals(result[j], object.getGrade() + object.getClassName())) {
                                mDatas.get(i).put("sign", "1");
                                break;
                            } else {
                                mDatas.get(i).put("sign", "0");
                            }
                        }
                    }
                    mTSimpleAdapter.notifyDataSetChanged();
                }

                Holder holder = new GridHolder(3);

                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.footer_confirm_button:
                                // Only the footer confirm button copies the selection into the
                                // button; any other click, and cancelling, just dismiss, leaving
                                // buttonTag unchanged.
                                setSelectButtonTitle();
                                break;
                        }
                        dialog.dismiss();
                    }
                };

                OnItemClickListener itemClickListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, final Object item, View view, int position) {

                        // Tapping a class flips its sign between "0" and "1", so several classes
                        // can be selected.
                        currectSelect = position;
                        Map m = mDatas.get(position);
                        if (TextUtils.equals((String) m.get("sign"), "0")) {
                            m.put("sign", "1");
                        } else {
                            m.put("sign", "0");
                        }
                        mDatas.set(position, m);
                        mTSimpleAdapter.notifyDataSetChanged();

                    }
                };

                // A new dialog is created on every click of the select button, but it reuses the
                // same adapter and mDatas, so unconfirmed toggles stay visible unless the rebuild
                // above resets them.
                DialogPlus mDialogPlus = DialogPlus.newDialog(Xiaoyuan_Zuoye_SendZuoye_Activity.this).setContentHolder(holder).setHeader(R.layout.header)
                        .setFooter(R.layout.footer).setGravity(Gravity.BOTTOM).setCancelable(true).setAdapter(mTSimpleAdapter)
                        .setOnItemClickListener(itemClickListener).setOnClickListener(clickListener).create();

                TextView mTextView = (TextView) mDialogPlus.getHeaderView().findViewById(R.id.header_titleTV);
                mTextView.setText("请选择班级");
                mDialogPlus.show();
            }
        });

    }

    /**
     * @Decs 隐藏键盘
     */
    private void hideSoftInputKeyBoard() {
        // Both edit fields are passed because either of them may hold the focus.
        Cwtools.hideSoftInput(this, mTitleTV);
        Cwtools.hideSoftInput(this, mContentTV);
    }

    /**
     * Rebuilds both strings from scratch out of every map whose sign is "1", keeping mDatas order.
     */
    private void setSelectButtonTitle() {
        buttonTitle = "";
        buttonTag = "";
        for (int i = 0; i < mDatas.size(); i++) {
            Map<String, String> m = mDatas.get(i);
            if (TextUtils.equals((String) m.get("sign"), "1")) {
                String title = m.get("title");
                String tag = m.get("tag");
                buttonTitle = buttonTitle + title + ",";
                buttonTag = buttonTag + tag + ",";
            }
        }
        // 去掉末尾的逗号
        if (buttonTitle.length() > 0) {
            // Removes the trailing comma; for example, selected tags 5 and 7 give "5,7,", which
            // becomes "5,7". When nothing is selected, both strings stay empty and the button text
            // becomes empty.
            String newStr1 = buttonTitle.substring(0, buttonTitle.length() - 1);
            String newStr2 = buttonTag.substring(0, buttonTag.length() - 1);
            buttonTitle = newStr1;
            buttonTag = newStr2;
        }
        mSelectBtn.setText(buttonTitle);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result appends the new images, while a preview result replaces the whole list
        // with the images returned after deletion; each then pushes the list back into the
        // adapter.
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
                //打开选择
                ImagePicker.getInstance().setMultiMode(false);
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview receives the adapter's current images and the tapped index; its
                // result comes back with REQUEST_CODE_PREVIEW and replaces selImageList.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }
}
