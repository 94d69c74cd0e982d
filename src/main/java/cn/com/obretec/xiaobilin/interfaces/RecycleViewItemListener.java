/*
 * Callback for an item click and an item long click, each given the item's position.
 */
package cn.com.obretec.xiaobilin.interfaces;

public interface RecycleViewItemListener {

    void onItemClick(int position);

    boolean onItemLongClick(int position);

}
