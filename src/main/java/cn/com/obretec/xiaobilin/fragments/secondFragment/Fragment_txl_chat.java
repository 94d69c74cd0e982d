/*
 * Shows the signed-in user's discussion groups in a two-section swipeable expandable list: groups
 * they own and groups they joined. lazyLoad reads the saved login from shared preferences and, on
 * the first visible load after initView, fetches the groups over HTTP, splits them by owner flag
 * into createdList and joinedList, and refreshes the adapter. Tapping a child row opens a RongIM
 * discussion chat. Swiping a child row reveals a quit item that leaves the discussion in RongIM,
 * then calls the server quit endpoint and drops the row locally. initView must run first, because
 * it builds the adapter that the callbacks refresh and sets needsInit.
 */
package cn.com.obretec.xiaobilin.fragments.secondFragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.models.Object_DiscussionList;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.baoyz.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.baoyz.expandablelistview.SwipeMenuExpandableCreator;
import com.baoyz.expandablelistview.SwipeMenuExpandableListView;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Fragment_txl_chat extends BaseTxlFragment {

    /**
     * Set true in initView and cleared after the first load, so initData and initEvent run once
     * per created view even if lazyLoad is called again.
     */
    private boolean needsInit;
    private SwipeMenuExpandableListView listView;
    private ChatListAdapter adapter;
    /**
     * Holds groups whose isOwner is exactly "y"; joinedList holds all the rest. Group position 0
     * maps to createdList and any other position to joinedList, in the adapter and in every click
     * handler alike.
     */
    private List<Object_DiscussionList> createdList = new ArrayList<>();
    private List<Object_DiscussionList> joinedList = new ArrayList<>();
    /**
     * Session parsed from the "Login" preference; its namespace and userId fill both request URLs.
     */
    private Object_Login login;

    @Override
    protected void lazyLoad() {
        // The login is re-parsed on every call, before the visibility check, so it is refreshed
        // even when no load happens.
        String sessionInfo = AppSharedPreferences.getInstance(mMainActivity).get("Login");
        Gson gson = new Gson();
        login = gson.fromJson(sessionInfo, Object_Login.class);
        // If the fragment is not yet visible when initView calls this, needsInit stays true and
        // the load waits for a later lazyLoad call.
        if (needsInit && isVisible) {
            initData();
            initEvent();
            needsInit = false;
        }
    }

    public static Fragment_txl_chat instance() {
        Fragment_txl_chat view = new Fragment_txl_chat();
        return view;
    }

    @Override
    public View initView() {
        View view = View.inflate(mMainActivity, R.layout.fragment_xiaoyuan_chat, null);

        listView = (SwipeMenuExpandableListView) view.findViewById(R.id.listView);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ChatListAdapter();
        listView.setAdapter(adapter);
        // Only child rows get a menu: createGroup adds nothing, matching isGroupSwipable returning
        // false.
        SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {

            @Override
            public void createGroup(SwipeMenu menu) {
            }

            @Override
            public void createChild(SwipeMenu menu) {
                // A single grey item, 70dp wide, titled "退出"; being the only item, it arrives as
                // index 0 in the menu click listener.
                SwipeMenuItem item1 = new SwipeMenuItem(mMainActivity);
                item1.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                item1.setWidth(DensityUtil.dip2px(mMainActivity, 70));
                item1.setTitle("退出");
                item1.setTitleColor(0xff333333);
                item1.setTitleSize(14);
                menu.addMenuItem(item1);
            }
        };
        listView.setMenuCreator(creator);

        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {
            @Override
            public boolean onMenuItemClick(int groupPosition, int childPosition,
                                           SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        Object_DiscussionList discussion;
                        // groupPosition 0 is the "created" section; any other group reads from
                        // joinedList.
                        if (groupPosition == 0) {
                            discussion = createdList.get(childPosition);
                        } else {
                            discussion = joinedList.get(childPosition);
                        }
                        final Object_DiscussionList finalDiscussion = discussion;
                        // The row is removed only after RongIM reports success. On error the lists
                        // stay unchanged and only a toast with the error code is shown.
                        RongIM.getInstance().quitDiscussion(discussion.getDiscussionId(), new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                // The server request runs asynchronously and its outcome does not
                                // affect the local removal below.
                                quitGroup(finalDiscussion.getDiscussionId());
                                Toast.makeText(mMainActivity, "退出成功!", Toast.LENGTH_SHORT).show();
                                // Removes by the child index captured when the menu was clicked,
                                // then notifies the adapter so the section count shrinks.
                                if (groupPosition == 0) {
                                    createdList.remove(childPosition);
                                } else {
                                    joinedList.remove(childPosition);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Toast.makeText(mMainActivity, "退出失败! errorCode = " + errorCode, Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // A long press opens the swipe menu for the flat list position. Returning false leaves the
        // event unconsumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listView.smoothOpenMenu(position);
                return false;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                Object_DiscussionList discussion;
                if (groupPosition == 0) {
                    discussion = createdList.get(childPosition);
                } else {
                    discussion = joinedList.get(childPosition);
                }
                // Opens the RongIM discussion chat using the group's id and its name as the title.
                // Returning true consumes the click.
                RongIM.getInstance().startDiscussionChat(mMainActivity, discussion.getDiscussionId(), discussion.getName());
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.smoothOpenMenu(position);
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the default expand and collapse behaviour for the two
                // section headers.
                return false;
            }
        });

        // Set before calling lazyLoad so that this first call can load data at once if the
        // fragment is already visible.
        needsInit = true;
        lazyLoad();
        return view;
    }

    @Override
    public void initData() {
        loadChatGroups();
    }

    private void quitGroup(String discussionId) {

        // The Urls constant is joined before formatting, and the %d placeholders need integer
        // values from login. For example, namespace 3, userId 42 and discussionId "abc" give
        // "...namespace=3&userId=42&createOperator=42&discussionId=abc", with userId used twice.
        String URL = String.format(Urls.PersonContact_quitGroup + "namespace=%d&userId=%d&createOperator=%d&discussionId=%s",
                login.getNamespace(), login.getUserId(), login.getUserId(), discussionId);

        // Tagged with this fragment and stored under a fixed cache key, so every quit request
        // shares one cache entry.
        OkHttpUtils.get(URL)
                .tag(this)
                .cacheKey("PersonContact_quitGroup")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<String>(String.class) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        handleResponse(isFromCache, s, request, response);
                    }

                    public void handleResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (TextUtils.equals(s, "success")) {

                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Only a toast is shown on failure; the row may already have been removed
                        // locally after the RongIM quit.
                        Toast.makeText(mMainActivity, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadChatGroups() {
        // For example, userId 42 and namespace 3 give "...userId=42&namespace=3".
        String URL = String.format(Urls.PersonContact_queryChatGroupInfo + "userId=%d&namespace=%d",
                login.getUserId(), login.getNamespace());

        OkHttpUtils.get(URL)
                .tag(this)
                .cacheKey("PersonContact_queryChatGroupInfo")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<JsonArray>(mMainActivity, JsonArray.class) {
                    @Override
                    public void onResponse(boolean isFromCache, JsonArray result, Request request, @Nullable Response response) {
                        handleChatGroups(isFromCache, result, request, response);
                    }

                    public void handleChatGroups(boolean isFromCache, JsonArray result, Request request, @Nullable Response response) {
                        // On a null or empty result both lists keep their previous contents, yet
                        // the adapter is still notified below.
                        if (result == null || result.size() == 0) {
                            Toast.makeText(mMainActivity, getString(R.string.app_no_more_data), Toast.LENGTH_SHORT).show();
                        } else {
                            // Both lists are cleared before refilling, so repeated loads through
                            // notifyDiscussionList do not duplicate rows.
                            createdList.clear();
                            joinedList.clear();
                            List<Object_DiscussionList> discussionLists = new ArrayList<>();
                            for (JsonElement appInfo : result) {
                                // Each array element is decoded on its own into an
                                // Object_DiscussionList before being sorted into a section.
                                Object_DiscussionList discussionList = new Gson().fromJson(appInfo, Object_DiscussionList.class);
                                discussionLists.add(discussionList);
                            }
                            for (Object_DiscussionList discussionList : discussionLists) {
                                // Only the exact string "y" counts as owner; null, "Y" or any
                                // other value puts the group in joinedList.
                                if (TextUtils.equals(discussionList.getIsOwner(), "y")) {
                                    createdList.add(discussionList);
                                } else {
                                    joinedList.add(discussionList);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        Toast.makeText(mMainActivity, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Public hook to reload both sections from the server; it simply reruns initData and reuses
     * the login parsed earlier.
     */
    public void notifyDiscussionList() {
        initData();
    }

    class ChatListAdapter extends BaseSwipeMenuExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Always two section headers, shown even when a section has no children.
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Section sizes come straight from the two lists, so they must be changed on the UI
            // thread before notifyDataSetChanged.
            return (groupPosition == 0) ? createdList.size() : joinedList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return (groupPosition == 0) ? "我创建的" : "我参与的";
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return (groupPosition == 0) ? createdList.get(childPosition) : joinedList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are plain positions and repeat across sections, which fits hasStableIds
            // returning false.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            // Headers never swipe; only discussion rows carry the quit menu.
            return false;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            boolean isReuse;
            GroupViewHolder holder;
            // The holder constructor stores itself as the view's tag, so the getTag read below
            // works for new and recycled views alike.
            if (view == null) {
                view = View.inflate(mMainActivity, R.layout.item_list_app, null);
                isReuse = false;
                holder = new GroupViewHolder(view);
            } else {
                isReuse = true;
            }

            // A recycled view keeps the holder set at its inflation. isReuse tells the swipe
            // library whether the view came from the recycler.
            holder = (GroupViewHolder) view.getTag();
            holder.iconView.setVisibility(View.GONE);
            holder.directView.setVisibility(View.VISIBLE);
            // The arrow image reflects the current state: down_arraw when expanded, more when
            // collapsed.
            if (isExpanded) {
                holder.directView.setImageResource(R.mipmap.down_arraw);
            } else {
                holder.directView.setImageResource(R.mipmap.more);
            }
            // The header text is chosen by position, matching the strings getGroup returns.
            holder.nameView.setText(groupPosition == 0 ? "我创建的" : "我参与的");

            return new ContentViewWrapper(view, isReuse);
        }

        @Override
        public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            boolean isReuse;
            ChildViewHolder holder;
            // The item is looked up before any view work, so an out-of-range childPosition fails
            // here first.
            Object_DiscussionList discussionList = (groupPosition == 0) ? createdList.get(childPosition) : joinedList.get(childPosition);
            if (view == null) {
                view = View.inflate(mMainActivity, R.layout.item_list_app_discussion, null);
                isReuse = false;
                holder = new ChildViewHolder(view);
            } else {
                isReuse = true;
            }

            holder = (ChildViewHolder) view.getTag();
            holder.nameView.setText(discussionList.getName());
            // The member count gets a "人" suffix, for example a total of 5 shows as "5人".
            holder.countView.setText(discussionList.getTotalNum() + "人");
            // The icon is forced visible on every bind because recycled rows keep whatever
            // visibility they had before.
            holder.iconView.setVisibility(View.VISIBLE);

            return new ContentViewWrapper(view, isReuse);
        }

        class GroupViewHolder {
            ImageView iconView;
            ImageView directView;
            TextView nameView;

            public GroupViewHolder(View v) {
                iconView = (ImageView) v.findViewById(R.id.iv_icon);
                directView = (ImageView) v.findViewById(R.id.iv_direct);
                nameView = (TextView) v.findViewById(R.id.tv_name);
                v.setTag(this);
            }
        }

        class ChildViewHolder {
            ImageView iconView;
            TextView countView;
            TextView nameView;

            public ChildViewHolder(View v) {
                iconView = (ImageView) v.findViewById(R.id.iv_icon);
                // The view with id iv_direct is cast to TextView here, so the child layout must
                // give that id to a TextView.
                countView = (TextView) v.findViewById(R.id.iv_direct);
                nameView = (TextView) v.findViewById(R.id.tv_name);
                v.setTag(this);
            }
        }
    }
}
