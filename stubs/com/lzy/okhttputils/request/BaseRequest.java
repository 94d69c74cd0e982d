// Stands in for okhttputils (com.lzy.okhttputils), written from this app's callers.
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request: built with tag, cacheKey, cacheMode and params, sent by execute with OkHttp.
 * The callback's results are handed to the main thread.
 */
public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected Object tag;
    protected String cacheKey;
    protected CacheMode cacheMode = CacheMode.DEFAULT;
    protected final Map<String, List<String>> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        List<String> values = params.get(key);
        if (values == null) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return (R) this;
    }

    /** Written bytes of the request body, total -1 when unknown. */
    protected interface ProgressListener {
        void onProgress(long written, long total);
    }

    protected abstract Request.Builder newBuilder(ProgressListener listener);

    /** The url with the params appended to its query, URL-encoded as UTF-8. */
    protected String urlWithParams() {
        if (params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) sb.append('?');
        else if (!url.endsWith("?") && !url.endsWith("&")) sb.append('&');
        try {
            boolean first = true;
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String value : e.getValue()) {
                    if (!first) sb.append('&');
                    first = false;
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public <T> void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final String key = cacheMode == CacheMode.NO_CACHE ? null : cacheKey;
        final OkHttpUtils.CacheEntry cached = key == null ? null : utils.getCache(key);
        callback.onBefore(this);

        final Request request;
        try {
            Request.Builder builder = newBuilder(new ProgressListener() {
                final long start = SystemClock.elapsedRealtime();
                long lastReport;

                @Override
                public void onProgress(final long written, final long total) {
                    long now = SystemClock.elapsedRealtime();
                    if (written < total && now - lastReport < 100) return;
                    lastReport = now;
                    final float progress = total > 0 ? written * 1f / total : 0f;
                    final long speed = written * 1000 / Math.max(1, now - start);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.upProgress(written, total, progress, speed);
                        }
                    });
                }
            }).tag(tag);
            if (cacheMode == CacheMode.DEFAULT && cached != null) {
                // HTTP revalidation: the server answers 304 when the kept body is still current.
                if (cached.etag != null) builder.header("If-None-Match", cached.etag);
                if (cached.lastModified != null) builder.header("If-Modified-Since", cached.lastModified);
            }
            request = builder.build();
        } catch (final RuntimeException e) {
            // a malformed url: reported like any other failure
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(false, null, null, e);
                    callback.onAfter(false, null, null, null, e);
                }
            });
            return;
        }

        utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 304 && cached != null && cacheMode == CacheMode.DEFAULT) {
                    response.close();
                    fromCache(call);
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    failed(call, response, new IllegalStateException("HTTP " + response.code() + " " + request.url()));
                    return;
                }
                Response copy;
                T data;
                try {
                    ResponseBody body = response.body();
                    byte[] bytes = body.bytes();
                    copy = response.newBuilder().body(ResponseBody.create(body.contentType(), bytes)).build();
                    data = callback.parseNetworkResponse(copy);
                    if (key != null) {
                        utils.putCache(key, new OkHttpUtils.CacheEntry(bytes, body.contentType(),
                                response.header("ETag"), response.header("Last-Modified")));
                    }
                } catch (Exception e) {
                    if (e instanceof IOException && !call.isCanceled()) {
                        failed(call, response, e);
                    } else {
                        deliverError(call, response, e);
                    }
                    return;
                }
                deliverSuccess(false, data, call, copy);
            }

            /** A request that did not get its reply: the kept body for REQUEST_FAILED_READ_CACHE, else onError. */
            private void failed(Call call, Response response, Exception e) {
                if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && cached != null && !call.isCanceled()) {
                    fromCache(call);
                } else {
                    deliverError(call, response, e);
                }
            }

            private void fromCache(Call call) {
                Response response = new Response.Builder().request(request).protocol(okhttp3.Protocol.HTTP_1_1)
                        .code(200).message("OK").body(ResponseBody.create(cached.contentType, cached.body)).build();
                try {
                    deliverSuccess(true, callback.parseNetworkResponse(response), call, null);
                } catch (Exception e) {
                    deliverError(call, null, e);
                }
            }

            private void deliverSuccess(final boolean isFromCache, final T data, final Call call, final Response response) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            callback.onAfter(isFromCache, null, call, null, null);
                            return;
                        }
                        callback.onResponse(isFromCache, data, request, response);
                        callback.onAfter(isFromCache, data, call, response, null);
                    }
                });
            }

            private void deliverError(final Call call, final Response response, final Exception e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // a call cancelled by cancelTag only ends (its screen is gone)
                        if (!call.isCanceled()) callback.onError(false, call, response, e);
                        callback.onAfter(false, null, call, response, e);
                    }
                });
            }
        });
    }
}
