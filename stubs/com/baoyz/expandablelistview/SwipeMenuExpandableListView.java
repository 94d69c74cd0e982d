// Stand-in for the SwipeMenuExpandableListView library (com.baoyz.expandablelistview), written
// from this app's calls: an ExpandableListView whose group and child rows (made by a
// BaseSwipeMenuExpandableListAdapter) carry swipe menus from the SwipeMenuExpandableCreator.
// Swiping a row left, or smoothOpenMenu(flat list position), shows its menu; a tap on a menu
// button calls onMenuItemClick(groupPosition, childPosition, menu, index), childPosition being -1
// on a group row, and the menu closes unless that returns true.
package com.baoyz.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuTouchHelper;

public class SwipeMenuExpandableListView extends ExpandableListView implements SwipeMenuLayout.OnMenuItemClick {

    public interface OnMenuItemClickListenerForExpandable {
        /** @return true to keep the menu open, false to close it */
        boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    private final SwipeMenuTouchHelper mSwipe = new SwipeMenuTouchHelper(this);
    private SwipeMenuExpandableCreator mMenuCreator;
    private OnMenuItemClickListenerForExpandable mOnMenuItemClickListener;

    public SwipeMenuExpandableListView(Context context) {
        super(context);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable listener) {
        mOnMenuItemClickListener = listener;
    }

    /** Opens the menu of the row at this flat position of the list (groups and children). */
    public void smoothOpenMenu(int position) {
        mSwipe.smoothOpenMenu(position);
    }

    /** Fills the menu of a new group row (child == false) or child row. */
    void createMenu(SwipeMenu menu, boolean child) {
        if (mMenuCreator == null) {
            return;
        }
        if (child) {
            mMenuCreator.createChild(menu);
        } else {
            mMenuCreator.createGroup(menu);
        }
    }

    @Override
    public void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getGroupPosition(), row.getChildPosition(),
                row.getMenu(), index);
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
