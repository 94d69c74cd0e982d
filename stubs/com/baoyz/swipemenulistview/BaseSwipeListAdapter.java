// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written from this
// app's calls: the adapter of a SwipeMenuListView. Subclasses give each row's content view
// (getViewAndReusable, handed the recycled content view); this class puts it in a row with the
// list's swipe menu, and keeps the recycled row when the content view was reused.
package com.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeListAdapter extends BaseAdapter {

    public abstract ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper content = getViewAndReusable(position, row == null ? null : row.getContentView(), parent);
        if (row == null || !content.isReUsable() || row.getContentView() != content.getView()) {
            SwipeMenu menu = new SwipeMenu(parent.getContext());
            SwipeMenuListView list = parent instanceof SwipeMenuListView ? (SwipeMenuListView) parent : null;
            if (list != null) {
                list.createMenu(menu);
            }
            row = new SwipeMenuLayout(content.getView(), menu, list, 0);
        }
        row.bind(position, -1, -1, isEnabled(position));
        return row;
    }
}
