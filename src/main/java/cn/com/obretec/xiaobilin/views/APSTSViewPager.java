package cn.com.obretec.xiaobilin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager under a tab strip. With setNoFocus(true) it takes no swipes: pages change through the tabs only.
 */
public class APSTSViewPager extends ViewPager {
    private boolean noFocus;

    public APSTSViewPager(Context context) {
        super(context);
    }

    public APSTSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoFocus(boolean noFocus) {
        this.noFocus = noFocus;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !noFocus && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !noFocus && super.onTouchEvent(event);
    }
}
