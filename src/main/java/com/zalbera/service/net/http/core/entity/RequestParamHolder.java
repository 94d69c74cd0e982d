/*
 * Per-request settings handed to callables: the HTTP method, the connect and read timeouts, and
 * whether the reply's fields are checked.
 */
package com.zalbera.service.net.http.core.entity;

/**
 * Per-request settings a callable may change before the request runs. Null or non-positive
 * timeouts (ms) keep the client defaults.
 */
public class RequestParamHolder {
    /**
     * No default method is set, so this stays null until a callable picks one.
     */
    private RequestType requestType;
    /**
     * Boxed as Integer so that null is possible. Setting 0 or -5 has the same effect as null.
     */
    private Integer connectionTime;
    private Integer readTime;
    /**
     * Reply checking is on unless a callable turns it off with setCheckResponseData(false).
     */
    private boolean checkResponseData = true;

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public Integer getConnectionTime() {
        return connectionTime;
    }

    public void setConnectionTime(Integer connectionTime) {
        this.connectionTime = connectionTime;
    }

    public Integer getReadTime() {
        return readTime;
    }

    public void setReadTime(Integer readTime) {
        this.readTime = readTime;
    }

    public boolean isCheckResponseData() {
        return checkResponseData;
    }

    public void setCheckResponseData(boolean checkResponseData) {
        this.checkResponseData = checkResponseData;
    }
}
