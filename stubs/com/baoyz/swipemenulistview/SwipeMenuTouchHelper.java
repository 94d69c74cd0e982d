// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written from this
// app's calls: the swiping shared by SwipeMenuListView and SwipeMenuExpandableListView. A
// sideways drag on a row that has a menu moves the row with the finger; let go past half the
// menu and it opens, else it closes. Only one row is open at a time: touching another row closes
// the open one.
package com.baoyz.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;

public class SwipeMenuTouchHelper {

    /** The list handles the event as usual. */
    public static final int PASS = 0;
    /** A swipe starts with this event: the list must cancel its own gesture, the event is taken. */
    public static final int START = 1;
    /** The swipe takes the event. */
    public static final int TAKEN = 2;

    private final AbsListView mList;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mStartScroll;
    private boolean mSwiping;
    private SwipeMenuLayout mTouchRow;
    private SwipeMenuLayout mOpenRow;

    public SwipeMenuTouchHelper(AbsListView list) {
        mList = list;
        mTouchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    public int onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchRow = rowAt(mList.pointToPosition((int) ev.getX(), (int) ev.getY()));
                if (mTouchRow != null && !mTouchRow.canSwipe()) {
                    mTouchRow = null;
                }
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.smoothClose();
                    mOpenRow = null;
                }
                mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                return PASS;
            case MotionEvent.ACTION_MOVE:
                if (mTouchRow == null) {
                    return PASS;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mSwiping) {
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mSwiping = true;
                        mList.requestDisallowInterceptTouchEvent(true);
                        mTouchRow.swipeTo(mStartScroll - (int) dx);
                        return START;
                    }
                    return PASS;
                }
                mTouchRow.swipeTo(mStartScroll - (int) dx);
                return TAKEN;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    return PASS;
                }
                mSwiping = false;
                if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
                    mTouchRow.smoothOpen();
                    mOpenRow = mTouchRow;
                } else {
                    mTouchRow.smoothClose();
                    if (mOpenRow == mTouchRow) {
                        mOpenRow = null;
                    }
                }
                return TAKEN;
            default:
                return mSwiping ? TAKEN : PASS;
        }
    }

    /** The row at a position of the list when it is on screen, else null. */
    public SwipeMenuLayout rowAt(int position) {
        if (position == AdapterView.INVALID_POSITION) {
            return null;
        }
        View row = mList.getChildAt(position - mList.getFirstVisiblePosition());
        return row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
    }

    /** Opens the menu of the row at position (animated), closing any other open row. */
    public void smoothOpenMenu(int position) {
        SwipeMenuLayout row = rowAt(position);
        if (row == null || !row.canSwipe()) {
            return;
        }
        if (mOpenRow != null && mOpenRow != row) {
            mOpenRow.smoothClose();
        }
        row.smoothOpen();
        mOpenRow = row;
    }

    /** Closes a row after a menu tap. */
    public void close(SwipeMenuLayout row) {
        row.smoothClose();
        if (mOpenRow == row) {
            mOpenRow = null;
        }
    }
}
