/*
 * Shows a school contact list in an expandable list: each group is a class and each child is a
 * student in it. The data loads once when the fragment first becomes visible. initView builds the
 * list, attaches ContactListAdapter and a swipe menu, then sets needsInitData and calls lazyLoad.
 * lazyLoad reads the saved login and runs initData only while the fragment is visible. initData
 * replaces classList from the server reply, adds each named student to the RongIM user cache, and
 * refreshes the adapter, which reads classList on every call. Swiping or tapping a student can
 * dial the parent, open a private chat, or open a detail screen, all found by the same group and
 * child positions.
 */
package cn.com.obretec.xiaobilin.fragments.secondFragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import cn.com.obretec.xiaobilin.models.Object_SchoolStudentInfo;
import cn.com.obretec.xiaobilin.models.SchoolStudentInfos_Object;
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
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通讯录_学生
 */
public class Fragment_txl_student extends BaseTxlFragment {

    /**
     * initView sets this to true and lazyLoad clears it once it has started initData, so each
     * created view triggers at most one load.
     */
    private boolean needsInitData;
    private SwipeMenuExpandableListView listView;
    /**
     * Outer entries are classes and each holds its students; the adapter and every click handler
     * index it as classList.get(group).getSchoolStudentInfo().get(child). A successful response
     * replaces the whole list rather than filling the existing one.
     */
    private List<Object_SchoolStudentInfo> classList;

    /**
     * Plain factory; no arguments or bundle are attached.
     */
    public static Fragment_txl_student instance() {
        return new Fragment_txl_student();
    }

    /**
     * Parsed again from the "Login" preference on every lazyLoad call; initData reads its user id
     * and namespace, so this must be set before initData runs.
     */
    private Object_Login loginInfo;
    private ContactListAdapter adapter;

    public Fragment_txl_student() {
        classList = new ArrayList<Object_SchoolStudentInfo>();
    }

    @Override
    protected void lazyLoad() {
        // The login is re-read before the flag check, so loginInfo stays current even when no load
        // follows.
        String loginJson = AppSharedPreferences.getInstance(mMainActivity).get("Login");
        loginInfo = new Gson().fromJson(loginJson, Object_Login.class);
        // Both conditions must hold; if initView calls this before the fragment is visible, the
        // flag stays true and a later lazyLoad call can still do the load.
        if (needsInitData && isVisible) {
            initData();
            needsInitData = false;
        }
    }

