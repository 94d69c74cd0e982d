/*
 * Shows a school's teachers as an expandable contact list grouped by the first letter of each
 * name. initView builds the list and its swipe menus, then sets needsInit and calls lazyLoad,
 * which reads the stored login and, the first time the fragment is visible, runs initData and
 * initEvent. initData fetches the contact list over HTTP and stores it in teachers, then posts
 * message 1 to the handler. The handler rebuilds groupedTeachers and the sorted groupNames, which
 * the adapter, the letter sidebar, the menu actions and openDetail all index by group position and
 * then child position.
 */
package cn.com.obretec.xiaobilin.fragments.secondFragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys.Xiaoyuan_Tongxunlu_XQ_Activity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_ContectInfo;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.SchoolTeacherInfos_Object;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.MyLetterSortView;

import com.baoyz.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.baoyz.expandablelistview.SwipeMenuExpandableCreator;
import com.baoyz.expandablelistview.SwipeMenuExpandableListView;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Fragment_txl_teacher extends BaseTxlFragment {
    /**
     * Regrouping runs here, on the thread that created the handler, each time the network callback
     * posts message 1; any other message code is ignored.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                // A fresh map replaces the old one on every response, so teachers that left the
                // list disappear instead of lingering in stale groups.
                groupedTeachers=new HashMap<>();
                for (SchoolTeacherInfos_Object schoolTeacherInfos_object:teachers) {
                    String key = getGroupKey(schoolTeacherInfos_object.getName());
                    // The first teacher of a key starts a new list, and later ones are appended in
                    // response order. For example, two teachers whose names start with 张 both land
                    // in the "Z" list.
                    if (!groupedTeachers.containsKey(key)) {
                        List<SchoolTeacherInfos_Object> value = new ArrayList<>();
                        value.add(schoolTeacherInfos_object);
                        groupedTeachers.put(key, value);
                    } else {
                        List<SchoolTeacherInfos_Object> value = groupedTeachers.get(key);
                        value.add(schoolTeacherInfos_object);
                        groupedTeachers.put(key, value);
                    }
                }
                // groupNames is cleared before refilling, or each reload would add a second header
                // for every letter.
                groupNames.clear();
                Set set = groupedTeachers.entrySet();
                Iterator i = set.iterator();
                while (i.hasNext()) {
                    Map.Entry mapentry = (Map.Entry) i.next();
                    groupNames.add(mapentry.getKey().toString());
                }
                // Sorting fixes the group order the adapter shows. "#" sorts before "A" because
                // its character code is lower, so names filed under "#" come first.
                Collections.sort(groupNames);
                adapter.notifyDataSetChanged();

                // Every group is expanded after the refresh, so all teachers show without tapping
                // the headers.
                for (int i2 = 0; i2 < groupNames.size(); i2++) {
                    listView.expandGroup(i2);
                }
            }
        }
    };
    /**
     * Returns a new fragment with no arguments; its data comes from the stored login and the
     * network.
     */
    public static Fragment_txl_teacher instance() {
        return new Fragment_txl_teacher();
    }

    /**
     * Side index of letters; touching a letter scrolls the list to the group of the same name.
     */
    private MyLetterSortView letterSortView;
    private SwipeMenuExpandableListView listView;
    private TeacherListAdapter adapter;
    /**
     * Sorted group keys; the index of a key here is the group position the adapter and listeners
     * use.
     */
    private List<String> groupNames = new ArrayList<>();
    private List<SchoolTeacherInfos_Object> teachers = new ArrayList<>();
    /**
     * Null until the first handler message. Until then groupNames is empty, so the adapter reports
     * no groups and never reads this map.
     */
    private HashMap<String, List<SchoolTeacherInfos_Object>> groupedTeachers;
    /**
     * Set in initView and cleared after the first initialization, so the request and the letter
     * listener are set up only once per created view.
     */
    private boolean needsInit;
    private Object_Login login;

    @Override
    protected void lazyLoad() {
        // The login is re-read from shared preferences on every call. initData needs its user id
        // and namespace to build the request.
        String loginString = AppSharedPreferences.getInstance(mMainActivity).get("Login");
        login = new Gson().fromJson(loginString, Object_Login.class);
        // Both the flag and the visibility from the base class must hold, so a hidden fragment
        // does not start its request until it is shown.
        if (needsInit&&isVisible) {
            //初始化方法
            initData();
            initEvent();
            needsInit=false;
        }

    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The loop compares every key with the touched letter; keys are unique, so at most one
        // group is selected. A letter with no teachers leaves the list where it is.
        letterSortView.setOnTouchingLetterChangedListener(new MyLetterSortView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                for (int i = 0; i < groupNames.size(); i++) {
                    if (TextUtils.equals(groupNames.get(i), s)) {
                        listView.setSelectedGroup(i);
                    }
                }
            }
        });


    }

    @Override
    public View initView() {
        View view = View.inflate(mMainActivity, R.layout.fragment_xiaoyuan_teacher, null);
        letterSortView=(MyLetterSortView)view.findViewById(R.id.right_letter);
        listView=(SwipeMenuExpandableListView)view.findViewById(R.id.listView);
        // The adapter is attached while groupNames is still empty, so the list shows nothing until
        // the handler fills it.
        listView.setBackgroundColor(Color.WHITE);
        adapter = new TeacherListAdapter();
        listView.setAdapter(adapter);

        // Groups get no menu items. Each child gets three items, each 70dp wide converted to
        // pixels, and the order they are added in sets the index passed to onMenuItemClick.
        SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {
            @Override
            public void createGroup(SwipeMenu menu) {

            }

            @Override
            public void createChild(SwipeMenu menu) {
                SwipeMenuItem callItem = new SwipeMenuItem(mMainActivity);
                callItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                // set item width
                callItem.setWidth(DensityUtil.dip2px(mMainActivity, 70));
                // set a icon
                callItem.setIcon(R.mipmap.dianhua);
                // add to menu
                menu.addMenuItem(callItem);

                SwipeMenuItem messageItem = new SwipeMenuItem(mMainActivity);
                messageItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                // set item width
                messageItem.setWidth(DensityUtil.dip2px(mMainActivity, 70));
                // set a icon
                messageItem.setIcon(R.mipmap.huihua);
                // add to menu
                menu.addMenuItem(messageItem);

                SwipeMenuItem message = new SwipeMenuItem(mMainActivity);
                message.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                // set item width
                message.setWidth(DensityUtil.dip2px(mMainActivity, 70));
                // set a icon
                message.setIcon(R.mipmap.xinxi);
                // add to menu
                menu.addMenuItem(message);




            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {
            @Override
            public boolean onMenuItemClick(int groupPosition,
                                           int childPosition, SwipeMenu menu, int index) {
                // Index 0 is the phone item, 1 the chat item and 2 the info item, matching the
                // order in createChild.
                switch (index) {
                    case 0:
                        MobclickAgent.onEvent(mMainActivity, "ADDRESSLIST_CALL");
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        String tel=groupedTeachers.get(groupNames.get(groupPosition)).get(childPosition).getPhone();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + tel));
                        startActivity(intent);
                        break;
                    case 1:
                        if (RongIM.getInstance() != null) {
                            // The provider looks up a listed teacher by the requested id, and the
                            // cache refresh supplies this teacher's id, name and photo so the chat
                            // screen can show them.
                            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                @Override
                                public UserInfo getUserInfo(String s) {
                                    for (List<SchoolTeacherInfos_Object> list : groupedTeachers.values()) {
                                        for (SchoolTeacherInfos_Object t : list) {
                                            if (TextUtils.equals(t.getUserId() + "", s)) {
                                                return new UserInfo(t.getUserId() + "", t.getName(), t.getPersonalPhotoMin() == null ? null : Uri.parse(t.getPersonalPhotoMin()));
                                            }
                                        }
                                    }
                                    return null;
                                }

                            },true);
                            // The cache entry is refreshed for the chosen teacher before the chat
                            // opens, so the chat screen shows the teacher's name and photo even
                            // before the provider is asked.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(groupedTeachers.get(groupNames.get(groupPosition)).get(childPosition).getUserId()+"",groupedTeachers.get(groupNames.get(groupPosition)).get(childPosition).getName(),groupedTeachers.get(groupNames.get(groupPosition)).get(childPosition).getPersonalPhotoMin() == null ? null : Uri.parse(groupedTeachers.get(groupNames.get(groupPosition)).get(childPosition).getPersonalPhotoMin())));


                            // A chat is started only when the connection status is CONNECTED; any
                            // other status shows a network error and opens nothing.
                            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                                RongIM.getInstance().startPrivateChat(mMainActivity, groupedTeachers.get(groupNames.get(groupPosition)).get(childPosition).getUserId()+"", groupedTeachers.get(groupNames.get(groupPosition)).get(childPosition).getName());

                            } else {
                                new SVProgressHUD(mMainActivity).showErrorWithStatus("无法连接聊天服务器,请检查网络!");
                            }
                        }
                        break;
                    case 2:
                        openDetail(groupPosition,childPosition);
                        break;
                }
                // Returning false lets the swipe menu close after any of the three actions.
                return false;
            }

        });

        // other setting
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                           long arg3) {
                // 滑动
                listView.smoothOpenMenu(arg2);
                return false;
            }
        });



        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                openDetail(groupPosition,childPosition);

                // Returning true consumes the tap, so a child row opens the detail screen and no
                // other click handling follows.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                listView.smoothOpenMenu(position);
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false leaves the normal expand and collapse behavior of group headers
                // in place.
                return false;
            }
        });
        // The flag has to be set before lazyLoad runs, and the views above have to exist, because
        // initEvent uses letterSortView.
        needsInit=true;

        lazyLoad();


        return view;
    }

    /**
     * Looks up the teacher by group key and then child index, and passes photo URL, name, phone
     * and an int user id to the detail screen as extras.
     */
    private void openDetail(int groupPosition, int childPosition){
        String headurl=groupedTeachers.get(groupNames.get(groupPosition)).get(childPosition).getPersonalPhotoMin();

        String name=groupedTeachers.get(groupNames.get(groupPosition)).get(childPosition).getName();

        String tel=groupedTeachers.get(groupNames.get(groupPosition)).get(childPosition).getPhone();

        int userid=groupedTeachers.get(groupNames.get(groupPosition)).get(childPosition).getUserId();

        Intent intent=new Intent(mMainActivity, Xiaoyuan_Tongxunlu_XQ_Activity.class);
        intent.putExtra("headurl",headurl);
        intent.putExtra("name",name);
        intent.putExtra("tel",tel);
        intent.putExtra("uid",userid);

        startActivity(intent);

    }








    /**
     * Gives the group letter for a name. Empty names and names starting with a digit get "#".
     * Otherwise the pinyin of the first character is uppercased and its first letter is used if it
     * is A to Z, so 张 gives "ZHANG" and then "Z". Any first character whose pinyin does not start
     * with A to Z also falls back to "#".
     */
    static String getGroupKey(String text) {
        String key = "#";
        if (!TextUtils.isEmpty(text) && !Character.isDigit(text.toLowerCase().charAt(0))) {
            String pinyin = Pinyin.toPinyin(text.toCharArray()[0]);
            pinyin = pinyin.toUpperCase();
            if (pinyin.length() > 0) {
                char _key = pinyin.charAt(0);
                if ((_key >= 'A') && (_key <= 'Z'))
                    key = String.valueOf(_key);
            }
        }
        return key;
    }

    /**
     * Reads groupNames and groupedTeachers directly. Any change to them must be followed by
     * notifyDataSetChanged, as the handler does.
     */
    class TeacherListAdapter extends BaseSwipeMenuExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupedTeachers.get(groupNames.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The id is only the child's index in its group and hasStableIds is false, so ids do
            // not identify a teacher across reloads.
            return childPosition;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }


        @Override
        public ContentViewWrapper getChildViewAndReUsable(int groupPosition,
                                                          int childPosition, boolean isLastChild, View convertView,
                                                          ViewGroup parent) {
            final SchoolTeacherInfos_Object schoolTeacherInfos_object = groupedTeachers.get(groupNames
                    .get(groupPosition)).get(childPosition);
            // The reuse flag tells the swipe library whether the row view was recycled or newly
            // inflated.
            boolean reuse = true;
            if (convertView == null) {
                reuse = false;
                convertView = View.inflate(mMainActivity, R.layout.item_list_app_txl_teacher_child, null);
                // The holder stores itself as the view's tag in its constructor, so the getTag
                // call below finds it without keeping this reference.
                new ViewHolder(convertView);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // Group and child rows share one holder class. Child rows hide the arrow and show the
            // photo, and because views are recycled both states are set on every bind.
            viewHolder.arrow.setVisibility(View.GONE);
            Glide.with(mMainActivity).load(schoolTeacherInfos_object.getPersonalPhotoMin()).centerCrop() .placeholder(R.drawable.im_pub_no_image) .into(viewHolder.icon);
            viewHolder.nameView.setText(schoolTeacherInfos_object.getName());
            viewHolder.icon.setVisibility(View.VISIBLE);
            return new ContentViewWrapper(convertView, reuse);
        }

        @Override
        public int getChildrenCount(int i) {
            // Every key in groupNames came from groupedTeachers in the same handler pass, so this
            // lookup finds a list with at least one teacher.
            return groupedTeachers.get(groupNames.get(i)).size();
        }

        @Override
        public Object getGroup(int i) {
            return groupNames.get(i);
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public long getGroupId(int i) {

            return i;
        }

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
                                                          View convertView, ViewGroup parent) {
            boolean reuse = true;
            if (convertView == null) {
                reuse = false;
                convertView = View.inflate(mMainActivity, R.layout.item_list_app_txl_teacher, null);
                new ViewHolder(convertView);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // The header text is the group key itself, such as "A" or "#", and the arrow image
            // follows the expanded state.
            viewHolder.nameView.setText(groupNames.get(groupPosition));
            viewHolder.icon.setVisibility(View.GONE);
            if (isExpanded) {
                viewHolder.arrow.setImageResource(R.mipmap.down_arraw);
            } else {
                viewHolder.arrow.setImageResource(R.mipmap.more);
            }
            return new ContentViewWrapper(convertView, reuse);
        }

        @Override
        public boolean isGroupSwipable(int i) {
            // Only child rows open a swipe menu; headers stay fixed and get no menu items.
            return false;
        }

        @Override
        public boolean isChildSwipable(int i, int i1) {
            return true;
        }

        class ViewHolder {
            ImageView arrow;
            TextView nameView;
            ImageView icon;

            /**
             * Binds the three views by id. A layout without one of them leaves that field null.
             */
            public ViewHolder(View view) {
                this.icon = (ImageView) view.findViewById(R.id.iv_icon);
                this.arrow = (ImageView) view.findViewById(R.id.iv_direct);
                this.nameView = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(this);
            }
        }

    }




    @Override
    public void initData() {
        // Both ids are formatted with %d, so getUserId and getNamespace must return integer types
        // or String.format throws. The response is cached under a fixed key, and the request is
        // tagged with this fragment so it can be found by tag.
        OkHttpUtils.get(String.format(Urls.QueryContactList + "userId=%d&namespace=%d", login.getUserId(), login.getNamespace()))
                .tag(this)
                .cacheKey("QueryContactList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<JsonElement>(mMainActivity, JsonElement.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonElement jsonResponse, Request request, @Nullable Response response) {
                        JsonElement responseResultObject = jsonResponse;
                        // onResponse can run for a cached copy and for a network reply, and both
                        // go through the same handling. The isFromCache flag is passed along but
                        // not used to tell them apart.
                        handleContactList(isFromCache, responseResultObject, request, response);
                    }
                    public void handleContactList(boolean isFromCache, JsonElement jsonResponse, Request request, @Nullable Response response) {
                        // A null body is ignored, and the last grouping stays on screen.
                        if(jsonResponse!=null){
                            teachers.clear();
                            Object_ContectInfo object_contectInfo=new Gson().fromJson(jsonResponse,Object_ContectInfo.class);
                            // The parsed list replaces teachers. The actual grouping happens in
                            // the handler through message 1, not in this callback.
                            teachers = object_contectInfo.getSchoolTeacherInfos();
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // The base callback's error handling runs first, then a toast-style HUD
                        // shows the app's network error string.
                        super.onError(isFromCache, call, response, e);
                        new SVProgressHUD(mMainActivity).showErrorWithStatus(Fragment_txl_teacher.this.getString(R.string.network_exception)) ;
                    }
                });
    }


}
