/*
 * Fetches score records for a date range, a course and, for roles other than student, a class, and
 * draws them as a column chart. initView reads the stored login to pick a layout, finds the
 * spinners and two date pickers, then sets isPrepared and calls lazyLoad. lazyLoad runs initData
 * and initEvent once, when the fragment is also visible. Every spinner change and accepted date
 * pick calls getData, which turns placeholder labels into query values and refills the shared
 * datas list; addBarChartData then rebuilds the chart from that list. mTvOptions2 exists only in
 * the class layout, and every use of it is guarded by a null check or sits inside one.
 */
package cn.com.obretec.xiaobilin.fragments.secondFragment;

import android.graphics.Color;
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

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.angmarch.views.NiceSpinner;

public class Fragment_Xiaoyuan_Chengji_Fenbutu extends BaseChengjiFragment {
    /**
     * Set true at the end of initView and cleared after the first full lazyLoad, so initData and
     * initEvent run only once per view and listeners and placeholders are not added twice.
     */
    private boolean isPrepared;
    private ColumnChartView mChart;
    private ColumnChartData data;
    private TextView mTimeLeftTV;
    private TextView mTimeRightTV;
    private NiceSpinner mTvOptions;
    private NiceSpinner mTvOptions2;
    /**
     * Raw list from Gson; after initData, index 0 holds the "科目" placeholder that getData treats
     * as no course filter.
     */
    private List mCourseList = new ArrayList();
    /**
     * Indexes match mTvOptions2 positions, so the selected index reads the chosen class's id;
     * index 0 is the "班级" placeholder.
     */
    private List<ClassInfo_Object> mClassInfo = new ArrayList();
    private Object_Login mLogin_object;
    /**
     * One map per element of the last reply; addBarChartData reads its "score" and "name" keys.
     */
    private List<HashMap> datas = new ArrayList<>();
    static int LineChartNums = 10;
    TimePickerView pvTime;
    TimePickerView pvTime2;
    int numberOfLines = 1;
    public static Fragment_Xiaoyuan_Chengji_Fenbutu instance() {
        Fragment_Xiaoyuan_Chengji_Fenbutu fragment = new Fragment_Xiaoyuan_Chengji_Fenbutu();
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from the base class; loading waits until the views exist and the
        // fragment is shown.
        if (!isPrepared || !isVisible) {
            return;
        }
        initData();
        initEvent();
        isPrepared = false;
    }

    @Override
    public View initView() {
        String login_string = AppSharedPreferences.getInstance(mChengjiActivity).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        View view;
        // The "student" role gets a layout with only the course spinner; any other role gets the
        // class layout with a second spinner.
        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
            view = View.inflate(mChengjiActivity, R.layout.fragment_xiaoyuan_chengji_fenbutu, null);
            mTvOptions = (NiceSpinner) view.findViewById(R.id.tvOptions);
            mTvOptions.setBackgroundColor(0xFFFFFFFF);
        } else {
            view = View.inflate(mChengjiActivity, R.layout.fragment_xiaoyuan_chengji_fenbutu_class, null);
            mTvOptions = (NiceSpinner) view.findViewById(R.id.tvOptions);
            mTvOptions.setBackgroundColor(0xFFFFFFFF);
            mTvOptions2 = (NiceSpinner) view.findViewById(R.id.tvOptions2);
            mTvOptions2.setBackgroundColor(0xFFFFFFFF);
        }
        mTimeLeftTV = (TextView) view.findViewById(R.id.tv_left);
        mTimeRightTV = (TextView) view.findViewById(R.id.tv_right);

