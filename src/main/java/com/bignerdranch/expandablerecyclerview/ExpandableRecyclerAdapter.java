// Stand-in for the expandable-recycler-view library at the 2.x API this app calls (Maven Central
// serves only 3.0.0-RC1, whose API differs), written from this app's calls.
package com.bignerdranch.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.model.ParentWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of parents, each followed by its children while expanded.
 * The rows are kept as one flat list: a ParentWrapper for each parent, then the child objects
 * of an expanded parent. Subclasses create and bind the two kinds of view holder.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ParentViewHolder.ParentListItemExpandCollapseListener {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    /** Told when the user opens or closes a parent; positions are parent indexes. */
    public interface ExpandCollapseListener {
        void onListItemExpanded(int position);

        void onListItemCollapsed(int position);
    }

    protected List<Object> mItemList;
    private final List<? extends ParentListItem> mParentItemList;
    private final List<ParentWrapper> mParentWrappers;
    private ExpandCollapseListener mExpandCollapseListener;

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        mParentItemList = parentItemList;
        mParentWrappers = new ArrayList<ParentWrapper>();
        mItemList = new ArrayList<Object>();
        for (ParentListItem parent : parentItemList) {
            ParentWrapper wrapper = new ParentWrapper(parent);
            mParentWrappers.add(wrapper);
            mItemList.add(wrapper);
            if (wrapper.isExpanded()) {
                mItemList.addAll(wrapper.getChildItemList());
            }
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, Object childListItem);

    /** View type of the parent at parentPosition; must satisfy isParentViewType. */
    public int getParentItemViewType(int parentPosition) {
        return TYPE_PARENT;
    }

    /** View type of a child; isParentViewType must be false for it. */
    public int getChildItemViewType(int parentPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public boolean isParentViewType(int viewType) {
        return viewType == TYPE_PARENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (isParentViewType(viewType)) {
            PVH pvh = onCreateParentViewHolder(viewGroup, viewType);
            pvh.setParentListItemExpandCollapseListener(this);
            return pvh;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] pos = positionsOf(position);
        Object item = mItemList.get(position);
        if (item instanceof ParentWrapper) {
            PVH pvh = (PVH) holder;
            ParentWrapper wrapper = (ParentWrapper) item;
            pvh.setExpanded(wrapper.isExpanded());
            onBindParentViewHolder(pvh, pos[0], wrapper.getParentListItem());
        } else {
            onBindChildViewHolder((CVH) holder, pos[0], pos[1], item);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int[] pos = positionsOf(position);
        return pos[1] < 0 ? getParentItemViewType(pos[0]) : getChildItemViewType(pos[0], pos[1]);
    }

    public List<? extends ParentListItem> getParentItemList() {
        return mParentItemList;
    }

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        mExpandCollapseListener = expandCollapseListener;
    }

    /** Opens the parent at parentIndex (a parent index, not a row position). */
    public void expandParent(int parentIndex) {
        expand(parentIndex, false);
    }

    /** Closes the parent at parentIndex. */
    public void collapseParent(int parentIndex) {
        collapse(parentIndex, false);
    }

    public void expandAllParents() {
        for (int i = 0; i < mParentWrappers.size(); i++) {
            expand(i, false);
        }
    }

    public void collapseAllParents() {
        for (int i = 0; i < mParentWrappers.size(); i++) {
            collapse(i, false);
        }
    }

    @Override
    public void onParentListItemExpanded(int position) {
        if (position >= 0 && position < mItemList.size() && mItemList.get(position) instanceof ParentWrapper) {
            expand(positionsOf(position)[0], true);
        }
    }

    @Override
    public void onParentListItemCollapsed(int position) {
        if (position >= 0 && position < mItemList.size() && mItemList.get(position) instanceof ParentWrapper) {
            collapse(positionsOf(position)[0], true);
        }
    }

    private void expand(int parentIndex, boolean byUser) {
        ParentWrapper wrapper = mParentWrappers.get(parentIndex);
        if (wrapper.isExpanded()) {
            return;
        }
        wrapper.setExpanded(true);
        int row = mItemList.indexOf(wrapper);
        List<?> children = wrapper.getChildItemList();
        mItemList.addAll(row + 1, children);
        notifyItemChanged(row);
        notifyItemRangeInserted(row + 1, children.size());
        if (byUser && mExpandCollapseListener != null) {
            mExpandCollapseListener.onListItemExpanded(parentIndex);
        }
    }

    private void collapse(int parentIndex, boolean byUser) {
        ParentWrapper wrapper = mParentWrappers.get(parentIndex);
        if (!wrapper.isExpanded()) {
            return;
        }
        wrapper.setExpanded(false);
        int row = mItemList.indexOf(wrapper);
        int count = wrapper.getChildItemList().size();
        mItemList.subList(row + 1, row + 1 + count).clear();
        notifyItemChanged(row);
        notifyItemRangeRemoved(row + 1, count);
        if (byUser && mExpandCollapseListener != null) {
            mExpandCollapseListener.onListItemCollapsed(parentIndex);
        }
    }

    /** {parent index, child index} of a row; the child index is -1 for a parent row. */
    private int[] positionsOf(int row) {
        int parentIndex = -1;
        int childIndex = -1;
        for (int i = 0; i <= row; i++) {
            if (mItemList.get(i) instanceof ParentWrapper) {
                parentIndex++;
                childIndex = -1;
            } else {
                childIndex++;
            }
        }
        return new int[]{parentIndex, childIndex};
    }
}
