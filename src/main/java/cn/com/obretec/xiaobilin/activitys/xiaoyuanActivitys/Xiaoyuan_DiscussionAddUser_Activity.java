/*
 * Lets the user pick students, grouped by class, and teachers from a contact list fetched from the
 * server, then submits the picked user ids. onCreate reads the intent extras and saved login,
 * builds the views, and starts the fetch, whose reply fills mStudentList and mTeacherList. The
 * inner adapter shows one list at a time according to sShow. Ticks are stored on the model
 * objects, so selections survive tab switches. The title's right icon either returns the ids to
 * the caller as one string or adds them to an existing RongIM discussion, depending on the "type"
 * extra.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_ContectInfo;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_SchoolStudentInfo;
import cn.com.obretec.xiaobilin.models.SchoolStudentInfos_Object;
import cn.com.obretec.xiaobilin.models.SchoolTeacherInfos_Object;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Xiaoyuan_DiscussionAddUser_Activity extends BaseActivity implements View.OnClickListener {

    private Button mBtn_student, mBtn_teacher;
    private List<Object_SchoolStudentInfo> mStudentList;
    private List<SchoolTeacherInfos_Object> mTeacherList;
    private ExpandableListView listView;
    private parentsAdapter mAdapter;
    private TextView mLine_student, mLine_teacher;
    private Object_Login mLogin_object;
    /**
     * Tick state of the single "all teachers" group row, kept here because the teacher tab has no
     * group model object; handleClick recomputes it and Group_CheckBox_Click flips it.
     */
    private boolean pteacherisChecked;
    // true while the student tab is shown, false for the teacher tab
    private boolean sShow;
    /**
     * Discussion id that addUser adds members to; it is only read when mType is not "create".
     */
    private String mTargetId;
    /**
     * Chooses the submit action: exactly "create" returns the selected ids to the caller, and any
     * other value, null included, adds them to the discussion through addUser.
     */
    private String mType;
    private String mContent;
    private SVProgressHUD HUD;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Sent through the local broadcast manager after a successful add, so only receivers inside
     * this app process see it; it carries no extras.
     */
    static final String ACTION_ADD = "com.example.android.supportv4.UPDATE.DiscussionADD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_discussion_add_user);
        Intent intent = getIntent();
        mTargetId = intent.getStringExtra("mTargetId");
        mType = intent.getStringExtra("type");
        mContent = intent.getStringExtra("content");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The saved login JSON supplies the user id and namespace that getDatas puts into the
        // request URL.
        String loginString = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(loginString, Object_Login.class);
        // Both lists start empty so the adapter attached in initView reports zero groups until the
        // network reply arrives.
        mStudentList = new ArrayList<>();
        mTeacherList = new ArrayList<>();
        HUD = new SVProgressHUD(this);
        // initView must run before initData, because the fetch callback uses listView and
        // mAdapter.
        initTitle();
        initView();
        initData();
    }

    private void initView() {
        mBtn_student = (Button) findViewById(R.id.btn_student);
        mBtn_student.setOnClickListener(this);
        mBtn_teacher = (Button) findViewById(R.id.btn_teacher);
        mBtn_teacher.setOnClickListener(this);
        mLine_student = (TextView) findViewById(R.id.line_student);
        mLine_teacher = (TextView) findViewById(R.id.line_teacher);
        listView = ((ExpandableListView) findViewById(R.id.listView));
        mAdapter = new parentsAdapter(this);
        listView.setAdapter(mAdapter);
        // The adapter also takes row clicks, so tapping anywhere on a child row toggles it the
        // same way its checkbox does.
        listView.setOnChildClickListener(mAdapter);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView iv = (ImageView) findViewById(R.id.title_label_leftview);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv = (TextView) findViewById(R.id.title_label_centerview);
        tv.setText("添加成员");
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.selected);
        // The right title icon submits whatever is ticked in both tabs, not only the visible one.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(mType, "create")) {
                    createRoom();
                } else {
                    addUser();
                }

            }
        });
    }

    private void createRoom() {
        HUD.showWithStatus("正在处理...", SVProgressHUD.SVProgressHUDMaskType.Black);
        // Collects the id of every ticked student in all class groups, then every ticked teacher,
        // each followed by a comma; with student 12 and teacher 34 ticked the result is "12,34,",
        // trailing comma included, and with nothing ticked it is the empty string.
        String userIdListStr = "";
        for (int i = 0; i < mStudentList.size(); i++) {
            Object_SchoolStudentInfo obj = mStudentList.get(i);
            for (SchoolStudentInfos_Object objs : obj.getSchoolStudentInfo()) {
                if (objs.isChecked()) {
                    userIdListStr = userIdListStr + objs.getUserId() + ",";
                }
            }
        }
        for (int i = 0; i < mTeacherList.size(); i++) {
            SchoolTeacherInfos_Object obj = mTeacherList.get(i);
            if (obj.isChecked()) {
                userIdListStr = userIdListStr + obj.getUserId() + ",";
            }
        }
        // The ids go back to the caller under the "back" extra with RESULT_OK; nothing is sent to
        // the server here.
        Intent intent = new Intent();
        intent.putExtra("back", userIdListStr);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void addUser() {
        HUD.showWithStatus("正在处理...", SVProgressHUD.SVProgressHUDMaskType.Black);
        // Same walk as createRoom, students first and then teachers, but each id goes into a list
        // of strings, the form addMemberToDiscussion takes.
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < mStudentList.size(); i++) {
            Object_SchoolStudentInfo obj = mStudentList.get(i);
            for (SchoolStudentInfos_Object objs : obj.getSchoolStudentInfo()) {
                if (objs.isChecked()) {
                    userIdList.add("" + objs.getUserId());
                }
            }
        }
        for (int i = 0; i < mTeacherList.size(); i++) {
            SchoolTeacherInfos_Object obj = mTeacherList.get(i);
            if (obj.isChecked()) {
                userIdList.add("" + obj.getUserId());
            }
        }
        // The call completes through the callback; on success the local broadcast tells listeners
        // the membership changed and the screen closes, while on error the screen stays open with
        // the ticks intact so the user can submit again.
        RongIM.getInstance().addMemberToDiscussion(mTargetId, userIdList, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                HUD.showSuccessWithStatus("添加成功!");
                Intent intent = new Intent(ACTION_ADD);
                localBroadcastManager.sendBroadcast(intent);
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                HUD.showErrorWithStatus("添加失败!");
            }
        });
    }

    private void initData() {
        // Start on the student tab so the first reply is shown as class groups.
        sShow = true;
        getDatas();
    }

    private void getDatas() {
        // Both login values are parsed with Integer.valueOf to fill the %d slots, so each must be
        // a numeric string or a NumberFormatException is thrown before any request is made.
        String url = String.format(Urls.QueryContactList + "userId=%d&namespace=%d",
                Integer.valueOf(mLogin_object.getUserId()), Integer.valueOf(mLogin_object.getNamespace()));
        // The request is tagged with this activity and cached under a fixed key, so the callback
        // may receive a cached reply as well as a network one; onResponse treats both the same
        // way.
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("QueryContactList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<JsonElement>(this, JsonElement.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonElement jsonElement, Request request, @Nullable Response response) {
                        if (jsonElement != null) {
                            // Clearing and then replacing the lists drops any ticks from an
                            // earlier reply; the adapter reads the fields on every call, so
                            // notifying is enough to show the new data.
                            mStudentList.clear();
                            mTeacherList.clear();
                            Object_ContectInfo object = new Gson().fromJson(jsonElement, Object_ContectInfo.class);
                            mStudentList = object.getSchoolStudentInfos();
                            mTeacherList = object.getSchoolTeacherInfos();
                            mAdapter.notifyDataSetChanged();
                            // Every class group is expanded so students are listed without tapping
                            // the headers.
                            int groupCount = mStudentList.size();
                            for (int i = 0; i < groupCount; i++) {
                                listView.expandGroup(i);
                            }
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // After the superclass handles the failure, a separate HUD shows the
                        // network error text; the lists keep their previous contents.
                        new SVProgressHUD(Xiaoyuan_DiscussionAddUser_Activity.this).showErrorWithStatus(
                                Xiaoyuan_DiscussionAddUser_Activity.this.getString(R.string.network_exception));

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Switches the adapter's source through sShow and moves the highlight colour and underline
        // to the chosen tab. It notifies before expanding, so the list already has the new group
        // count when expandGroup runs. Only the two tab buttons use this listener, so any id other
        // than btn_student means the teacher tab.
        if (v.getId() == R.id.btn_student) {
            sShow = true;
            mBtn_teacher.setTextColor(0xff999999);
            mLine_teacher.setVisibility(View.GONE);
            mBtn_student.setTextColor(0xff1cc18d);
            mLine_student.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            int groupCount = mStudentList.size();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }
        } else {
            sShow = false;
            mBtn_student.setTextColor(0xff999999);
            mLine_student.setVisibility(View.GONE);
            mBtn_teacher.setTextColor(0xff1cc18d);
            mLine_teacher.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            // The teacher tab always has exactly one group, so only group 0 needs expanding.
            listView.expandGroup(0);
        }
    }

    /**
     * All tick state lives on the model objects and in pteacherisChecked, and every bind sets the
     * checkbox from it, so recycled rows never show a stale tick.
     */
    public class parentsAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
        private Context context;

        public parentsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            // Teacher mode has one synthetic group, so the count is 1 even when mTeacherList is
            // empty.
            return sShow ? mStudentList.size() : 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // In teacher mode groupPosition is ignored because the whole teacher list hangs under
            // the single group.
            return sShow ? mStudentList.get(groupPosition).getSchoolStudentInfo().size() : mTeacherList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return sShow ? mStudentList.get(groupPosition) : mTeacherList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return sShow ? mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition) :
                    mTeacherList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_list_app_pselect, null);
            }
            TextView tv = ((TextView) view.findViewById(R.id.tv_name));
            CheckBox checkBox = ((CheckBox) view.findViewById(R.id.cb_button));
            // A new listener carrying the current position is set on every bind, because a
            // recycled view would otherwise keep the listener of the group it last showed.
            checkBox.setOnClickListener(new Group_CheckBox_Click(groupPosition));
            if (sShow) {
                Object_SchoolStudentInfo pStudent = mStudentList.get(groupPosition);
                // setChecked does not fire an OnClickListener, so binding a row never toggles
                // anything.
                checkBox.setChecked(pStudent.isChecked());
                tv.setText(pStudent.getClassName());
            } else {
                checkBox.setChecked(pteacherisChecked);
                tv.setText("全部教师");
            }
            return view;
        }

        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
            // Returning true marks the click as handled.
            handleClick(childPosition, groupPosition);
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_list_app_select, null);
            }
            TextView tv = ((TextView) convertView.findViewById(R.id.tv_name));
            ImageView iv = ((ImageView) convertView.findViewById(R.id.iv_icon));
            CheckBox checkBox = ((CheckBox) convertView.findViewById(R.id.cb_button));
            // As with groups, the listener is rebuilt on each bind so a recycled row reports its
            // current positions.
            checkBox.setOnClickListener(new Child_CheckBox_Click(groupPosition, childPosition));

            if (sShow) {
                SchoolStudentInfos_Object child = mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition);
                tv.setText(child.getStudentName());
                // Glide shows the placeholder until the thumbnail loads, and tying the request to
                // the activity ends it with the activity's lifecycle.
                Glide.with(Xiaoyuan_DiscussionAddUser_Activity.this)
                        .load(child.getImgMinPath())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .into(iv);
                checkBox.setChecked(child.isChecked());
            } else {
                SchoolTeacherInfos_Object child = mTeacherList.get(childPosition);
                tv.setText(child.getName());
                Glide.with(Xiaoyuan_DiscussionAddUser_Activity.this)
                        .load(child.getPersonalPhotoMin())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .into(iv);
                checkBox.setChecked(child.isChecked());
            }
            return convertView;
        }

        /**
         * Child ticks work bottom-up. The tapped child is toggled, then its group tick is
         * recomputed as true only when every child is ticked. For a class of three with two
         * ticked, ticking the third sets the class tick, and unticking any one clears it.
         */
        public void handleClick(int childPosition, int groupPosition) {
            if (sShow) {
                mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition).toggle();
                int childrenCount = mStudentList.get(groupPosition).getSchoolStudentInfo().size();
                boolean childrenAllIsChecked = true;
                for (int i = 0; i < childrenCount; i++) {
                    if (mStudentList.get(groupPosition).getSchoolStudentInfo().get(i).isChecked() == false) {
                        childrenAllIsChecked = false;
                    }
                }
                mStudentList.get(groupPosition).setChecked(childrenAllIsChecked);

            } else {
                // In teacher mode childPosition indexes the whole teacher list, and the all-ticked
                // result goes into pteacherisChecked because there is no group object.
                mTeacherList.get(childPosition).toggle();
                int childrenCount = mTeacherList.size();
                boolean childrenAllIsChecked = true;
                for (int i = 0; i < childrenCount; i++) {
                    if (mTeacherList.get(i).isChecked() == false) {
                        childrenAllIsChecked = false;
                    }
                }
                pteacherisChecked = childrenAllIsChecked;
            }
            // Redraws so the child and its group header show the new state together.
            notifyDataSetChanged();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Captures the positions at bind time so a direct tap on the checkbox goes through the
         * same handleClick as a row tap.
         */
        class Child_CheckBox_Click implements View.OnClickListener {

            private int childPosition;
            private int groupPosition;

            Child_CheckBox_Click(int groupPosition, int childPosition) {
                this.groupPosition = groupPosition;
                this.childPosition = childPosition;
            }

            @Override
            public void onClick(View v) {
                handleClick(childPosition, groupPosition);
            }
        }

        /**
         * Group ticks work top-down, the inverse of handleClick. Toggling a group copies its new
         * state onto every child, so ticking a class selects all its students and unticking clears
         * them.
         */
        class Group_CheckBox_Click implements View.OnClickListener {

            private int groupPosition;

            Group_CheckBox_Click(int groupPosition) {
                this.groupPosition = groupPosition;
            }

            @Override
            public void onClick(View v) {
                if (sShow) {
                    mStudentList.get(groupPosition).toggle();
                    int childrenCount = mStudentList.get(groupPosition).getSchoolStudentInfo().size();
                    boolean groupIsChecked = mStudentList.get(groupPosition).isChecked();

                    for (int i = 0; i < childrenCount; i++) {
                        mStudentList.get(groupPosition).getSchoolStudentInfo().get(i).setChecked(groupIsChecked);
                    }
                } else {
                    // The teacher group has no model object, so the flag itself is flipped and
                    // then copied onto every teacher.
                    pteacherisChecked = !pteacherisChecked;
                    int childrenCount = mTeacherList.size();
                    for (int i = 0; i < childrenCount; i++) {
                        mTeacherList.get(i).setChecked(pteacherisChecked);
                    }
                }
                // A single notify refreshes the header and all the children it changed.
                notifyDataSetChanged();
            }
        }

    }

}
