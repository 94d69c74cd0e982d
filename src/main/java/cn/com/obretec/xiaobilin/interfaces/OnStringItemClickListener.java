package cn.com.obretec.xiaobilin.interfaces;

import android.view.View;

/**
 * A tap on a list item that hands on a text of the item (a date, for example).
 */
public interface OnStringItemClickListener {

    void onIClick(View view, String somthing);

}
