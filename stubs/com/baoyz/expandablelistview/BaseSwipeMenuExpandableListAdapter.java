// Stand-in for the SwipeMenuExpandableListView library (com.baoyz.expandablelistview), written
// from this app's calls: the adapter of a SwipeMenuExpandableListView. Subclasses give the
// content views of group and child rows (get*ViewAndReUsable, handed the recycled content view)
// and say which rows may swipe (isGroupSwipable, isChildSwipable); this class puts each content
// view in a row with its swipe menu. notifyDataSetChanged(true) also drops the recycled rows, so
// every row gets a new menu.
package com.baoyz.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuLayout;

public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

    private int mGeneration;

    public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
                                                               View convertView, ViewGroup parent);

    public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition,
                                                               boolean isLastChild, View convertView, ViewGroup parent);

    public abstract boolean isGroupSwipable(int groupPosition);

    public abstract boolean isChildSwipable(int groupPosition, int childPosition);

    /** Tells the list the data changed; rebuildRows also makes every row (and menu) anew. */
    public void notifyDataSetChanged(boolean rebuildRows) {
        if (rebuildRows) {
            mGeneration++;
        }
        notifyDataSetChanged();
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SwipeMenuLayout row = reusableRow(convertView);
        ContentViewWrapper content = getGroupViewAndReUsable(groupPosition, isExpanded,
                row == null ? null : row.getContentView(), parent);
        row = wrap(row, content, parent, false);
        row.bind(-1, groupPosition, -1, isGroupSwipable(groupPosition));
        return row;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {
        SwipeMenuLayout row = reusableRow(convertView);
        ContentViewWrapper content = getChildViewAndReUsable(groupPosition, childPosition, isLastChild,
                row == null ? null : row.getContentView(), parent);
        row = wrap(row, content, parent, true);
        row.bind(-1, groupPosition, childPosition, isChildSwipable(groupPosition, childPosition));
        return row;
    }

    private SwipeMenuLayout reusableRow(View convertView) {
        if (convertView instanceof SwipeMenuLayout
                && ((SwipeMenuLayout) convertView).getGeneration() == mGeneration) {
            return (SwipeMenuLayout) convertView;
        }
        return null;
    }

    private SwipeMenuLayout wrap(SwipeMenuLayout row, ContentViewWrapper content, ViewGroup parent, boolean child) {
        if (row != null && content.isReUsable() && row.getContentView() == content.getView()) {
            return row;
        }
        SwipeMenu menu = new SwipeMenu(parent.getContext());
        SwipeMenuExpandableListView list = parent instanceof SwipeMenuExpandableListView
                ? (SwipeMenuExpandableListView) parent : null;
        if (list != null) {
            list.createMenu(menu, child);
        }
        return new SwipeMenuLayout(content.getView(), menu, list, mGeneration);
    }
}
