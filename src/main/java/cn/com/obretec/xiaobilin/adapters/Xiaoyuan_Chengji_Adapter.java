/*
 * Supplies the pages and tab views of the score screen. The constructor reads the tab titles from
 * resources and decides once, from the stored login JSON, whether the user is a student; getItem
 * uses that choice for the first page. The tab strip asks for selected and unselected views, which
 * tab() builds, reusing a TextView when one is passed in.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.fragments.secondFragment.Fragment_Xiaoyuan_AdminChengji_Liebiao;
import cn.com.obretec.xiaobilin.fragments.secondFragment.Fragment_Xiaoyuan_Chengji_Fenbutu;
import cn.com.obretec.xiaobilin.fragments.secondFragment.Fragment_Xiaoyuan_Chengji_Liebiao;
import cn.com.obretec.xiaobilin.fragments.secondFragment.Fragment_Xiaoyuan_Chengji_Zhexiantu;
import cn.com.obretec.xiaobilin.models.Object_Login;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.google.gson.Gson;
import com.lhh.apst.library.CustomPagerSlidingTabStrip;

/**
 * Pages of the exam-score screen: the score list (the student's own, or the class lists for staff),
 * the line chart and the distribution chart. Each tab is a title that is green when selected.
 */
public class Xiaoyuan_Chengji_Adapter extends FragmentStatePagerAdapter implements CustomPagerSlidingTabStrip.CustomTabProvider {
    private final Context mContext;
    private final String[] mTitles;
    private final boolean mStudent;

    public Xiaoyuan_Chengji_Adapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
        mTitles = context.getResources().getStringArray(R.array.xiaoyuan_chengji_tabs);
        Object_Login login = new Gson().fromJson(AppSharedPreferences.getInstance(context).get("Login"), Object_Login.class);
        // If nothing parses to a login object, the user is treated as a student, so page 0 shows
        // their own list; any other role gets the staff list.
        mStudent = login == null || TextUtils.equals(login.getRole(), "student");
    }

    @Override
    public Fragment getItem(int position) {
        // The chart pages do not depend on role; every position from 2 upward gets the
        // distribution page.
        switch (position) {
            case 0:
                return mStudent ? Fragment_Xiaoyuan_Chengji_Liebiao.instance() : Fragment_Xiaoyuan_AdminChengji_Liebiao.instance();
            case 1:
                return Fragment_Xiaoyuan_Chengji_Zhexiantu.instance();
            default:
                return Fragment_Xiaoyuan_Chengji_Fenbutu.instance();
        }
    }

    @Override
    public int getCount() {
        // The page count follows the titles array, so a fourth title would add another
        // distribution page through the switch's default.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public View getSelectTabView(int position, View convertView) {
        return tab(position, convertView, true);
    }

    @Override
    public View getDisSelectTabView(int position, View convertView) {
        return tab(position, convertView, false);
    }

    private View tab(int position, View convertView, boolean selected) {
        // convertView is reused only when it is a TextView; a view of any other type is left
        // untouched and a new TextView is made.
        TextView tab = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tab.setGravity(Gravity.CENTER);
        tab.setText(mTitles[position]);
        // The text colour is the only difference between the selected and unselected tab views.
        tab.setTextColor(mContext.getResources().getColor(selected ? R.color.xiaoyuan_tab_selected : R.color.xiaoyuan_tab_normal));
        return tab;
    }
}
