/*
 * Static entry points that turn an HTTP request or a file upload into background work. Each
 * sendRequest overload packs the optional request body and the URL into a RequestHolder, wraps the
 * caller's callback in an adapter chosen by the callback's interface type and then in a
 * DefaultJsonHttpCallable bound to the target class, and submits an HttpTask to the shared thread
 * pool. The upload methods build an upload service, run its execute method through ThreadUtil, and
 * hand the service back at once. Nothing here waits for the response; results reach the caller
 * only through the callbacks.
 */
package com.zalbera.service.net.http;

import com.zalbera.service.net.http.core.callable.HttpTask;
import com.zalbera.service.net.http.core.entity.HttpPoolParameter;
import com.zalbera.service.net.http.core.entity.RequestHolder;
import com.zalbera.service.net.http.expand.json.CustomHeaderHttpCallable;
import com.zalbera.service.net.http.expand.json.CustomHttpCallable;
import com.zalbera.service.net.http.expand.json.CustomRequestParamsHttpCallable;
import com.zalbera.service.net.http.expand.json.DefaultJsonHttpCallable;
import com.zalbera.service.net.http.expand.json.ICustomHeaderHttpCallable;
import com.zalbera.service.net.http.expand.json.ICustomHttpCallable;
import com.zalbera.service.net.http.expand.json.ICustomRequestParamsCallable;
import com.zalbera.service.net.http.expand.json.IJsonCallable;
import com.zalbera.service.net.http.expand.json.IJsonHttpCallable;
import com.zalbera.service.net.http.expand.json.JsonHttpCallable;
import com.zalbera.service.net.http.upload.core.HttpUploadFileServiceImpl;
import com.zalbera.service.net.http.upload.core.HttpUploadResumeFileServiceImpl;
import com.zalbera.service.net.http.upload.core.IUploadService;
import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;
import com.zalbera.service.net.http.upload.interfaces.IUploadResumeCallable;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.core.ServiceTask;
import com.zalbera.service.pool.core.ThreadPoolFactory;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public class HttpUtil {
    /**
     * Body-plus-URL form for an IJsonCallable: the callback is first adapted by JsonHttpCallable,
     * then wrapped with the target class so the response can be mapped to M.
     */
    public static <T extends Serializable, M> void sendRequest(T requestInfo, String url, Class<M> clazz, IJsonCallable<M> jsonCallable) {
        RequestHolder<T> requestHolder = new RequestHolder<T>();
        requestHolder.setRequestInfo(requestInfo);
        requestHolder.setUrl(url);
        requestHolder.setHttpCallable(new DefaultJsonHttpCallable<M>(clazz, new JsonHttpCallable<M>(jsonCallable)));

        // Each request gets its own HttpTask sharing the single HttpPoolParameter instance; the
        // ServiceTask wrapper is what the pool manager executes, and the call returns without
        // waiting.
        HttpTask<T> task = new HttpTask<T>(HttpPoolParameter.getInstance(), requestHolder);
        ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<HttpTask<T>>(task));
    }

    /**
     * Same request with no body: null goes in as requestInfo, so the holder carries only the URL
     * and the callback.
     */
    public static <M> void sendRequest(String url, Class<M> clazz, IJsonCallable<M> jsonCallable) {
        sendRequest(null, url, clazz, jsonCallable);
    }

    /**
     * An IJsonHttpCallable already has the shape DefaultJsonHttpCallable takes, so unlike the
     * other overloads it is passed in without an adapter.
     */
    public static <T extends Serializable, M> void sendRequest(T requestInfo, String url, Class<M> clazz, IJsonHttpCallable<M> jsonCallable) {
        RequestHolder<T> requestHolder = new RequestHolder<T>();
        requestHolder.setRequestInfo(requestInfo);
        requestHolder.setUrl(url);
        requestHolder.setHttpCallable(new DefaultJsonHttpCallable<M>(clazz, jsonCallable));

        HttpTask<T> task = new HttpTask<T>(HttpPoolParameter.getInstance(), requestHolder);
        ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<HttpTask<T>>(task));
    }

    public static <M> void sendRequest(String url, Class<M> clazz, IJsonHttpCallable<M> jsonCallable) {
        sendRequest(null, url, clazz, jsonCallable);
    }

    /**
     * Which overload runs is picked at compile time from the callback's declared interface; this
     * one adapts it through CustomRequestParamsHttpCallable, and the rest of the path is
     * identical.
     */
    public static <T extends Serializable, M> void sendRequest(T requestInfo, String url, Class<M> clazz, ICustomRequestParamsCallable<M> httpCallable) {
        RequestHolder<T> requestHolder = new RequestHolder<T>();
        requestHolder.setRequestInfo(requestInfo);
        requestHolder.setUrl(url);
        requestHolder.setHttpCallable(new DefaultJsonHttpCallable<M>(clazz, new CustomRequestParamsHttpCallable<M>(httpCallable)));

        HttpTask<T> task = new HttpTask<T>(HttpPoolParameter.getInstance(), requestHolder);
        ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<HttpTask<T>>(task));
    }

    public static <M> void sendRequest(String url, Class<M> clazz, ICustomRequestParamsCallable<M> httpCallable) {
        sendRequest(null, url, clazz, httpCallable);
    }

    /**
     * Adapter is CustomHttpCallable; otherwise the same holder, task and pool steps as above.
     */
    public static <T extends Serializable, M> void sendRequest(T requestInfo, String url, Class<M> clazz, ICustomHttpCallable<M> httpCallable) {
        RequestHolder<T> requestHolder = new RequestHolder<T>();
        requestHolder.setRequestInfo(requestInfo);
        requestHolder.setUrl(url);
        requestHolder.setHttpCallable(new DefaultJsonHttpCallable<M>(clazz, new CustomHttpCallable<M>(httpCallable)));

        HttpTask<T> task = new HttpTask<T>(HttpPoolParameter.getInstance(), requestHolder);
        ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<HttpTask<T>>(task));
    }

    public static <M> void sendRequest(String url, Class<M> clazz, ICustomHttpCallable<M> httpCallable) {
        sendRequest(null, url, clazz, httpCallable);
    }

    /**
     * Adapter is CustomHeaderHttpCallable; otherwise the same holder, task and pool steps.
     */
    public static <T extends Serializable, M> void sendRequest(T requestInfo, String url, Class<M> clazz, ICustomHeaderHttpCallable<M> httpCallable) {
        RequestHolder<T> requestHolder = new RequestHolder<T>();
        requestHolder.setRequestInfo(requestInfo);
        requestHolder.setUrl(url);
        requestHolder.setHttpCallable(new DefaultJsonHttpCallable<M>(clazz, new CustomHeaderHttpCallable<M>(httpCallable)));

        HttpTask<T> task = new HttpTask<T>(HttpPoolParameter.getInstance(), requestHolder);
        ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<HttpTask<T>>(task));
    }

    public static <M> void sendRequest(String url, Class<M> clazz, ICustomHeaderHttpCallable<M> httpCallable) {
        sendRequest(null, url, clazz, httpCallable);
    }

    /**
     * Starts a whole-file upload: the URL, file, uploadParams and callback go to the service,
     * which then runs on a ThreadUtil worker.
     */
    public static <M> IUploadService<M> upload(String url, final File file, Map<String, String> uploadParams,
        Class<M> clazz, IUploadCallable<M> uploadCallable) {

        // Final so the anonymous runnable below can capture it.
        final IUploadService<M> service = new HttpUploadFileServiceImpl<M>(url, file, clazz, uploadParams, uploadCallable);

        ThreadUtil.execute(new IRunnableExecuteWork() {
            @Override
            public void run() {
                service.execute();
            }
        });
        // Returned before the upload finishes, giving the caller a handle on the service while it
        // is still running.
        return service;
    }

    /**
     * 
     * @param startPoint
     *            起上传点
     */
    public static <M> IUploadService<M> uploadRandomAccessFile(String url, final File file, Map<String, String> uploadParams,
        Class<M> clazz, IUploadResumeCallable<M> uploadCallable, long startPoint) {

        // Same as upload but with the resume service, which receives startPoint as the place to
        // begin uploading from.
        final IUploadService<M> service =
            new HttpUploadResumeFileServiceImpl<M>(url, file, clazz, uploadParams, uploadCallable, startPoint);

        ThreadUtil.execute(new IRunnableExecuteWork() {
            @Override
            public void run() {
                service.execute();
            }
        });
        return service;
    }

    /**
     * Convenience form with no extra upload parameters; null is passed for uploadParams.
     */
    public static <M> IUploadService<M> upload(String url, final File file, Class<M> clazz, IUploadCallable<M> uploadCallable) {
        return upload(url, file, null, clazz, uploadCallable);
    }

}
