// Stand-in for the AdvancedPagerSlidingTabStrip library (com.lhh.apst.library), written from this
// app's calls: tabs for a ViewPager, each the page title, with the page's icon above it when the
// adapter is an IconTabProvider (the select icon on the page shown), and a small red dot with a text
// that showDot / hideDot put on or take off a tab.
package com.lhh.apst.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Each tab that fillTab builds holds the title as child 0 and the dot as child 1, and updateTab
 * and applyDot look them up by those indexes, so the order of the addView calls must stay. Dot
 * texts live in the dots map, so showDot on a position that has no tab yet only stores the text,
 * and fillTab shows it once the tabs are built. A null text hides the dot.
 */
public class AdvancedPagerSlidingTabStrip extends BaseTabStrip {

    /** An adapter that gives each page an icon for its tab. */
    public interface IconTabProvider {
        Integer getPageIcon(int index);

        Integer getPageSelectIcon(int index);

        /** Bounds for the icon, or null for its own size. */
        Rect getPageIconBounds(int position);
    }

    private static final int COLOR_SELECTED = 0xFF1CC18D;
    private static final int COLOR_NORMAL = 0xFF666666;

    /** Dot texts by tab position; kept when the tabs are built again. */
    private final SparseArray<String> dots = new SparseArray<>();

    public AdvancedPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showDot(int index, String dotText) {
        dots.put(index, dotText);
        applyDot(index);
    }

    public void hideDot(int index) {
        dots.remove(index);
        applyDot(index);
    }

    @Override
    protected void fillTab(FrameLayout tab, int position) {
        PagerAdapter adapter = pager.getAdapter();
        TextView title = new TextView(getContext());
        CharSequence text = adapter.getPageTitle(position);
        title.setText(text == null ? "" : text);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setCompoundDrawablePadding(dp(2));
        tab.addView(title, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView dot = new TextView(getContext());
        dot.setTextColor(Color.WHITE);
        dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        dot.setGravity(Gravity.CENTER);
        dot.setMinWidth(dp(8));
        dot.setMinHeight(dp(8));
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(0xFFF43530);
        dot.setBackground(red);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotParams.leftMargin = dp(24);
        dotParams.topMargin = dp(2);
        tab.addView(dot, dotParams);
        dot.setVisibility(View.GONE);
        applyDot(tab, position);
    }

    @Override
    protected void updateTab(FrameLayout tab, int position, boolean selected) {
        TextView title = (TextView) tab.getChildAt(0);
        title.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        PagerAdapter adapter = pager.getAdapter();
        if (!(adapter instanceof IconTabProvider)) {
            return;
        }
        IconTabProvider provider = (IconTabProvider) adapter;
        Integer res = selected ? provider.getPageSelectIcon(position) : provider.getPageIcon(position);
        Drawable icon = null;
        if (res != null && res != 0) {
            icon = getResources().getDrawable(res, getContext().getTheme());
            Rect bounds = provider.getPageIconBounds(position);
            if (bounds != null) {
                icon.setBounds(bounds);
            } else {
                // An icon with no intrinsic size falls back to a 24dp square.
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : dp(24);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : dp(24);
                icon.setBounds(0, 0, w, h);
            }
        }
        title.setCompoundDrawables(null, icon, null, null);
    }

    private void applyDot(int index) {
        if (index >= 0 && index < getChildCount()) {
            applyDot(tabAt(index), index);
        }
    }

    private void applyDot(FrameLayout tab, int index) {
        TextView dot = (TextView) tab.getChildAt(1);
        String text = dots.get(index);
        dot.setText(text == null ? "" : text);
        dot.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
