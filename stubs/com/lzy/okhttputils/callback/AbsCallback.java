// Stands in for okhttputils (com.lzy.okhttputils), written from this app's callers.
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Callbacks of one request. parseNetworkResponse runs on OkHttp's thread; all others run on the
 * main thread, in the order onBefore, upProgress..., onResponse or onError, onAfter.
 */
public abstract class AbsCallback<T> {

    /** Called by execute before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns the reply into T; a thrown exception goes to onError. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** response is null when the result comes from the cache. */
    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }

    public void onAfter(boolean isFromCache, T t, Call call, Response response, Exception e) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
