package com.zalbera.service.net.http.expand.json;

import java.util.Map;

/** IJsonCallable that may add request headers. */
public interface ICustomHeaderHttpCallable<T> extends IJsonCallable<T> {
    void addHttpHeader(Map<String, String> headerFields);
}
