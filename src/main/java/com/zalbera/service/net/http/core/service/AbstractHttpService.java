/*
 * Runs one HTTP request on the shared client and reports its outcome to an IHttpCallable. Setters
 * and the RequestParamHolder gather the url, method, timeouts, headers and body. execute then
 * builds a fresh HttpPost or HttpGet, copies the headers, attaches the body and sends it with the
 * inner ResponseHandler, which passes headers and entity to the callable on 200 or 206. Failures,
 * including cancel and pause, leave execute as HttpException; the caller hands them to
 * handleException, which aborts the request and calls onHttpError. The pause and cancel flags are
 * atomic, may be set from another thread and are never reset.
 */
package com.zalbera.service.net.http.core.service;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.ThreadSafeHttpClient;
import com.zalbera.service.net.http.core.callable.IHttpCallable;
import com.zalbera.service.net.http.core.entity.HttpLogInfo;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.net.http.core.entity.RequestType;
import com.zalbera.service.utils.date.DateUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Http request service.
 */
public abstract class AbstractHttpService implements IHttpService {
    /**
     * Log tag.
     */
    public static final String TAG = AbstractHttpService.class
            .getSimpleName();

    public static final String HTTP_PROTOCOL = "http://";

    /**
     * Url.
     */
    private String url;
    /**
     * Connection time out.Unit is ms.
     */
    private Integer connectionTimeout;
    /**
     * Read timeout.Unit is ms.
     */
    private Integer readTimeout;

    /**
     * It is used for temporary storage of extra http header field.
     */
    private Map<String, String> extraHeaders = Collections
            .synchronizedMap(new HashMap<String, String>());
    /**
     * It is encapsulated for requesting parameter.
     */
    private RequestParamHolder requestParamHolder = new RequestParamHolder();
    /**
     * It is encapsulated for http callable interface.
     */
    private IHttpCallable httpCallable;
    /**
     * It is a http request base object.
     */
    private HttpRequestBase httpRequest;
    /**
     * Basic http header fields added to every request.
     */
    private Map<String, String> headerMap = Collections
            .synchronizedMap(new HashMap<String, String>());
    /**
     * Request data.
     */
    private byte[] requestData = new byte[]{};
    /**
     * HttpClient.
     */
    private HttpClient httpClient = ThreadSafeHttpClient
            .getHttpClient();

    /**
     * Request type.
     */
    private RequestType requestType = RequestType.Post;

    /**
     * Responding to object.
     */
    private ResponseHandler responseHandler = new ResponseHandler();

    /**
     * Pause flag.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * Cancel flag.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    /***
     * {@inheritDoc}.
     */
    @Override
    public void setUrl(String url) {
        // Spaces are encoded only when the request is built, so the raw url is kept here and in
        // the logs.
        this.url = url;
    }

    /***
     * {@inheritDoc}.
     */
    @Override
    public void setReadTimeout(int readTime) {
        // Values of zero or less are ignored in createHttpRequest, leaving the client's 10000 ms
        // default. A read time in the param holder overrides this value when execute runs.
        this.readTimeout = readTime;
    }

    /***
     * {@inheritDoc}.
     */
    @Override
    public void setConnectionTimeout(int connectionTime) {
        this.connectionTimeout = connectionTime;
    }

    /***
     * {@inheritDoc}.
     */
    @Override
    public void setRequestType(RequestType requestType) {
        // Post is the default. A type in the param holder replaces whatever is set here when
        // execute runs.
        this.requestType = requestType;
    }

    /***
     * Add the basic http header and information.
     */
    public void constructHttpHeader() {
        // Set the basic HTTP header.
        for (String key : headerMap.keySet()) {
            // Basic headers go through addHttpHeader into extraHeaders, so they get the same null
            // check and RANGE rewriting as custom ones. They also replace any custom entry with
            // the same name.
            this.addHttpHeader(key, headerMap.get(key));
        }

        // Set the custom request http header.
        if (httpRequest != null && extraHeaders != null) {
            // Iterating a synchronized map needs the map's own lock, or a concurrent addHttpHeader
            // could break the loop.
            synchronized (extraHeaders) {
                for (String key : extraHeaders.keySet()) {
                    Logger.d(TAG, "key = " + key + " , value = " + extraHeaders.get(key), false);
                    httpRequest.addHeader(key, extraHeaders.get(key));
                }
            }
        }
    }

    /***
     * Response handler.
     *
     * @param responseCode Http response code.
     */
    @Override
    public void handleResponseCode(int responseCode) {
        // The base version only logs; the decision on the status code is made in ResponseHandler.
        Logger.i(TAG, "alex http request  url:" + url + " responseCode:" + responseCode, true);
    }

