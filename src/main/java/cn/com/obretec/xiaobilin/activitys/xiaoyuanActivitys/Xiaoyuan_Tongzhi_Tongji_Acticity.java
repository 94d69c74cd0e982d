/*
 * Shows the read and confirm statistics for one notice. onCreate reads the notice id and sign flag
 * from the launching intent, sets up the title bar, binds the views and a two-page pager, then
 * asks the server for the counts. The response is stored in tongji and drawn by showTongji as the
 * range text, up to six recipient labels, a read/total count and a circular percentage. The
 * needSign flag, compared against "y", picks signature or confirmation wording in both the summary
 * and the tab titles, and pid is passed to both list fragments.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.callBacks.DialogCallback;
import cn.com.obretec.xiaobilin.fragments.secondFragment.Fragment_tongji_weiqueren;
import cn.com.obretec.xiaobilin.fragments.secondFragment.Fragment_tongji_yiqueren;
import cn.com.obretec.xiaobilin.models.Object_Notice_Tongji;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.APSTSViewPager;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通知统计界面
 */
public class Xiaoyuan_Tongzhi_Tongji_Acticity extends BaseActivity {

    public AdvancedPagerSlidingTabStrip mAPSTS;
    public APSTSViewPager mVP;
    private Fragment_tongji_weiqueren unreadFragment =null;//第1页
    private Fragment_tongji_yiqueren readFragment =null;//第2页
    private String pid;
    private String needSign;
    private Object_Notice_Tongji tongji;
    private TextView rangeText;//发送范围
    private TextView objectText1;//发送对象1
    private TextView objectText2;//发送对象2
    private TextView objectText3;//发送对象3
    private TextView objectText4;//发送对象4
    private TextView objectText5;//发送对象5
    private TextView objectText6;//发送对象6
    private TextView numText;//确认人数，总人数
    private TextView signText;//签名、确认
    private CircularProgressBar progressBar;//环形进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_tongzhi_tongji_acticity);
        // Both extras are read before bindViews, since setting up the tab strip can query page
        // titles that read needSign, and getItem hands pid to the fragments.
        pid = getIntent().getStringExtra("mPid");
        needSign = getIntent().getStringExtra("NeedSign");
        initTitle();
        bindViews();
        // Runs after bindViews because the response handler writes into the views bound there.
        loadNoticeCount();
    }

    private void loadNoticeCount(){
        int namespace=mLogin_object.getNamespace();//命名空间
        int userId=mLogin_object.getUserId();//用户id

        // The cache key joins namespace, user id and notice id, so each user's statistics for each
        // notice are cached separately. The tag ties the request to this activity.
        GetRequest getRequest= OkHttpUtils.get(String.format(Urls.SchoolNotice_countNotice+"namespace=%d&userId=%d&id=%s",namespace,userId,pid)).tag(this)
                .cacheKey("SchoolNotice_countNotice_"+namespace+"_"+userId+"_"+pid)
                .cacheMode(CacheMode.DEFAULT);
        getRequest.execute(new DialogCallback<Object_Notice_Tongji>(Xiaoyuan_Tongzhi_Tongji_Acticity.this,Object_Notice_Tongji.class) {

            @Override
            public void onResponse(boolean isFromCache, Object_Notice_Tongji object_notice_tongji, Request request, @Nullable Response response) {
               handleResponse(isFromCache, object_notice_tongji, request, response);
            }

            // Keeps the result in the tongji field before rendering it, so the activity holds the
            // latest statistics.
            public void handleResponse(boolean isFromCache, Object_Notice_Tongji t, Request request, @Nullable Response response){

                tongji=t;
                showTongji(tongji);
            }
            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                // The base DialogCallback's error handling runs first, and then a network-error
                // HUD is shown over this activity.
                super.onError(isFromCache, call, response, e);
                new SVProgressHUD(Xiaoyuan_Tongzhi_Tongji_Acticity.this).showErrorWithStatus(getString(R.string.network_exception));
            }
        });
    }

    /** 显示统计结果 */
    private void showTongji(Object_Notice_Tongji tongji) {
        int s=0;
        // Only the exact value "y" selects the signed wording. Null or any other value falls to
        // the confirmed wording, since TextUtils.equals accepts null.
        if (TextUtils.equals(needSign,"y")){
            signText.setText("已签名");
        }
        else{
            signText.setText("已确认");
        }
        rangeText.setText(tongji.getNoticeRange());
        // Recipients map by position onto six fixed labels, and each label is made visible only
        // when filled. Entries after the sixth match no branch and are dropped. Labels with no
        // entry keep whatever visibility the layout gives them.
        for(s=0;s<tongji.getNoticeObject().size();s++){
            String Object=tongji.getNoticeObject().get(s);
            if(s==0){
                objectText1.setText(Object);
                objectText1.setVisibility(View.VISIBLE);
            }
            else if (s==1){
                objectText2.setText(Object);
                objectText2.setVisibility(View.VISIBLE);
            }
            else if (s==2){
                objectText3.setText(Object);
                objectText3.setVisibility(View.VISIBLE);
            }
            else if (s==3){
                objectText4.setText(Object);
                objectText4.setVisibility(View.VISIBLE);
            }
            else if (s==4){
                objectText5.setText(Object);
                objectText5.setVisibility(View.VISIBLE);
            }
            else if (s==5){
                objectText6.setText(Object);
                objectText6.setVisibility(View.VISIBLE);
            }
        }
        numText.setText(tongji.getHasRead()+"/"+tongji.getTotalNum());
        // 总人数为0时进度显示为0
        float progress=tongji.getTotalNum()>0?tongji.getHasRead()*100/tongji.getTotalNum():0;
        Logger.d(progress);
        progressBar.setProgress(progress);
    }

    private void bindViews() {
        mAPSTS= (AdvancedPagerSlidingTabStrip) findViewById(R.id.tongji_tabs);
        mVP= (APSTSViewPager) findViewById(R.id.vp_main);
        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        mVP.setOffscreenPageLimit(2);//设要缓存在内存中的Views个数,超过换数量重新加载ViewPage
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        mVP.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        fragmentAdapter.notifyDataSetChanged();
        // The tab strip is attached after the pager has an adapter, so it can read the page count
        // and titles from it.
        mAPSTS.setViewPager(mVP);
        mVP.setCurrentItem(0);
        mVP.setNoFocus(true);

        rangeText= (TextView) findViewById(R.id.notice_tongji_tv_fangwei);//发送范围
        objectText1= (TextView) findViewById(R.id.notice_tongji_tv_duixiang01);//发送对象1
        objectText2= (TextView) findViewById(R.id.notice_tongji_tv_duixiang02);//发送对象2
        objectText3= (TextView) findViewById(R.id.notice_tongji_tv_duixiang03);//发送对象3
        objectText4= (TextView) findViewById(R.id.notice_tongji_tv_duixiang04);//发送对象4
        objectText5= (TextView) findViewById(R.id.notice_tongji_tv_duixiang05);//发送对象5
        objectText6= (TextView) findViewById(R.id.notice_tongji_tv_duixiang06);//发送对象6
        numText= (TextView) findViewById(R.id.notice_tongji_tv_num);//已确认数量
        signText= (TextView) findViewById(R.id.notice_tongji_tv_sign);//显示签名、确认
        progressBar= (CircularProgressBar) findViewById(R.id.CircularProgressbar);//环形进度条

    }

    /**
     * Two-page adapter for the unconfirmed and confirmed lists. As an inner class it reads the
     * activity's needSign and pid and stores its fragments in the activity's fields.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int index) {
            // Any index outside 0..1 gets no title.
            if(index<0||index>=2){
                return null;
            }
            switch (index) {
                case 0:
                    if (TextUtils.equals(needSign,"y"))
                    return "未签名";
                    else
                    return "未确认";
                case 1:
                    if (TextUtils.equals(needSign,"y"))
                    return "已签名";
                    else
                    return "已确认";
            }
            return null;
        }

        @Override
        public Fragment getItem(int index) {
            if(index<0||index>=2){
                return null;
            }
            switch (index) {
                case 0:
                    // Each fragment is created once and then reused. pid is set again on every
                    // call, so the returned fragment always carries this activity's notice id.
                    if(unreadFragment ==null){
                        unreadFragment =Fragment_tongji_weiqueren.instance();
                    }
                    unreadFragment.setPid(pid);
                    return unreadFragment;

                case 1:
                    if(readFragment ==null){
                        readFragment =Fragment_tongji_yiqueren.instance();
                    }
                    readFragment.setPid(pid);
                    return readFragment;

            }
            return null;
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView= (ImageView) findViewById(R.id.title_label_leftview);
        TextView centerView= (TextView) findViewById(R.id.title_label_centerview);
        TextView rightView= (TextView) findViewById(R.id.title_label_rightview);
        // The back arrow closes the activity.
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        centerView.setText("通知统计");
        // INVISIBLE hides the right label but keeps its space in the title bar, so the centre
        // title stays in place.
        rightView.setVisibility(View.INVISIBLE);
    }
}
