// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written from this
// app's calls: one button of a row's swipe menu, with its background, width in pixels, and a
// title (colour, size in sp) and/or an icon.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleColor = 0xFF000000;
    private int mTitleSize = 14;
    private int mIconRes;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getIcon() {
        return mIconRes;
    }

    public void setIcon(int iconRes) {
        mIconRes = iconRes;
    }
}
