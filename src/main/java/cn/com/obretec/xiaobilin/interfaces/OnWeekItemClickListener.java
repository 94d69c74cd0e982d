package cn.com.obretec.xiaobilin.interfaces;

import cn.com.obretec.xiaobilin.models.Object_Knowledge;

/**
 * A tap on a knowledge item of the week-topic pager.
 */
public interface OnWeekItemClickListener {

    void onWeekItemClick(Object_Knowledge object_knowledge, int position);

}
