// Stand-in for the SwipeMenuExpandableListView library (com.baoyz.expandablelistview), written
// from this app's calls: fills the swipe menus of the group rows and of the child rows that a
// SwipeMenuExpandableListView makes.
package com.baoyz.expandablelistview;

import com.baoyz.swipemenulistview.SwipeMenu;

public interface SwipeMenuExpandableCreator {

    void createGroup(SwipeMenu menu);

    void createChild(SwipeMenu menu);
}
