/*
 * Shows the school address book as one swipe-menu list with two tabs, students and teachers, and
 * lets the user call, chat with or view any contact. The field sShow picks the tab, and every
 * adapter method and menu handler reads it to choose between mStudentList and mTeacherList.
 * onCreate builds the views and reads the stored login, then asks the server for the contact list.
 * The response fills both lists and refreshes the adapter. The student list puts a header row
 * before each class's students, and a header is known by its null student name, so menus, enabled
 * state and row layout all test that field.
 */
package cn.com.obretec.iedu.activitys.xiaoyuanActivitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obretec.iedu.R;
import cn.com.obretec.iedu.activitys.BaseActivity;
import cn.com.obretec.iedu.callBacks.DialogCallback;
import cn.com.obretec.iedu.models.Object_ContectInfo;
import cn.com.obretec.iedu.models.Object_Login;
import cn.com.obretec.iedu.models.Object_SchoolStudentInfo;
import cn.com.obretec.iedu.models.SchoolStudentInfos_Object;
import cn.com.obretec.iedu.models.SchoolTeacherInfos_Object;
import cn.com.obretec.iedu.utils.AppSharedPreferences;
import cn.com.obretec.iedu.utils.DensityUtil;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通讯录
 */
public class Xiaoyuan_Tongxunlu_Acticity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab buttons; onClick colours the selected one and greys the other.
     */
    private Button mBtn_student,mBtn_teacher;
    /**
     * Underline views under the tabs; only the selected tab's line is VISIBLE.
     */
    private TextView mLine_student,mLine_teacher;
    private SwipeMenuListView listView;
    /**
     * True while the student tab is shown, false for teachers; initData sets it to true before the
     * first load.
     */
    private boolean sShow;
    /**
     * Flattened student rows: for each class with at least one student, one header object carrying
     * only className and classId, then that class's students.
     */
    private List<SchoolStudentInfos_Object> mStudentList=new ArrayList<>();
    /**
     * Teacher rows with no headers; getDatas replaces this reference with the list from the
     * response, not just its contents.
     */
    private List<SchoolTeacherInfos_Object> mTeacherList=new ArrayList<>();
    private AppAdapter mAdapter;
    /**
     * Login data parsed from shared preferences; getDatas needs its user id and namespace to build
     * the request.
     */
    private Object_Login mLogin_object;
    /**
     * initView must run before initData, because getDatas reads mLogin_object, which initView
     * sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_tongxunlu);
        initView();
        initData();
    }

    /**
     * Wires up the title bar, the tabs, the adapter and the swipe menu with its click handlers.
     * The menu indexes used in the click listener follow the order in which the creator adds the
     * items.
     */
    private void initView() {
        // The stored "Login" value is JSON that Gson maps onto Object_Login.
        String login_string= AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object=new Gson().fromJson(login_string, Object_Login.class);
        initTitle();
        mBtn_student= (Button) findViewById(R.id.btn_student);
        mBtn_student.setOnClickListener(this);
        mBtn_teacher= (Button) findViewById(R.id.btn_teacher);
        mBtn_teacher.setOnClickListener(this);
        mLine_student= (TextView) findViewById(R.id.line_student);
        mLine_teacher= (TextView) findViewById(R.id.line_teacher);
        listView = (SwipeMenuListView) findViewById(R.id.listView);
        mAdapter = new AppAdapter();
        listView.setAdapter(mAdapter);
        // 创建菜单项
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Builds the menu for each row with three items of equal width: index 0 dial, index 1
            // chat, index 2 details.
            @Override
            public void create(SwipeMenu menu) {
                // 创建item
                SwipeMenuItem phoneItem = new SwipeMenuItem(getApplicationContext());
                // Same light grey background on all three items so they look like one strip.
                phoneItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD, 0xDD)));
                // 70 is in dp and is converted to pixels so the item has the same physical width
                // on any screen density.
                phoneItem.setWidth(DensityUtil.dip2px(Xiaoyuan_Tongxunlu_Acticity.this,70));
                phoneItem.setIcon(R.mipmap.dianhua);
                // 添加一个按钮到界面布局
                menu.addMenuItem(phoneItem);
                SwipeMenuItem huihuaItem = new SwipeMenuItem(getApplicationContext());
                huihuaItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD, 0xDD)));
                huihuaItem.setWidth(DensityUtil.dip2px(Xiaoyuan_Tongxunlu_Acticity.this,70));
                huihuaItem.setIcon(R.mipmap.huihua);
                menu.addMenuItem(huihuaItem);
                SwipeMenuItem xinxiItem = new SwipeMenuItem(getApplicationContext());
                xinxiItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD, 0xDD)));
                xinxiItem.setWidth(DensityUtil.dip2px(Xiaoyuan_Tongxunlu_Acticity.this,70));
                xinxiItem.setIcon(R.mipmap.xinxi);
                menu.addMenuItem(xinxiItem);
            }
        };
