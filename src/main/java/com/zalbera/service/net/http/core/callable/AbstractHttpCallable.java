package com.zalbera.service.net.http.core.callable;

import com.zalbera.service.download.interfaces.ICancelCallable;
import com.zalbera.service.download.interfaces.IPauseCallable;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.net.http.core.service.IHttpService;

import java.util.Map;

/**
 * It is a http callable abstract class.
 */
public abstract class AbstractHttpCallable implements IHttpCallable {
    /**
     * Log tag.
     */
    private static final String TAG = AbstractHttpCallable.class
            .getSimpleName();

    /**
     * Retry maximum count.
     */
    protected int retryMaxCount = 3;

    /**
     * Request retry count.
     */
    protected int retryCount;

    /***
     * It is a cancel callable interface.
     */
    protected ICancelCallable cancelCallable;

    /**
     * It is a pause callable interface.
     */
    protected IPauseCallable pauseCallable;

    /***
     * This entity is http service class.
     */
    protected IHttpService httpService;

    /***
     * Not implemented here.
     *
     * @see com.zalbera.service.net.http.
     *      core.callable.IHttpCallable#onTaskWait()
     */
    @Override
    public void onTaskWait() {
        // HttpTask calls this from its constructor, before the task is queued.
        Logger.i(TAG, "task wait .", false);
    }

    /***
     * Not implemented here.
     *
     * @see com.zalbera.service.net.http.core.
     *      callable.IHttpCallable#onTaskStart()
     */
    @Override
    public void onTaskStart() {
        // This runs on the pool thread before the cancel and pause checks, so it also fires for
        // tasks that then fail as cancelled or paused.
        Logger.i(TAG, "task start .", false);
    }

    /***
     * It set http service.
     *
     * @param httpService
     * @see com.zalbera.service.net.http.core.callable.IHttpCallable
     */
    @Override
    public void setHttpService(IHttpService httpService) {
        // HttpTask links the service and the callable both ways, after setting the URL.
        this.httpService = httpService;
    }

    /**
     * HttpTask sets this only when cancel() gets a non-null callable, so it may stay null.
     */
    @Override
    public void setCancelCallable(ICancelCallable cancelCallable) {
        this.cancelCallable = cancelCallable;
    }

    @Override
    public void setPauseCallable(IPauseCallable pauseCallable) {
        this.pauseCallable = pauseCallable;
    }

    /***
     * It set request param holder.
     *
     * @param requestParamHolder request param
     * @see com.zalbera.service.net.http.core.callable.IHttpCallable
     */
    @Override
    public void setRequestParam(RequestParamHolder requestParamHolder) {

    }

    public IHttpService getHttpService() {
        return httpService;
    }

    /***
     * Not implemented here.
     *
     * @param headerFields
     * @see com.zalbera.service.net.http.core.callable.IHttpCallable
     */
    @Override
    public void addHttpHeader(Map<String, String> headerFields) {
        // HttpTask passes the service's basic header map here before execution. Entries put into
        // it are added to every request; this default only logs.
        Logger.d(TAG, "addHttpHeader" + headerFields, false);
    }

    /***
     * Not implemented here.
     *
     * @param responseContentLength
     * @see com.zalbera.service.net.http.core.callable.IHttpCallable
     */
    @Override
    public boolean filterResponseData(Long responseContentLength) {
        Logger.d(TAG, "execute filterResponseData", false);
        // The default returns false for any length, null included.
        return false;
    }

    /***
     * Not implemented here.
     *
     * @param headerFields
     * @see com.zalbera.service.net.http.core.callable.IHttpCallable
     */
    @Override
    public void onResponseHeader(Map<String, String> headerFields) {
        // The map holds one value per header name; a repeated header keeps only its last value.
        Logger.d(TAG, "headerFields:" + headerFields, false);
    }
}
