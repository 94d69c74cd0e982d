package com.ralnetra.expandablerecyclerview.model;

import java.util.List;

/** A parent row of an ExpandableRecyclerAdapter: its children and whether it starts expanded. */
public interface ParentListItem {
    List<?> getChildItemList();

    boolean isInitiallyExpanded();
}