    /***
     * {@inheritDoc}.
     */
    @Override
    public void handleException(HttpException httpException) {
        // Call the method to cut off the network connection.
        abortRequest();
        Logger.i(TAG, "handleException start", false);
        Logger.i(TAG, "alex http request  url:" + this.url + " httpExcptionCode:"
                + httpException.getErrorCode(), true);
        // Exception callback method.
        if (null != httpCallable) {
            // The callable is told only after the request is aborted, so its connection is already
            // released. With no callable, the error is only logged.
            httpCallable.onHttpError(httpException);
        }
        Logger.i(TAG, "handleException end.", false);

    }

    /***
     * {@inheritDoc}.
     */
    @Override
    public void execute() {
        // The url is checked before anything is built, so a null url yields urlExceptionCode with
        // no request left to abort.
        if (url == null) {
            throw new HttpException(ServiceExceptionCode.urlExceptionCode.getCodeValue(),
                    "url is null.");
        }
        // HttpTask hands the holder to the callable before execute runs, so non-null values the
        // callable placed there win over earlier setters. Null fields keep the current values.
        if (this.requestParamHolder.getRequestType() != null) {
            this.setRequestType(this.requestParamHolder.getRequestType());
        }
        if (this.requestParamHolder.getConnectionTime() != null) {
            this.setConnectionTime(this.requestParamHolder.getConnectionTime());
        }
        if (this.requestParamHolder.getReadTime() != null) {
            this.setReadTime(this.requestParamHolder.getReadTime());
        }

        // Construct the httpRequest object.
        this.createHttpRequest(this.requestType);
        // Construct the http header fields.
        constructHttpHeader();
        // Apply the entity.
        applyRequestEntity(this.requestType);

        // Perform the request.
        if (httpClient != null && httpRequest != null) {
            // logRequest may throw UnsupportedEncodingException, which is an IOException and ends
            // up as httpIOExceptionCode below.
            try {
                this.logRequest(extraHeaders);
                // Cancel or pause may arrive from another thread after the task started, so the
                // flags are read again just before sending. HttpException is unchecked, since
                // handleResponse throws it without a throws clause, so it passes the catches below
                // unchanged.
                if (this.isCancel()) {
                    throw new HttpException(ServiceExceptionCode.taskCancelCode.getCodeValue(),
                            "task cancel.");
                }
                if (this.isPause()) {
                    throw new HttpException(ServiceExceptionCode.taskPauseCode.getCodeValue(),
                            "task pause.");
                }
                // Execute the http request; the response is handled by the response handler.
                httpClient.execute(httpRequest, responseHandler);
            } catch (ConnectionPoolTimeoutException e) {
                // The catch order follows the class tree: ConnectionPoolTimeoutException extends
                // ConnectTimeoutException, and HttpHostConnectException extends SocketException.
                // Each subclass must come before its parent to get its own code.
                throw new HttpException(ServiceExceptionCode.connectionPoolTimeoutCode
                        .getCodeValue(), e.getLocalizedMessage(), e);
            } catch (ConnectTimeoutException e) {
                throw new HttpException(ServiceExceptionCode.connectTimeout
                        .getCodeValue(), e.getLocalizedMessage(), e);
            } catch (SocketTimeoutException e) {
                throw new HttpException(ServiceExceptionCode.socketTimeout
                        .getCodeValue(), e.getLocalizedMessage(), e);
            } catch (ClientProtocolException e) {
                throw new HttpException(ServiceExceptionCode.clientProtocolCode
                        .getCodeValue(), e.getLocalizedMessage(), e);
            } catch (HttpHostConnectException e) {
                throw new HttpException(ServiceExceptionCode.httpHttpHostConnectExceptionCode
                        .getCodeValue(), e.getLocalizedMessage(), e);
            } catch (SocketException e) {
                throw new HttpException(ServiceExceptionCode.socketExceptionCode
                        .getCodeValue(), e.getLocalizedMessage(), e);
            } catch (NoHttpResponseException e) {
                // A server that closes without answering gets the same code as a socket error. By
                // this point the retry handler has already had its chance to resend the request.
                throw new HttpException(ServiceExceptionCode.socketExceptionCode
                        .getCodeValue(), e.getLocalizedMessage(), e);
            } catch (IOException e) {
                throw new HttpException(ServiceExceptionCode.httpIOExceptionCode
                        .getCodeValue(), e.getLocalizedMessage(), e);
            }
        } else {
            // Reached when no request object exists, as when the request type is neither Post nor
            // Get on a fresh service.
            throw new HttpException(ServiceExceptionCode.httpObjectNullCode
                    .getCodeValue(), "httpClient=" + httpClient + ",httpRequest="
                    + httpRequest);
        }
    }

