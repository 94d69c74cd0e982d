/*
 * A contact search screen that reads the signed-in user's record from shared preferences and runs
 * a server search each time a query is submitted. The results fill mSearchList, which is the one
 * piece of shared state: the adapter draws rows from it, the network callback clears and refills
 * it, and the swipe-menu handlers look up contacts in it by row position. Tapping or long-pressing
 * a row opens a three-button menu that can dial the contact, start a RongIM private chat, or open
 * the detail screen with the contact's fields passed as intent extras. onCreate runs initView
 * before initEvent because the query listener uses mSearchView, and a search needs mLogin_object
 * and mAdapter.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_PersonContactSearchList;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Xiaoyuan_Tongxunlu_Search_Activity extends BaseActivity {
    private SwipeMenuListView listView;
    private SearchView mSearchView;
    private AppAdapter mAdapter;

    /**
     * Only ever cleared and refilled, never reassigned, so the adapter and the menu handlers
     * always read the same list instance. A row position from the list view is used directly as an
     * index into it.
     */
    private List<Object_PersonContactSearchList> mSearchList = new ArrayList<>();

    /**
     * Parsed from the "Login" preference in initView. It must be non-null before getDatas runs,
     * because its userId and namespace getters are called there without a check.
     */
    private Object_Login mLogin_object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_tongxunlu_search);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        initTitle();
        mSearchView = (SearchView) findViewById(R.id.searchView);
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setSubmitButtonEnabled(true);
        // Expands the search field as soon as the screen opens, even though iconified-by-default
        // is set just above.
        mSearchView.onActionViewExpanded();

        // Looks up the framework's internal query text field by resource name so its text colour
        // can be changed; getIdentifier returns 0 when the name is not found.
        int id = mSearchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        mSearchView.clearFocus();
        textView.setTextColor(getResources().getColor(R.color.titletextnormal));

        //得到listview
        listView = (SwipeMenuListView) findViewById(R.id.listView);
        mAdapter = new AppAdapter();
        listView.setAdapter(mAdapter);

        // Every row's menu gets the same three grey 70dp buttons. The order they are added in
        // (dial, chat, detail) becomes the index 0, 1, 2 that the click listener switches on.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "phone" item
                SwipeMenuItem phoneItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                phoneItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD, 0xDD)));
                // set item width
                phoneItem.setWidth(DensityUtil.dip2px(Xiaoyuan_Tongxunlu_Search_Activity.this, 70));
                // set a icon
                phoneItem.setIcon(R.mipmap.dianhua);
                menu.addMenuItem(phoneItem);

                // create "msg" item
                SwipeMenuItem huihuaItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                huihuaItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD, 0xDD)));
                // set item width
                huihuaItem.setWidth(DensityUtil.dip2px(Xiaoyuan_Tongxunlu_Search_Activity.this, 70));
                // set a icon
                huihuaItem.setIcon(R.mipmap.huihua);
                menu.addMenuItem(huihuaItem);

                // create "xinxi" item
                SwipeMenuItem xinxiItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                xinxiItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD, 0xDD)));
                // set item width
                xinxiItem.setWidth(DensityUtil.dip2px(Xiaoyuan_Tongxunlu_Search_Activity.this, 70));
                // set a icon
                xinxiItem.setIcon(R.mipmap.xinxi);
                menu.addMenuItem(xinxiItem);

            }
        };

        // set creator
        listView.setMenuCreator(creator);

        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // index is the button's position in the order the creator added it, and position
                // is the row, which is also the index into mSearchList.
                switch (index) {
                    case 0:
                        //拨打电话功能
                        String tel = mSearchList.get(position).getPhone();
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + tel);
                        intent.setData(data);
                        startActivity(intent);
                        break;
                    case 1:
                        //会话信息
                        if (RongIM.getInstance() != null) {
                            // This provider keeps the tapped row's contact and returns it only
                            // when that contact's userId is asked for.
                            final Object_PersonContactSearchList contact = mSearchList.get(position);
                            // This replaces RongIM's single global provider, so after each tap
                            // only the most recently tapped contact resolves. The true argument
                            // asks RongIM to cache what the provider returns.
                            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                @Override
                                public UserInfo getUserInfo(String userId) {
                                    // The int userId is turned into a string by concatenation (42
                                    // becomes "42") so it can be compared with the id RongIM
                                    // passes in.
                                    if (!("" + contact.getUserId()).equals(userId)) {
                                        return null;
                                    }
                                    return new UserInfo("" + contact.getUserId(), contact.getName(), contact.getImgMinPath() == null ? null : Uri.parse(contact.getImgMinPath()));
                                }

                            }, true);

                            // Pushes the same name and avatar into RongIM's cache right away, so
                            // the chat screen has them without waiting for the provider to be
                            // asked.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + mSearchList.get(position).getUserId(), mSearchList.get(position).getName(), mSearchList.get(position).getImgMinPath() == null ? null : Uri.parse(mSearchList.get(position).getImgMinPath())));

                            /**
                             *启动单聊界面。
                             *
                             * @param context      应用上下文。
                             * @param targetUserId 要与之聊天的用户 Id。
                             * @param title        聊天的标题，如果传入空值，则默认显示与之聊天的用户名称。
                             */
                            RongIM.getInstance().startPrivateChat(Xiaoyuan_Tongxunlu_Search_Activity.this, "" + mSearchList.get(position).getUserId(), mSearchList.get(position).getName());
                        }
                        break;
                    case 2:
                        //详细信息
                        String headurl = mSearchList.get(position).getImgMinPath();
                        String name = mSearchList.get(position).getName();
                        String tel2 = mSearchList.get(position).getPhone();
                        int uid = mSearchList.get(position).getUserId();
                        // These extra keys and types, including uid as an int, must match what
                        // Xiaoyuan_Tongxunlu_XQ_Activity.initData reads back.
                        Intent intent_person = new Intent(Xiaoyuan_Tongxunlu_Search_Activity.this, Xiaoyuan_Tongxunlu_XQ_Activity.class);
                        intent_person.putExtra("headurl", headurl);
                        intent_person.putExtra("name", name);
                        intent_person.putExtra("tel", tel2);
                        intent_person.putExtra("uid", uid);
                        startActivity(intent_person);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        //长按后触发
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listView.smoothOpenMenu(position);
                return false;
            }
        });
        //点击后触发
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain tap opens the same menu as a long press, so the user does not have to
                // swipe to reach the buttons.
                listView.smoothOpenMenu(position);
            }
        });
    }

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
        TextView tv_title = (TextView) findViewById(R.id.title_label_centerview);
        tv_title.setText("查询通讯录");

        final ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.sousuo);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // INVISIBLE, unlike GONE, keeps the icon's space in the title bar so the centre title
        // stays where it is.
        rightView.setVisibility(View.INVISIBLE);
    }

    private void initData() {

    }

    /**
     * Sends one GET for the keyword, and the callback replaces mSearchList with the reply. The
     * request is tagged with this activity. The cache key is the same for every keyword, unlike
     * the per-user key on the detail screen.
     */
    private void getDatas(String word) {
        // Urls.SearchContactList is part of the format string, so any '%' in it is read as a
        // format specifier. The keyword is URI-encoded before insertion. Example: userId 12,
        // namespace 3, word "li" gives "...userId=12&namespace=3&keyword=li".
        String url = String.format(Urls.SearchContactList + "userId=%d&namespace=%d&keyword=%s", mLogin_object.getUserId(), mLogin_object.getNamespace(), Uri.encode(word));
        GetRequest getRequest = OkHttpUtils.get(url)
                .tag(this)
                .cacheKey("SearchContactList")
                .cacheMode(CacheMode.DEFAULT);


        getRequest.execute(new DialogCallback<JsonArray>(this, JsonArray.class) {
            @Override
            public void onResponse(boolean isFromCache, JsonArray jsonArray, Request request, @Nullable Response response) {
                // On a null or empty reply the previous results are cleared and a toast is shown.
                if (jsonArray == null || jsonArray.size() == 0) {
                    mSearchList.clear();
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(Xiaoyuan_Tongxunlu_Search_Activity.this, getString(R.string.app_no_more_data), Toast.LENGTH_SHORT).show();
                } else {
                    // The list is cleared before it is refilled, so each reply replaces the
                    // earlier results instead of adding to them.
                    mSearchList.clear();
                    Iterator<JsonElement> it = jsonArray.iterator();
                    JsonElement e;
                    while (it.hasNext()) {
                        e = it.next();
                        // Each array element becomes one row, in the order the server sent them.
                        Object_PersonContactSearchList object = new Gson().fromJson(e, Object_PersonContactSearchList.class);
                        mSearchList.add(object);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                // On error the list is not cleared, so the previous results stay on screen while
                // the network-error toast is shown.
                mAdapter.notifyDataSetChanged();
                super.onError(isFromCache, call, response, e);
                Toast.makeText(Xiaoyuan_Tongxunlu_Search_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void initEvent() {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A search runs only on submit; typing alone does nothing. Returning true tells
                // SearchView the query was handled, so it does not perform its default search
                // action.
                getDatas(query);
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.length() == 0) {
                }

                return true;
            }
        });

    }

    /**
     * Reads mSearchList directly, so any change to that list shows up only after
     * notifyDataSetChanged is called.
     */
    class AppAdapter extends BaseSwipeListAdapter {

        @Override
        public int getCount() {
            return mSearchList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids are not stable across searches.
            return position;
        }


        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, final ViewGroup parent) {
            // reUsable stays true when a recycled row view is passed in, and becomes false only
            // when a new row is inflated below.
            boolean reUsable = true;
            if (convertView == null) {
                reUsable = false;
                convertView = View.inflate(getApplicationContext(), R.layout.item_list_app, null);
                // The holder's constructor stores itself as the view's tag, and that tag is what
                // getTag reads back on the next line.
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            Object_PersonContactSearchList item = (Object_PersonContactSearchList) getItem(position);
            // The avatar is loaded again on every bind, so a recycled row's old image is replaced.
            // The placeholder shows until the load finishes.
            Glide.with(Xiaoyuan_Tongxunlu_Search_Activity.this)
                    .load(item.getImgMinPath())
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)
                    .crossFade()
                    .into(holder.iv_icon);

            holder.tv_name.setText(item.getName());

            return new ContentViewWrapper(convertView, reUsable);
        }

        /**
         * Holds the row's two child views so that findViewById runs only once per inflated row.
         */
        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;


            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_name);

                view.setTag(this);
            }
        }
    }
}
