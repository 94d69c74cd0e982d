/*
 * Contract for views that show a titled loading state, hide it, and display an error message.
 */
package cn.com.obretec.xiaobilin.mywx.mvp.view;

public interface BaseView {
    void showLoading(String title);

    void hideLoading();

    void showError(String msg);
}
