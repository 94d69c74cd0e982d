// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written from this
// app's calls: one row of a swipe-menu list, the adapter's content view with the row's menu
// buttons laid out just past its right edge. Swiping scrolls the row left to bring the menu in;
// a tap on a button tells the row's OnMenuItemClick with the button's index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

public class SwipeMenuLayout extends ViewGroup {

    /** Told when a menu button of a row is tapped. */
    public interface OnMenuItemClick {
        void onMenuItemClick(SwipeMenuLayout row, int index);
    }

    private static final int ANIMATION_MS = 250;

    private final View mContentView;
    private final SwipeMenu mMenu;
    private final LinearLayout mMenuView;
    private final Scroller mScroller;
    private final int mMenuWidth;
    private final int mGeneration;
    private boolean mSwipeEnabled = true;
    private boolean mOpen;
    private int mPosition;
    private int mGroupPosition;
    private int mChildPosition;

    public SwipeMenuLayout(View contentView, SwipeMenu menu, final OnMenuItemClick click, int generation) {
        super(contentView.getContext());
        Context context = contentView.getContext();
        mContentView = contentView;
        mMenu = menu;
        mGeneration = generation;
        mScroller = new Scroller(context);
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView);

        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        int width = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            View button = createButton(context, item);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click != null) {
                        click.onMenuItemClick(SwipeMenuLayout.this, index);
                    }
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            width += item.getWidth();
        }
        mMenuWidth = width;
        addView(mMenuView);
    }

    private static View createButton(Context context, SwipeMenuItem item) {
        LinearLayout button = new LinearLayout(context);
        button.setOrientation(LinearLayout.VERTICAL);
        button.setGravity(Gravity.CENTER);
        if (item.getBackground() != null) {
            button.setBackground(item.getBackground());
        }
        if (item.getIcon() != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.getIcon());
            button.addView(icon);
        }
        if (item.getTitle() != null) {
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setTextColor(item.getTitleColor());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            title.setGravity(Gravity.CENTER);
            button.addView(title);
        }
        return button;
    }

    /** Sets where the row now stands and whether it may be swiped; a recycled row comes closed. */
    public void bind(int position, int groupPosition, int childPosition, boolean swipeEnabled) {
        mPosition = position;
        mGroupPosition = groupPosition;
        mChildPosition = childPosition;
        mSwipeEnabled = swipeEnabled;
        closeNow();
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    public int getGeneration() {
        return mGeneration;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getGroupPosition() {
        return mGroupPosition;
    }

    public int getChildPosition() {
        return mChildPosition;
    }

    public int getMenuWidth() {
        return mMenuWidth;
    }

    public boolean canSwipe() {
        return mSwipeEnabled && mMenuWidth > 0;
    }

    public boolean isOpen() {
        return mOpen;
    }

    /** Follows the finger: shows that many pixels of the menu (clamped to the menu). */
    public void swipeTo(int x) {
        mScroller.forceFinished(true);
        scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
    }

    public void smoothOpen() {
        mOpen = true;
        smoothScrollTo(mMenuWidth);
    }

    public void smoothClose() {
        mOpen = false;
        smoothScrollTo(0);
    }

    public void closeNow() {
        mOpen = false;
        mScroller.forceFinished(true);
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x) {
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, ANIMATION_MS);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = mContentView.getLayoutParams();
        int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mContentView.layout(0, 0, width, height);
        mMenuView.layout(width, 0, width + mMenuWidth, height);
    }
}
