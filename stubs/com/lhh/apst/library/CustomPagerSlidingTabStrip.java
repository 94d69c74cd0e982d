// Stand-in for the AdvancedPagerSlidingTabStrip library's CustomPagerSlidingTabStrip
// (com.lhh.apst.library), written from this app's calls: tabs for a ViewPager whose views come from
// the adapter (a CustomTabProvider), its select view on the page shown and its dis-select view on the
// others; getTabAt gives a tab, which shows its page when clicked.
package com.lhh.apst.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CustomPagerSlidingTabStrip extends BaseTabStrip {

    /** An adapter that makes the tab views itself; convertView is the tab's current view or null. */
    public interface CustomTabProvider {
        View getSelectTabView(int position, View convertView);

        View getDisSelectTabView(int position, View convertView);
    }

    public CustomPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getTabAt(int position) {
        return getChildAt(position);
    }

    @Override
    protected void fillTab(FrameLayout tab, int position) {
        PagerAdapter adapter = pager.getAdapter();
        if (!(adapter instanceof CustomTabProvider)) {
            // No tab views from the adapter: the page title stands in.
            TextView title = new TextView(getContext());
            CharSequence text = adapter.getPageTitle(position);
            title.setText(text == null ? "" : text);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void updateTab(FrameLayout tab, int position, boolean selected) {
        PagerAdapter adapter = pager.getAdapter();
        if (!(adapter instanceof CustomTabProvider)) {
            ((TextView) tab.getChildAt(0)).setTextColor(selected ? 0xFF1CC18D : 0xFF666666);
            return;
        }
        CustomTabProvider provider = (CustomTabProvider) adapter;
        View current = tab.getChildCount() > 0 ? tab.getChildAt(0) : null;
        View view = selected ? provider.getSelectTabView(position, current)
                : provider.getDisSelectTabView(position, current);
        if (view != null && view != current) {
            tab.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            tab.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
