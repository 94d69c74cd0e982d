package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.fragments.firstFragment.BaseWeekFragment;
import cn.com.obretec.xiaobilin.fragments.firstFragment.BaseWeekFragment.WeekType;
import cn.com.obretec.xiaobilin.interfaces.OnWeekItemClickListener;
import cn.com.obretec.xiaobilin.models.Object_Knowledge;

import com.lhh.apst.library.CustomPagerSlidingTabStrip;

import java.util.List;

/**
 * The week topic pager: one page per WeekType, each showing the knowledge items of its type, with a
 * text tab each.
 */
public class Yuedu_Week_Adapter extends FragmentStatePagerAdapter implements CustomPagerSlidingTabStrip.CustomTabProvider {
    private final Context mContext;
    private List<Object_Knowledge> mKnowledgeDatas;
    private OnWeekItemClickListener mOnWeekItemClickListener;

    public Yuedu_Week_Adapter(FragmentManager fm, Context context, List<Object_Knowledge> knowledgeDatas) {
        super(fm);
        mContext = context;
        mKnowledgeDatas = knowledgeDatas;
    }

    public void setKnowledgeDatas(List<Object_Knowledge> knowledgeDatas) {
        mKnowledgeDatas = knowledgeDatas;
    }

    public void setOnWeekItemClickListener(OnWeekItemClickListener onWeekItemClickListener) {
        mOnWeekItemClickListener = onWeekItemClickListener;
    }

    @Override
    public Fragment getItem(int position) {
        BaseWeekFragment fragment = BaseWeekFragment.instance(WeekType.values()[position], mKnowledgeDatas);
        fragment.setOnWeekItemClickListener(mOnWeekItemClickListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return WeekType.values().length;
    }

    /** Pages are rebuilt on each notify, so they show the new list. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return WeekType.values()[position].toString();
    }

    @Override
    public View getSelectTabView(int position, View convertView) {
        return tabView(position, convertView, R.color.colorPrimary);
    }

    @Override
    public View getDisSelectTabView(int position, View convertView) {
        return tabView(position, convertView, R.color.week_tab_text);
    }

    private View tabView(int position, View convertView, int color) {
        TextView tab = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(12);
        tab.setText(getPageTitle(position));
        tab.setTextColor(ContextCompat.getColor(mContext, color));
        return tab;
    }
}
