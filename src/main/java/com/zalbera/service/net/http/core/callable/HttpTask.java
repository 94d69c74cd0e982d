package com.zalbera.service.net.http.core.callable;

import android.util.Log;

import com.zalbera.service.download.interfaces.ICancelCallable;
import com.zalbera.service.download.interfaces.IPauseCallable;
import com.zalbera.service.entity.BaseEntity;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.entity.RequestHolder;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.net.http.core.service.DefaultHttpService;
import com.zalbera.service.net.http.core.service.IHttpService;
import com.zalbera.service.pool.core.RunnableTask;
import com.zalbera.service.pool.core.ServiceTask;
import com.zalbera.service.pool.core.ThreadPoolFactory;
import com.zalbera.service.pool.interfaces.IPoolParameter;
import com.zalbera.service.utils.json.FastJsonUtil;

import java.io.UnsupportedEncodingException;

/***
 * It is package a task class.
 *
 * @param <T>
 */
public class HttpTask<T> extends RunnableTask {
    /**
     * Log tag.
     */
    private static final String TAG = HttpTask.class.getSimpleName();
    /**
     * It is http callable object.
     */
    private IHttpCallable httpCallable;

    /**
     * It is http service object.
     */
    private IHttpService httpService;

    /**
     * It is a thread entity object.
     */
    private ServiceTask<BaseEntity<?>> task;

    /**
     * Establish an object tag for cancel .
     */
    private boolean cancelled = false;

    /**
     * Establish an object tag for pause.
     */
    private boolean paused = false;

    /**
     * Constructor.
     *
     * @param poolParameter
     * @param requestHolder
     */
    public HttpTask(IPoolParameter poolParameter, RequestHolder<T> requestHolder) {
        // Wiring happens only when the holder and its callable both exist. Otherwise the task has
        // no service or callable.
        super(poolParameter);

        // Initialize the request entity object.
        if (requestHolder != null) {
            this.httpService = new DefaultHttpService();
            this.httpCallable = requestHolder.getHttpCallable();
        }

        // Call back entity object can initialize.
        if (this.httpCallable != null && this.httpService != null) {
            // The callable gets the service's own parameter holder, so the type and timeouts it
            // sets there are read later by execute().
            RequestParamHolder requestParamSetHolder = this.httpService
                    .getRequestParamSetHolder();
            this.httpCallable.setRequestParam(requestParamSetHolder);
            this.httpService.setUrl(requestHolder.getUrl());
            this.httpService.setHttpCallable(this.httpCallable);
            this.httpCallable.setHttpService(httpService);
            this.httpCallable.addHttpHeader(this.httpService
                    .getHttpHeaderMap());
            // Set the content of the request.
            T requestInfo = requestHolder.getRequestInfo();
            if (requestInfo != null) {
                try {
                    // The body is requestInfo as JSON in UTF-8. When requestInfo is null, the
                    // service keeps its empty array, so a POST sends an empty body.
                    String json_req = FastJsonUtil.toJson(requestInfo);
                    Log.i("HttpTask", "send request json =" + json_req);
                    this.httpService.setRequestData(json_req
                            .getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a required charset on every Java platform; the catch exists only
                    // because getBytes declares the checked exception.
                    throw new HttpException(ServiceExceptionCode.jsonParseExceptionCode
                            .getCodeValue(), e.getLocalizedMessage(), e);
                }
            }
        }

        if (null != httpCallable) {
            // This fires whenever a callable exists, even if wiring was skipped.
            httpCallable.onTaskWait();
        }
    }

    /**
     * This method is to prepare for the service thread.
     */
    public void start() {

        // Until start() runs, task is null, so cancel() and pause() change nothing beyond their
        // early check.
        this.task = new ServiceTask<BaseEntity<?>>(this);
        // Submit to thread pool.
        ThreadPoolFactory.getIThreadPoolManager().execute(task);
    }

    /***
     * Cancel request.
     *
     * @param cancelCallable
     */
    public void cancel(ICancelCallable cancelCallable) {
        // If the request is cancelled or paused, the method has no effect.
        if (this.httpService.isCancel() || this.httpService.isPause()) {
            // Only the first cancel or pause takes effect; later calls of either kind are ignored.
            return;
        }

        // Set the cancel callable interface if one is given.
        if (cancelCallable != null && httpCallable != null) {
            httpCallable.setCancelCallable(cancelCallable);
        }

        // Remove the task from thread pool.
        if (task != null) {
            // remove is true only if the task was still queued. Then run() will never call back,
            // so the error is reported here. If it is already running, the service flag makes
            // execute() or the response handler raise the cancel code instead.
            boolean remove = ThreadPoolFactory.getIThreadPoolManager().removeTask(task);
            // Cancel service request.
            httpService.cancel();
            // If the request is cancelled successfully, callback method is executed.
            if (remove && httpCallable != null) {
                httpCallable.onHttpError(new HttpException(ServiceExceptionCode.taskCancelCode
                        .getCodeValue(),
                        "task cancel success."));
            }
        }
    }

    /***
     * Pause request.
     *
     * @param pauselCallable
     */
    public void pause(IPauseCallable pauselCallable) {
        // If the request is cancelled or paused, the method has no effect.
        if (this.httpService.isCancel() || this.httpService.isPause()) {
            return;
        }

        // Set the pause callable interface if one is given.
        if (pauselCallable != null && httpCallable != null) {
            httpCallable.setPauseCallable(pauselCallable);
        }

        // Remove the task from thread pool.
        if (task != null) {
            // This works like cancel(), but with the pause flag and the pause code.
            boolean remove = ThreadPoolFactory.getIThreadPoolManager().removeTask(task);
            // Pause service request.
            httpService.pause();
            // If the request is paused successfully, callback method is executed.
            if (remove && httpCallable != null) {
                httpCallable.onHttpError(new HttpException(ServiceExceptionCode.taskPauseCode
                        .getCodeValue(),
                        "task pause success."));
            }
        }
    }

    /***
     * {@inheritDoc}.
     */
    @Override
    public void run() {
        Logger.d(TAG, "thread run start thread id=" + Thread.currentThread().getId(), false);
        // Every HttpException or RuntimeException ends in handleException, which aborts the
        // request and calls onHttpError. No exception reaches the pool thread.
        try {
            if (null != httpCallable) {
                httpCallable.onTaskStart();
            }
            // Cancel request.
            if (this.cancelled) {
                Logger.i(TAG, "task cancel or pause. isCancel:" + this.cancelled
                        + ";isPause:" + this.paused, true);
                throw new HttpException(ServiceExceptionCode.taskCancelCode.getCodeValue(),
                        "task cancel.");
            }

            // Pause request.
            if (this.paused) {
                Logger.i(TAG, "task cancel or pause. isCancel:" + this.cancelled
                        + ";isPause:" + this.paused, true);
                throw new HttpException(ServiceExceptionCode.taskPauseCode.getCodeValue(),
                        "task pause.");
            }
            // Execute the http service.
            httpService.execute();

        } catch (HttpException httpException) {
            // Call the encapsulation method of exception.
            httpService.handleException(httpException);
        } catch (RuntimeException e) {
            // Call the encapsulation method of exception.
            httpService.handleException(new HttpException(
                    ServiceExceptionCode.httpDefaultErrorCode.getCodeValue(),
                    e.getLocalizedMessage(), e));
        }
        Logger.d(TAG, "thread run end thread id=" + Thread.currentThread().getId(), false);
    }

    public IHttpCallable getHttpCallable() {
        return httpCallable;
    }
}
