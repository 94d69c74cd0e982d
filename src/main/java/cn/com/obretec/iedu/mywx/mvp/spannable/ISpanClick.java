package cn.com.obretec.iedu.mywx.mvp.spannable;

/**
 * Receives only the int user_id tied to the clicked span.
 */
public interface ISpanClick {
    void onClick(int user_id);
}
