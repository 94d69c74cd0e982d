/*
 * Screen for starting a new school report: it loads grade and class options from the server, lets
 * the user pick one of each from bottom sheet dialogs, and checks that an exam type has been
 * typed. It then sends a create request and passes the returned report id to the next screen.
 * Control runs onCreate → initTitle/initData → getData → initDialogPlus. Picker taps go through
 * onNjClick/onBjClick into setSelectButtonTitle/setSelectClassButtonTitle, and the title bar's
 * right button goes through next → addReportList. The chosen indexes point into the lists of
 * mObject_schoolReportList, and the picker adapters exist only once initDialogPlus has run after a
 * non-null response.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.kSimpleAdapter;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_SchoolReportList;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the loaded option lists, the two picker dialogs and the current choices, all shared
 * between the click handlers and the network callbacks.
 */
public class Xiaoyuan_Chengji_CreateReport_Activity extends BaseActivity {
    /**
     * Class picker; a new one is built on every onBjClick and stored here so item and footer
     * handlers can dismiss it.
     */
    private DialogPlus mDialogPlus;
    /**
     * Grade picker, rebuilt on every onNjClick the same way.
     */
    private DialogPlus mDialogPlus2;
    private kSimpleAdapter mTClassSimpleAdapter;
    private kSimpleAdapter mTGradeSimpleAdapter;
    /**
     * -1 means no grade chosen yet; otherwise an index into getGradeList(), set only by
     * setSelectButtonTitle.
     */
    private int selectGradeIndex = -1;
    /**
     * -1 means no class chosen; unlike the grade, next() accepts this and sends an empty classId.
     */
    private int selectClassIndex = -1;
    private TextView tvNianji;
    private TextView tvBanji;
    private TextView bvNj2;
    private TextView bvBj2;

