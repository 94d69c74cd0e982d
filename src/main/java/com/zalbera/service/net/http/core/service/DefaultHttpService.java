package com.zalbera.service.net.http.core.service;

import org.apache.http.HttpEntity;

/** The HTTP service HttpTask uses: the response filter is the callable's. */
public class DefaultHttpService extends AbstractHttpService {

    @Override
    public boolean filterResponseData(HttpEntity httpEntity, long totalLength) {
        return getHttpCallable() != null && getHttpCallable().filterResponseData(totalLength);
    }
}
