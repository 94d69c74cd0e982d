package cn.com.obretec.xiaobilin.jiaoyuyun.callbacks;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner weakly, so a pending message does not keep a closed screen alive.
 */
public class BaseHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public BaseHandler(Looper looper, T owner) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return owner.get();
    }
}
