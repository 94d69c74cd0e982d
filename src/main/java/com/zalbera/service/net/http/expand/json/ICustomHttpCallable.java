package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.net.http.core.entity.RequestParamHolder;

import java.util.Map;

/** IJsonCallable that may add request headers and change the request settings. */
public interface ICustomHttpCallable<T> extends IJsonCallable<T> {
    void addHttpHeader(Map<String, String> headerFields);

    void setRequestParam(RequestParamHolder requestParamHolder);
}
