package cn.com.obretec.xiaobilin.interfaces;

import android.view.View;

/**
 * A tap on a view inside a list item (a delete or like button), with the item's position.
 */
public interface OnSomeViewClickListener {

    void onItemClick(View view, int position);

}
