// Stands in for okhttputils (com.lzy.okhttputils), written from this app's callers.
package com.lzy.okhttputils.request;

import okhttp3.Request;

/** GET: the params are appended to the url's query. */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder newBuilder(ProgressListener listener) {
        return new Request.Builder().url(urlWithParams()).get();
    }
}
