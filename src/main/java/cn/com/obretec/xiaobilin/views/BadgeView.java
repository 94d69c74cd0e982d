/*
 * The constructor styles the badge and moves it, together with the target, into a new FrameLayout.
 * setBadgeMargin then shifts it away from the corner, and show and hide switch it on and off
 * without touching the count text, which callers set with setText.
 */
package cn.com.obretec.xiaobilin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red count badge over the top right corner of a target view. The target is wrapped in a
 * FrameLayout at its place in the parent; the badge starts hidden.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        // Four dp in pixels is the unit for the padding, minimum width and corner radius. At
        // density 2 it is 8 px, so the badge is at least 32 px wide.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setMinWidth(pad * 4);
        GradientDrawable background = new GradientDrawable();
        // A radius of 16 dp rounds the short ends, so one digit gives a round badge and more
        // digits give a pill.
        background.setCornerRadius(pad * 4);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
        setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // TOP|RIGHT in the wrapping FrameLayout puts the badge on the target's top right corner.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        setLayoutParams(params);

        // A target with no parent is left where it is, and the badge is then not added to any
        // layout.
        if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            // The target is removed before it is added to the container, since a view may have
            // only one parent.
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            // The container takes the target's old index and layout params, so it fills the
            // target's old slot.
            parent.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    /**
     * Margins in px from the target's right (horizontal) and top (vertical) edges.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.rightMargin = horizontal;
        params.topMargin = vertical;
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
