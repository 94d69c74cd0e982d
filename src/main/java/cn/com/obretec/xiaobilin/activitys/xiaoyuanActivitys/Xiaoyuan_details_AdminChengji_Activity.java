/*
 * Shows one class's exam score report. onCreate reads query values from the launching Intent,
 * binds the views, then getData fetches the report detail over HTTP. On a non-null reply the JSON
 * is parsed into object, and updateInfo fills the header texts, the per-student list and, through
 * initChartData, a bar chart of the srcs scores. The title bar's right button passes the loaded
 * report to Xiaoyuan_Chengji_CreateReport2_Activity and closes this screen. object is the shared
 * state: it stays null until a reply with JSON arrives, and the right button checks for that.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.models.Object_ReportDetail;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.sListView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述:成绩详情(校园管理)
 */
public class Xiaoyuan_details_AdminChengji_Activity extends BaseActivity {

    ColumnChartView chart;
    List<Column> lsColumn = new ArrayList<Column>();
    List<SubcolumnValue> lsValue;
    private String namespace;
    private String userId;
    private String course;
    private String classId;
    private String report;
    private String grade;
    private String exam;
    private sListView lv;
    private TextView tvTitleKemu, tvTitleBanji, tvBanjiScore, tvNianjiScore;
    private SVProgressHUD HUD;
    /**
     * Parsed report detail. It is written only in the success branch of getData, and updateInfo,
     * initChartData, getListData and the right button all read it.
     */
    private Object_ReportDetail object;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_details_admin_chengji);
        HUD = new SVProgressHUD(this);
        Intent _intent = getIntent();
        namespace = _intent.getStringExtra("namespace");
        userId = _intent.getStringExtra("userId");
        course = _intent.getStringExtra("course");
        classId = _intent.getStringExtra("classId");
        report = _intent.getStringExtra("report");
        grade = _intent.getStringExtra("grade");
        exam = _intent.getStringExtra("exam");

        // Views must be bound before the request starts, because the asynchronous callback calls
        // updateInfo, which writes into those TextViews and the list.
        initTitle();
        initView();
        getData(true);

    }


    private void initView() {
        chart = (ColumnChartView) findViewById(R.id.chart);
        lv = (sListView) findViewById(R.id.lv);
        tvTitleKemu = (TextView) findViewById(R.id.tv_title_kemu);
        tvTitleBanji = (TextView) findViewById(R.id.tv_title_banji);
        tvBanjiScore = (TextView) findViewById(R.id.tv_banji_score);
        tvNianjiScore = (TextView) findViewById(R.id.tv_nianji_score);
    }

    private void getData(boolean refresh) {
        HUD.showWithStatus("正在获取成绩数据...", SVProgressHUD.SVProgressHUDMaskType.Black);
        // Only course goes through Uri.encode; the other values are inserted as they came in the
        // Intent. grade and exam are not part of the query; grade is only passed on by the right
        // button.
        String url = String.format(Urls.QueryReportDetail + "namespace=%s&userId=%s&course=%s&classId=%s&report=%s", namespace, userId, Uri.encode(course), classId, report);
        // tag(this) ties the request to this activity instance.
        OkHttpUtils.get(url).tag(this).cacheKey("QueryReportDetail").cacheMode(CacheMode.DEFAULT).execute(new JsonCallback<JsonObject>(JsonObject.class) {
            @Override
            public void onResponse(boolean isFromCache, JsonObject jsonObject, Request request, @Nullable Response response) {
                // A null body leaves object untouched, so the screen keeps its empty views and the
                // right button still does nothing.
                if (jsonObject != null) {
                    HUD.showSuccessWithStatus("获取成功!");

                    object = new Gson().fromJson(jsonObject, Object_ReportDetail.class);

                    updateInfo();

                } else {
                    HUD.showInfoWithStatus("暂无数据,请返回重试.");
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                HUD.showErrorWithStatus(getString(R.string.network_exception));
                // A failed request shows the error and then closes the screen, so the user goes
                // back to the previous one.
                finish();
            }

        });
    }

    private void initChartData() {
        // One subcolumn per column, so each srcs entry becomes exactly one bar.
        int numSubcolumns = 1;
        List<Object_ReportDetail.Srcs_Object> srcs = object.getSrcs();
        int numColumns = srcs.size();

        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < numColumns; ++i) {

            Object_ReportDetail.Srcs_Object o = srcs.get(i);
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                // The bar height is the entry's score, drawn in the fixed opaque colour
                // 0xff40a5e7.
                values.add(new SubcolumnValue(Float.valueOf(o.getScore()), 0xff40a5e7));
            }

            // The label for x position i is the name of entry i, so every bar sits above its own
            // name.
            axisValues.add(new AxisValue(i).setLabel(o.getName()));

            columns.add(new Column(values).setHasLabels(true));
        }

        ColumnChartData data = new ColumnChartData(columns);

        data.setAxisXBottom(new Axis(axisValues).setHasLines(false).setHasSeparationLine(false).setTextColor(Color.BLACK));

        // setMaxLabelChars(2) reserves room for two characters, which fits the labels 0 through 99
        // made below.
        Axis axisY = new Axis().setHasLines(true).setHasSeparationLine(false).setTextColor(Color.BLACK).setMaxLabelChars(2);

        List<AxisValue> yvalues = new ArrayList<AxisValue>();
        // Labels run from 0 to 99, one per integer. The top value 100 gets no label even though
        // the viewport reaches it.
        for (int i = 0; i < 100; i++) {
            AxisValue v = new AxisValue(i);
            String lablename = i + "";
            v.setLabel(lablename);
            yvalues.add(v);
        }
        axisY.setValues(yvalues);
        data.setAxisYLeft(axisY);


        chart.setColumnChartData(data);
        chart.setZoomType(ZoomType.HORIZONTAL);
        //最大视图范围
        Viewport v = new Viewport(chart.getMaximumViewport());
        // The starting window spans x from -1 to 7, which shows bar indices 0 to 6 with a margin
        // on each side, and y from 0 to 100.
        v.left = -1;
        v.right = 7;
        v.top = 100;
        v.bottom = 0;

        // The maximum viewport is set first and extends right to cover every bar, then the current
        // viewport uses the window above, so the chart opens at exactly that range.
        Viewport max = new Viewport(v);
        // Example: with 12 entries max.right becomes 12, so horizontal scrolling reaches the last
        // bar at index 11. With 5 entries it stays at 7.
        max.right = Math.max(v.right, numColumns);
        chart.setMaximumViewport(max);
        chart.setCurrentViewport(v);
    }


    private List<Map<String, Object>> getListData() {
        List<Object_ReportDetail.ReportList_Object> reportList = object.getReportList();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object_ReportDetail.ReportList_Object o : reportList) {
            Map<String, Object> map = new HashMap<>();
            // The "img" key holds the student name, not an image. updateInfo maps it to tv_name.
            map.put("img", o.getStudentName());
            map.put("title", o.getScore());

            // An empty rank or the literal text "null" is shown as "无". The class rank and the
            // grade rank are handled the same way.
            String classno = (TextUtils.isEmpty(o.getClassNo()) || TextUtils.equals(o.getClassNo(), "null")) ? "无" : o.getClassNo();
            String gradeno = (TextUtils.isEmpty(o.getGradeNo()) || TextUtils.equals(o.getGradeNo(), "null")) ? "无" : o.getGradeNo();
            // "未排名" is shown alone. Otherwise both ranks are joined, e.g. class "3" with a null
            // grade rank gives "3|无".
            if (TextUtils.equals(classno, "未排名")) {
                map.put("info", classno);
            } else {
                map.put("info", classno + "|" + gradeno);
            }
            list.add(map);
        }

        return list;
    }

    private void updateInfo() {
        tvTitleKemu.setText(object.getCourse() + " " + object.getExamType());
        tvTitleBanji.setText(object.getClassName());

        tvBanjiScore.setText(object.getClassAvg() + " 分");
        tvNianjiScore.setText(object.getGradeAvg() + " 分");

        // SimpleAdapter binds the keys img, title and info in order to tv_name, tv_socre and
        // tv_paimin.
        SimpleAdapter adapter = new SimpleAdapter(Xiaoyuan_details_AdminChengji_Activity.this, getListData(),
                R.layout.item_list_detail_student, new String[]{"img", "title", "info"},
                new int[]{R.id.tv_name, R.id.tv_socre, R.id.tv_paimin});
        lv.setAdapter(adapter);

        // The chart is built last, after the header and the list are filled from the same object.
        initChartData();

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Xiaoyuan_details_AdminChengji_Activity.this.finish();
            }
        });

        ((TextView) findViewById(R.id.title_label_centerview)).setText("成绩详情");

        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.fabu);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any data has loaded there is nothing to pass on, so a tap is ignored.
                if (object == null) {
                    return;
                }
                // classId, report and grade come from this screen's Intent, while the class name,
                // course and exam type come from the loaded report.
                Intent _intent = new Intent(Xiaoyuan_details_AdminChengji_Activity.this, Xiaoyuan_Chengji_CreateReport2_Activity.class);
                _intent.putExtra("className", object.getClassName());
                _intent.putExtra("classId", classId);
                _intent.putExtra("report", report);
                _intent.putExtra("grade", grade);
                _intent.putExtra("name", object.getCourse());
                _intent.putExtra("exam", object.getExamType());

                startActivity(_intent);
                // This screen closes after starting the next one, so going back skips it.
                finish();
            }
        });
        // mLogin_object comes from BaseActivity. For the teacher role the button is INVISIBLE
        // rather than GONE, so it still keeps its space in the title bar.
        if (TextUtils.equals(mLogin_object.getRole(), "teacher")) {
            rightView.setVisibility(View.INVISIBLE);
        }

    }

    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {

        }

        @Override
        public void onValueDeselected() {

        }
    }


}
