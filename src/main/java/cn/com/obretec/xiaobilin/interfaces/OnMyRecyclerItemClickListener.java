package cn.com.obretec.xiaobilin.interfaces;

import android.view.View;

/**
 * A tap on a list item, with its adapter position.
 */
public interface OnMyRecyclerItemClickListener {

    void onItemClick(View view, int position);

}
