/*
 * Hosts a contacts-and-messages screen that switches between a paged contact directory and a
 * RongIM conversation list. onCreate reads the saved login record, builds the views, wires the
 * listeners and may insert a one-time welcome message. A submitted search keyword goes to the
 * server, and the results fill a swipe list whose menu dials, chats or opens a detail screen. The
 * title bar's add button opens a popup that starts discussion creation. That flow goes through a
 * name dialog and a member picker whose result creates a RongIM discussion, which is then reported
 * to the server.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseFragmentActivity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.callBacks.JsonCallback;
import cn.com.obretec.xiaobilin.fragments.secondFragment.Fragment_txl_chat;
import cn.com.obretec.xiaobilin.fragments.secondFragment.Fragment_txl_student;
import cn.com.obretec.xiaobilin.fragments.secondFragment.Fragment_txl_teacher;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Object_PersonContactSearchList;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Cwtools;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.APSTSViewPager;
import cn.com.obretec.xiaobilin.views.AddPopWindow;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The activity listens to tab-strip page changes only so that it can drop search focus when the
 * user moves to another page.
 */
public class Xiaoyuan_LXRMain_Activity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Assigned in initTitle, so setContactMode, which writes the title, must not run before
     * initTitle.
     */
    TextView titleText;

    /**
     * Set by the discussion-name dialog and read later in onActivityResult and createGroupInfo, so
     * it carries the name across the trip to the member picker.
     */
    private String discussionName;
    private boolean contactMode; //true 代表 通讯录模式，false 代表 消息模式。
    /**
     * Holds the RongIM conversation list fragment; it is visible only in message mode.
     */
    private FrameLayout rongContent;
    /**
     * Assigned inside updateTabStyle, not initViews, so they exist only after the first
     * setContactMode call.
     */
    private TextView contactTab, messageTab;
    private LinearLayout contactLayout;
    private ImageView rightView;
    private SearchView searchView;
    private Button cancelButton;
    /**
     * Mask view shown while the add popup is open; it is hidden by tapping it, by dismissing the
     * popup, or by either button of the name dialog.
     */
    private TextView blackView; /**加号点击后带出的popWindow*/
    private AddPopWindow addPopWindow;
    /**
     * Parsed from the saved "Login" preference; its user id and namespace feed the welcome message
     * and every server query.
     */
    private Object_Login loginInfo;

    /**
     * These three page fragments are created lazily by FragmentAdapter and kept here, so later
     * getItem calls and refreshDiscussionList reuse the same instances.
     */
    private Fragment_txl_student studentFragment = null;
    private Fragment_txl_teacher teacherFragment = null;
    private Fragment_txl_chat chatFragment = null;
    /**通讯录fragment*/
    public AdvancedPagerSlidingTabStrip mAPSTS;
    public APSTSViewPager mVP;
    private SwipeMenuListView searchListView;
    private SearchResultAdapter searchAdapter;
    /**
     * Backs the search list; the adapter and the swipe-menu handlers both index into it by list
     * position, so it must change only before notifyDataSetChanged.
     */
    private List<Object_PersonContactSearchList> searchResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_lxrmain);
            // The login record is stored as JSON text and rebuilt with Gson here.
            String str = AppSharedPreferences.getInstance(this).get("Login");
           loginInfo = new Gson().fromJson(str,Object_Login.class);
        // The intent extra "contect" picks the starting mode; it defaults to true, the contact
        // directory.
        contactMode = this.getIntent().getBooleanExtra("contect",true);
        // initViews must run before setListeners, because the listeners are attached to views it
        // looks up. The two tab views are found only through the setContactMode call at its end.
        initViews();
        setListeners();
        showWelcomeMessage();
    }

    // 判断是否能显示一条欢迎信息。
    // 用户登录成功后，我们将通过融云 SDK 插入一条欢迎信息，让用户收到一条打招呼的推送消息。
    private void showWelcomeMessage() {
        // Any non-empty value of this preference means the welcome message was already stored, so
        // it is inserted at most once per install.
        String welcomed = AppSharedPreferences.getInstance(this).get("FIRSTLOADMESSAGE");
        if (!TextUtils.isEmpty(welcomed))
            return;
        // Caches a display name for sender id "1" so that the inserted message shows a readable
        // sender without a user-info lookup.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo("1", "系统管理员", null));
        // Stores the message locally in the private conversation keyed by the logged-in user's id,
        // with "1" as sender; nothing is sent over the network.
        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "" + loginInfo.getUserId(), "1", new TextMessage("欢迎您的使用,长按可移除此信息,由系统自动发出!"), new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The flag is written only on success. After an error the method tries again the
                // next time the activity is created.
                onMessageSaved((Message) o);
            }

            public void onMessageSaved(Message message) {
                AppSharedPreferences.getInstance(Xiaoyuan_LXRMain_Activity.this).set("FIRSTLOADMESSAGE", "true");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private void setListeners() {
        // Tapping the mask hides it and drops search focus, so the user can close the overlay
        // without choosing anything.
        blackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blackView.setVisibility(View.GONE);
                searchView.clearFocus();
            }
        });
        // The cancel button, the close button and an emptied query all reset the search in the
        // same way. Results are cleared before notifyDataSetChanged so the adapter never reports
        // rows that no longer exist.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchResults.clear();
                searchListView.setVisibility(View.GONE);
                Cwtools.hideSoftInput(Xiaoyuan_LXRMain_Activity.this, searchView);
                searchAdapter.notifyDataSetChanged();
                cancelButton.setVisibility(View.GONE);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchResults.clear();
                searchListView.setVisibility(View.GONE);
                Cwtools.hideSoftInput(Xiaoyuan_LXRMain_Activity.this, searchView);
                searchAdapter.notifyDataSetChanged();
                cancelButton.setVisibility(View.GONE);
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String keyword) {
                // Only a submit sends a request; typing merely shows or hides the result list.
                searchContacts(keyword);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty query resets the search as cancel does. Any other text shows the list
                // and the cancel button, and the list keeps its previous results.
                if (s.length() == 0) {
                    searchResults.clear();
                    searchListView.setVisibility(View.GONE);
                    Cwtools.hideSoftInput(Xiaoyuan_LXRMain_Activity.this, searchView);
                    searchAdapter.notifyDataSetChanged();
                    cancelButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });


        contactTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab handlers store the mode in the field first, so later code reading
                // contactMode, such as a discussion being created, sees the current tab.
                contactMode = true; // 联系人
                setContactMode(contactMode);
            }
        });

        messageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactMode = false; //消息
                setContactMode(contactMode);
            }
        });

    }

    private void setContactMode(boolean contactMode) {
        // updateTabStyle also sets the title text; both calls write the same words.
        updateTabStyle(contactMode); //更换选项的图片和字体颜色
        if (contactMode) {
            titleText.setText("联系人");
        } else {
            titleText.setText("消息");
        }
        showContentFor(contactMode); //更换布局
    }

    private void showContentFor(boolean contactMode) {
        // The two content areas are mutually exclusive: contact mode shows the directory layout
        // and hides the conversation list, and message mode does the reverse.
        if (contactMode) {
            rongContent.setVisibility(View.GONE);
            contactLayout.setVisibility(View.VISIBLE);
        } else {
            rongContent.setVisibility(View.VISIBLE);
            contactLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        blackView = (TextView) findViewById(R.id.BlackView);   //遮罩层
        contactLayout = (LinearLayout) findViewById(R.id.ll_contect);
        searchView = (SearchView) findViewById(R.id.searchView);
        cancelButton = (Button) findViewById(R.id.search_cancle);
        // Iconified by default, but onActionViewExpanded right after opens the text field at once.
        // clearFocus comes first so the field does not start focused.
        searchView.setIconifiedByDefault(true);
        searchView.setSubmitButtonEnabled(true);
        searchView.clearFocus();
        searchView.onActionViewExpanded();

        // Looks up the platform's own id for the SearchView text field, because the widget exposes
        // no setter for its text color.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchTextView = (TextView) searchView.findViewById(searchPlateId);
        searchTextView.setTextColor(getResources().getColor(R.color.titletextnormal));

        searchListView = (SwipeMenuListView) findViewById(R.id.searchListView);
        searchAdapter = new SearchResultAdapter();
        searchListView.setAdapter(searchAdapter);
        // Builds three 70dp menu items in the order phone, chat and info. That order gives the
        // index values 0, 1 and 2 checked in onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "phone" item
                SwipeMenuItem phoneItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                phoneItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                // set item width
                phoneItem.setWidth(DensityUtil.dip2px(Xiaoyuan_LXRMain_Activity.this, 70));
                // set a icon
                phoneItem.setIcon(R.mipmap.dianhua);
                // add to menu
                menu.addMenuItem(phoneItem);

                // create "chat" item
                SwipeMenuItem chatItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                chatItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                // set item width
                chatItem.setWidth(DensityUtil.dip2px(Xiaoyuan_LXRMain_Activity.this, 70));
                // set a icon
                chatItem.setIcon(R.mipmap.huihua);
                // add to menu
                menu.addMenuItem(chatItem);

                // create "info" item
                SwipeMenuItem infoItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                infoItem.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD,
                        0xDD)));
                // set item width
                infoItem.setWidth(DensityUtil.dip2px(Xiaoyuan_LXRMain_Activity.this, 70));
                // set a icon
                infoItem.setIcon(R.mipmap.xinxi);
                // add to menu
                menu.addMenuItem(infoItem);
            }
        };
        searchListView.setMenuCreator(creator);
        // listener item click event
        searchListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0:  // 点击电话
                        // Each case reads the contact by its list position from searchResults, so
                        // the list must not change while a menu is open.
                        String phone = searchResults.get(position).getPhone();
                        Intent intent2 = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL with a tel: URI only opens the dialer with the number filled
                        // in; the user still places the call.
                        intent2.setData(Uri.parse("tel:" + phone));
                        startActivity(intent2);
                        break;
                    case 1:// 点击聊天
                        if (RongIM.getInstance() != null) {

                            // The provider returns the tapped contact's name and avatar for that
                            // contact's id only. The second argument asks RongIM to cache that info.
                            final Object_PersonContactSearchList contact = searchResults.get(position);
                            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                @Override
                                public UserInfo getUserInfo(String s) {
                                    // 构造自己的个人信息提供者
                                    if (!(contact.getUserId() + "").equals(s)) {
                                        return null;
                                    }
                                    return new UserInfo(contact.getUserId() + "", contact.getName(), contact.getImgMinPath() == null ? null : Uri.parse(contact.getImgMinPath()));
                                }
                            }, true);
                            // Caches the same contact info directly too, so the chat screen opened
                            // next shows the name and avatar without waiting for the provider.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(searchResults.get(position).getUserId() + "", searchResults.get(position).getName(), searchResults.get(position).getImgMinPath() == null ? null : Uri.parse(searchResults.get(position).getImgMinPath())));

                            // A private chat opens only while RongIM reports CONNECTED; in any
                            // other state an error HUD is shown and no screen is opened.
                            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                                RongIM.getInstance().startPrivateChat(Xiaoyuan_LXRMain_Activity.this, searchResults.get(position).getUserId() + "", searchResults.get(position).getName());
                            } else {
                                new SVProgressHUD(Xiaoyuan_LXRMain_Activity.this).showErrorWithStatus("无法连接聊天服务器,请检查网络!");
                            }
                        }
                        break;
                    case 2: // 点击信息，查看详情
                        String headurl = searchResults.get(position).getImgMinPath();
                        String name = searchResults.get(position).getName();
                        String tel = searchResults.get(position).getPhone();
                        int userId = searchResults.get(position).getUserId();
                        // The detail screen receives the avatar URL, name, phone and user id under
                        // the extras "headurl", "name", "tel" and "uid".
                        Intent intent1 = new Intent(Xiaoyuan_LXRMain_Activity.this, Xiaoyuan_Tongxunlu_XQ_Activity.class);
                        intent1.putExtra("headurl", headurl);
                        intent1.putExtra("name", name);
                        intent1.putExtra("tel", tel);
                        intent1.putExtra("uid", userId);
                        startActivity(intent1);
                        break;
                }
                // Returning false lets the swipe list close the menu after the action.
                return false;
            }
        });

        searchListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Both a long press and a plain tap open the swipe menu, so every action is
                // reached through the menu.
                searchListView.smoothOpenMenu(position);
                return false;
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchListView.smoothOpenMenu(position);
            }
        });


        mAPSTS = (AdvancedPagerSlidingTabStrip) findViewById(R.id.lxr_tabs);
        mVP = (APSTSViewPager) findViewById(R.id.vp_main);
        // A limit of 3 with three pages keeps every page fragment alive while the user moves
        // between tabs.
        mVP.setOffscreenPageLimit(3);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        mVP.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        adapter.notifyDataSetChanged();
        // The tab strip takes its labels from the pager adapter's getPageTitle.
        mAPSTS.setViewPager(mVP);
        mVP.setCurrentItem(0);
        mVP.setNoFocus(true);
        // The listener goes on the tab strip, which drives the pager, so onPageSelected below is
        // called on every page change.
        mAPSTS.setOnPageChangeListener(this);

        rongContent = (FrameLayout) findViewById(R.id.rong_content);
        ConversationListFragment conversationListFragment = new ConversationListFragment(); //显示最近联系人的会话列表。

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                .build();
        conversationListFragment.setUri(uri);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added into rong_content once, here. Switching modes later only changes
        // visibility, so the conversation list is never rebuilt.
        transaction.add(R.id.rong_content, conversationListFragment);
        transaction.commit();
        // initTitle must come before setContactMode, because it assigns titleText, which
        // setContactMode writes.
        initTitle();
        setContactMode(contactMode); // 是否是 通讯录模式。
    }

    // 更新 Tab 状态（选中和未选中）,true 代表 选中的是 联系人这个项目。
    private void updateTabStyle(boolean selectContact) {

        contactTab = (TextView) findViewById(R.id.contect_btn);
        messageTab = (TextView) findViewById(R.id.message_btn);
        if (selectContact) {
            titleText.setText("联系人");
            Drawable drawable1 = getResources().getDrawable(R.mipmap.contect_02); // 选中的联系人图标。
            // setCompoundDrawables draws a drawable using its bounds, so each icon is given
            // explicit bounds first or it would not appear.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            contactTab.setCompoundDrawables(null, drawable1, null, null);
            // In both branches the selected tab gets the green ARGB color and the other tab gets
            // the plain grey 0xff666666.
            contactTab.setTextColor(0xCC1CC18D); // 选中颜色。
            Drawable drawable = getResources().getDrawable(R.mipmap.message_01); //消息图标。
            // The message icon takes its bounds from the contact icon's minimum size, so both tab
            // icons are drawn at the same size.
            drawable.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            messageTab.setCompoundDrawables(null, drawable, null, null);
            messageTab.setTextColor(0xff666666); // 正常颜色。
        } else {
            titleText.setText("消息");
            Drawable drawable1 = getResources().getDrawable(R.mipmap.contect_01); // 未选中的联系人图标。
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            contactTab.setCompoundDrawables(null, drawable1, null, null);

            contactTab.setTextColor(0xff666666); // 正常颜色。
            Drawable drawable = getResources().getDrawable(R.mipmap.message_02); // 选中的消息图标。
            drawable.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());

            messageTab.setCompoundDrawables(null, drawable, null, null);
            messageTab.setTextColor(0xCC1CC18D); // 选中颜色。
        }
    }

    @Override
    protected void initTitle() {
        // Only on API levels above 23, the toolbar grows by 20dp and the layout below it moves
        // down by 15dp. Both use +=, so this block must run once per layout.
        if(Build.VERSION.SDK_INT>23){
            Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            params.height += DensityUtil.dip2px(this,20);
            toolbar.setLayoutParams(params);
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
            LinearLayout.MarginLayoutParams params1 = (LinearLayout.MarginLayoutParams) ll.getLayoutParams();
            params1.topMargin += DensityUtil.dip2px(this,15);
            ll.setLayoutParams(params1);
        }
        ImageView left = (ImageView) findViewById(R.id.title_label_leftview);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.title_label_centerview);
        titleText.setText("联系人");
        rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setImageResource(R.mipmap.message_add);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup and its two listeners are built on the first tap only and reused after
                // that.
                if (addPopWindow == null) {
                    addPopWindow = new AddPopWindow(Xiaoyuan_LXRMain_Activity.this);
                    addPopWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCreateDiscussionDialog();
                        }
                    });
                    addPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            blackView.setVisibility(View.GONE);
                        }
                    });
                }
                // The mask is shown before the popup and hidden again by the popup's dismiss
                // listener.
                blackView.setVisibility(View.VISIBLE);
                addPopWindow.showPopupWindow(rightView);
            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Leaving a page drops search focus, so the keyboard does not stay open over another tab.
        searchView.clearFocus();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment Fr = null;

            // A position outside 0–2 falls through and returns null; getCount fixes the page count
            // at 3.
            if (position >= 0 && position < getCount()) {
                switch (position) {
                    case 0:
                        // FragmentStatePagerAdapter may call getItem again after it destroys a
                        // page. The cached field then hands back the same instance, so
                        // refreshDiscussionList reaches the fragment that is on screen.
                        if (studentFragment == null) {
                            studentFragment = Fragment_txl_student.instance();
                        }
                        Fr = studentFragment;
                        break;
                    case 1:
                        if (teacherFragment == null) {
                            teacherFragment = Fragment_txl_teacher.instance();
                        }
                        Fr = teacherFragment;
                        break;
                    case 2:

                        if (chatFragment == null) {
                            chatFragment = Fragment_txl_chat.instance();
                        }
                        Fr = chatFragment;
                        break;

                }
            }
            return Fr;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            // Titles follow the same positions as getItem: students, teachers, then discussion
            // groups.
            if (position >= 0 && position < getCount()) {
                switch (position) {
                    case 0:
                        title = "学生";
                        break;
                    case 1:
                        title = "老师";
                        break;
                    case 2:
                        title = "讨论组";
                        break;
                }
            }
            return title;
        }

    }
    private void searchContacts(String searchStr) {
        // Builds a GET query with userId, namespace and the URL-encoded keyword. All keywords
        // share the single cache key "SearchContactList".
        OkHttpUtils
                .get(String.format(Urls.SearchContactList + "userId=%d&namespace=%d&keyword=%s", loginInfo.getUserId(), loginInfo.getNamespace(), encodeParam(searchStr)))//
                .tag(this)//
                .cacheKey("SearchContactList")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new DialogCallback<JsonArray>(this, JsonArray.class) {
                    @Override
                    public void onResponse(boolean b, JsonArray list, Request request, @Nullable Response response) {
                        // A null or empty array clears old results and shows a "no more data"
                        // toast.
                        if (list == null || list.size() == 0) {
                            searchResults.clear();
                            searchAdapter.notifyDataSetChanged();
                            Toast.makeText(Xiaoyuan_LXRMain_Activity.this, getString(R.string.app_no_more_data), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Results are replaced wholesale; an empty response clears them.
                        searchResults.clear();
                        for (JsonElement je : list) {
                            // Each array element is converted on its own, so the result list keeps
                            // the server's order.
                            Object_PersonContactSearchList contact = new Gson().fromJson(je,Object_PersonContactSearchList.class);
                            searchResults.add(contact);
                        }
                        searchAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // On failure the current results stay as they were; the list is only
                        // redrawn and a network toast is shown.
                        searchAdapter.notifyDataSetChanged();
                        super.onError(isFromCache, call, response, e);
                        Toast.makeText(Xiaoyuan_LXRMain_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    // 对请求参数进行 URL 编码，避免特殊字符破坏查询串。
    private String encodeParam(String value) {
        // A null value stays null, which String.format then writes into the query as the text
        // "null".
        if (value == null) {
            return null;
        }
        try {
            // For example, "a b&c" becomes "a+b%26c": the space becomes "+", and the "&" is
            // escaped so it cannot start a new query parameter.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this fallback returns the raw text only if that
            // guarantee were broken.
            return value;
        }
    }

    class SearchResultAdapter extends BaseSwipeListAdapter {

        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply list positions, so they identify nothing once searchResults is
            // replaced.
            return i;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            // reusable is false only for freshly inflated rows. The ContentViewWrapper passes that
            // flag to the swipe list, which wraps new rows with the menu.
            boolean reusable = true;
            ViewHolder holder;
            if (convertView == null) {
                reusable = false;
                convertView = View.inflate(getApplicationContext(), R.layout.item_list_app_search, null);
                // The ViewHolder constructor stores itself as the view's tag, which is why getTag
                // below works for both new and recycled rows.
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            Object_PersonContactSearchList item = (Object_PersonContactSearchList) getItem(position);
            // Glide loads the small avatar into the row and shows the placeholder while loading or
            // when the path is missing.
            Glide.with(Xiaoyuan_LXRMain_Activity.this)
                    .load(item.getImgMinPath())
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)
                    .crossFade()
                    .into(holder.icon);
            holder.nameView.setText(item.getName());
            ContentViewWrapper contentViewWrapper = new ContentViewWrapper(convertView, reusable);
            return contentViewWrapper;
        }

        class ViewHolder {

            ImageView icon;
            TextView nameView;

            public ViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.iv_icon);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                // Tagging the view here lets recycled rows skip the findViewById lookups.
                view.setTag(this);

            }
        }
    }

    private void showCreateDiscussionDialog() {
        // A plain EditText serves as the dialog body; its text becomes the discussion name.
        final EditText input = new EditText(this);
        new android.support.v7.app.AlertDialog.Builder(this).setTitle("请输入讨论组名称")
                .setIcon(android.R.drawable.ic_dialog_info).setView(
                input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The name is stored in a field, not passed along, because it is needed again only
                // after the member picker returns.
                discussionName = input.getText().toString();
                if (discussionName.equals("")) {
                    Toast.makeText(getApplicationContext(), "名称不能为空！16908297", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("type", "create");
                    intent.setClass(Xiaoyuan_LXRMain_Activity.this, Xiaoyuan_DiscussionAddUser_Activity.class);
                    // Request code 1001 is the one onActivityResult checks for; the extra "type" =
                    // "create" is passed to the picker.
                    startActivityForResult(intent, 1001);
                }
                // The mask is hidden whether or not the name was accepted.
                blackView.setVisibility(View.GONE);
            }
        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        blackView.setVisibility(View.GONE);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the member picker, request 1001, goes on to create a
        // discussion.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            final String backIds = data.getExtras().getString("back");
            // The picker returns member ids as one comma-separated string, so "12,15" becomes the
            // list ["12", "15"] for RongIM.
            String[] Ids = backIds.split(",");
            //创建讨论组
            RongIM.getInstance().createDiscussionChat(Xiaoyuan_LXRMain_Activity.this, Arrays.asList(Ids), discussionName, new RongIMClient.CreateDiscussionCallback() {
                @Override
                public void onSuccess(Object o) {
                    onDiscussionCreated((String) o);
                }

                public void onDiscussionCreated(String discussionId) {
                    Toast.makeText(Xiaoyuan_LXRMain_Activity.this, "创建成功!", Toast.LENGTH_SHORT).show();
                    // On success the screen switches to message mode, so the conversation list
                    // holding the new discussion is what the user sees.
                    contactMode = false;
                    setContactMode(contactMode);
                    //上传讨论组信息。
                    createGroupInfo(discussionId,backIds);
                    // The discussion page fragment is told to reload only if the pager has already
                    // created it.
                    refreshDiscussionList();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Toast.makeText(Xiaoyuan_LXRMain_Activity.this, "onError : " + errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    // 刷新讨论组列表。
    private void refreshDiscussionList() {
        // chatFragment is null until the pager has built its third page, and then there is nothing
        // to refresh.
        if(chatFragment!=null){
            chatFragment.notifyDiscussionList();
        }
    }
// 创建讨论组信息
    private void createGroupInfo(String discussionID, String ids) {
        // Sends the discussion id, the URL-encoded name, namespace and user id. userIdList is the
        // picker's id string with the current user's id appended directly after it.
        OkHttpUtils
                .get(String.format(Urls.PersonContact_createGroupInfo+ "discussionId=%s&name=%s&namespace=%d&userId=%d&userIdList=%s%d",discussionID, encodeParam(discussionName), loginInfo.getNamespace(), loginInfo.getUserId(), ids,loginInfo.getUserId()))//
                .tag(this)//
                .cacheKey("PersonContact_createGroupInfo")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new JsonCallback<String>(String.class) {
                    @Override
                    public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                        // A successful response is read but not used; the screen does not change.
                        if (!TextUtils.isEmpty(s)) {
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // A failed upload redraws the search list and shows the same network toast
                        // as a failed search.
                        searchAdapter.notifyDataSetChanged();
                        super.onError(isFromCache, call, response, e);
                        Toast.makeText(Xiaoyuan_LXRMain_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                    }
                });


    }

}