    /***
     * {@inheritDoc}.
     */
    @Override
    public void addHttpHeader(String field, String value) {

        // Null names or values are only warned about and then dropped.
        if (field == null || value == null) {
            Logger.w(TAG, "http header add field failed, field=" + field
                    + ";value=" + value);
        } else if (field.equals("RANGE")) {
            // For breakpoint continuously downloading.
            StringBuffer sb = new StringBuffer("bytes=");
            // A RANGE value is a byte offset turned into an open range: 2048 becomes
            // "bytes=2048-", asking for the rest of the resource, which the server answers with
            // 206. The key match is case-sensitive.
            sb.append(value).append('-');
            extraHeaders.put("RANGE", sb
                    .toString());
            Logger.i(TAG, "alex download point:" + value, true);
        } else {
            // Putting a name that is already present replaces its earlier value.
            extraHeaders.put(field, value);
        }
    }

    /***
     * {@inheritDoc}.
     */
    @Override
    public boolean pause() {
        // compareAndSet returns true only for the first call. Later calls return false and the
        // flag stays set, since nothing clears it.
        return paused.compareAndSet(false, true);
    }

    /***
     * {@inheritDoc}.
     */
    @Override
    public boolean cancel() {
        return cancelled.compareAndSet(false, true);
    }

    /**
     * Application for http service request entity.
     *
     * @param requestType
     */
    private void applyRequestEntity(RequestType requestType) {
        // Only a POST carries a body; the cast holds because createHttpRequest built an HttpPost
        // for this type. The default empty array gives an empty entity, and data set for a GET is
        // not sent.
        if (RequestType.Post == requestType) {
            if (requestData != null) {
                ((HttpPost) this.httpRequest).setEntity(new ByteArrayEntity(requestData));
            }
        }
    }

    /**
     * Constructs the http request object.
     *
     * @param requestType
     */
    private void createHttpRequest(RequestType requestType) {
        String requestUrl = null;
        // Only spaces are encoded: "a b?x=1 2" becomes "a%20b?x=1%202".
        if (url != null) {
            // Encode spaces in the URL as "%20".
            requestUrl = url.replaceAll(" ", "%20");
        }

        // HttpPost and HttpGet parse the string as a URI and throw IllegalArgumentException on bad
        // syntax. Any failure here is reported as urlExceptionCode.
        try {
            // Constructs the http request object.
            if (RequestType.Post == requestType) {
                this.httpRequest = new HttpPost(requestUrl);
            } else if (RequestType.Get == requestType) {
                this.httpRequest = new HttpGet(requestUrl);
            } else {
                // An unsupported type leaves httpRequest as it was. applyRequestEntity then skips
                // the body, and execute may fail with httpObjectNullCode.
                Logger.i(TAG, "request type unsupported.", true);
            }
        } catch (java.lang.IllegalArgumentException e) {
            throw new HttpException(ServiceExceptionCode.urlExceptionCode
                    .getCodeValue(), e);
        } catch (Exception e) {
            throw new HttpException(ServiceExceptionCode.urlExceptionCode
                    .getCodeValue(), e);
        }

        if (this.httpRequest != null) {
            // Set the connection timeout and read timeout.
            HttpParams httpParams = this.httpRequest.getParams();
            // Timeouts go on the request's own params, which take precedence over the shared
            // client's. Null or non-positive values leave the client's 10000 ms.
            if (this.connectionTimeout != null
                    && this.connectionTimeout > 0) {
                HttpConnectionParams.setConnectionTimeout(httpParams,
                        this.connectionTimeout);
            }

            if (this.readTimeout != null
                    && this.readTimeout > 0) {
                HttpConnectionParams.setSoTimeout(httpParams,
                        this.readTimeout);
            }
        }
    }

    /***
     * {@inheritDoc}.
     */
    @Override
    public boolean isPause() {
        return this.paused.get();
    }

    /***
     * {@inheritDoc}.
     */
    @Override
    public boolean isCancel() {
        return this.cancelled.get();
    }

    /***
     * Logs the request information.
     *
     */
    private void logRequest(Map<String, String> httpRequestHead) throws UnsupportedEncodingException {
        // Builds a log record of the url, the current time and the body text decoded as UTF-8.
        HttpLogInfo httpLogInfo = new HttpLogInfo();
        httpLogInfo.setInterfaceName(url);
        String dataString = DateUtil.getSimpleDateString(DateUtil.getDate());
        httpLogInfo.setRecordLogTime(dataString);
        httpLogInfo.setRequestTime(dataString);
        httpLogInfo.setType("0-发起请求");
        // A body cleared to null through setRequestData logs as an empty string instead of
        // failing.
        httpLogInfo.setRequestData(requestData == null ? "" : new String(requestData, "UTF-8"));
        Logger.i(TAG, "alex http request  request data:" + httpLogInfo, true);


    }

