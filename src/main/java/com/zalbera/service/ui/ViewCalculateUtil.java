package com.zalbera.service.ui;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sizes views from a 720 x 1280 px design: horizontal values scale with the screen width,
 * vertical values with the screen height, text sizes with the width.
 */
public class ViewCalculateUtil {
    public static final float DESIGN_WIDTH = 720f;
    public static final float DESIGN_HEIGHT = 1280f;

    /**
     * Sets the view's size and margins, given in design pixels. MATCH_PARENT and WRAP_CONTENT
     * are kept as they are.
     */
    public static void setViewLayoutParam(View view, int width, int height, int topMargin, int bottomMargin,
                                          int leftMargin, int rightMargin) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(width, height);
        }
        lp.width = width < 0 ? width : scaleX(view, width);
        lp.height = height < 0 ? height : scaleY(view, height);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin = scaleY(view, topMargin);
            mlp.bottomMargin = scaleY(view, bottomMargin);
            mlp.leftMargin = scaleX(view, leftMargin);
            mlp.rightMargin = scaleX(view, rightMargin);
        }
        view.setLayoutParams(lp);
    }

    /** Sets the text size from design pixels. */
    public static void setTextSize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * metrics(view).widthPixels / DESIGN_WIDTH);
    }

    private static int scaleX(View view, int value) {
        return Math.round(value * metrics(view).widthPixels / DESIGN_WIDTH);
    }

    private static int scaleY(View view, int value) {
        return Math.round(value * metrics(view).heightPixels / DESIGN_HEIGHT);
    }

    private static DisplayMetrics metrics(View view) {
        return view.getResources().getDisplayMetrics();
    }
}
