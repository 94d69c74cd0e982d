/*
 * Supplies the four main-screen pages to a ViewPager, along with their titles, normal icons and
 * selected icons for an AdvancedPagerSlidingTabStrip. Indexes 0 to 3 map the same way in getItem,
 * getPageTitle, getPageIcon and getPageSelectIcon, so each page's fragment, label and icons stay
 * matched. Out-of-range indexes give null, or 0 for icons. Each fragment is created on its first
 * request and the same instance is returned after that.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.fragments.firstFragment.FirstFragment;
import cn.com.obretec.xiaobilin.fragments.fourthFragment.FourthFragment;
import cn.com.obretec.xiaobilin.fragments.secondFragment.SecondFragment;
import cn.com.obretec.xiaobilin.fragments.thirdFragment.ThirdFragment;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;

/**
 * 主界面中的ViewPager的Fragment适配类
 */
public class FragmentAdapter extends FragmentStatePagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {

    private FirstFragment firstFragment =null;//第1页
    private SecondFragment secondFragment =null;//第2页
    private ThirdFragment thirdFragment =null;//第3页
    private FourthFragment fourthFragment =null;//第4页


    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Changing this count means updating every range check and switch below, which all assume
        // indexes 0 to 3.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int index) {
        if(index<0||index>=4){
            return null;
        }
        switch (index) {
            case 0:
                return "阅读";
            case 1:
                return "校园";
            case 2:
                return "发现";
            case 3:
                return "我的";
        }
        return null;
    }

    @Override
    public Fragment getItem(int index) {
        if(index<0||index>=4){
            return null;
        }
        switch (index) {
            case 0:
                // Fragments are built lazily, and each later call returns the instance stored in
                // the matching field.
                if(firstFragment ==null){
                    firstFragment = FirstFragment.instance();
                }
                return firstFragment;
            case 1:
                if(secondFragment ==null){
                    secondFragment = SecondFragment.instance();
                }
                return secondFragment;

            case 2:
                if(thirdFragment ==null){
                    thirdFragment = ThirdFragment.instance();
                }
                return thirdFragment;

            case 3:
                if(fourthFragment ==null){
                    fourthFragment = FourthFragment.instance();
                }
                return fourthFragment;
        }
        return null;
    }

    @Override
    public Integer getPageIcon(int index) {
        if(index<0||index>=4){
            // For indexes outside 0..3 this returns 0 instead of a drawable resource id.
            return 0;
        }
        switch (index) {
            case 0:
                return R.mipmap.yuedu_01;
            case 1:
                return R.mipmap.xiaoyuan_01;
            case 2:
                return R.mipmap.faxian_01;
            case 3:
                return R.mipmap.wode_01;
        }
        return 0;
    }

    @Override
    public Integer getPageSelectIcon(int index) {
        // Selected-state icons must stay at the same indexes as the normal icons in getPageIcon so
        // each tab swaps between its own pair.
        if(index<0||index>=4){
            return 0;
        }
        switch (index) {
            case 0:
                return R.mipmap.yuedu_02;
            case 1:
                return R.mipmap.xiaoyuan_02;
            case 2:
                return R.mipmap.faxian_02;
            case 3:
                return R.mipmap.wode_02;
        }
        return 0;
    }

    @Override
    public Rect getPageIconBounds(int position) {
        // Returns null for every position, so no custom icon bounds are given to the tab strip.
        return null;
    }
}
