package cn.com.obretec.xiaobilin.mywx.mvp.modle;

/**
 * Model behind CirclePresenter's removal of a like. The backend has no call to take a like back,
 * so the removal is local: the listener is told at once.
 */
public class CircleModel {

    public void deleteFavort(IDataRequestListener listener) {
        if (listener != null) {
            listener.loadSuccess(null);
        }
    }
}
