// Stand-in for the expandable-recycler-view library at the 2.x API this app calls (Maven Central
// serves only 3.0.0-RC1, whose API differs), written from this app's calls.
package com.bignerdranch.expandablerecyclerview.model;

import java.util.Collections;
import java.util.List;

/** A ParentListItem in the adapter's row list, with its current expanded state. */
public class ParentWrapper {
    private final ParentListItem parentListItem;
    private boolean expanded;

    public ParentWrapper(ParentListItem parentListItem) {
        this.parentListItem = parentListItem;
        this.expanded = parentListItem.isInitiallyExpanded();
    }

    public ParentListItem getParentListItem() {
        return parentListItem;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The children, never null. */
    public List<?> getChildItemList() {
        List<?> children = parentListItem.getChildItemList();
        return children == null ? Collections.emptyList() : children;
    }
}
