/*
 * Publishes a campus life post made of a title, body text, one of three categories and an optional
 * image, since the picker is limited to one. The title bar's right view validates the input and
 * opens a confirm dialog. Confirming sends a GET with the text fields, and the server's response
 * body is taken as the new post's id. With an image attached, the image is uploaded against that
 * id before a final commit request; without one, the commit runs directly. A successful commit
 * shows a dialog that sends a local broadcast and then finishes the screen; the chosen category is
 * kept only as the select button's text, which validation and the type mapping both read back.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.SH_ImagePickerAdapter;
import cn.com.obretec.xiaobilin.adapters.tSimpleAdapter;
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

@SuppressWarnings({ "FieldCanBeLocal", "unchecked" })
public class Xiaoyuan_Shenghuo_SendShenghuo_Activity extends BaseActivity implements SH_ImagePickerAdapter.OnRecyclerViewItemClickListener {

    private EditText mTitleTV;
    private EditText mContentTV;
    // Category selection dialog, built anew on every tap of mSelectBtn and dismissed by
    // setSelectButtonTitle.
    private DialogPlus mDialogPlus;
    // Publish confirmation dialog, built lazily on first use and reused after that.
    private DialogPlus mConfirmDialogPlus;
    private Button mSelectBtn;
    // Three category rows for the selection dialog, each holding title, tag and sign, where sign
    // "1" marks the row that matches the button's current text. Rows 0, 1 and 2 line up with the
    // positions handled by setSelectButtonTitle.
    private List<Map<String, Object>> mDatas;
    private tSimpleAdapter mTSimpleAdapter;
    private File sdcardTempFile;
    // Parsed from the JSON stored under "Login"; its namespace and user id go into the insert and
    // upload requests.
    Object_Login mLogin_object; //用户本地登录信息
    // Index of the category now on the select button, worked out again each time the selection
    // dialog opens and applied by that dialog's confirm button.
    private int currectSelect;//默认选择
    private SVProgressHUD HUD;

    private CheckBox mCheckBox2;
    // Mirrors mCheckBox2; when true the image goes through ImageUtils.saveBefore before upload,
    // otherwise through saveNodealBefore.
    private boolean hasYaoSuo;

    private AlertDialog dialog;


    private SH_ImagePickerAdapter adapter;
    // Passed both to the picker's select limit and to the grid adapter.
    private int maxImgCount = 1; //允许选择图片最大数

    // Adapter position that onItemClick treats as the add tile; any other position is an existing
    // image.
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    // Selected images; the adapter is built on this same list and onActivityResult changes it in
    // place. Its size decides hasFile, and its first item is the file that gets uploaded.
    private ArrayList<ImageItem> selImageList;
    private RecyclerView mRecyclerView;
    private int mMaxImageDataSize=1;
    private LocalBroadcastManager localBroadcastManager;
    // Action of the local broadcast sent after a successful publish; only receivers registered
    // with this process's LocalBroadcastManager get it.
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE.SH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_shenghuo_sendshenghuo);
        sdcardTempFile = new File(Environment.getExternalStorageDirectory().getPath(),
                "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
        HUD = new SVProgressHUD(this);
        localBroadcastManager=LocalBroadcastManager.getInstance(this);
        // initView has to run before initEvent, because initEvent attaches the category listener
        // to mSelectBtn, which initView looks up. initData must have run before any send reads the
        // login object.
        initView();
        initData();
        initEvent();
        initImagePicker();
        initWidget();
    }

    private void initImagePicker() {
        // getInstance returns a shared picker, so these options apply wherever that instance is
        // used, not only on this screen.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        // With maxImgCount at 1, only one image can be picked on each visit to the grid.
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    /**
     * 创建 控件
     */
    @SuppressWarnings("ConstantConditions")
    private void initWidget() {
        // Three-column grid over selImageList; taps come back through onItemClick below because
        // this activity is the adapter's listener.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        selImageList = new ArrayList<>();
        adapter = new SH_ImagePickerAdapter(Xiaoyuan_Shenghuo_SendShenghuo_Activity.this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化用户数据
     */
    private void initData() {
        String login_string = AppSharedPreferences.getInstance(this).get("Login");//获取登录本地存储信息
        // Every request later reads namespace and user id from this object.
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
    }

    private void initView() {
        initTitle();
        mTitleTV = (EditText) findViewById(R.id.title);
        mTitleTV.clearFocus();
        mContentTV = (EditText) findViewById(R.id.content);
        mContentTV.clearFocus();
        mSelectBtn= (Button) findViewById(R.id.select_btn);

        //复选框是否要压缩处理
        mCheckBox2 = (CheckBox) findViewById(R.id.checkBox2);
        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The state is only recorded here and read when the image is uploaded.
                hasYaoSuo=isChecked;
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView=(ImageView)findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Xiaoyuan_Shenghuo_SendShenghuo_Activity.this.finish();
            }
        });

        TextView centertitle=(TextView)findViewById(R.id.title_label_centerview);
        centertitle.setText("发布校园生活");

        TextView rightView=(TextView)findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only way into publishing; every send path starts in sendNotice.
                sendNotice();
            }
        });
    }

    // Each check shows an error and returns early, so the confirm dialog opens only when the title
    // and content are non-empty and the button no longer shows the prompt.
    private void sendNotice() {
        String title = String.valueOf(mTitleTV.getText());
        String content = String.valueOf(mContentTV.getText());
        String noticeObject = String.valueOf(mSelectBtn.getText());

        if (TextUtils.isEmpty(title)){
            HUD.showErrorWithStatus("请输入生活信息标题");
            return;
        }

        if (TextUtils.isEmpty(content)){
            HUD.showErrorWithStatus("请输入生活信息内容");
            return;
        }

        // Only this exact prompt string is rejected; any other button text passes this check.
        if (TextUtils.equals("请选择生活信息类别",noticeObject)){
            HUD.showErrorWithStatus("请选择生活信息类别");
            return;
        }

        //显示发布确认对话框
        ShowSendDialog();
    }

    private void ShowSendDialog() {
        // Hides the keyboard for both edit fields before the dialog is shown.
        hideSoftInputKeyBoard();

        // Built once and shown again on later calls. It is not cancelable, so only its footer
        // buttons close it.
        if (mConfirmDialogPlus == null) {
            mConfirmDialogPlus = DialogPlus.newDialog(this)
                    .setAdapter( new ArrayAdapter<>(this, R.layout.confirm_content, new String[]{"您确定需要发布吗?"}) )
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

                            // The dialog is dismissed before the request starts; the close button
                            // dismisses it without sending anything.
                            mConfirmDialogPlus.dismiss();

                            sendBaseDataToServer();

                        }
                    });
        }

        mConfirmDialogPlus.show();
    }

    /**
     * 先提交标题生活信息，获取返回id，给图片上传使用
     */
    private void sendBaseDataToServer() {

        //标题生活信息所需要的字段
        //namespace  域Id
        //title      标题
        //content    内容
        //lifeType   类型 int 1:食谱;2:住宿；3:定位;
        //hasFile    是否有附件：y:n;
        //createOperator 创建者Id

        String title=null;
        String content=null;
        try {
            String str= String.valueOf(mTitleTV.getText());
            // Title and content each go through Urls.encoder twice before they are placed in the
            // query string.
            title=Urls.encoder(Urls.encoder(str));
            String str1= String.valueOf(mContentTV.getText());
            content=Urls.encoder(Urls.encoder(str1));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String noticeObject=String.valueOf(mSelectBtn.getText());//生活信息类别
        String noticeObjectType="";
        String hasFile = "n";
        // hasFile is y when at least one image is selected; the response handler uses it to decide
        // whether an upload comes first.
        if (selImageList.size() > 0) {
            hasFile = "y";
        }

        // The category is read back from the button text. For example, choosing position 1 makes
        // setSelectButtonTitle write the 住宿 label, and this chain turns it into lifeType 2. Text
        // that matches none of the three labels leaves lifeType empty.
        if (TextUtils.equals(noticeObject,"生活信息类型: 食谱")){
            noticeObjectType="1";
        }
        else if (TextUtils.equals(noticeObject,"生活信息类型: 住宿")){
            noticeObjectType="2";
        }
        else if (TextUtils.equals(noticeObject,"生活信息类型: 定位")){
            noticeObjectType="3";
        }

        // Namespace and user id are passed through Integer.valueOf because %d needs an integer
        // argument. The string from Urls.InsertLife is joined directly to namespace=, so it has to
        // supply the separator before the query itself.
        String url = String.format(Urls.InsertLife + "namespace=%d&title=%s&content=%s&lifeType=%s&hasFile=%s&createOperator=%d",
                Integer.valueOf(mLogin_object.getNamespace()),title,content,noticeObjectType,hasFile,Integer.valueOf(mLogin_object.getUserId()));

        // Copied into a final local so the anonymous callback can read it.
        final String finalHasFile = hasFile;
        OkHttpUtils.get(url)//
                .tag(this)//
                .cacheKey("InsertLife")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new DialogCallback<String>(this, String.class) {

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // The whole response body is treated as the new post's id; an empty body
                        // ends the flow with no error shown.
                        if (!TextUtils.isEmpty(s)) {
                            final String mPid = s;
                            if (TextUtils.equals(finalHasFile, "n")) {
                                //提交数据
                                sendCommitDataToServer(mPid);
                            } else {
                                //上传文件获取返回信息
                                sendImageDataToServer(mPid);
                            }
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response,@Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // After the DialogCallback handling, a new SVProgressHUD shows the network
                        // error text; nothing is retried.
                        new SVProgressHUD(Xiaoyuan_Shenghuo_SendShenghuo_Activity.this).showErrorWithStatus(Xiaoyuan_Shenghuo_SendShenghuo_Activity.this.getString(R.string.network_exception));
                    }
                });
    }


    /**
     * 1.上传图片附件
     *
     * @param mPid 标题生活信息所对应的id值
     */
    private void sendImageDataToServer(final String mPid) {
        // Only the first selected image is uploaded. This method is reached only when hasFile was
        // y, so the list had at least one item and index 0 exists.
        String file = selImageList.get(0).path;
        if (hasYaoSuo) {
            ImageUtils.saveBefore(file); //压缩
        }
        else {
            ImageUtils.saveNodealBefore(file);
        }
        // The uploaded file is the original path with _tmp placed before the last dot, so
        // /a/b/pic.jpg gives /a/b/pic_tmp.jpg. The path needs a dot: without one, lastIndexOf
        // returns -1 and substring throws.
        String basePath = file.substring(0, file.lastIndexOf("."));
        String extension = file.substring(file.lastIndexOf("."), file.length());
        final String tmpFile = basePath + "_tmp" + extension;
        // Multipart post linked to the inserted post through objectId; busiType is always
        // dailyDiet, whatever category was chosen.
        OkHttpUtils.post(Urls.UploadService)//
                .tag(this)//
                .cacheKey("UploadService")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("imgOrderNum", "1")
                .params("fileType", "img")
                .params("busiType", "dailyDiet")
                .params("namespace", "" + mLogin_object.getNamespace())
                .params("userId", "" + mLogin_object.getUserId())
                .params("objectId", mPid)
                .params("pic", new File(tmpFile))
                .execute(new DialogCallback<String>(this, String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        //1.上传文件信息
                        //2.上传提交数据信息
                        sendCommitDataToServer(mPid);
                        //3.删除临时图片
                        File test = new File(tmpFile);
                        if (test.exists()) {
                            test.delete();
                        }
                    }


                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.upProgress(currentSize, totalSize, progress, networkSpeed);
                        // Progress is only printed to standard output; nothing on screen shows it.
                        System.out.println("totalSize--" + totalSize + "   progress--" + progress + "   networkSpeed--" + networkSpeed);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        //删除临时图片
                        new File(tmpFile).delete();
                        new SVProgressHUD(Xiaoyuan_Shenghuo_SendShenghuo_Activity.this)
                                .showErrorWithStatus(Xiaoyuan_Shenghuo_SendShenghuo_Activity
                                        .this.getString(R.string.network_exception));
                    }
                });
    }

    /**
     * 2.类别附件信息,关联起来
     *
     * @param mPid 标题生活信息所对应的id值
     */
    private void sendCommitDataToServer(String mPid) {
        // The id from the insert call and a fixed type of dailyDiet make up the query.
        String type = "dailyDiet";
        String url = String.format(Urls.CommitShare + "id=%s&type=%s", mPid,type);
        OkHttpUtils.post(url)//
                .tag(this)//
                .cacheKey("CommitShare")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new DialogCallback<String>(this, String.class) {

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Only a non-empty response counts as success and brings up the exit
                        // dialog; an empty body leaves the screen as it is.
                        if (!TextUtils.isEmpty(s)) {
                            //发布成功
                            showExitDialog(Xiaoyuan_Shenghuo_SendShenghuo_Activity.this);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        new SVProgressHUD(Xiaoyuan_Shenghuo_SendShenghuo_Activity.this)
                                .showErrorWithStatus(Xiaoyuan_Shenghuo_SendShenghuo_Activity
                                        .this.getString(R.string.network_exception));
                    }
                });
    }


    // The dialog is not cancelable, so the only way out is its button, which always sends
    // ACTION_UPDATE before finishing the activity.
    private void showExitDialog(Activity activity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("温馨提示")
                .setMessage("发布成功,点击确定退出!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent =new Intent(ACTION_UPDATE);//用来通知上一层刷新
                        //发送本地广播
                        localBroadcastManager.sendBroadcast(intent);
                        Xiaoyuan_Shenghuo_SendShenghuo_Activity.this.finish();//退出
                    }
                });
        alert.setCancelable(false);
        alert.create();
        alert.show();
    }

    /**
     * 初始化提示数据
     * 1.初始化DATA数据源
     * 2.适配数据适配器
     * 3.设置类别选择按钮，点击时弹出选择DialogPlus
     */
    private void initEvent() {
        //1.
        mDatas = new ArrayList<Map<String, Object>>();
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("title", "食谱");
        m.put("tag","1");
        m.put("sign", "1");
        mDatas.add(m);

        Map<String, Object> m2 = new HashMap<String, Object>();
        m2.put("title", "住宿");
        m2.put("tag","2");
        m2.put("sign", "0");
        mDatas.add(m2);

        Map<String, Object> m3 = new HashMap<String, Object>();
        m3.put("title", "定位");
        m3.put("tag","3");
        m3.put("sign", "0");
        mDatas.add(m3);

        // Starts at the first category; the click handler below works the index out again from the
        // button text each time.
        currectSelect=0;
        //2. 适配
        mTSimpleAdapter = new tSimpleAdapter(this, false, mDatas);
        mSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputKeyBoard();
                //1.设置当前选择值
                String mselectStr = (String) mSelectBtn.getText();

                // Any text other than the 住宿 or 定位 labels, including the prompt, selects row 0, so
                // the first opening shows 食谱 as marked.
                if (TextUtils.equals(mselectStr, "生活信息类型: 住宿")) {
                    currectSelect = 1;
                    mDatas.get(0).put("sign",    "0");
                    mDatas.get(1).put("sign",    "1");
                    mDatas.get(2).put("sign",    "0");
                }
                else if (TextUtils.equals(mselectStr, "生活信息类型: 定位")) {
                    currectSelect = 2;
                    mDatas.get(0).put("sign",    "0");
                    mDatas.get(1).put("sign",    "0");
                    mDatas.get(2).put("sign",    "1");
                }
                else {
                    currectSelect = 0;
                    mDatas.get(0).put("sign",    "1");
                    mDatas.get(1).put("sign",    "0");
                    mDatas.get(2).put("sign",    "0");
                }
                mTSimpleAdapter.notifyDataSetChanged();

                //2.配置Dialog
                mDialogPlus = DialogPlus.newDialog(Xiaoyuan_Shenghuo_SendShenghuo_Activity.this)
                        .setAdapter(mTSimpleAdapter)
                        .setCancelable(true)
                        .setHeader(R.layout.header)
                        .setFooter(R.layout.footer)
                        .setGravity(Gravity.BOTTOM)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                setSelectButtonTitle(position);
                            }
                        })
                        .create();
                //3.标题文字切换显示
                ((TextView)mDialogPlus.getHeaderView().findViewById(R.id.header_titleTV))
                        .setText( "请选择生活信息类别");

                //4.取消
                mDialogPlus.getFooterView().findViewById(R.id.footer_close_button)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialogPlus.dismiss();
                            }
                        });
                //5.确认
                mDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm applies currectSelect, the index worked out when the
                                // dialog opened. On first use, pressing it without tapping a row
                                // sets the 食谱 label.
                                setSelectButtonTitle(currectSelect);
                            }
                        });
                mDialogPlus.show();
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInputKeyBoard() {
        //1.隐藏键盘
        Cwtools.hideSoftInput(this, mTitleTV);
        Cwtools.hideSoftInput(this, mContentTV);
    }

    /**
     * 设置当前选中的文字
     *
     * @param position pos
     */
    private void setSelectButtonTitle(int position) {
        // Positions 0 to 2 write the labels that sendBaseDataToServer maps to lifeType 1 to 3, and
        // any other value writes a prompt text. Every branch dismisses mDialogPlus, so this must
        // only be called once that dialog exists.
        switch (position) {
            case 0:
                mSelectBtn.setText("生活信息类型: 食谱");
                mDialogPlus.dismiss();
                break;
            case 1:
                mSelectBtn.setText("生活信息类型: 住宿");
                mDialogPlus.dismiss();
                break;
            case 2:
                mSelectBtn.setText("生活信息类型: 定位");
                mDialogPlus.dismiss();
                break;
            default:
                mSelectBtn.setText("请选择生活信息类型");
                mDialogPlus.dismiss();
                break;
        }
    }

    // 获取图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1004 paired with REQUEST_CODE_SELECT adds the picked items. Result code 1005
        // paired with REQUEST_CODE_PREVIEW replaces the whole list with what the preview returns.
        // Any other pairing is ignored.
        if (resultCode == 1004) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList imageItems = (ArrayList) data.getSerializableExtra("extra_result_items");
                // Items are added to the list, not swapped in, and setImages is given the same
                // list the adapter was built with.
                selImageList.addAll(imageItems);
                adapter.setImages(selImageList);
            }
        } else if (resultCode == 1005) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList images = (ArrayList) data.getSerializableExtra("extra_image_items");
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
                Intent intent = new Intent(Xiaoyuan_Shenghuo_SendShenghuo_Activity.this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(Xiaoyuan_Shenghuo_SendShenghuo_Activity.this, ImagePreviewDelActivity.class);
                // The preview receives the adapter's current list and the tapped position; its
                // result comes back under REQUEST_CODE_PREVIEW.
                intentPreview.putExtra("extra_image_items", (ArrayList) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }
}
