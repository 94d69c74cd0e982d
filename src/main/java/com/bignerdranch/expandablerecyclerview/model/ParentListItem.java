// Stand-in for the expandable-recycler-view library at the 2.x API this app calls (Maven Central
// serves only 3.0.0-RC1, whose API differs), written from this app's calls.
package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

/** A parent row of an ExpandableRecyclerAdapter: its children and whether it starts expanded. */
public interface ParentListItem {
    List<?> getChildItemList();

    boolean isInitiallyExpanded();
}
