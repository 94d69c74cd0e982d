// Stand-in for the RecyclerViewUtils library (com.github.captain_miao.recyclerviewutils), written
// from this app's calls: a RecyclerView adapter that holds a list of items (mItemList) behind any
// header views and before one footer row, the load-more footer, which shows "loading", shows
// "no more data" or is hidden. Subclasses make and bind the item rows (onCreateItemViewHolder,
// onBindItemViewHolder, by index in the item list) and may give item view types
// (getContentViewType).
package com.github.captain_miao.recyclerviewutils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.captain_miao.recyclerviewutils.common.BaseLoadMoreFooterView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseWrapperRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of the footer row; header i has HEADER_VIEW_TYPE + i. */
    private static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE;
    private static final int HEADER_VIEW_TYPE = Integer.MIN_VALUE + 1;

    private static final int FOOTER_HIDDEN = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;

    protected List<T> mItemList = new ArrayList<>();
    private final List<View> mHeaderViews = new ArrayList<>();
    private BaseLoadMoreFooterView mLoadMoreFooterView;
    private int mFooterState = FOOTER_HIDDEN;

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    /** The view type of the item at dataListIndex in the item list (0 unless overridden). */
    public int getContentViewType(int dataListIndex) {
        return 0;
    }

    // ----- items -----

    public List<T> getList() {
        return mItemList;
    }

    public T getItem(int position) {
        return mItemList.get(position);
    }

    /** Adds the items at the end without notifying (for constructors, before any view binds). */
    public void appendToList(List<T> items) {
        if (items != null) {
            mItemList.addAll(items);
        }
    }

    public void add(T item) {
        mItemList.add(item);
        notifyItemInserted(getHeaderCount() + mItemList.size() - 1);
    }

    public void addAll(Collection<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = getHeaderCount() + mItemList.size();
        mItemList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public T remove(int position) {
        T removed = mItemList.remove(position);
        notifyItemRemoved(getHeaderCount() + position);
        return removed;
    }

    public void clear() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    // ----- headers -----

    /** Adds a row in front of the items; notify tells the list to show it at once. */
    public void addHeaderView(View header, boolean notify) {
        mHeaderViews.add(header);
        if (notify) {
            notifyItemInserted(mHeaderViews.size() - 1);
        }
    }

    public int getHeaderCount() {
        return mHeaderViews.size();
    }

    // ----- footer -----

    public void setLoadMoreFooterView(BaseLoadMoreFooterView footerView) {
        mLoadMoreFooterView = footerView;
        applyFooterState();
    }

    public void showLoadMoreView() {
        setFooterState(FOOTER_LOADING);
    }

    public void showNoMoreDataView() {
        setFooterState(FOOTER_NO_MORE);
    }

    public void hideFooterView() {
        setFooterState(FOOTER_HIDDEN);
    }

    private boolean hasFooterRow() {
        return mLoadMoreFooterView != null && mFooterState != FOOTER_HIDDEN;
    }

    private void setFooterState(int state) {
        boolean had = hasFooterRow();
        mFooterState = state;
        applyFooterState();
        boolean has = hasFooterRow();
        int footerPosition = getHeaderCount() + mItemList.size();
        if (had && !has) {
            notifyItemRemoved(footerPosition);
        } else if (!had && has) {
            notifyItemInserted(footerPosition);
        }
    }

    private void applyFooterState() {
        if (mLoadMoreFooterView == null) {
            return;
        }
        if (mFooterState == FOOTER_LOADING) {
            mLoadMoreFooterView.showLoading();
        } else if (mFooterState == FOOTER_NO_MORE) {
            mLoadMoreFooterView.showNoMoreData();
        }
    }

    // ----- RecyclerView.Adapter -----

    @Override
    public int getItemCount() {
        return getHeaderCount() + mItemList.size() + (hasFooterRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return HEADER_VIEW_TYPE + position;
        }
        int index = position - getHeaderCount();
        if (index >= mItemList.size()) {
            return FOOTER_VIEW_TYPE;
        }
        return getContentViewType(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            detach(mLoadMoreFooterView);
            return new FixedViewHolder(mLoadMoreFooterView);
        }
        int header = viewType - HEADER_VIEW_TYPE;
        if (header >= 0 && header < mHeaderViews.size()) {
            View view = mHeaderViews.get(header);
            detach(view);
            return new FixedViewHolder(view);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedViewHolder) {
            return;
        }
        onBindItemViewHolder((VH) holder, position - getHeaderCount());
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Holder of a header or footer row: the view itself, nothing to bind. */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