        //时间选择器
        pvTime = new TimePickerView(mChengjiActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        // Both pickers open on today; the end label also starts as today, while the start label
        // starts as a placeholder.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);

        pvTime2 = new TimePickerView(mChengjiActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime2.setTime(new Date());
        pvTime2.setCyclic(false);
        pvTime2.setCancelable(true);
        mChart = (ColumnChartView) view.findViewById(R.id.chart);
        // Set before calling lazyLoad, so a fragment that is already visible loads right away.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void initData() {
        String CourseList_string = AppSharedPreferences.getInstance(mChengjiActivity).get("CourseList");
        mCourseList = new Gson().fromJson(CourseList_string, List.class);

        String ClassList_string = AppSharedPreferences.getInstance(mChengjiActivity).get("ClassList");
        mClassInfo = new Gson().fromJson(ClassList_string, new TypeToken<List<ClassInfo_Object>>() {
        }.getType());

        // The placeholder goes in front so the first entry means "all courses"; getData maps this
        // label to an empty course.
        mCourseList.add(0, "科目");
        mTvOptions.attachDataSource(mCourseList);

        if (mTvOptions2 != null) {
            ClassInfo_Object obj = new ClassInfo_Object();
            obj.setClassName("班级");
            // The placeholder object has only a name, so getData ignores its id whenever the
            // selected index is 0.
            mClassInfo.add(0, obj);
            mTvOptions2.attachDataSource(mClassInfo);
        }

        // getData replaces this placeholder with 1970-01-01, so with no start picked the query
        // covers everything up to the end date.
        mTimeLeftTV.setText("请选择日期");
        mTimeRightTV.setText(Cwtools.getTime(new Date()));
        // Opens the course list at once; choosing an entry changes the spinner text and triggers
        // the first request.
        mTvOptions.showDropDown();
    }

    /**
     * Takes the raw label texts and normalises them. Example: a student with no start date and
     * "科目" selected sends startTime=1970-01-01, the end label's date, course= and classId=, all
     * empty filters.
     */
    private void getData(String startTime, String endTime, String course, String classId) {
        // The index check also covers the placeholder, whose id string is not the label "班级".
        if (TextUtils.equals(classId,"班级") || (mTvOptions2 != null && mTvOptions2.getSelectedIndex() == 0)) {
            classId = "";
        }
        if (TextUtils.equals(course,"科目")) {
            course = "";
        }
        if (TextUtils.equals(startTime,"请选择日期")) {
            startTime = "1970-01-01";
        }
        int nameSpace = mLogin_object.getNamespace();
        int userId = mLogin_object.getUserId();
        // Only the course is URI-encoded, because it may hold Chinese text; the first page of size
        // 10 is always requested.
        String url = String.format(Urls.QueryReportDisList + "namespace=%d&pageStart=0&pageSize=10&userId=%d&startTime=%s&endTime=%s&course=%s&classId=%s", nameSpace, userId, startTime, endTime, Uri.encode(course), classId);
        // Every filter combination shares the one cache key "QueryReportDisList".
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("QueryReportDisList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<JsonArray>(getActivity(), JsonArray.class) {

                    @Override
                    public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
                        // A null or empty reply clears datas and the chart and shows a toast.
                        if (jsonElements != null && jsonElements.size() > 0) {
                            // Cleared first, so the chart holds only this reply's records.
                            datas.clear();
							for (JsonElement data : jsonElements) {
                                // Gson reads JSON numbers in an untyped map as Double, so a score
                                // of 85 becomes "85.0" later, which Float.valueOf still parses.
                                HashMap object = new Gson().fromJson(data, HashMap.class);
                                datas.add(object);
							}
                            addBarChartData();
                        } else {
                            datas.clear();
                            addBarChartData();
                            Toast.makeText(mChengjiActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // After the base callback's handling, an error HUD with the network
                        // message is shown; datas and the chart keep their previous contents.
                        new SVProgressHUD(mChengjiActivity).showErrorWithStatus(getString(R.string.network_exception));
                    }
                });
    }

    @Override
    public void initEvent() {
        mTvOptions.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //course变化的时候,必须重新获取数据
                getData(String.valueOf(mTimeLeftTV.getText()), String.valueOf(mTimeRightTV.getText()), String.valueOf(s),String.valueOf(mTvOptions2 == null ? "" : ""+mClassInfo.get(mTvOptions2.getSelectedIndex()).getId()));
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
                    //班级变化的时候,必须重新获取数据
                    getData(String.valueOf(mTimeLeftTV.getText()), String.valueOf(mTimeRightTV.getText()), String.valueOf(mTvOptions.getText()),String.valueOf(""+mClassInfo.get(mTvOptions2.getSelectedIndex()).getId()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        mTimeLeftTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出日期选择器
                pvTime.show();
            }
        });
        mTimeRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出日期选择器
                pvTime2.show();
            }
        });
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // Both dates are parsed with the same yyyy-MM-dd pattern, so they are compared as
                // calendar days.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date bt = null;
                try {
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
                // before is strict, so equal start and end days are accepted. Picking a start one
                // day after the shown end day shows the HUD and returns without changing the label
                // or sending a request.
                if (et.before(bt)) {
                    new SVProgressHUD(mChengjiActivity).showErrorWithStatus("开始时间不能比截止时间晚!");
                    return;
                }

                // The label changes only after the check passes, and the new date is passed
                // directly to getData.
                mTimeLeftTV.setText(Cwtools.getTime(date));
                getData(Cwtools.getTime(date), String.valueOf(mTimeRightTV.getText()), String.valueOf(mTvOptions.getText()),String.valueOf(mTvOptions2 == null ? "" : ""+mClassInfo.get(mTvOptions2.getSelectedIndex()).getId()));
            }
        });

        pvTime2.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String bft = String.valueOf(mTimeLeftTV.getText());
                Date bt = null;
                try {
                    // The placeholder start is read as 1970-01-01, the same value getData uses, so
                    // any end date passes against it.
                    if (TextUtils.equals(bft, "请选择日期")) bft = "1970-01-01";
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
                if (et.before(bt)) {
                    new SVProgressHUD(mChengjiActivity).showErrorWithStatus("截止时间不能比开始时间早!");
                    return;
                }
                mTimeRightTV.setText(Cwtools.getTime(date));
                getData(String.valueOf(mTimeLeftTV.getText()),Cwtools.getTime(date), String.valueOf(mTvOptions.getText()),String.valueOf(mTvOptions2 == null ? "" : ""+mClassInfo.get(mTvOptions2.getSelectedIndex()).getId()));
            }
        });
    }

    /**
     * 数据请求回来之后添加数据给Y,X
     */
    private void addBarChartData() {
        // Builds one column per entry in datas, each with a single subcolumn holding the score,
        // and labels x position j with the entry's name. An empty datas gives a chart with no
        // columns, which is how a reply with no data clears it.
        List<Column> columns = new ArrayList<Column>();

        Axis axisY = new Axis();
        Axis axisX = new Axis();

        axisY.setName(null);
        axisX.setName(null);

        ArrayList<AxisValue> axisValuesX = new ArrayList<AxisValue>();
        ArrayList<AxisValue> axisValuesY = new ArrayList<AxisValue>();

        for (int j = 0; j < datas.size(); ++j) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            HashMap map = datas.get(j);
            // Each column gets a colour from ChartUtils.pickColor rather than one fixed colour.
            values.add(new SubcolumnValue((float) Float.valueOf(String.valueOf(map.get("score"))), ChartUtils.pickColor()));
            axisValuesX.add(new AxisValue(j).setLabel(String.valueOf(map.get("name"))));
            // The y axis gets one tick per score, so tick labels line up with the column heights.
            axisValuesY.add(new AxisValue(values.get(0).getValue()));
            Column column = new Column(values);
            column.setHasLabels(true);    //显示数值标签
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }
        data = new ColumnChartData(columns);

        //给x轴坐标轴赋值
        axisX.setValues(axisValuesX);//设置X轴数值
        // Caps the x-axis label width at seven characters so long names do not crowd the axis.
        axisX.setMaxLabelChars(7);    //设置X轴标签最大字符数
        //给y轴坐标轴赋值
        axisY.setValues(axisValuesY);//设置Y轴数值

        axisX.setLineColor(Color.GRAY);
        axisY.setLineColor(Color.GRAY);
        axisX.setTextColor(Color.BLACK);
        axisY.setTextColor(Color.BLACK);
        axisY.setHasLines(true);//显示Y轴网格线
        axisX.setHasSeparationLine(false);    //不显示分隔线
        axisY.setHasSeparationLine(false);
        data.setAxisXBottom(axisX);//底部的设置x轴的数值信息
        data.setAxisYLeft(axisY);//左部的设置y轴的数值信息

        // The data is set before the maximum viewport is read, so that viewport is computed from
        // the new columns.
        mChart.setColumnChartData(data);

        // Only horizontal zoom is allowed, so the y range fitted to the scores stays fixed while
        // the user scrolls across columns.
        mChart.setZoomType(ZoomType.HORIZONTAL);

        // Starts from the computed maximum so the vertical range fits the scores. The current x
        // range is narrowed to 0–7, which shows about seven columns at a time.
        Viewport v = new Viewport(mChart.getMaximumViewport());
        v.left = 0;
        // With few columns the computed right edge is below 7 and is widened to 7, so three
        // columns keep the same width as a full page.
        v.right = Math.max(7, v.right);
        // The maximum viewport keeps every column reachable; the current viewport shows 0–7.
        mChart.setMaximumViewport(v);
        v.right = 7;
        mChart.setCurrentViewport(v);
    }
}