    /**
     * Starts as a fresh object and is replaced by the server response in getData.
     */
    private Object_SchoolReportList mObject_schoolReportList;
    /**
     * Adapter rows with keys title, tag and sign; appended to in initDialogPlus and never cleared.
     */
    private List<Map<String, String>> mClasseDatas;
    private List<Map<String, String>> mGradeDatas;
    /**
     * Filled by next() just before addReportList reads them for the request URL and the intent
     * extras.
     */
    private String grade;
    private String classId;
    /**
     * Set from the create response body.
     */
    private String reportId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_chengji_create_report);

        // The button, the label and the second view all open the same grade picker, so any of them
        // can be tapped.
        findViewById(R.id.btn_nj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNjClick();
            }
        });
        tvNianji = (TextView) findViewById(R.id.tv_nianji);
        tvNianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNjClick();
            }
        });
        bvNj2 = (TextView) findViewById(R.id.bv_nj2);
        bvNj2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNjClick();
            }
        });

        // Same three-way wiring for the class picker.
        findViewById(R.id.btn_bj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBjClick();
            }
        });
        tvBanji = (TextView) findViewById(R.id.tv_banji);
        tvBanji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBjClick();
            }
        });
        bvBj2 = (TextView) findViewById(R.id.bv_bj2);
        bvBj2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBjClick();
            }
        });

        // The title bar is set up first; initData then starts the network request that fills the
        // pickers.
        initTitle();
        initData();
    }

    private void initData() {
        mObject_schoolReportList = new Object_SchoolReportList();
        mClasseDatas = new ArrayList<>();
        mGradeDatas = new ArrayList<>();
        // The pickers cannot be built here because their data arrives asynchronously in getData's
        // callback.
        getData();
    }

    private void getData() {
        // Query parameters are appended to the base URL, so it is expected to end ready for them;
        // %d requires namespace and userId to be integral.
        String url = String.format(Urls.SchoolReport_toCreateReport + "namespace=%d&userId=%d",
                mLogin_object.getNamespace(), mLogin_object.getUserId());
        // tag(this) ties the request to this activity, and the fixed cache key means every user's
        // request shares one cache entry name.
        OkHttpUtils.<Object_SchoolReportList>get(url)
                .tag(this)
                .cacheKey("SchoolReport_toCreateReport")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<Object_SchoolReportList>(this, Object_SchoolReportList.class) {
                    @Override
                    public void onResponse(boolean isFromCache, final Object_SchoolReportList jsonElements, Request request, @Nullable Response response) {

                        // Only a non-null body replaces the placeholder and builds the adapters; a
                        // null body shows an error but keeps the screen open.
                        if (jsonElements != null) {
                            mObject_schoolReportList = jsonElements;
                            Xiaoyuan_Chengji_CreateReport_Activity.this.initDialogPlus();
                        } else {
                            new SVProgressHUD(Xiaoyuan_Chengji_CreateReport_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        new SVProgressHUD(Xiaoyuan_Chengji_CreateReport_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                        // A failed load closes the screen, since no choices could be offered.
                        finish();
                    }
                });
    }

    /**
     * Looks the view up on each call instead of keeping a field.
     */
    private EditText getEtType() {
        return ((EditText) findViewById(R.id.et_type));
    }

    public void onNjClick() {
        hideSoftInputKeyBoard();
        // A new dialog is created each time; the selection is applied on item tap, so both footer
        // buttons only dismiss.
        mDialogPlus2 = DialogPlus.newDialog(this)
                .setAdapter(mTGradeSimpleAdapter)
                .setCancelable(true)
                .setHeader(R.layout.header)
                .setFooter(R.layout.footer)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(final DialogPlus dialog, final Object item, View view, final int position) {
                        // The row position maps straight to a list index because initDialogPlus
                        // builds the rows in list order.
                        setSelectButtonTitle(position);
                    }
                })
                .create();
        TextView headerTV = (TextView) mDialogPlus2.getHeaderView().findViewById(R.id.header_titleTV);
        headerTV.setText("考试年级");
        mDialogPlus2.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPlus2.dismiss();
            }
        });
        mDialogPlus2.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPlus2.dismiss();
            }
        });
        mDialogPlus2.show();
    }

    public void onBjClick() {
        hideSoftInputKeyBoard();
        mDialogPlus = DialogPlus.newDialog(this)
                .setAdapter(mTClassSimpleAdapter)
                .setCancelable(true)
                .setHeader(R.layout.header)
                .setFooter(R.layout.footer)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(final DialogPlus dialog, final Object item, View view, final int position) {
                        setSelectClassButtonTitle(position);
                    }
                })
                .create();
        TextView headerTV = (TextView) mDialogPlus.getHeaderView().findViewById(R.id.header_titleTV);
        headerTV.setText("考试班级");
        mDialogPlus.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPlus.dismiss();
            }
        });
        mDialogPlus.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPlus.dismiss();
            }
        });
        mDialogPlus.show();
    }

    private void setSelectButtonTitle(int position) {
        // For example, tapping position 1 records index 1 and shows getGradeList().get(1)'s name;
        // the id is read later in next().
        selectGradeIndex = position;
        tvNianji.setText(mObject_schoolReportList.getGradeList().get(position).getName());
        mDialogPlus2.dismiss();
    }

    private void setSelectClassButtonTitle(int position) {
        selectClassIndex = position;
        tvBanji.setText(mObject_schoolReportList.getClassList().get(position).getName());
        // Dismisses through the field, which holds the dialog that fired the tap.
        mDialogPlus.dismiss();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        // The right-hand label acts as the "next" button that submits the form.
        centerView.setText("添加成绩单");

        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);
        rightView.setText("下一步");
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
    }

    /**
     * Example: with text in et_type, selectGradeIndex 1 and selectClassIndex -1, grade becomes
     * getGradeList().get(1).getId(), classId becomes "", and addReportList runs.
     */
    private void next() {
        title = getEtType().getText().toString();
        // Blank exam type stops here and focuses the field; nothing is sent.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入考试类型", Toast.LENGTH_SHORT).show();
            getEtType().requestFocus();
            return;
        }
        if (selectGradeIndex == -1) {
            // Without a grade, the grade picker opens instead and no request is made; the user
            // must press next again after choosing.
            onNjClick();
        } else {
            grade = mObject_schoolReportList.getGradeList().get(selectGradeIndex).getId();
            if (selectClassIndex == -1) {
                classId = "";
            } else {
                classId = mObject_schoolReportList.getClassList().get(selectClassIndex).getId();
            }

            addReportList();

        }
    }

    private void addReportList() {
        // Only the free-text title is URI-encoded; grade and classId go in as they are, and an
        // empty classId yields "classId=" with no value.
        String url = String.format(Urls.SchoolReport_addReportList + "namespace=%d&userId=%d&examType=%s&grade=%s&classId=%s",
                mLogin_object.getNamespace(), mLogin_object.getUserId(), Uri.encode(title), grade, classId);
        OkHttpUtils.<String>get(url)
                .tag(this)
                .cacheKey("SchoolReport_addReportList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<String>(this, String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, final String jsonElements, Request request, @Nullable Response response) {
                        // The body itself is the new report id; an empty body counts as failure
                        // and the screen stays open.
                        if (!TextUtils.isEmpty(jsonElements)) {
                            reportId = jsonElements;
                            Intent intent = new Intent(Xiaoyuan_Chengji_CreateReport_Activity.this, Xiaoyuan_Chengji_CreateReport2_Activity.class);
                            // no class selected: pass an empty name, like the empty classId
                            intent.putExtra("className", selectClassIndex == -1 ? ""
                                    : mObject_schoolReportList.getClassList().get(selectClassIndex).getName());
                            intent.putExtra("classId", classId);
                            intent.putExtra("report", reportId);
                            intent.putExtra("grade", grade);
                            intent.putExtra("exam", title);
                            startActivity(intent);
                            // Finishing means back from the next screen skips this form.
                            finish();
                        } else {
                            new SVProgressHUD(Xiaoyuan_Chengji_CreateReport_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        new SVProgressHUD(Xiaoyuan_Chengji_CreateReport_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                        // A failed create request closes the form, and the typed input is lost.
                        finish();
                    }
                });
    }

    /**
     * Turns both server lists into adapter rows; it must run before either picker opens, since the
     * adapters stay null until then.
     */
    private void initDialogPlus() {

        //需要展示的数据
        for (int i = 0; i < mObject_schoolReportList.getClassList().size(); i++) {
            Map<String, String> m = new HashMap<>();
            Object_SchoolReportList.ClassList_Object object = mObject_schoolReportList.getClassList().get(i);
            m.put("title", object.getName());
            m.put("tag", object.getId());
            // Every row starts with sign "0".
            m.put("sign", "0");
            mClasseDatas.add(m);
        }
        mTClassSimpleAdapter = new kSimpleAdapter(this, true, mClasseDatas);

        for (int i = 0; i < mObject_schoolReportList.getGradeList().size(); i++) {
            Map<String, String> m = new HashMap<>();
            // Grade entries use the same element type as class entries.
            Object_SchoolReportList.ClassList_Object object = mObject_schoolReportList.getGradeList().get(i);
            m.put("title", object.getName());
            m.put("tag", object.getId());
            m.put("sign", "0");
            mGradeDatas.add(m);
        }
        mTGradeSimpleAdapter = new kSimpleAdapter(this, true, mGradeDatas);
    }

    private void hideSoftInputKeyBoard() {
        // Called before showing a picker so the keyboard raised by et_type does not cover the
        // bottom sheet.
        Cwtools.hideSoftInput(this, getEtType());
    }
}
