// Stand-in for the RecyclerViewUtils library (com.github.captain_miao.recyclerviewutils), written
// from this app's calls: what a WrapperRecyclerView tells its owner. onRefresh comes when the list
// is pulled down (or autoRefresh is called); onLoadMore when the list reaches its end with
// load-more enabled, with the next page number (1-based) and the page size.
package com.github.captain_miao.recyclerviewutils.listener;

public interface RefreshRecyclerViewListener {

    void onRefresh();

    void onLoadMore(int pagination, int pageSize);
}
