// Stand-in for the RecyclerViewUtils library (com.github.captain_miao.recyclerviewutils), written
// from this app's calls: the click on a row of a BaseWrapperRecyclerAdapter, given the clicked
// view and the row's index in the adapter's item list (headers not counted).
package com.github.captain_miao.recyclerviewutils.listener;

import android.view.View;

public interface OnRecyclerItemClickListener {

    void onClick(View view, int position);
}
