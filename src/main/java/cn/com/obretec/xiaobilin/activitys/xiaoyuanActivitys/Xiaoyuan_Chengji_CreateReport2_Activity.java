/*
 * Lets the user enter one subject's scores for the students of a class in a report, and save them.
 * onCreate takes the report, grade, exam type and an optional subject and class from the intent,
 * then getData loads the class list and the student list from the server. Picking a class in the
 * bottom dialog sets classId and reloads. Each score row writes edits straight into
 * mObject_reportListInfo's student list, and save copies that list with the other fields into
 * mObject_reportClassList, posts it as JSON, broadcasts the REPORT action and closes. Back must be
 * pressed twice within two seconds to leave.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.kSimpleAdapter;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.CreateReportList_Object;
import cn.com.obretec.xiaobilin.models.Object_ReportClassList;
import cn.com.obretec.xiaobilin.models.Object_ReportListInfo;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.DividerItemDecoration;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Xiaoyuan_Chengji_CreateReport2_Activity extends BaseActivity {
    private LocalBroadcastManager localBroadcastManager;
    private Object_ReportClassList mObject_reportClassList;
    private Object_ReportListInfo mObject_reportListInfo;
    private MyListAdapter mMyListAdapter;
    private TextView tvBanji;
    /**
     * Rows for the class picker, rebuilt by initDialogPlus after each response. They are in the
     * same order as the class list, so one dialog position indexes both.
     */
    private List<Map<String, String>> mClasseDatas;
    private kSimpleAdapter mTClassSimpleAdapter;
    private String className;
    private String classId;
    private String name;
    private String report;
    private String exam;
    private String grade;
    private DialogPlus mDialogPlus2;
    private TextView tvBj;
    private RecyclerView lvStudent;
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE.REPORT";
    /**
     * Time of the last back press that showed the warning. Starting at 0 makes the first press
     * always warn.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_chengji_create_report2);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        mObject_reportClassList = new Object_ReportClassList();

        Intent intent = getIntent();
        className = intent.getStringExtra("className");
        classId = intent.getStringExtra("classId");
        report = intent.getStringExtra("report");
        grade = intent.getStringExtra("grade");
        name = intent.getStringExtra("name");
        exam = intent.getStringExtra("exam");

        // The button and both class labels open the same picker. The preset-class branch below
        // disables these triggers.
        findViewById(R.id.btn_bj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bjClick();
            }
        });
        tvBanji = (TextView) findViewById(R.id.tv_banji);
        tvBanji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bjClick();
            }
        });
        tvBj = (TextView) findViewById(R.id.tv_bj);
        tvBj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bjClick();
            }
        });

        lvStudent = (RecyclerView) findViewById(R.id.lv_student);
        lvStudent.setLayoutManager(new LinearLayoutManager(this));
        lvStudent.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Keeps up to 100 off-screen rows bound, so scrolling back rebinds fewer score fields.
        lvStudent.setItemViewCacheSize(100);
        mMyListAdapter = new MyListAdapter(this);

        // Empty lists rather than null, so the class-list size check in getData and getItemCount
        // both work before the first response arrives.
        mObject_reportListInfo = new Object_ReportListInfo();
        mObject_reportListInfo.setClassInfoList(new ArrayList<Object_ReportListInfo.ClassInfoList_Object>());
        mObject_reportListInfo.setStudentList(new ArrayList<CreateReportList_Object>());

        lvStudent.setAdapter(mMyListAdapter);

        // A subject passed in is shown and locked, so getData and save always use it.
        if (!TextUtils.isEmpty(name)) {
            getEtSubject().setText(name);
            getEtSubject().setEnabled(false);
        }
        // A class passed in fixes the class: the hint label hides and the picker triggers stop
        // taking clicks, so classId stays as given.
        if (!TextUtils.isEmpty(className)) {
            tvBanji.setText(className);
            tvBj.setVisibility(View.GONE);
            tvBanji.setClickable(false);
            findViewById(R.id.btn_bj).setClickable(false);
        }

        initTitle();
        getData();
    }


    private void getData() {
        // Reads the subject field again on each call, so a reload after choosing a class uses
        // whatever subject is typed. A null classId is sent as an empty value, and the subject is
        // URL-encoded.
        name = getEtSubject().getText().toString();
        String url = String.format(Urls.SchoolReport_queryReportPage + "namespace=%d&userId=%d&report=%s&classId=%s&course=%s", mLogin_object.getNamespace(), mLogin_object.getUserId(), report, TextUtils.isEmpty(classId) ? "" : classId, Uri.encode(name));

        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("SchoolReport_queryReportPage")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<Object_ReportListInfo>(Xiaoyuan_Chengji_CreateReport2_Activity.this, Object_ReportListInfo.class) {
                    @Override
                    public void onResponse(boolean isFromCache, Object_ReportListInfo reportInfo, Request request, @Nullable Response response) {
                        if (null != reportInfo) {
                            // The class list is taken only while ours is still empty, so reloads
                            // for one chosen class keep the full picker list from the first load.
                            if (mObject_reportListInfo.getClassInfoList().size() == 0 && reportInfo.getClassInfoList() !=null) {
                                mObject_reportListInfo.setClassInfoList(reportInfo.getClassInfoList());
                            }
                            // The student list is replaced on every response, so scores typed for
                            // the previous class are dropped unless saved first.
                            mObject_reportListInfo.setStudentList(reportInfo.getStudentList());

                            initDialogPlus();

                            mMyListAdapter.notifyDataSetChanged();
                        } else {
                            new SVProgressHUD(Xiaoyuan_Chengji_CreateReport2_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                        }

                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // A failed load shows the error and closes the screen; this includes a
                        // reload triggered by picking a class.
                        new SVProgressHUD(Xiaoyuan_Chengji_CreateReport2_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                        finish();
                    }
                });
    }

    /**
     * Turns each class into a map for kSimpleAdapter. For example, a class with id 12 named Class
     * 3 becomes title "Class 3", tag "12", sign "0".
     */
    private void initDialogPlus() {
        mClasseDatas = new ArrayList<Map<String, String>>();
        for (int i = 0; i < mObject_reportListInfo.getClassInfoList().size(); i++) {
            Map<String, String> m = new HashMap<String, String>();
            Object_ReportListInfo.ClassInfoList_Object object = mObject_reportListInfo.getClassInfoList().get(i);
            m.put("title", object.getClassName());
            m.put("tag", "" + object.getId());
            m.put("sign", "0");
            mClasseDatas.add(m);
        }

        mTClassSimpleAdapter = new kSimpleAdapter(Xiaoyuan_Chengji_CreateReport2_Activity.this, true, mClasseDatas);
    }


    private void bjClick() {
        hideSoftInputKeyBoard();
        // A new dialog is built on each click from the adapter made by initDialogPlus. Both footer
        // buttons only dismiss it; a choice takes effect only through an item click.
        mDialogPlus2 = DialogPlus.newDialog(this).setAdapter(mTClassSimpleAdapter).setCancelable(true).setHeader(R.layout.header).setFooter(R.layout.footer).setGravity(Gravity.BOTTOM).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                setSelectButtonTitle(position);
            }
        }).create();
        ((TextView) mDialogPlus2.getHeaderView().findViewById(R.id.header_titleTV)).setText("考试班级");

        //设置监听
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

    private void setSelectButtonTitle(int position) {
        // position indexes the class list directly, matching the order in which initDialogPlus
        // built the rows. The new classId then drives a fresh getData.
        tvBanji.setText(mObject_reportListInfo.getClassInfoList().get(position).getClassName());
        mDialogPlus2.dismiss();

        classId = "" + mObject_reportListInfo.getClassInfoList().get(position).getId();
        getData();
    }

    /**
     * Looks the field up on every call rather than keeping a reference.
     */
    private EditText getEtSubject() {
        return (EditText) findViewById(R.id.et_subject);
    }

    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TextView cView = (TextView) findViewById(R.id.title_label_centerview);
        cView.setText("成绩");
        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);

        rightView.setText("保存");
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        name = getEtSubject().getText().toString();
        // The subject is checked first, then the class label text. If either is empty, the save
        // stops with a toast.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(Xiaoyuan_Chengji_CreateReport2_Activity.this, "请输入科目", Toast.LENGTH_SHORT).show();
            getEtSubject().requestFocus();
        }  else if (TextUtils.isEmpty(tvBanji.getText())) {
            Toast.makeText(Xiaoyuan_Chengji_CreateReport2_Activity.this, "请输入班级", Toast.LENGTH_SHORT).show();
        } else {
            MobclickAgent.onEvent(this, "SCHOOL_SCORE_SAVE");

            // The report list is the same student list that the score watchers edited, so the
            // typed scores go out with it.
            mObject_reportClassList.setClassId(classId);
            mObject_reportClassList.setGrade(grade);
            mObject_reportClassList.setCourse(name);
            mObject_reportClassList.setExamType(exam);
            mObject_reportClassList.setReportList(mObject_reportListInfo.getStudentList());
            addReportList();
        }
    }

    private void addReportList() {
        Gson gson = new Gson();
        // The whole class report, students and scores included, is sent as one JSON string in the
        // reportClassList form field.
        String json = gson.toJson(mObject_reportClassList);

        String url = String.format(Urls.SchoolReport_updateReportByList);
        OkHttpUtils.post(url)
                .tag(this)
                .params("namespace", "" + mLogin_object.getNamespace())
                .params("userId", "" + mLogin_object.getUserId())
                .params("report", report)
                .params("reportClassList", json)
                .cacheKey("SchoolReport_updateReportByList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<String>(Xiaoyuan_Chengji_CreateReport2_Activity.this, String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                        // The response body is not read. Any success broadcasts the REPORT action
                        // so a listening screen can reload, then closes this one.
                        Intent intent = new Intent(
                                "com.example.android.supportv4.UPDATE.REPORT");
                        localBroadcastManager.sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // On failure the screen stays open with its entries, so save can be
                        // pressed again.
                        new SVProgressHUD(Xiaoyuan_Chengji_CreateReport2_Activity.this).showErrorWithStatus(getString(R.string.network_exception));
                    }
                });
    }

    private void hideSoftInputKeyBoard() {
        Cwtools.hideSoftInput(this, getEtSubject());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = true;
        // Every back event is consumed here. Only the first down event, not repeats or the up
        // event, reaches onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                    return true;
                }
            }
            return isConsumed;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {

        // Leaving needs two presses within 2000 ms. A press at 10000 ms warns and stores 10000. A
        // press at 11500 (1500 later) finishes, while one at 12500 (2500 later) warns again and
        // resets the time.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(Xiaoyuan_Chengji_CreateReport2_Activity.this, "再按一次退出,未保存的数据将丢失!", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    /**
     * 列表适配器
     */
    public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHodler> {
        private LayoutInflater mInflater;

        public MyListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from item_list_report and holds the name, a 1-based number and
            // an editable score.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_report, parent, false);
            ViewHodler holder = new ViewHodler(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHodler holder, final int position) {
            holder.title.setText(mObject_reportListInfo.getStudentList().get(position).getStudentName());
            // Shows position + 1, so the first student is numbered 1.
            holder.info.setText("" + (position + 1));
            // Setting the text here also fires watchers left from earlier binds of this row. They
            // write the same value back to the student now at this row.
            holder.score.setText(mObject_reportListInfo.getStudentList().get(position).getScore());
            holder.score.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Writes each edit back into the student the row shows now (a recycled row keeps
                    // the watchers of its earlier binds), which is how save() gets the typed scores.
                    int row = holder.getAdapterPosition();
                    if (row != RecyclerView.NO_POSITION) {
                        mObject_reportListInfo.getStudentList().get(row).setScore(editable.toString());
                    }
                }
            });
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            // A null student list from the server counts as zero rows.
            return mObject_reportListInfo.getStudentList() == null ? 0 : mObject_reportListInfo.getStudentList().size();
        }

        /**
         * Holds the three views, looked up once per inflated row.
         */
        public class ViewHodler extends RecyclerView.ViewHolder {
            public TextView title, info;
            public EditText score;

            public ViewHodler(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
                info = (TextView) itemView.findViewById(R.id.info);
                score = (EditText) itemView.findViewById(R.id.score);
            }
        }
    }
}