// set creator
        listView.setMenuCreator(creator);

// 菜单点击监听
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // position indexes whichever list the current tab shows, and index is the menu item
            // tapped, from 0 to 2 as added by the creator.
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Header rows in the student tab have no person behind them, so the handler stops
                // here before any getter is called on them.
                if (sShow && mStudentList.get(position).getStudentName() == null) {
                    return false;
                }
                switch (index) {
                    // Students are reached through the parent's phone and teachers through their
                    // own. ACTION_DIAL opens the dialer with the number filled in but does not
                    // place the call.
                    case 0://拨打电话
                        String tel;
                        if (sShow){
                            tel=mStudentList.get(position).getParentPhone();
                        }else{
                            tel=mTeacherList.get(position).getPhone();
                        }
                        Intent intent=new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + tel);
                        intent.setData(data);
                        startActivity(intent);
                        break;
                    // Registers a user info provider that answers only for the chosen contact's id
                    // and returns null for any other id. It then puts the same UserInfo into the
                    // cache before opening the chat, so the chat screen has a name and avatar for
                    // the contact.
                    case 1://会话
                        if (sShow){
                            if (RongIM.getInstance() != null) {
                                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                    @Override
                                    public UserInfo getUserInfo(String userId) {
                                        // The user id is numeric, so it is turned into a String by
                                        // concatenation before it is compared with the id the
                                        // library asks for.
                                        if (!(""+mStudentList.get(position).getUserId()).equals(userId)) {
                                            return null;
                                        }
                                        return new UserInfo(""+mStudentList.get(position).getUserId(),mStudentList.get(position).getStudentName(),Uri.parse(mStudentList.get(position).getImgMinPath()));
                                    }
                                }, true);
                                // The cache gets the same id, name and small image URI that the
                                // provider returns.
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(""+mStudentList.get(position).getUserId(),mStudentList.get(position).getStudentName(),Uri.parse(mStudentList.get(position).getImgMinPath())));
                                // Opens a one-to-one conversation titled with the student name.
                                RongIM.getInstance().startPrivateChat(Xiaoyuan_Tongxunlu_Acticity.this, ""+mStudentList.get(position).getUserId(), mStudentList.get(position).getStudentName());
                            }
                        }else{
                            if (RongIM.getInstance() != null) {
                                // Same steps as the student branch, using the teacher's name and
                                // small photo.
                                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                    @Override
                                    public UserInfo getUserInfo(String userId) {
                                        if (!(""+mTeacherList.get(position).getUserId()).equals(userId)) {
                                            return null;
                                        }
                                        return new UserInfo(""+mTeacherList.get(position).getUserId(),mTeacherList.get(position).getName(),Uri.parse(mTeacherList.get(position).getPersonalPhotoMin()));
                                    }
                                }, true);
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(""+mTeacherList.get(position).getUserId(),mTeacherList.get(position).getName(),Uri.parse(mTeacherList.get(position).getPersonalPhotoMin())));
                                RongIM.getInstance().startPrivateChat(Xiaoyuan_Tongxunlu_Acticity.this, ""+mTeacherList.get(position).getUserId(), mTeacherList.get(position).getName());
                            }
                        }
                        break;
                    // Collects the same four fields from either list and passes them to the detail
                    // screen as the extras "headurl", "name", "tel" and "uid".
                    case 2://详情
                        String headurl, name,tel1;
                        int uid ;
                        if (sShow){
                            headurl=mStudentList.get(position).getImgMinPath();
                            name=mStudentList.get(position).getStudentName();
                            tel1=mStudentList.get(position).getParentPhone();
                            uid=mStudentList.get(position).getUserId();
                        }else{
                            headurl=mTeacherList.get(position).getPersonalPhotoMin();
                            name=mTeacherList.get(position).getName();
                            tel1=mTeacherList.get(position).getPhone();
                            uid=mTeacherList.get(position).getUserId();
                        }
                        // uid goes in as an int extra, so the detail screen has to read it as an
                        // int.
                        Intent intent1=new Intent(Xiaoyuan_Tongxunlu_Acticity.this,Xiaoyuan_Tongxunlu_XQ_Activity.class);
                        intent1.putExtra("headurl",headurl);
                        intent1.putExtra("name",name);
                        intent1.putExtra("tel",tel1);
                        intent1.putExtra("uid",uid);
                        startActivity(intent1);
                        break;
                }
                return false;
            }
        });