    /**
     * A message with what == 1 refreshes the adapter through its boolean overload; any other value
     * is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                adapter.notifyDataSetChanged(true);
            }

        }
    };

    @Override
    public View initView() {
        View view = View.inflate(mMainActivity, R.layout.fragment_xiaoyuan_student, null);
        listView = (SwipeMenuExpandableListView) view.findViewById(R.id.listView);
        listView.setBackgroundColor(Color.WHITE);
        // The adapter is created before lazyLoad runs at the end of initView, so initData's
        // callback always has an adapter to notify.
        adapter = new ContactListAdapter();
        listView.setAdapter(adapter);
        // setup the ExpandableList Menu Creator
        SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {

            @Override
            public void createGroup(SwipeMenu menu) {
            }


            @Override
            public void createChild(SwipeMenu menu) {
                // create "call" item
                SwipeMenuItem choiceItem = new SwipeMenuItem(
                        mMainActivity);
                // set item background
                choiceItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                // set item width
                choiceItem.setWidth(DensityUtil.dip2px(mMainActivity, 70));
                // set a icon
                choiceItem.setIcon(R.mipmap.dianhua);
                // add to menu
                menu.addMenuItem(choiceItem);

                // create "chat" item
                SwipeMenuItem shuomingItem = new SwipeMenuItem(
                        mMainActivity);
                // set item background
                shuomingItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                // set item width
                shuomingItem.setWidth(DensityUtil.dip2px(mMainActivity, 70));
                // set a icon
                shuomingItem.setIcon(R.mipmap.huihua);
                // add to menu
                menu.addMenuItem(shuomingItem);

                // create "info" item
                SwipeMenuItem infoItem = new SwipeMenuItem(
                        mMainActivity);
                // set item background
                infoItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                // set item width
                infoItem.setWidth(DensityUtil.dip2px(mMainActivity, 70));
                // set a icon
                infoItem.setIcon(R.mipmap.xinxi);
                // add to menu
                menu.addMenuItem(infoItem);
            }
        };

        listView.setMenuCreator(creator);

        // listen for menu item click events
        listView.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {
            @Override
            public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // 弹出拨号盘
                        MobclickAgent.onEvent(mMainActivity, "ADDRESSLIST_CALL");
                        // ACTION_DIAL only opens the dialer with the parent's number filled in;
                        // the user still places the call.
                        String phone = classList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getParentPhone();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                        break;
                    case 1:
                        // 设置融云的用户信息提供者
                        if (RongIM.getInstance() != null) {
                            // The student's id, name and portrait are captured as finals so the
                            // provider below can still answer with them after this click returns.
                            final SchoolStudentInfos_Object student = classList.get(groupPosition).getSchoolStudentInfo().get(childPosition);
                            final String studentId = student.getUserId() + "";
                            final String studentName = student.getStudentName();
                            final Uri studentPortrait = student.getImgMinPath() == null ? null : Uri.parse(student.getImgMinPath());

                            // Installs a provider that knows only this one student; other ids get
                            // null back, as the comment inside explains.
                            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

                                @Override
                                public UserInfo getUserInfo(String userId) {

                                    // This answers only lookups for the clicked student, using the
                                    // values read when the chat item was tapped.
                                    if (!studentId.equals(userId)) return null;
                                    return new UserInfo(studentId, studentName, studentPortrait);
                                }
                            }, true);

                            //该学生的用户信息缓存到本地
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(studentId, studentName, studentPortrait));

                           // 只有连接了服务器之后 才允许去启动聊天的页面
                            if (RongIM.getInstance().getCurrentConnectionStatus()
                                    .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)){
                                // The id is built as userId + "", the same string used for the
                                // provider and the cache, so the chat screen's lookup matches the
                                // cached info.
                                RongIM.getInstance().startPrivateChat(mMainActivity, classList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getUserId() + "",
                                        classList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getStudentName());

                            }else { // 服务器没连接上

                                new SVProgressHUD(mMainActivity).showErrorWithStatus("无法连接聊天服务器,请检查网络!");

                            }
                        }


                        break;
                    case 2: // 跳转到详情界面
                        openStudentDetail(groupPosition, childPosition);
                        break;
                }
                return false;
            }
        });

        // other setting
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // A long press opens the swipe menu at that flat list position; returning false
                // leaves the event unconsumed.
                listView.smoothOpenMenu(position);
                return false;
            }
        });


        // Tapping a student row opens the detail screen directly; returning true marks the click
        // as handled.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                openStudentDetail(groupPosition, childPosition);
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A plain item click opens the swipe menu at that flat position, the same as a
                    // long press.
                    listView.smoothOpenMenu(position);
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets ExpandableListView apply its default expand and collapse on
                // a group tap.
                return false;
            }
        });

        // The flag is set first so that lazyLoad, called next, loads data if the fragment is
        // already visible.
        needsInitData = true;
        lazyLoad();

        return view;
    }

    /**
     * Reads the photo, name, parent phone and user id of the student at (group, child) and passes
     * them to the detail activity as the extras "headurl", "name", "tel" and "uid"; uid is sent as
     * an int.
     */
    private void openStudentDetail(int groupPosition, int childPosition) {
        String _headurl = classList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getImgMinPath();
        String _name = classList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getStudentName();
        String _tel = classList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getParentPhone();
        int _uid = classList.get(groupPosition).getSchoolStudentInfo().get(childPosition).getUserId();
        Intent intent = new Intent(mMainActivity, Xiaoyuan_Tongxunlu_XQ_Activity.class);
        intent.putExtra("headurl", _headurl);
        intent.putExtra("name", _name);
        intent.putExtra("tel", _tel);
        intent.putExtra("uid", _uid);
        startActivity(intent);
    }

