// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written from this
// app's calls: a ListView whose rows (made by a BaseSwipeListAdapter) carry a swipe menu filled
// by the SwipeMenuCreator. Swiping a row left, or smoothOpenMenu(position), shows its menu; a tap
// on a menu button calls onMenuItemClick(position, menu, index), and the menu closes unless that
// returns true. Rows the adapter reports disabled do not swipe.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SwipeMenuListView extends ListView implements SwipeMenuLayout.OnMenuItemClick {

    public interface OnMenuItemClickListener {
        /** @return true to keep the menu open, false to close it */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final SwipeMenuTouchHelper mSwipe = new SwipeMenuTouchHelper(this);
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void smoothOpenMenu(int position) {
        mSwipe.smoothOpenMenu(position);
    }

    /** Fills the menu of a new row. */
    void createMenu(SwipeMenu menu) {
        if (mMenuCreator != null) {
            mMenuCreator.create(menu);
        }
    }

    @Override
    public void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            mSwipe.close(row);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int result = mSwipe.onTouchEvent(ev);
        if (result == SwipeMenuTouchHelper.PASS) {
            return super.dispatchTouchEvent(ev);
        }
        if (result == SwipeMenuTouchHelper.START) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        return true;
    }
}
