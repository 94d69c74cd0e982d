// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written from this
// app's calls: what a swipe-menu adapter returns for one row, its content view and whether that
// view is the recycled one it was handed (so the row around it, menu included, can be kept).
package com.baoyz.swipemenulistview;

import android.view.View;

public class ContentViewWrapper {

    private final View mView;
    private final boolean mReUsable;

    public ContentViewWrapper(View view, boolean reUsable) {
        mView = view;
        mReUsable = reUsable;
    }

    public View getView() {
        return mView;
    }

    public boolean isReUsable() {
        return mReUsable;
    }
}
