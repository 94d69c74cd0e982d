package cn.com.obretec.xiaobilin.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

/**
 * Touch listener of a scrolling list that shows its floating "back to top" button, with animShow,
 * while the user scrolls down the list, and hides it, with animHide, while the user scrolls back up.
 * The touches go on to the list.
 */
public class mShowHideOnScroll implements View.OnTouchListener {
    private final View mView;
    private final int mAnimShow;
    private final int mAnimHide;
    private final GestureDetector mDetector;

    public mShowHideOnScroll(View view, int animShow, int animHide) {
        mView = view;
        mAnimShow = animShow;
        mAnimHide = animHide;
        final int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        mDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (distanceY > slop / 4f) {
                    show(true);
                } else if (distanceY < -slop / 4f) {
                    show(false);
                }
                return false;
            }
        });
    }

    private void show(boolean show) {
        boolean shown = mView.getVisibility() == View.VISIBLE;
        if (show != shown) {
            mView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            mView.startAnimation(AnimationUtils.loadAnimation(mView.getContext(), show ? mAnimShow : mAnimHide));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mDetector.onTouchEvent(event);
        return false;
    }
}
