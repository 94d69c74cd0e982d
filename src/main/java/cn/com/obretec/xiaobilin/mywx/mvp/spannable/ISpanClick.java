/*
 * Single-method callback that receives an int user id on a click.
 */
package cn.com.obretec.xiaobilin.mywx.mvp.spannable;

public interface ISpanClick {
    void onClick(int user_id);
}