// 长按操作
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // A long press opens the swipe menu for that row, and returning false leaves the event
            // unconsumed.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listView.smoothOpenMenu(position);
                return false;
            }
        });

// 点击操作
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A plain tap opens the menu too. Header rows never get here, because the adapter
            // reports them as disabled.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.smoothOpenMenu(position);
            }
        });
    }

    /**
     * Calls the BaseActivity setup first and then fills in the shared title bar: the left icon
     * closes the screen, the centre shows the title, and the right icon opens the search screen.
     */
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
        centerView.setText("通讯录");
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.sousuo);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Xiaoyuan_Tongxunlu_Acticity.this,Xiaoyuan_Tongxunlu_Search_Activity.class));
            }
        });
    }

    /**
     * Only the two tab buttons use this listener, so any view other than btn_student is taken as
     * the teacher tab.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_student){
            sShow=true;
            // 0xff999999 is opaque grey for the inactive tab, and 0xff1cc18d is the opaque
            // highlight for the active one.
            mBtn_teacher.setTextColor(0xff999999);
            mLine_teacher.setVisibility(View.GONE);
            mBtn_student.setTextColor(0xff1cc18d);
            mLine_student.setVisibility(View.VISIBLE);
        }else{
            sShow=false;
            mBtn_student.setTextColor(0xff999999);
            mLine_student.setVisibility(View.GONE);
            mBtn_teacher.setTextColor(0xff1cc18d);
            mLine_teacher.setVisibility(View.VISIBLE);
        }
        // Switching tabs does no new load; the adapter just re-reads sShow and shows the other
        // list that is already held.
        mAdapter.notifyDataSetChanged();
    }
    /**
     * The student tab is shown first; the lists stay empty until the request answers.
     */
    private void initData() {
        sShow=true;
        getDatas();
    }

    /**
     * Loads both lists in one GET and rebuilds mStudentList with class headers.
     */
    private void getDatas() {
        // Both ids go in with %d, so they are integers in the query string.
        String url=String.format("http://contacts.example/webM/PersonContact_queryNewContactList.do?userId=%d&namespace=%d",mLogin_object.getUserId(),mLogin_object.getNamespace());
        // The request is tagged with this activity and cached under one fixed key, so every user
        // and namespace shares the same cache entry.
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("QueryContactList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<JsonElement>(this, JsonElement.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonElement jsonElement, Request request, @Nullable Response response) {
                        // A null body leaves the current lists and display as they are.
                        if (jsonElement!=null){
                            // Both lists are cleared first so that a second response, for example
                            // one served from cache and then from the network, does not add
                            // duplicate rows.
                            mStudentList.clear();
                            mTeacherList.clear();
                            Object_ContectInfo object=new Gson().fromJson(jsonElement, Object_ContectInfo.class);
                            // Example: class A with 2 students and class B with 0 students gives 3
                            // rows: header A, student 1, student 2. Class B adds nothing, not even
                            // a header.
                            for (int i=0;i<object.getSchoolStudentInfos().size();i++){
                                Object_SchoolStudentInfo obj=object.getSchoolStudentInfos().get(i);
                                String className=obj.getClassName();
                                String classId=obj.getClassId();
                                List<SchoolStudentInfos_Object> array=obj.getSchoolStudentInfo();
                                // The header is a new object with no student name; that null is
                                // what marks it as a header in every other method.
                                if (array!=null&&array.size()!=0){
                                    SchoolStudentInfos_Object  base=new SchoolStudentInfos_Object();
                                    base.setClassName(className);
                                    base.setClassId(classId);
                                    mStudentList.add(base) ;
                                    mStudentList.addAll(obj.getSchoolStudentInfo());
                                }
                            }
                            // The teacher list is taken as delivered, in server order, with no
                            // headers.
                            mTeacherList=object.getSchoolTeacherInfos();
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    // Calls the DialogCallback handling first, then shows the network error
                    // message in a progress HUD.
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        new SVProgressHUD(Xiaoyuan_Tongxunlu_Acticity.this).showErrorWithStatus(getString(R.string.network_exception));
                    }
                });
    }

    /**
     * Serves whichever list sShow selects. Every row uses the item_list_app layout, and header
     * rows are drawn as grey text with the icon hidden.
     */
    class AppAdapter extends BaseAdapter {

        /**
         * Returning false makes the ListView ask isEnabled for each row instead of treating every
         * row as clickable.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * In the student tab a header row is disabled so it ignores taps; every teacher row is
         * enabled.
         */
        @Override
        public boolean isEnabled(int position) {
            boolean isEnable=true;
            if (sShow){
                SchoolStudentInfos_Object baseInfo=mStudentList.get(position);
                if (baseInfo.getStudentName()==null){
                    isEnable=false;
                }
            }
            return isEnable;
        }

        /**
         * The count depends on sShow, so notifyDataSetChanged has to follow every tab switch or
         * list change.
         */
        @Override
        public int getCount() {
            return sShow?mStudentList.size() : mTeacherList.size();
        }

        @Override
        public Object getItem(int position) {
            return sShow?mStudentList.get(position) : mTeacherList.get(position);
        }

        /**
         * The row position stands in as the id; the rows carry no stable id of their own.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled view may last have shown a header or a contact, so each branch resets the
         * icon visibility, the background colour and the listeners.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (sShow) {
               SchoolStudentInfos_Object item = (SchoolStudentInfos_Object) getItem(position);
                // Header row: shows the class name on a light grey background with no icon.
                if (item.getStudentName()==null){
                       // The ViewHolder constructor stores itself as the view's tag, so the getTag
                       // just below works for new views and recycled ones alike.
                       if (convertView==null){
                           convertView=View.inflate(getApplicationContext(),R.layout.item_list_app,null);
                           holder=new ViewHolder(convertView);
                   }
                       holder = (ViewHolder) convertView.getTag();
                       holder.iv_icon.setVisibility(View.GONE);
                       holder.tv_name.setText(String.valueOf(""+item.getClassName()));
                       holder.tv_name.setBackgroundColor(0xffeeeeee);
                       // Removes a click listener left over from a contact row that used this view
                       // before.
                       holder.mRelativeLayout.setOnClickListener(null);
                       // A touch listener that returns false does not consume the touch, unlike
                       // the contact rows' listener that returns true.
                       holder.mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
                           @Override
                           public boolean onTouch(View v, MotionEvent event) {
                               return false;
                           }
                       });
                }else{
                    // Contact row: loads the small photo centre-cropped, with a placeholder until
                    // it arrives.
                    if (convertView == null) {
                        convertView = View.inflate(getApplicationContext(),
                                R.layout.item_list_app, null);
                        holder = new ViewHolder(convertView);
                    }
                    holder = (ViewHolder) convertView.getTag();

                    Glide.with(Xiaoyuan_Tongxunlu_Acticity.this)
                            .load(item.getImgMinPath())
                            .centerCrop()
                            .placeholder(R.drawable.im_pub_no_image)
                            .crossFade()
                            .into(holder.iv_icon);
                    holder.tv_name.setText(item.getStudentName());
                    holder.tv_name.setBackgroundColor(0xffffffff);
                    holder.iv_icon.setVisibility(View.VISIBLE);
                    // The row layout consumes its touches, so taps are handled by the icon and
                    // name listeners below.
                    holder.mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return   true;
                        }
                    });
                    // Tapping the photo or the name opens the same swipe menu as tapping the row.
                    holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listView.smoothOpenMenu(position);
                        }
                    });
                    holder.tv_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listView.smoothOpenMenu(position);
                        }
                    });
                }
            } else {
                // The teacher branch repeats the contact-row steps with the teacher's photo and
                // name.
                if (convertView == null) {
                    convertView = View.inflate(getApplicationContext(),
                            R.layout.item_list_app, null);
                    holder = new ViewHolder(convertView);
                }
                   holder = (ViewHolder) convertView.getTag();
                // The cast is valid because sShow is false, so getItem reads mTeacherList.
                SchoolTeacherInfos_Object item = (SchoolTeacherInfos_Object) getItem(position);
                Glide.with(Xiaoyuan_Tongxunlu_Acticity.this)
                        .load(item.getPersonalPhotoMin())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .crossFade()
                        .into(holder.iv_icon);
                holder.tv_name.setText(item.getName());
                holder.tv_name.setBackgroundColor(0xffffffff);
                holder.iv_icon.setVisibility(View.VISIBLE);
                // The touch and click listeners match the student contact row, so both tabs react
                // to touches the same way.
                holder.mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return   true;
                    }
                });
                holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listView.smoothOpenMenu(position);
                    }
                });
                holder.tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listView.smoothOpenMenu(position);
                    }
                });
            }
            return convertView;
        }
        /**
         * Holds the three child views of item_list_app so they are looked up once per inflated
         * view.
         */
        class ViewHolder {
            TextView tv_name;
            ImageView iv_icon;
            RelativeLayout mRelativeLayout;
            public ViewHolder(View view) {
                iv_icon=(ImageView) view.findViewById(R.id.iv_icon);
                tv_name=(TextView)view.findViewById(R.id.tv_name);
                mRelativeLayout=(RelativeLayout)view.findViewById(R.id.rl_list);
                // Saving the holder as the tag is what lets getView read it back from a recycled
                // view.
                view.setTag(this);
            }
        }
    }

}
