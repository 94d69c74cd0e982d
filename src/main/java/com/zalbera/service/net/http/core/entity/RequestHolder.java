package com.zalbera.service.net.http.core.entity;

import com.zalbera.service.net.http.core.callable.IHttpCallable;

/** What an HttpTask sends: url, request object (sent as JSON) and the callable for the reply. */
public class RequestHolder<T> {
    private T requestInfo;
    private String url;
    private IHttpCallable httpCallable;

    public T getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(T requestInfo) {
        this.requestInfo = requestInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public IHttpCallable getHttpCallable() {
        return httpCallable;
    }

    public void setHttpCallable(IHttpCallable httpCallable) {
        this.httpCallable = httpCallable;
    }
}