    @Override
    public void initData() {

        // The base URL is joined before formatting, so only the two %d slots are filled; for
        // example userId 15 and namespace 3 give Urls.QueryContactList + "userId=15&namespace=3".
        final String url = String.format(Urls.QueryContactList + "userId=%d&namespace=%d", loginInfo.getUserId(), loginInfo.getNamespace());
        // Responses are stored under the fixed cache key "QueryContactList" with
        // CacheMode.DEFAULT, and the request is tagged with this fragment.
        OkHttpUtils.get(url).tag(this).cacheKey("QueryContactList").cacheMode(CacheMode.DEFAULT).execute(new DialogCallback<JsonElement>(mMainActivity, JsonElement.class) {
            @Override
            public void onResponse(boolean isFromCache, JsonElement jsonEle, Request request, @Nullable Response response) {

                // A null body leaves classList unchanged and only shows the empty-list message.
                if (jsonEle != null) {
                    // This empties the old list object; the field is then pointed at the freshly
                    // parsed list on the next lines.
                    classList.clear();
                    Gson gson = new Gson();
                    Object_ContectInfo info = gson.fromJson(jsonEle, Object_ContectInfo.class);
                    classList = info.getSchoolStudentInfos();
                    // 将有名字的学生的用户信息缓存到融云
                    for (Object_SchoolStudentInfo i : classList) {
                        for (SchoolStudentInfos_Object j : i.getSchoolStudentInfo()) {
                            // Students without a name are skipped; the others are cached under
                            // userId + "", the same id format the chat click uses.
                            if (j.getStudentName() != null) {
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(j.getUserId() + "", j.getStudentName(),
                                        j.getImgMinPath() == null ? null : Uri.parse(j.getImgMinPath())));
                            }
                        }
                    }
                    // The adapter is notified only after the cache loop, so the rows redraw once
                    // with the complete new list.
                    adapter.notifyDataSetChanged();
                } else {
                    new SVProgressHUD(mMainActivity).showErrorWithStatus("学生列表中没有数据!");
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                // The superclass runs its own error handling first, then the network-exception
                // message is shown.
                super.onError(isFromCache, call, response, e);
                new SVProgressHUD(mMainActivity).showErrorWithStatus(Fragment_txl_student.this.getString(R.string.network_exception));
            }
        });
    }


    /**
     * Every count and row is read live from the fragment's classList, so replacing that field
     * takes effect on the next notify. Groups are not swipable and children are, so only student
     * rows get the three-item menu.
     */
    class ContactListAdapter extends BaseSwipeMenuExpandableListAdapter {

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            return false;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int groupPosition,
                                                          boolean isExpanded, View convertView, ViewGroup parent) {
            // hasCreated is false for a freshly inflated view and true for a reused one; it is
            // passed to ContentViewWrapper with the view.
            boolean hasCreated = false;
            final Object_SchoolStudentInfo data = classList.get(groupPosition);
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mMainActivity, R.layout.item_list_app_txl_student, null);
                holder = new ItemViewHolder(convertView);
                hasCreated = false;
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                hasCreated = true;
            }

            // Group rows hide the photo and show the arrow; this is set on every bind because a
            // reused view keeps its earlier visibility.
            holder.icon.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);

            // The arrow points down when the class is expanded and shows the "more" icon when it
            // is collapsed.
            if (isExpanded)
                holder.arrow.setImageResource(R.mipmap.down_arraw);
            else
                holder.arrow.setImageResource(R.mipmap.more);
            // Adding "" turns a null class name into the text "null" instead of passing null to
            // setText.
            holder.nameText.setText(String.valueOf(data.getClassName() + ""));
            return new ContentViewWrapper(convertView, hasCreated);
        }

        @Override
        public ContentViewWrapper getChildViewAndReUsable(int groupPosition,
                                                          int childPosition, boolean isLastChild, View convertView,
                                                          ViewGroup parent) {
            boolean hasCreated = false;
            final SchoolStudentInfos_Object data = classList.get(groupPosition).getSchoolStudentInfo().get(childPosition);
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mMainActivity, R.layout.item_list_app_child, null);
                holder = new ItemViewHolder(convertView);
                hasCreated = false;
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                hasCreated = true;
            }
            holder.arrow.setVisibility(View.GONE);
            // This finds the same R.id.iv_icon view that holder.icon already refers to.
            final ImageView iv = (ImageView) convertView.findViewById(R.id.iv_icon);
            // The student's thumbnail path is loaded centre-cropped, with the placeholder image
            // shown until it arrives.
            Glide.with(mMainActivity)
                    .load(data.getImgMinPath())
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)
                    .into(iv);

            holder.nameText.setText(data.getStudentName());
            holder.icon.setVisibility(View.VISIBLE);
            return new ContentViewWrapper(convertView, hasCreated);
        }

        @Override
        public int getGroupCount() {
            return classList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The group position must be inside classList; the child count is the size of that
            // class's nested student list.
            return classList.get(groupPosition).getSchoolStudentInfo().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return classList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return classList.get(groupPosition).getSchoolStudentInfo().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are just positions and hasStableIds is false, so ids do not identify a
            // class across reloads.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids restart at 0 in every group, so two students in different classes can
            // share an id.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        /**
         * The constructor stores the holder as the view's tag, which is how the reuse branches get
         * it back through getTag.
         */
        class ItemViewHolder {
            ImageView icon;
            ImageView arrow;
            TextView nameText;


            public ItemViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.iv_icon);
                arrow = (ImageView) view.findViewById(R.id.iv_direct);
                nameText = (TextView) view.findViewById(R.id.tv_name);

                view.setTag(this);
            }
        }


    }


}