    @Override
    public void setHttpCallable(IHttpCallable httpCallable) {
        // With no callable set, responses are dropped and errors are only logged.
        this.httpCallable = httpCallable;
    }

    public IHttpCallable getHttpCallable() {
        return httpCallable;
    }

    public byte[] getRequestData() {
        return requestData;
    }

    @Override
    public void setRequestData(byte[] requestData) {
        // The body is sent only for Post, and a null array skips the entity entirely.
        this.requestData = requestData;
    }

    public Integer getReadTime() {
        return readTimeout;
    }

    /**
     * Unlike setReadTimeout, this accepts null; execute uses it to apply the param holder's value.
     */
    public void setReadTime(Integer readTime) {
        this.readTimeout = readTime;
    }

    public Integer getConnectionTime() {
        return connectionTimeout;
    }

    public void setConnectionTime(Integer connectionTime) {
        this.connectionTimeout = connectionTime;
    }

    /***
     * Getter method.
     * {@inheritDoc}.
     */
    @Override
    public RequestType getRequestType() {
        return requestType;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public Integer getReadTimeout() {
        return this.readTimeout;
    }

    @Override
    public Integer getConnectionTimeout() {
        return this.connectionTimeout;
    }

    @Override
    public Map<String, String> getHttpHeaderMap() {
        // Returns the live map, so entries added before execute, as HttpTask does through the
        // callable, are sent with the request.
        return this.headerMap;
    }

    @Override
    public RequestParamHolder getRequestParamSetHolder() {
        // Returns the live holder so the callable can fill it before execute reads it.
        return this.requestParamHolder;
    }

    /***
     * Aborts the current request.
     *
     */
    @Override
    public void abortRequest() {
        // Called from several failure paths, so it skips a missing or already aborted request.
        if (httpRequest != null && !httpRequest.isAborted()) {
            httpRequest.abort();
        }
    }

    // -----------------------------------------------------------------------------------
    // Private class.
    // -----------------------------------------------------------------------------------

    /**
     * Handles the http response.
     *
     */
    private class ResponseHandler extends BasicResponseHandler {

        /***
         * Checks the status code and passes the response to the callable.
         *
         * @param response
         *            http response
         */
        @Override
        public String handleResponse(HttpResponse response) {
            // The flags are checked again once the response arrives, so a cancel during the
            // network wait discards the result before the callable sees it.
            try {
                // Cancel request.
                if (isCancel()) {
                    throw new HttpException(ServiceExceptionCode.taskCancelCode.getCodeValue(),
                            "task cancel.");
                }
                // Paused request.
                if (isPause()) {
                    throw new HttpException(ServiceExceptionCode.taskPauseCode.getCodeValue(),
                            "task pause.");
                }

                // Gets the http response status code.
                int statusCode = response.getStatusLine().getStatusCode();
                handleResponseCode(statusCode);
                // Only 200 and 206 count as success; 206 is the reply to a RANGE request. Any
                // other code, such as 404 or 500, aborts the connection and goes to
                // onHttpResponseError.
                if (statusCode == HttpStatus.SC_OK
                        || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                    // Pass the response headers and entity to the callable.
                    HttpEntity httpEntity = response.getEntity();
                    Header[] headers = response.getAllHeaders();
                    // Names are keys of a plain HashMap, so a repeated header such as two
                    // Set-Cookie lines keeps only the last value.
                    Map<String, String> headerFields = new HashMap<String, String>();
                    for (int i = 0; i < headers.length; i++) {
                        headerFields.put(headers[i].getName(), headers[i].getValue());
                        Logger.d(TAG, headers[i].toString(), false);
                    }
                    // Return the response headers.
                    if (httpCallable != null) {
                        // Headers reach the callable before the entity check, so the callable can
                        // receive headers and then an error for a missing body.
                        httpCallable.onResponseHeader(headerFields);
                    }

                    if (null == httpEntity) {
                        throw new HttpException(
                                ServiceExceptionCode.httpObjectNullCode.getCodeValue(),
                                "httpEntity is null");
                    }
                    // The callable must read the entity within onSuccess. Once the handler
                    // returns, the client consumes what is left and frees the connection.
                    if (httpCallable != null) {
                        // Deal with the response data.
                        httpCallable.onSuccess(httpEntity, statusCode);
                    }
                } else {
                    // Call the method to cut off the network connection.
                    abortRequest();
                    if (httpCallable != null) {
                        // Deal with the statusCode.
                        httpCallable.onHttpResponseError(statusCode);
                    }
                }
            } catch (HttpException exception) {
                // Aborting here frees the connection before the exception leaves through
                // httpClient.execute and execute. handleException later calls abortRequest again,
                // which then does nothing.
                abortRequest();
                throw exception;
            }
            // The returned string is not used by execute.
            return null;
        }
    }

}
