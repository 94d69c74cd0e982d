/*
 * Shows the exam-score screen: a tabbed pager whose pages come from Xiaoyuan_Chengji_Adapter, with
 * a tab strip bound to it under a title bar. Leaving by the title bar's left icon or by the back
 * key sends the same local broadcast with the UnreadList action, so receivers elsewhere can
 * refresh. Page-change callbacks are received but do nothing.
 */
package cn.com.obretec.xiaobilin.activitys.xiaoyuanActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.activitys.BaseActivity;
import cn.com.obretec.xiaobilin.adapters.Xiaoyuan_Chengji_Adapter;
import cn.com.obretec.xiaobilin.views.APSTSViewPager;

import com.lhh.apst.library.CustomPagerSlidingTabStrip;

public class Xiaoyuan_Chengji_Activity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private Toolbar titleBar;
    public CustomPagerSlidingTabStrip mAPSTS;
    public APSTSViewPager mVP;
    private LocalBroadcastManager localBroadcastManager;
    static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE.BX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_chengji);
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        mAPSTS = ((CustomPagerSlidingTabStrip) findViewById(R.id.tabs));
        mVP = ((APSTSViewPager) findViewById(R.id.vp));
        // Keeps up to three pages on each side of the current one alive, so switching among nearby
        // tabs does not rebuild them.
        mVP.setOffscreenPageLimit(3);
        Xiaoyuan_Chengji_Adapter adapter = new Xiaoyuan_Chengji_Adapter(getSupportFragmentManager(), this);
        mVP.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The strip is attached after the adapter is set, so it has pages to build tabs from. Its
        // page listener is this activity, whose callbacks are empty.
        mAPSTS.setViewPager(mVP);
        mAPSTS.setOnPageChangeListener(this);
    }

    protected void initTitle() {
        super.initTitle();
        titleBar = (Toolbar) findViewById(R.id.toolbar);
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                "com.example.android.supportv4.UPDATE.UnreadList");
                        // The broadcast goes out before finish(). localBroadcastManager is only
                        // set in initData, which onCreate runs after initView, but a click can
                        // only arrive once onCreate has returned.
                        localBroadcastManager.sendBroadcast(intent);
                        finish();
                    }
                });
        TextView cView = (TextView) findViewById(R.id.title_label_centerview);
        cView.setText("考试成绩");
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setVisibility(View.INVISIBLE);

    }

    private void initData() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event sends the broadcast, so a held key does not repeat it. The
        // event then goes on to the default handling either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent(
                    "com.example.android.supportv4.UPDATE.UnreadList");
            localBroadcastManager.sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
