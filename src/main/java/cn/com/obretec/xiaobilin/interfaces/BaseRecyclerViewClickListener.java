package cn.com.obretec.xiaobilin.interfaces;

import android.view.View;

/**
 * A tap on a view inside a list item, with the item's position.
 */
public interface BaseRecyclerViewClickListener {

    void onItemSubViewClick(View view, int position);

}
