/*
 * Shows a line chart of report scores over a chosen date range, filtered by course and, for
 * non-student logins, by class. initView reads the stored login, picks a layout by role, and
 * builds the date pickers and the chart. It then calls lazyLoad, which runs initData and initEvent
 * together once, when the view is prepared and visible. initData fills the spinners from stored
 * lists. initEvent wires spinner edits and picker choices to getData, which queries the report
 * list. getData refills datas from the JSON answer and redraws through AddLineChartDate and
 * resetViewport.
 */
package cn.com.obretec.xiaobilin.fragments.secondFragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.ClassInfo_Object;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.angmarch.views.NiceSpinner;

public class Fragment_Xiaoyuan_Chengji_Zhexiantu extends BaseChengjiFragment {
    /**
     * Set true once initView has built the views and cleared after the first load, so lazyLoad
     * does its setup at most once per built view.
     */
    private boolean isPrepared;
    /**
     * pvTime picks the start date shown in mTimeLeftTV; pvTime2 picks the end date shown in
     * mTimeRightTV.
     */
    TimePickerView pvTime;
    TimePickerView pvTime2;
    private TextView mTimeLeftTV;
    private TextView mTimeRightTV;
    private NiceSpinner mTvOptions;
    /**
     * Only created for non-student logins and null for students, which is why every class-id
     * lookup checks it first.
     */
    private NiceSpinner mTvOptions2;
    private Object_Login mLogin_object;
    /**
     * After initData, index 0 of both lists holds a placeholder, so list indexes match the
     * spinners' selected indexes.
     */
    private List<String> mCourseList = new ArrayList<>();
    private List<ClassInfo_Object> mClassInfo = new ArrayList<>();
    /**
     * One map per chart point, in the order the server returned them; a map's list index is also
     * its point's x value.
     */
    private List<HashMap> datas = new ArrayList<HashMap>();


    public static Fragment_Xiaoyuan_Chengji_Zhexiantu instance() {
        Fragment_Xiaoyuan_Chengji_Zhexiantu view = new Fragment_Xiaoyuan_Chengji_Zhexiantu();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both conditions must hold; isVisible comes from the base class.
        if (!isPrepared || !isVisible) {
            return;
        }
          initData();
          initEvent();
          // Cleared so later calls return early. A second initEvent would add another set of text
          // listeners, and a second initData would add another placeholder entry.
          isPrepared = false;

    }



