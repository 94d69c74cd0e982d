/*
 * Runs one HTTP request: set the url, method, timeouts, body bytes, headers and callable, then
 * call execute, which reports to the callable. Response codes and exceptions go through
 * handleResponseCode and handleException. pause and cancel each return a boolean, and their state
 * can be read with isPause and isCancel. abortRequest stops the request.
 */
package com.zalbera.service.net.http.core.service;

import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.callable.IHttpCallable;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.net.http.core.entity.RequestType;

import org.apache.http.HttpEntity;

import java.util.Map;

/** Runs one HTTP request and hands its result to an IHttpCallable. */
public interface IHttpService {
    void setUrl(String url);

    String getUrl();

    void setReadTimeout(int readTime);

    void setConnectionTimeout(int connectionTime);

    /**
     * The timeout getters return Integer while the setters take int, so callers should allow for
     * null.
     */
    Integer getReadTimeout();

    Integer getConnectionTimeout();

    void setRequestType(RequestType requestType);

    RequestType getRequestType();

    void setHttpCallable(IHttpCallable httpCallable);

    /**
     * The body is raw bytes; any JSON or other encoding is done before this call.
     */
    void setRequestData(byte[] requestData);

    void addHttpHeader(String field, String value);

    Map<String, String> getHttpHeaderMap();

    RequestParamHolder getRequestParamSetHolder();

    void execute();

    void handleResponseCode(int responseCode);

    void handleException(HttpException httpException);

    void abortRequest();

    boolean pause();

    boolean cancel();

    boolean isPause();

    boolean isCancel();

    /** @return true when the response of the given length is rejected */
    boolean filterResponseData(HttpEntity httpEntity, long totalLength);
}
