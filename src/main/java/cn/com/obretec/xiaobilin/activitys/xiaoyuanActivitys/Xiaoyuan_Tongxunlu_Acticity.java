/*
 * Shows a school contact list in a swipe-menu expandable list that switches between students
 * grouped by class and one group holding the teachers. On create it reads the saved login JSON,
 * wires the title bar, the two tab buttons and the swipe menu, then fetches the contact list over
 * HTTP using the login's user id and namespace. The response replaces both lists and posts a
 * message to the handler, which refreshes the chat SDK's user-info cache, redraws the adapter and
 * expands the first group. The flag sShow, set by the tab buttons, decides which list the adapter,
 * the menu actions and the drawing code read, so all of them must agree on what a group and child
 * position mean. Swiping a child row offers dial, private chat and a details page.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.baoyz.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.baoyz.expandablelistview.SwipeMenuExpandableCreator;
import com.baoyz.expandablelistview.SwipeMenuExpandableListView;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Xiaoyuan_Tongxunlu_Acticity extends BaseActivity implements View.OnClickListener {
    private SwipeMenuExpandableListView listView;
    private AppAdapter mAdapter;
    private Object_Login mLogin_object;
    private List<Object_SchoolStudentInfo> mStudentList = new ArrayList<>();
    private List<SchoolTeacherInfos_Object> mTeacherList = new ArrayList<>();
    private Button mBtn_student;
    private Button mBtn_teacher;
    private TextView mLine_student;
    private TextView mLine_teacher;
    /**
     * True shows students grouped by class, false shows the single teacher group; initData sets it
     * to true before the first request, and the adapter and the menu handler branch on it.
     */
    private boolean sShow;

    /**
     * Built with no explicit Looper, so it binds to the thread constructing the activity and
     * message 1, sent from onResponse, is handled on that thread's loop.
     */
    Handler mHandler =new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what==1){
                // Students with a null name are skipped here, while every teacher entry is cached;
                // each cache key is the user id turned into a decimal string, the same form
                // findUserInfo compares against.
                for (Object_SchoolStudentInfo obj:mStudentList) {
                    for (SchoolStudentInfos_Object objs:obj.getSchoolStudentInfo()){
                        if (objs.getStudentName()!=null) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(""+ objs.getUserId(), objs.getStudentName(), objs.getImgMinPath() == null ? null : Uri.parse(objs.getImgMinPath())));
                        }
                    }
                }
                for (SchoolTeacherInfos_Object obj:mTeacherList){
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(""+obj.getUserId(),obj.getName(),obj.getPersonalPhotoMin() == null ? null : Uri.parse(obj.getPersonalPhotoMin())));
                }
                mAdapter.notifyDataSetChanged(true);
                // The check uses the student list whichever tab is active; group 0 exists in
                // student mode only when at least one class was returned.
                if (mStudentList.size()>0) {
                    listView.expandGroup(0);
                }
            }
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_tongxunlu);
        initView();
        initData();
    }

    /**
     * Must run before initData, because getDatas builds its URL from mLogin_object, which is set
     * here.
     */
    private void initView() {
        //获取登陆返回对象
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        // The login JSON stored under "Login" is parsed here; its role chooses the tab labels
        // below and its userId and namespace go into the contact request.
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        initTitle();
      /*初始化控件*/
        mBtn_student = (Button) findViewById(R.id.btn_student);
        mBtn_student.setOnClickListener(this);
        mBtn_teacher = (Button) findViewById(R.id.btn_teacher);
        mBtn_teacher.setOnClickListener(this);
      /*判断班级长和管理员*/
        if (TextUtils.equals(mLogin_object.getRole(), "admin")) {
            mBtn_student.setText("我校学生");
            mBtn_teacher.setText("我校老师");
        } else {
            mBtn_student.setText("我班学生");
            mBtn_teacher.setText("我班老师");
        }

        mLine_student = (TextView) findViewById(R.id.line_student);
        mLine_teacher = (TextView) findViewById(R.id.line_teacher);


        listView = (SwipeMenuExpandableListView) findViewById(R.id.listView);
        mAdapter = new AppAdapter();
        listView.setAdapter(mAdapter);

        // Group rows get no menu items; each child row gets three gray items of 70dp each, and the
        // order they are added in (dial, chat, details) is the index that onMenuItemClick switches
        // on.
        SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {

            @Override
            public void createGroup(SwipeMenu menu) {

            }

            @Override
            public void createChild(SwipeMenu menu) {
                SwipeMenuItem phoneItem = new SwipeMenuItem(getApplicationContext());
                phoneItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                phoneItem.setWidth(DensityUtil.dip2px(Xiaoyuan_Tongxunlu_Acticity.this, 70));
                phoneItem.setIcon(R.mipmap.dianhua);
                menu.addMenuItem(phoneItem);

                // 消息
                SwipeMenuItem huihuaItem = new SwipeMenuItem(
                        getApplicationContext());
                huihuaItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                huihuaItem.setWidth(DensityUtil.dip2px(Xiaoyuan_Tongxunlu_Acticity.this, 70));
                huihuaItem.setIcon(R.mipmap.huihua);
                menu.addMenuItem(huihuaItem);
                // 信息
                SwipeMenuItem xinxiItem = new SwipeMenuItem(
                        getApplicationContext());
                xinxiItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                xinxiItem.setWidth(DensityUtil.dip2px(Xiaoyuan_Tongxunlu_Acticity.this, 70));
                xinxiItem.setIcon(R.mipmap.xinxi);
                menu.addMenuItem(xinxiItem);
            }
        };
        listView.setMenuCreator(creator);
    /*按钮点击事件*/
        listView.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {
            @Override
            public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
                // In student mode groupPosition picks the class and childPosition the student
                // inside it; in teacher mode there is one group, so only childPosition indexes
                // mTeacherList.
                switch (index) {
                    case 0:
                        /*友盟统计*/
                        MobclickAgent.onEvent(Xiaoyuan_Tongxunlu_Acticity.this,"ADDRESSLIST_CALL");
                        String tel;
                        if (sShow==true){
                            // For a student the number dialled is the parent's phone, not one
                            // belonging to the student.
                            tel = mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getParentPhone();
                        }else {
                            tel = mTeacherList.get(childPosition).getPhone();
                        }
                        //拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + tel);
                        intent.setData(data);
                        startActivity(intent);
                        break;
                    case 1:
                        if (sShow){
                            // The chat action only runs when RongIM.getInstance() returns an
                            // instance; otherwise the tap does nothing.
                            if (RongIM.getInstance() != null) {
                                //设置会话界面头像和用户名
                                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

                                    @Override
                                    public UserInfo getUserInfo(String userId) {
                                        return findUserInfo(userId);
                                    }
                                }, true);
                                //缓存用户的ID  头像  名字
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getUserId(), mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getStudentName(), mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getImgMinPath() == null ? null : Uri.parse(mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getImgMinPath())));
                                RongIM.getInstance().startPrivateChat(Xiaoyuan_Tongxunlu_Acticity.this, "" + mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getUserId(), mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getStudentName());
                            }
                        }else {
                            if (RongIM.getInstance() != null) {
                                //设置会话界面头像和用户名
                                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

                                    @Override
                                    public UserInfo getUserInfo(String userId) {
                                        return findUserInfo(userId);                                    }
                                }, true);
                                //缓存用户的ID  头像  名字
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(""+mTeacherList.get(childPosition).getUserId(),mTeacherList.get(childPosition).getName(),mTeacherList.get(childPosition).getPersonalPhotoMin() == null ? null : Uri.parse(mTeacherList.get(childPosition).getPersonalPhotoMin())));
                                RongIM.getInstance().startPrivateChat(Xiaoyuan_Tongxunlu_Acticity.this, "" + mTeacherList.get(childPosition).getUserId(), mTeacherList.get(childPosition).getName());
                            }
                        }


                        break;
                    case 2:
                        String headurl;
                        String name;
                        String tel2;
                        int uid;
                        // Either branch fills the same four values, which are passed as extras
                        // keyed headurl, name, tel and uid; uid is put as an int extra.
                        if (sShow==true){
                            headurl = mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getImgMinPath();
                            name = mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getStudentName();
                            tel2 = mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getParentPhone();
                            uid = mStudentList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getUserId();
                        }else {
                            headurl = mTeacherList.get(childPosition).getPersonalPhotoMin();
                            name = mTeacherList.get(childPosition).getName();
                            tel2 = mTeacherList.get(childPosition).getPhone();
                            uid = mTeacherList.get(childPosition).getUserId();
                        }

                        /*跳转到相关信息页面*/
                        Intent intent2 = new Intent(Xiaoyuan_Tongxunlu_Acticity.this,Xiaoyuan_Tongxunlu_XQ_Activity.class);
                        intent2.putExtra("headurl",headurl);
                        intent2.putExtra("name",name);
                        intent2.putExtra("tel",tel2);
                        intent2.putExtra("uid",uid);
                        startActivity(intent2);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });


        // Both long press and plain tap open the swipe menu of the row at the given flat list
        // position instead of acting on the row directly.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listView.smoothOpenMenu(position);
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.smoothOpenMenu(position);
            }
        });
 /*分组点击事件，返回false保留默认的展开/收起*/
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
    }

    /*初始化标题*/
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
        TextView centernView = (TextView) findViewById(R.id.title_label_centerview);
        centernView.setText("通讯录");
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.sousuo);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Xiaoyuan_Tongxunlu_Acticity.this, Xiaoyuan_Tongxunlu_Search_Activity.class));
            }
        });
    }


    /*学生/老师切换点击事件*/
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_student:
                sShow = true;
                mBtn_teacher.setTextColor(0xff999999);
                mLine_teacher.setVisibility(View.GONE);
                mBtn_student.setTextColor(0xff1cc18d);
                mLine_student.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged(true);
                if (mStudentList.size()>0) {
                    listView.expandGroup(0);
                }
                break;
            case R.id.btn_teacher:
                sShow = false;
                mBtn_student.setTextColor(0xff999999);
                mLine_student.setVisibility(View.GONE);
                mBtn_teacher.setTextColor(0xff1cc18d);
                mLine_teacher.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged(true);
                if (mTeacherList.size()>0) {
                    listView.expandGroup(0);
                }
                break;
        }
    }

    /*初始化数据*/
    private void initData() {
        // Starting in student mode means the first render after loading shows classes and
        // students.
        sShow = true;
        //get数据
        getDatas();
    }

    /*请求通讯录*/
    private void getDatas() {
        //Request请求
        String url = String.format(Urls.QueryContactList + "userId=%d&namespace=%d", mLogin_object.getUserId(), mLogin_object.getNamespace());
        //get返回数据
        OkHttpUtils.get(url).tag(this).cacheKey("QueryContactList").cacheMode(CacheMode.DEFAULT).execute(new DialogCallback<JsonElement>(this, JsonElement.class) {
            @Override
            public void onResponse(boolean b, JsonElement jsonElement, Request request, Response response) {
                //返回数据不等于空
                if (jsonElement != null) {
                    // The clears empty the old lists, then the fields are pointed at the lists
                    // Gson built, so the adapter reads the new data from here on.
                    mStudentList.clear();
                    mTeacherList.clear();
                    Object_ContectInfo object = new Gson().fromJson(jsonElement, Object_ContectInfo.class);
                    mTeacherList = object.getSchoolTeacherInfos();
                    mStudentList = object.getSchoolStudentInfos();
                    // Cache refresh, redraw and expansion are left to the handler instead of being
                    // done inline in this callback.
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                new SVProgressHUD(Xiaoyuan_Tongxunlu_Acticity.this).showErrorWithStatus(getString(R.string.network_exception));
            }
        });

    }

    /*按用户ID查找联系人信息*/
    private UserInfo findUserInfo(String userId) {
        for (Object_SchoolStudentInfo obj : mStudentList) {
            for (SchoolStudentInfos_Object objs : obj.getSchoolStudentInfo()) {
                if (TextUtils.equals("" + objs.getUserId(), userId)) {
                    return new UserInfo("" + objs.getUserId(), objs.getStudentName(), objs.getImgMinPath() == null ? null : Uri.parse(objs.getImgMinPath()));
                }
            }
        }
        for (SchoolTeacherInfos_Object obj : mTeacherList) {
            if (TextUtils.equals("" + obj.getUserId(), userId)) {
                return new UserInfo("" + obj.getUserId(), obj.getName(), obj.getPersonalPhotoMin() == null ? null : Uri.parse(obj.getPersonalPhotoMin()));
            }
        }
        return null;
    }

    /**
     * Serves two shapes from the same methods: in student mode one group per class whose children
     * are that class's students, in teacher mode one fixed group whose children are all teachers.
     * Ids are plain positions and hasStableIds reports false.
     */
    class AppAdapter extends BaseSwipeMenuExpandableListAdapter {
        @Override
        public int getGroupCount() {
            if (sShow == true) {
                return mStudentList.size();
            }
            // Teacher mode always reports one group, even when mTeacherList is empty; that group
            // then has zero children.
            return 1;
        }

        @Override
        public int getChildrenCount(int i) {
            if (sShow == true) {
                return mStudentList.get(i).getSchoolStudentInfo().size();
            }
            return mTeacherList.size();
        }

        @Override
        public Object getGroup(int i) {
            if (sShow == true)
                return mStudentList.get(i);
            // The teacher group has no model object, so an empty string stands in; its header text
            // is fixed in getGroupViewAndReUsable.
            return "";
        }

        @Override
        public Object getChild(int i, int i1) {
            if (sShow == true) {
                return mStudentList.get(i).getSchoolStudentInfo().get(i1);
            }
            return mTeacherList.get(i1);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        /**
         * Only child rows can be swiped, which matches createGroup adding no menu items.
         */
        @Override
        public boolean isGroupSwipable(int groupPosition) {
            return false;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * A fresh row is inflated from item_list_app when no view is passed in, and its ViewHolder
         * tags itself onto the view; reUsable is false only for such freshly inflated rows. Group
         * rows hide the avatar, show down_arraw when expanded (b) or more when collapsed, and use
         * a gray background.
         */
        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int i, boolean b, View view, ViewGroup viewGroup) {
            boolean reUsable = true;
            if (sShow == true) {
                Object_SchoolStudentInfo item =mStudentList.get(i);
                if (view == null) {
                    view = View.inflate(getApplicationContext(), R.layout.item_list_app, null);
                    new ViewHolder(view);
                    reUsable = false;
                }
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.iv_icon.setVisibility(View.GONE);
                holder.iv_direct.setVisibility(View.VISIBLE);
                if (b) {
                    holder.iv_direct.setImageResource(R.mipmap.down_arraw);
                } else {
                    holder.iv_direct.setImageResource(R.mipmap.more);
                }
                // String.valueOf turns a null class name into the text "null" instead of throwing.
                holder.tv_name.setText(String.valueOf(item.getClassName()));
                holder.tv_name.setBackgroundColor(0xffeeeeee);

            } else {
                if (view == null) {
                    view = View.inflate(getApplicationContext(), R.layout.item_list_app, null);
                    new ViewHolder(view);
                    reUsable = false;
                }
                ViewHolder holder = (ViewHolder) view.getTag();
                // The teacher group's header is a fixed label, since the group has no model object
                // to read.
                holder.tv_name.setText("所有老师");
                holder.tv_name.setBackgroundColor(0xffeeeeee);
                holder.iv_icon.setVisibility(View.GONE);
                holder.iv_direct.setVisibility(View.VISIBLE);
                if (b) {
                    holder.iv_direct.setImageResource(R.mipmap.down_arraw);
                } else {
                    holder.iv_direct.setImageResource(R.mipmap.more);
                }
            }

            return new ContentViewWrapper(view, reUsable);
        }

        /**
         * Child rows share the group layout, so each bind hides the arrow and shows the avatar
         * explicitly and sets a white background; this way no visibility or color left by an
         * earlier bind lingers on a reused view.
         */
        @Override
        public ContentViewWrapper getChildViewAndReUsable(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            boolean reUsable = true;
            if (sShow == true) {
                SchoolStudentInfos_Object item = mStudentList.get(i).getSchoolStudentInfo().get(i1);
                if (view == null) {
                    view = View.inflate(getApplicationContext(), R.layout.item_list_app, null);
                    new ViewHolder(view);
                    reUsable = false;
                }
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.iv_direct.setVisibility(View.GONE);
                // Glide loads the avatar centre-cropped into the icon, showing im_pub_no_image as
                // a placeholder until the image arrives.
                Glide.with(Xiaoyuan_Tongxunlu_Acticity.this).load(item.getImgMinPath()).centerCrop().placeholder(R.drawable.im_pub_no_image).into(holder.iv_icon);
                holder.tv_name.setText(item.getStudentName());
                holder.tv_name.setBackgroundColor(0xffffffff);
                holder.iv_icon.setVisibility(View.VISIBLE);
            } else {
                // In teacher mode the group index is ignored and the child index points straight
                // into the teacher list.
                SchoolTeacherInfos_Object item = mTeacherList.get(i1);
                if (view == null) {
                    view = View.inflate(getApplicationContext(), R.layout.item_list_app, null);
                    new ViewHolder(view);
                    reUsable = false;
                }
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.iv_direct.setVisibility(View.GONE);
                //加载老师头像
                Glide.with(Xiaoyuan_Tongxunlu_Acticity.this).load(item.getPersonalPhotoMin()).centerCrop().placeholder(R.drawable.im_pub_no_image).into(holder.iv_icon);
                holder.tv_name.setText(item.getName());
                holder.tv_name.setBackgroundColor(0xffffffff);
                holder.iv_icon.setVisibility(View.VISIBLE);
            }

            return new ContentViewWrapper(view, reUsable);
        }

        /**
         * Looks up the three child views once and stores itself as the row's tag, so later binds
         * fetch it with getTag instead of searching the views again.
         */
        class ViewHolder {
            ImageView iv_icon;
            ImageView iv_direct;
            TextView tv_name;

            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                iv_direct = (ImageView) view.findViewById(R.id.iv_direct);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(this);
            }
        }
    }
}
