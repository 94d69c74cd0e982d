// Stands in for okhttputils (com.lzy.okhttputils), written from this app's callers.
package com.lzy.okhttputils.callback;

import okhttp3.Response;

/** Hands back the reply body as text. */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
