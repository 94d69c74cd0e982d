/*
 * Shows the logged-in user's avatar, name and balance, loads a list of packages from the server
 * into a single-choice list, and starts a WeChat payment for the chosen package. onCreate reads
 * the stored login JSON, then builds the views, requests the package list and wires the pay
 * button, in that order. Tapping a row stores that package's server id in selectIndex and marks
 * the row in the shared states map. The adapter redraws every radio button from that map. The pay
 * button requests order parameters for selectIndex and hands them to the WeChat API as a PayReq.
 */
package cn.com.obretec.xiaobilin.activitys.wodeActivitys;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.models.Weixin_Object;
import cn.com.obretec.xiaobilin.models.Weixin_Taocan_Object;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Wode_Weixin_Select_Activity extends BaseActivity {

    private TextView mUsername, mDoudou;
    private ImageView headIV;
    private Object_Login mLogin_object;
    private Button mPay;
    private ListView listView;
    private ListViewAdapter adapter;
    private IWXAPI api;
    /**
     * Keys are list positions as strings and a true value marks the checked row; getView adds a
     * false entry for each position it binds, and a row click sets every entry to false before
     * marking one.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    /**
     * Holds -1 until a row is tapped, then the tapped package's id (not its list position); this
     * is the id getWeiXinData sends.
     */
    private int selectIndex = -1;
    /**
     * Untyped list of Weixin_Taocan_Object items, filled by getWeiXinTaocan and read by the
     * adapter with casts.
     */
    private ArrayList taocanList = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_weixin_select);
        String login_string = AppSharedPreferences.getInstance(this).get("Login");
        // mLogin_object must be set before initView, which reads it for the header. initView must
        // run before initData because the list response calls notifyDataSetChanged on the adapter
        // created there.
        mLogin_object = new Gson().fromJson(login_string, Object_Login.class);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        initTitle();
        headIV = (ImageView) findViewById(R.id.headIv);
        mUsername = (TextView) findViewById(R.id.user_name);
        mDoudou = (TextView) findViewById(R.id.user_doudou);
        Glide.with(this).load(mLogin_object.getPersonalPhotoMax()).into(headIV);
        mUsername.setText("用户: " + mLogin_object.getName());
        mDoudou.setText("豆豆: " + mLogin_object.getDoudou());


        mPay = (Button) findViewById(R.id.btn_pay);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new ListViewAdapter(this);
        listView.setAdapter(adapter);
        // The checked state users see comes from the adapter's states map and each row's radio
        // button, not from the ListView's own checked position.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    private void initData() {
        getWeiXinTaocan();
    }

    private void initEvent() {
        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the order request until a row has been tapped.
                if (selectIndex == -1) {
                    Toast.makeText(Wode_Weixin_Select_Activity.this, "请选择套餐", Toast.LENGTH_SHORT).show();

                } else {
                    getWeiXinData();
                }
            }
        });
    }


    private void getWeiXinTaocan() {
        String url = String.format(Urls.MemberVipInfo_queryList);
        GetRequest request = OkHttpUtils.get(url).tag(this)
                .cacheKey("MemberVipInfo_queryList")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new DialogCallback<JsonArray>(this, JsonArray.class) {
            @Override
            public void onResponse(boolean isFromCache, JsonArray jsonElements, Request request, @Nullable Response response) {
                // On a null or empty array the previous list is kept and only a toast is shown.
                if (jsonElements != null && jsonElements.size() > 0) {
                    // Clearing first makes each successful response replace the list instead of
                    // appending to it.
                    taocanList.clear();
                    for (JsonElement e : jsonElements) {
                        Weixin_Taocan_Object object = new Gson().fromJson(e, Weixin_Taocan_Object.class);
                        taocanList.add(object);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(Wode_Weixin_Select_Activity.this, "获取套餐异常,请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                // super.onError runs first so DialogCallback's own error handling still happens
                // before the toast.
                Toast.makeText(Wode_Weixin_Select_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void getWeiXinData() {
        // The id parameter is the package id from selectIndex; if the chosen package has id 3, the
        // query ends with "&id=3".
        String url = String.format(Urls.WeixinPay + "userId=%s&namespace=%s&id=%s", mLogin_object.getUserId(), mLogin_object.getNamespace(), selectIndex + "");
        GetRequest request = OkHttpUtils.get(url).tag(this)
                .cacheKey("WeixinPay")
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new DialogCallback<Weixin_Object>(this, Weixin_Object.class) {
            @Override
            public void onResponse(boolean isFromCache, Weixin_Object obj, Request request, @Nullable Response response) {
                if (obj != null) {
                    // The API object is created and registered with the app key on each successful
                    // order response, before sendReq passes the signed order fields to the WeChat
                    // client.
                    api = WXAPIFactory.createWXAPI(Wode_Weixin_Select_Activity.this, getResources().getString(R.string.WX_APPKEY));
                    api.registerApp(getResources().getString(R.string.WX_APPKEY));
                    PayReq req = new PayReq();
                    req.appId = obj.getAppid();
                    req.partnerId = obj.getPartnerid();
                    req.prepayId = obj.getPrepayid();
                    req.nonceStr = obj.getNoncestr();
                    req.timeStamp = obj.getTimestamp();
                    req.packageValue = obj.getPackageX();
                    req.sign = obj.getSign();
                    api.sendReq(req);
                } else {
                    Toast.makeText(Wode_Weixin_Select_Activity.this, "获取订单异常,请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                Toast.makeText(Wode_Weixin_Select_Activity.this, getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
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

        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText("微信支付");

        TextView rightView = (TextView) findViewById(R.id.title_label_rightview);
        rightView.setText("开通记录");
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The right title button is hidden and its click listener does nothing.
        rightView.setVisibility(View.INVISIBLE);
    }

    public class ListViewAdapter extends BaseAdapter {

        private Context context;

        /**
         * The context is used only to get the LayoutInflater in getView.
         */
        public ListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return taocanList.size();
        }

        @Override
        public Object getItem(int position) {
            return taocanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id; the package's own id is read from the bean
            // when a row is clicked.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The bean is looked up on every bind, whether the row view is new or recycled.
            Weixin_Taocan_Object bean = (Weixin_Taocan_Object) taocanList.get(position);
            LayoutInflater inflater = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_weixin_taocan, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.outpatient_check_hospital);
                holder.rb_state = (RadioButton) convertView.findViewById(R.id.rb_left);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(bean.getModel()+" ￥"+bean.getPrice());
            // The listener is set again on every bind so the captured position matches the row's
            // current item, even when the view is recycled.
            holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single choice: clear every other selection first
                    for (String key : states.keySet()) {
                        states.put(key, false);

                    }
                    // view is the clicked RelativeLayout, so the radio button must be inside that
                    // layout for this lookup to find it.
                    RadioButton radio = (RadioButton) view.findViewById(R.id.rb_left);
                    radio.setChecked(true);
                    states.put(String.valueOf(position), radio.isChecked());
                    Weixin_Taocan_Object bean = (Weixin_Taocan_Object) taocanList.get(position);
                    // Stores the package's id rather than the position, so the pay request refers
                    // to the server's package.
                    selectIndex = Integer.valueOf(bean.getId());
                    // Redraws all rows so each previously checked radio button picks up the false
                    // value now in states.
                    ListViewAdapter.this.notifyDataSetChanged();
                }
            });

            boolean res = false;
            // A missing or false entry becomes an unchecked radio. Example: after tapping row 2 in
            // a three-row list, states is {"0":false,"1":false,"2":true}, so only row 2 shows
            // checked.
            if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
                res = false;
                states.put(String.valueOf(position), false);

            } else
                res = true;
            // The checked state is always set explicitly because a recycled row view keeps
            // whatever state its previous item left.
            holder.rb_state.setChecked(res);
            return convertView;
        }

        /**
         * Caches the row's child views in the row's tag so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView tvName;
            RelativeLayout mRelativeLayout;
            RadioButton rb_state;
        }

    }
}
