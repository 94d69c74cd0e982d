package cn.com.obretec.xiaobilin.mywx.mvp.presenter;

import android.content.Context;

import cn.com.obretec.xiaobilin.MyActivityManager;

/**
 * Base of the presenters: holds the view they update. The context is the view's when the view is a
 * screen, else (as in a constructor, before attachView) the current screen's.
 */
public class BasePresenter<V> {

    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public Context getContext() {
        if (mView instanceof Context) {
            return (Context) mView;
        }
        return MyActivityManager.getInstance().getCurrentActivity();
    }
}
