/*
 * Lazily builds one process-wide Apache HttpClient over a thread-safe connection pool and hands
 * the same instance to every caller until close shuts the pool down. Both methods synchronize on
 * the class, so creation and shutdown cannot interleave. The public static settings are read only
 * while the client is being built. Changing them later has no effect until close is called and the
 * next getHttpClient builds a fresh client.
 */
package com.zalbera.service.net.http.core;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * It is thread safe http client.
 */
public class ThreadSafeHttpClient {
    /**
     * Http encode.
     */
    public static String HTTP_ENCODING = "UTF-8";

    /**
     * Numbers the maximum of connection.
     */
    public static int MAX_TOTAL_CONNECTION = 1000;

    /**
     * Timeout.
     */
    public static long GET_CONNECTION_OBJECT_TIMEOUT = 10000;

    /**
     * Timeout.
     */
    public static int CONNECTION_TIMEOUT = 10000;

    /**
     * Timeout.
     */
    public static int SOCKET_TIMEOUT = 10000;

    /**
     * Maximum number of connections per route.
     */
    public static final int MAX_ROUTE_CONNECTIONS = 400;

    /**
     * Http client.
     */
    private static HttpClient httpClient;

    /***
     * Get the instance of httpClient.
     *
     * @return httpClient
     */
    public static synchronized HttpClient getHttpClient() {
        if (null == httpClient) {
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTION);
            // Sets how long a request waits for a free pooled connection. When that time runs out
            // the client throws ConnectionPoolTimeoutException, which AbstractHttpService maps to
            // connectionPoolTimeoutCode.
            ConnManagerParams.setTimeout(params, GET_CONNECTION_OBJECT_TIMEOUT);
            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
            // Each host may hold at most 400 of the 1000 pooled connections.
            ConnPerRouteBean connPerRoute = new ConnPerRouteBean(
                    MAX_ROUTE_CONNECTIONS);
            ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
            // With expect-continue, a POST sends its headers first and waits for the server's 100
            // reply before sending the body.
            HttpProtocolParams.setUseExpectContinue(params, true);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params,
                    schemeRegistry);
            // The client is shared, so this retry handler applies to every request it runs.
            httpClient = new DefaultHttpClient(cm, params);
            ((DefaultHttpClient) httpClient).setHttpRequestRetryHandler(new RetryRequestHandler());
        }
        return httpClient;
    }

    /**
     * Release the resources.
     */
    public static synchronized void close() {
        if (null != httpClient) {
            // Shutting down closes all pooled connections, and clearing the field makes the next
            // getHttpClient build a new client. AbstractHttpService instances created earlier keep
            // their reference to the shut-down client.
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }

}
