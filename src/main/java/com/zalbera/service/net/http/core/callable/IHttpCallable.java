/*
 * Receives the stages of one HTTP task: wait and start notices, the service and request settings
 * it may change, extra headers, a length filter and the response headers. It then gets one of
 * success, an exception or a bad status code. The cancel and pause callables set here are the
 * download ones.
 */
package com.zalbera.service.net.http.core.callable;

import com.zalbera.service.download.interfaces.ICancelCallable;
import com.zalbera.service.download.interfaces.IPauseCallable;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.net.http.core.service.IHttpService;

import org.apache.http.HttpEntity;

import java.util.Map;

/** Receives the stages and the outcome of one HTTP task. */
public interface IHttpCallable {
    void onTaskWait();

    void onTaskStart();

    void setHttpService(IHttpService httpService);

    void setCancelCallable(ICancelCallable cancelCallable);

    void setPauseCallable(IPauseCallable pauseCallable);

    void setRequestParam(RequestParamHolder requestParamHolder);

    void addHttpHeader(Map<String, String> headerFields);

    /** @return true to reject a response of this length */
    boolean filterResponseData(Long responseContentLength);

    void onResponseHeader(Map<String, String> headerFields);

    /**
     * Gets the raw Apache HttpEntity with the status code, so reading and closing the body is left
     * to the implementation.
     */
    void onSuccess(HttpEntity httpEntity, int statusCode);

    void onHttpError(HttpException httpException);

    void onHttpResponseError(int statusCode);
}
