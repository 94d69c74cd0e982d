package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.net.http.core.entity.RequestParamHolder;

/** IJsonCallable that may change the request settings (method, timeouts, checks). */
public interface ICustomRequestParamsCallable<T> extends IJsonCallable<T> {
    void setRequestParam(RequestParamHolder requestParamHolder);
}
