// Stand-in for the expandable-recycler-view library at the 2.x API this app calls (Maven Central
// serves only 3.0.0-RC1, whose API differs), written from this app's calls.
package com.bignerdranch.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of a parent row. expandView() and collapseView() open and close its children
 * through the adapter; subclasses call them, e.g. from an arrow's click listener.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder {

    /** The adapter side of a parent row's toggle; positions are adapter (row) positions. */
    public interface ParentListItemExpandCollapseListener {
        void onParentListItemExpanded(int position);

        void onParentListItemCollapsed(int position);
    }

    private ParentListItemExpandCollapseListener mParentListItemExpandCollapseListener;
    private boolean mExpanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /** Sets the shown state without moving rows; the adapter calls it on every bind. */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Called when the user toggles this row, with the state it had before the toggle, so that
     * subclasses can animate the change.
     */
    public void onExpansionToggled(boolean expanded) {
    }

    public ParentListItemExpandCollapseListener getParentListItemExpandCollapseListener() {
        return mParentListItemExpandCollapseListener;
    }

    public void setParentListItemExpandCollapseListener(ParentListItemExpandCollapseListener listener) {
        mParentListItemExpandCollapseListener = listener;
    }

    /** Opens this row's children. */
    protected void expandView() {
        setExpanded(true);
        onExpansionToggled(false);
        if (mParentListItemExpandCollapseListener != null) {
            mParentListItemExpandCollapseListener.onParentListItemExpanded(getAdapterPosition());
        }
    }

    /** Closes this row's children. */
    protected void collapseView() {
        setExpanded(false);
        onExpansionToggled(true);
        if (mParentListItemExpandCollapseListener != null) {
            mParentListItemExpandCollapseListener.onParentListItemCollapsed(getAdapterPosition());
        }
    }
}
