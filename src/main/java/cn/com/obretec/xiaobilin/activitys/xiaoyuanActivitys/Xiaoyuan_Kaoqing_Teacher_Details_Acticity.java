/*
 * Shows a teacher's attendance details for one time value as a list of students grouped under
 * status headers. Each student row opens a swipe menu to dial the parent, chat through RongIM, or
 * open a detail page. onCreate reads the "time" extra, and initView loads the stored login and
 * wires the list and menu before initData sends the request. The response callback rebuilds
 * mStudentList, which the adapter, the menu handler and the request callback all share. Header
 * rows are marked only by a null student name, which the adapter uses to draw them grey and
 * disabled.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Safe_Teacher_StudentListDetails_Object;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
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

public class Xiaoyuan_Kaoqing_Teacher_Details_Acticity extends BaseActivity {

    /**
     * List view that draws the swipe menu built in initView; its adapter is mAdapter.
     */
    private SwipeMenuListView listView;
    private AppAdapter mAdapter;

    /**
     * Flattened rows, each group being one synthetic header entry followed by that group's
     * students; every position passed to the adapter and the menu handler indexes into this list.
     */
    private List<Safe_Teacher_StudentListDetails_Object.SchoolStudentInfos_Object.SchoolStudentInfo_Object> mStudentList = new ArrayList<>();
    /**
     * Parsed from the "Login" preference in initView; getDatas reads the userId and namespace from
     * it.
     */
    private Object_Login mLogin_object;
    /**
     * The "time" extra, placed verbatim as the time query parameter in getDatas.
     */
    private String utime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: utime must be set and initView must create mLogin_object and mAdapter
        // before initData sends the request and its callback uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_kaoqing_teacher_details);
        utime = getIntent().getStringExtra("time");
        initView();
        initData();
    }



    /**
     * Builds the login object, title bar, adapter and swipe-menu behaviour; it makes no network
     * call.
     */
    private void initView() {
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        initTitle();
        listView = (SwipeMenuListView) findViewById(R.id.listView);
        mAdapter = new AppAdapter();
        listView.setAdapter(mAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Called by the list for each menu it builds; items are added in the order phone,
            // chat, detail, and that order is the index seen in onMenuItemClick. Each item is 70dp
            // wide, converted to pixels, on the same grey background.
            @Override
            public void create(SwipeMenu menu) {
                // create "phone" item
                SwipeMenuItem phoneItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                phoneItem.setBackground(new ColorDrawable(Color.rgb(221, 221,
                        221)));
                // set item width
                phoneItem.setWidth(DensityUtil.dip2px(Xiaoyuan_Kaoqing_Teacher_Details_Acticity.this, 70f));
                // Icon only; no title is set on any of the three items.
                phoneItem.setIcon(R.mipmap.dianhua);
                // add to menu
                menu.addMenuItem(phoneItem);

                // create "chat" item
                SwipeMenuItem huihuaItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                huihuaItem.setBackground(new ColorDrawable(Color.rgb(221, 221, 221)));
                // set item width
                huihuaItem.setWidth(DensityUtil.dip2px(Xiaoyuan_Kaoqing_Teacher_Details_Acticity.this, 70f));
                // set a icon
                huihuaItem.setIcon(R.mipmap.huihua);
                // add to menu
                menu.addMenuItem(huihuaItem);

                // create "detail" item
                SwipeMenuItem xinxiItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                xinxiItem.setBackground(new ColorDrawable(Color.rgb(221, 221, 221)));
                // set item width
                xinxiItem.setWidth(DensityUtil.dip2px(Xiaoyuan_Kaoqing_Teacher_Details_Acticity.this, 70f));
                // set a icon
                xinxiItem.setIcon(R.mipmap.xinxi);
                // add to menu
                menu.addMenuItem(xinxiItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the item's place in the menu as added in create: 0 is phone, 1 is chat,
                // 2 is detail.
                switch (index) {
                    case 0:
                        String tel = mStudentList.get(position).getParentPhone();
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call; tel comes from the tapped row's parent phone.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + tel);
                        intent.setData(data);
                        Xiaoyuan_Kaoqing_Teacher_Details_Acticity.this.startActivity(intent);
                        break;
                    // Nothing happens on this item if RongIM.getInstance() returns null.
                    case 1:
                    // 与他对话
                        if (RongIM.getInstance() != null) {

                            // The provider returns the tapped student only for that student's id.
                            // It is set again on every chat tap. The second argument asks RongIM
                            // to cache what the provider returns.
                            final Safe_Teacher_StudentListDetails_Object.SchoolStudentInfos_Object.SchoolStudentInfo_Object student = mStudentList.get(position);
                            // Uri.parse is only called on a non-null path; a missing image gives a
                            // null portrait.
                            final Uri portrait = student.getImgMinPath() == null ? null : Uri.parse(student.getImgMinPath());
                            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                @Override
                                public UserInfo getUserInfo(String targetId) {
                                    // userId is an int, so concatenation gives its decimal text,
                                    // for example 42 becomes "42"; any other target id gets null.
                                    if (!TextUtils.equals(targetId, student.getUserId() + "")) {
                                        return null;
                                    }
                                    return new UserInfo(
                                            student.getUserId() + "", student.getStudentName(),
                                            portrait);
                                }

                            },true);
                            // Puts the same info straight into RongIM's cache so the conversation
                            // opened next has this student's name and portrait without waiting for
                            // the provider.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(
                                    student.getUserId() + "", student.getStudentName(),
                                    portrait));
                            // The target id is the same decimal userId string the provider
                            // matches, and the student name is passed as the chat title.
                            RongIM.getInstance().startPrivateChat(Xiaoyuan_Kaoqing_Teacher_Details_Acticity.this, mStudentList.get(position)
                                    .getUserId() + "", mStudentList.get(position).getStudentName());
                        }


                        break;
                    case 2:

                        // detail
                        String headurl = mStudentList.get(position)
                                .getImgMinPath();
                        // The detail page receives image path, name, parent phone and user id as
                        // extras; uid is put as an int extra.
                        String name = mStudentList.get(position).getStudentName();
                        String tel1 = mStudentList.get(position).getParentPhone();
                        int uid = mStudentList.get(position)
                                .getUserId();
                        Intent intent_detail = new Intent(Xiaoyuan_Kaoqing_Teacher_Details_Acticity.this, Xiaoyuan_Tongxunlu_XQ_Activity.class);
                        intent_detail.putExtra("headurl", headurl);
                        intent_detail.putExtra("name", name);
                        intent_detail.putExtra("tel", tel1);
                        intent_detail.putExtra("uid", uid);
                        Xiaoyuan_Kaoqing_Teacher_Details_Acticity.this.startActivity(intent_detail);
                        break;
                    default:
                        break;
                }
                // Per the SwipeMenuListView convention, returning false closes the menu after the
                // click.
                return false;
            }
        });
        // 设置长按展开菜单
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The long press is not reported as handled.
                listView.smoothOpenMenu(position);
                return false;
            }
        });
        // 设置点击展开菜单
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Header rows are disabled through isEnabled, so list taps open menus only on
                // student rows.
                listView.smoothOpenMenu(position);
            }
        });


    }

    @Override
    protected void initTitle() {
        // The base class sets up the shared title bar; the left icon finishes this screen and the
        // centre shows "attendance details".
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText("考勤详情");
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.sousuo);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // INVISIBLE hides the search icon while keeping its space in the title bar.
        rightView.setVisibility(View.INVISIBLE);

    }

    private void initData() {
        getDatas();
    }

    /**
     * Appends the query to the Urls constant, for example userId 7, namespace 3 and time "t" give
     * "...userId=7&namespace=3&time=t". %d needs integer values from the login object; utime is
     * inserted without encoding. The fixed cacheKey means every user and time share one cache
     * entry, and tag(this) ties the request to this activity.
     */
    private void getDatas() {
        String url = String.format(Urls.SchoolSafe_queryStudentList + "userId=%d&namespace=%d&time=%s", mLogin_object.getUserId(), mLogin_object.getNamespace(), utime);
        OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("SchoolSafe_queryStudentList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<JsonElement>(this, JsonElement.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonElement jsonObject, Request request, @Nullable Response response) {
                        // A null result leaves the current rows untouched.
                        if (jsonObject != null) {

                            // Clearing first means a repeated response, from cache or network,
                            // replaces the rows instead of appending to them.
                            mStudentList.clear();
                            Gson mGson = new Gson();
                            Safe_Teacher_StudentListDetails_Object mStudentObject = mGson.fromJson(jsonObject, Safe_Teacher_StudentListDetails_Object.class);
                            // Groups with no students are skipped, so no header stands alone. For
                            // example, groups absent with 2 students, delay with none and nocard
                            // with 1 give 5 rows: absent header, 2 students, nocard header, 1
                            // student.
                            for (int i = 0; i < mStudentObject.getSchoolStudentInfos().size(); i++) {
                                Safe_Teacher_StudentListDetails_Object.SchoolStudentInfos_Object mObject = mStudentObject.getSchoolStudentInfos().get(i);
                                String className = mObject.getClassName();
                                String classId = String.valueOf(mObject.getClassId());
                                List<Safe_Teacher_StudentListDetails_Object.SchoolStudentInfos_Object.SchoolStudentInfo_Object> array = mObject.getSchoolStudentInfo();
                                if (array == null || array.size() == 0)
                                    continue;
                                // group header row: no student name, className holds the attendance status
                                Safe_Teacher_StudentListDetails_Object.SchoolStudentInfos_Object.SchoolStudentInfo_Object base = new Safe_Teacher_StudentListDetails_Object.SchoolStudentInfos_Object.SchoolStudentInfo_Object();
                                base.setClassName(className);
                                // The class id is stored as text, converted with String.valueOf.
                                base.setClassId(classId);
                                mStudentList.add(base);
                                mStudentList.addAll(mObject.getSchoolStudentInfo());
                            }
                            // The list redraws only after the whole flattened list is rebuilt.
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // DialogCallback's own error handling runs first, then an error HUD shows
                        // the network-exception string.
                        super.onError(isFromCache, call, response, e);
                        SVProgressHUD mSVProgressHUD = new SVProgressHUD(Xiaoyuan_Kaoqing_Teacher_Details_Acticity.this);
                        mSVProgressHUD.showErrorWithStatus(Xiaoyuan_Kaoqing_Teacher_Details_Acticity.this.getString(R.string.network_exception));
                    }
                });

    }

    /**
     * Reads mStudentList directly, so it always reflects the last rebuilt list; header and student
     * rows share one layout.
     */
    class AppAdapter extends BaseSwipeListAdapter {
        @Override
        public boolean areAllItemsEnabled() {
            // Returning false tells ListView that some rows are disabled, so it asks isEnabled for
            // each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only rows with a student name, not group headers, are clickable.
            Safe_Teacher_StudentListDetails_Object.SchoolStudentInfos_Object.SchoolStudentInfo_Object baseInfo = mStudentList.get(position);
            if (baseInfo.getStudentName() == null) {
                return false;
            } else return true;
        }

        @Override
        public int getCount() {
            return mStudentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mStudentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes whenever the list is rebuilt.
            return position;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            boolean reUsable = true;
            Safe_Teacher_StudentListDetails_Object.SchoolStudentInfos_Object.SchoolStudentInfo_Object item = (Safe_Teacher_StudentListDetails_Object.SchoolStudentInfos_Object.SchoolStudentInfo_Object) getItem(position);
            if (item.getStudentName() == null) {
                if (convertView == null) {
                    reUsable = false;
                    convertView = View.inflate(
                            getApplicationContext(),
                            R.layout.item_list_app, null);
                    holder = new ViewHolder(convertView);
                }
                // ViewHolder's constructor stored itself as the tag, so this works for new and
                // recycled views alike.
                holder = (ViewHolder) convertView.getTag();
                holder.iv_icon.setVisibility(View.GONE);
                // Default label "leave" covers any status other than absent, delay and nocard,
                // including a null class name.
                String name = "请假";
                if (TextUtils.equals(item.getClassName(), "absent")) {
                    // The texts mean absent, late and not clocked in.
                    name = "缺勤";
                } else if (TextUtils.equals(item.getClassName(), "delay")) {
                    name = "迟到";
                } else if (TextUtils.equals(item.getClassName(), "nocard")) {
                    name = "未打卡";
                }
                holder.tv_name.setText(name);
                // Grey background marks the row as a group header; student rows reset it to white.
                holder.tv_name.setBackgroundColor(Color.parseColor("#EEEEEE"));
                // Clears listeners a recycled student row may have left, so tapping a header opens
                // no menu.
                holder.tv_name.setOnClickListener(null);
                holder.mRelativeLayout.setOnClickListener(null);
                // Returning false lets touches on the header layout pass on unhandled.
                holder.mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent ev) {
                        return false;
                    }
                });
            } else {
                if (convertView == null) {
                    reUsable = false;
                    convertView = View.inflate(
                            getApplicationContext(),
                            R.layout.item_list_app, null);
                    holder = new ViewHolder(convertView);
                }
                holder = (ViewHolder) convertView.getTag();
                // Loads the thumbnail, showing the placeholder image until it arrives; it is tied
                // to this activity.
                Glide.with(Xiaoyuan_Kaoqing_Teacher_Details_Acticity.this)
                        .load(item.getImgMinPath())
                        .centerCrop()
                        .placeholder(R.drawable.im_pub_no_image)
                        .crossFade()
                        .into(holder.iv_icon);
                holder.tv_name.setText(item.getStudentName());
                holder.tv_name.setBackgroundColor(Color.WHITE);
                // Shown again because a recycled header view had hidden it.
                holder.iv_icon.setVisibility(View.VISIBLE);
                // Touches on the row layout not taken by the icon or name are consumed here
                // instead of being passed on.
                holder.mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                // position is captured when the row is bound; the listener is replaced on every
                // bind, so a recycled view opens the menu of the row it now shows.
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

            return new ContentViewWrapper(convertView, reUsable);
        }

        /**
         * Caches the icon, name and layout views of one row so binding avoids repeated
         * findViewById calls.
         */
        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
            RelativeLayout mRelativeLayout;

            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                mRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_list);
                // Storing the holder as the tag is what lets getViewAndReusable retrieve it from a
                // recycled view.
                view.setTag(this);
            }


        }

    }
}
