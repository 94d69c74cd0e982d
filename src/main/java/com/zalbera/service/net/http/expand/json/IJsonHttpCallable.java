package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.net.http.core.entity.RequestParamHolder;

import java.util.Map;

/** Full callback of a JSON request, one method per outcome. */
public interface IJsonHttpCallable<T> {
    void setRequestParam(RequestParamHolder requestParamHolder);

    void addHttpHeader(Map<String, String> headerFields);

    void onResponseHeader(Map<String, String> headerFields);

    /** HTTP status other than 200. */
    void onResponseCodeError(int statusCode);

    /** The request failed (connection, timeout, cancel...): a ServiceExceptionCode value. */
    void onHttpRequestError(int errorCode);

    /** The reply could not be parsed or failed the field check; errorCode is a decimal integer. */
    void onResponseDataError(String errorCode, String msg, T httpResponse);

    void onSuccess(T t);
}
