// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written from this
// app's calls: fills the swipe menu of each row that a SwipeMenuListView makes.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