    @Override
    public View initView() {
        // The stored login JSON supplies the role used below and the namespace and user id that
        // getData sends.
        String login_string = AppSharedPreferences.getInstance(mChengjiActivity).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        View root;
        // A "student" role gets the layout with only the course spinner; any other role also gets
        // the class spinner tvOptions2.
        if (TextUtils.equals(mLogin_object.getRole(), "student")){
            root = View.inflate(mChengjiActivity, R.layout.fragment_xiaoyuan_chengji_zhexiantu, null);
            mTvOptions = (NiceSpinner) root.findViewById(R.id.tvOptions);
            mTvOptions.setBackgroundColor(Color.WHITE);
        }else {
            root = View.inflate(mChengjiActivity, R.layout.fragment_xiaoyuan_chengji_zhexiantu_class, null);
            mTvOptions = (NiceSpinner) root.findViewById(R.id.tvOptions);
            mTvOptions.setBackgroundColor(Color.WHITE);
            mTvOptions2 = (NiceSpinner) root.findViewById(R.id.tvOptions2);
            mTvOptions2.setBackgroundColor(Color.WHITE);
        }
        /**
         *左边时间
         */
        mTimeLeftTV = (TextView) root.findViewById(R.id.tv_left);
        /**
         * 右边时间
         */
        mTimeRightTV = (TextView) root.findViewById(R.id.tv_right);
        //时间选择器
        pvTime = new TimePickerView(mChengjiActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        // Each picker opens on the current date, not cyclic, and can be dismissed without
        // choosing.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);

        //时间选择器
        pvTime2 = new TimePickerView(mChengjiActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime2.setTime(new Date());
        pvTime2.setCyclic(false);
        pvTime2.setCancelable(true);

        // mChart is declared further down, next to the chart-building code that also uses it.
        mChart = (LineChartView) root.findViewById(R.id.chart);
        mChart.setInteractive(true);
        mChart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                // pointIndex can index datas directly because AddLineChartDate uses each map's
                // list index as its point's x value.
                HashMap map = datas.get(pointIndex);
                Toast.makeText(mChengjiActivity, String.valueOf(map.get("name")),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onValueDeselected() {

            }
        });

        isPrepared = true;
        lazyLoad();
        return root;
    }

    /**
     * 设置可以缩放、移动的距离
     */
    private void resetViewport() {
        // The y range 0 to 150 matches the highest y-axis label, 15 steps of 10; the x range
        // covers every point, and the visible part from 0 to 2 spans three points.
        final Viewport v = new Viewport(mChart.getMaximumViewport());
        v.bottom = 0;
        v.top = 150;
        v.left = 0;
        // With 5 points the x values are 0..4, so right becomes 4; with 0 or 1 points it stays 2,
        // so the range never shrinks below three slots.
        v.right = Math.max(2, datas.size() - 1);
        mChart.setMaximumViewport(v);
        // Only x 0 to 2 is shown at first, and the chart is interactive, so the user scrolls to
        // reach later points.
        v.right = 2;
        mChart.setCurrentViewport(v);
    }

    @Override
    public void initData() {
        String CourseList_string = AppSharedPreferences.getInstance(mChengjiActivity).get("CourseList");
        // Parsed as a raw list of course names; no type token is used.
        mCourseList = new Gson().fromJson(CourseList_string, List.class);
        String ClassList_string = AppSharedPreferences.getInstance(mChengjiActivity).get("ClassList");
        mClassInfo = new Gson().fromJson(ClassList_string, new TypeToken<List<ClassInfo_Object>>(){}.getType());
        mTimeLeftTV.setText("请选择日期");
        // The end date defaults to today. The start date keeps the placeholder text, which getData
        // and pvTime2 both read as 1970-01-01.
        mTimeRightTV.setText(Cwtools.getTime(new Date()));

        // The placeholder at index 0 means "no course"; when the spinner text equals it, getData
        // sends an empty course.
        mCourseList.add(0,"科目");
        mTvOptions.attachDataSource(mCourseList);
        if (mTvOptions2 != null) {
            ClassInfo_Object obj = new ClassInfo_Object();
            obj.setClassName("班级");
            // This placeholder object has only its class name set. getData blanks the class id
            // whenever index 0 is selected, so its id is never sent.
            mClassInfo.add(0,obj);
            mTvOptions2.attachDataSource(mClassInfo);
        }
        // Opens the course list at once, so a course is chosen before any request carries a real
        // course.
        mTvOptions.showDropDown();

    }

    private void getData(String startTime, String endTime, String course, String classId){

        // Either the placeholder text or index 0 in the class spinner sends an empty classId. For
        // students the callers already pass an empty string.
        if (TextUtils.equals(classId,"班级") || (mTvOptions2 != null && mTvOptions2.getSelectedIndex() == 0)) {
            classId = "";
        }

        // Choosing the course placeholder clears the chart at once. The request below is still
        // sent, with an empty course.
        if (TextUtils.equals(course,"科目")) {
            course = "";
            datas.clear();
            AddLineChartDate();
            resetViewport();
        }

        if (TextUtils.equals(startTime,"请选择日期")) {
            // An unpicked start date is sent as 1970-01-01, so the range reaches back to that
            // date.
            startTime = "1970-01-01";
        }

        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();

        // Paging is fixed at page 0 with size 10. Only the course is percent-encoded; the dates
        // and classId are inserted as they are.
        String url = String.format(Urls.QueryReportLineList + "namespace=%d&pageStart=0&pageSize=10&userId=%d&startTime=%s&endTime=%s&course=%s&classId=%s",nameSpace,userId,startTime,endTime,Uri.encode(course),classId);
        // Every filter combination uses the same cache key string.
        OkHttpUtils
                .get(url)
                .tag(this)
                .cacheKey("QueryReportLineList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<JsonArray>(getActivity(), JsonArray.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
                        // An empty or null answer shows a notice and empties datas and the chart.
                        if (jsonElements == null || jsonElements.size() <= 0) {
                            Toast.makeText(mChengjiActivity,"暂无数据", Toast.LENGTH_SHORT).show();
                            datas.clear();
                            AddLineChartDate();
                            resetViewport();
                        }else {
                            datas.clear();
                            for (JsonElement e : jsonElements) {
                                // Gson maps JSON numbers in a raw HashMap to Double. A score of 85
                                // becomes 85.0 here, and AddLineChartDate reads it back as 85.0f
                                // through its string form.
                                HashMap Object = new Gson().fromJson(e, HashMap.class);
                                datas.add(Object);
                            }
                            AddLineChartDate();
                            resetViewport();
                        }
                    }
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // After the callback's own error handling, a HUD shows the app's
                        // network-error string.
                        new SVProgressHUD(mChengjiActivity).showErrorWithStatus(getString(R.string.network_exception));
                    }
                });


    }


    @Override
    public void initEvent() {
        //数据监听
        mTvOptions.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the new course text. The class id comes from mClassInfo at the class
                // spinner's index, which lines up because both carry the placeholder at index 0.
                getData("" + mTimeLeftTV.getText(),"" + mTimeRightTV.getText(),"" + s,"" + (mTvOptions2 == null ? "" : mClassInfo.get(mTvOptions2.getSelectedIndex()).getId()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (mTvOptions2 != null) {
            mTvOptions2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A class change re-queries with the current course text and the id of the
                    // newly selected class.
                    getData("" + mTimeLeftTV.getText(),"" + mTimeRightTV.getText(),"" + mTvOptions.getText(),"" + mClassInfo.get(mTvOptions2.getSelectedIndex()).getId());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }


        mTimeLeftTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking either date label opens its picker. The chosen date reaches the label
                // only through the listeners below.
                pvTime.show();
            }
        });

        mTimeRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime2.show();
            }
        });

        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                //控制起始日期不能比终止日期晚
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date bt = null;
                try {
                    // Both dates are parsed with the same yyyy-MM-dd pattern, so the comparison
                    // uses calendar days. The end label always holds a date, since initData sets
                    // it to today.
                    bt = sdf.parse(Cwtools.getTime(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date et = null;
                try {
                    et = sdf.parse(String.valueOf(mTimeRightTV.getText()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // before() is strict, so a start date on the same day as the end date is accepted.
                if (et.before(bt)) {
                    new SVProgressHUD(mChengjiActivity).showErrorWithStatus("开始时间不能比截止时间晚!");
                } else {
                    mTimeLeftTV.setText(Cwtools.getTime(date));
                    // The new start date is passed straight to getData with the current end date,
                    // course and class id.
                    getData(Cwtools.getTime(date),"" + mTimeRightTV.getText(),"" + mTvOptions.getText(),String.valueOf("" + (mTvOptions2 == null ? "" : mClassInfo.get(mTvOptions2.getSelectedIndex()).getId())));
                }
            }
        });

        pvTime2.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {


                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date bt = null;
                try {
                    String bft = String.valueOf(mTimeLeftTV.getText());
                    // The start placeholder maps to 1970-01-01 here too, so any end date passes
                    // the check while no start date is picked.
                    if (TextUtils.equals(bft,"请选择日期")){
                        bft = "1970-01-01";
                    }
                    bt = sdf.parse(bft);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date et = null;
                try {
                    et = sdf.parse(String.valueOf(Cwtools.getTime(date)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // An end date on the same day as the start date is accepted; only an earlier day
                // is rejected.
                if (et.before(bt)) {
                    new SVProgressHUD(mChengjiActivity).showErrorWithStatus("截止时间不能比开始时间早!");
                } else {
                    mTimeRightTV.setText(Cwtools.getTime(date));
                    getData("" + mTimeLeftTV.getText(), Cwtools.getTime(date),"" + mTvOptions.getText(),String.valueOf("" + (mTvOptions2 == null ? "" : mClassInfo.get(mTvOptions2.getSelectedIndex()).getId())));
                }
            }
        });
    }

    /**
     * Y轴刻度数
     */
    static int LineChartNums = 15;
    /**
     * Rebuilt on each AddLineChartDate call and handed to mChart.
     */
    private LineChartData chartData;
    private LineChartView mChart;
    /**
     * With 1, the loop in AddLineChartDate runs once and i + 1 is 1, so the y labels step by 10.
     */
    int numberOfLines = 1;
    /**
     * 填充数据
     */
    public void AddLineChartDate() {
        // The chart is rebuilt from scratch on every call, so it always mirrors the current datas,
        // including an empty list.
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < numberOfLines; ++i) {
            List<PointValue> pointValues = new ArrayList<PointValue>();//点
            Axis axisX = new Axis();//X轴
            Axis axisY = new Axis();//Y轴
            axisX.setName(null);
            axisY.setName(null);

            List<AxisValue> axisValuesX = new ArrayList<AxisValue>();
            List<AxisValue> axisValuesY = new ArrayList<AxisValue>();

            for (int j = 0; j < datas.size(); ++j) {
                // A missing or empty "score" plots as 0; anything else is parsed as a float from
                // its string form. Each point's x is j, and its x-axis label is the map's "name".
                HashMap map = datas.get(j);
                // 添加点
                pointValues.add(new PointValue(j,Float.valueOf(map.get("score") == null || TextUtils.isEmpty(String.valueOf(map.get("score")))?"0":String.valueOf(map.get("score")))));
                // 设置X轴点
                axisValuesX.add(new AxisValue(j).setLabel(String.valueOf(map.get("name"))));

            }

            // k runs 0 through 15 inclusive, giving 16 labels: 0, 10, ..., 150.
            for (int k = 0; k <= LineChartNums; ++k) {
                // 设置Y轴点
                axisValuesY.add(new AxisValue(k * 10 * (i+1)).setLabel((k * 10 * (i+1)) + ""));
            }

            axisX.setValues(axisValuesX);
            axisY.setValues(axisValuesY);
            //设置X轴上坐标的颜色
            axisX.setLineColor(Color.GRAY);
            axisY.setLineColor(Color.GRAY);
            //设置X、Y轴上文字的颜色
            axisX.setTextColor(Color.BLACK);
            axisY.setTextColor(Color.BLACK);
            //设置坐标上文本的文字大小
            axisX.setTextSize(10);
            //Y轴坐标线贯穿X轴
            axisY.setHasLines(true);
            axisX.setHasSeparationLine(false);
            axisY.setHasSeparationLine(false);

            // One flat green polyline with circular points, with every point's value drawn as a
            // label.
            Line line = new Line(pointValues);
            line.setColor(0xff1cc18d);
            line.setStrokeWidth(1);
            line.setCubic(false);
            //设置点的颜色
            line.setPointColor(0xff1cc18d);
            line.setPointRadius(5);
            //显示点上的文字
            line.setHasLabels(true);
            line.setHasLines(true);
            line.setHasPoints(true);
            line.setFilled(false);
            line.setShape(ValueShape.CIRCLE);
            line.setHasLabelsOnlyForSelected(false);

            lines.add(line);
            // Rebuilt inside the loop from all lines so far, so the data built in the last pass is
            // what reaches the chart.
            chartData = new LineChartData(lines);
            chartData.setAxisYLeft(axisY);
            chartData.setAxisXBottom(axisX);
            chartData.setBaseValue(Float.NEGATIVE_INFINITY);
            //是否自动填充点上面文本的背景颜色
            chartData.setValueLabelBackgroundAuto(false);
            chartData.setValueLabelBackgroundColor(Color.BLUE);
            //设置点上文本的背景颜色是否可用
            chartData.setValueLabelBackgroundEnabled(false);
            //设置点上文字的颜色 可以直接在line直接设置
            chartData.setValueLabelsTextColor(0xff1cc18d);
            chartData.setValueLabelTextSize(15);
            chartData.setValueLabelTypeface(Typeface.MONOSPACE);

        }
        // Hands the chart the new data; resetViewport is called after this method to set the
        // scroll and zoom range.
        mChart.setLineChartData(chartData);

    }

}
