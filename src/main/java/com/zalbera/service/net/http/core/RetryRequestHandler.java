/*
 * Decides whether the shared HttpClient resends a request that failed with an IOException. It
 * checks the attempt count first, then the exception type, and otherwise resends only a request
 * that carries no body.
 */
package com.zalbera.service.net.http.core;

import com.zalbera.service.log.Logger;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

public class RetryRequestHandler implements HttpRequestRetryHandler {
	private static final String TAG = RetryRequestHandler.class
			.getSimpleName();
	protected int retryMaxCount = 3;

	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		boolean retryFlag = true;
		// executionCount counts the attempts made so far, so with the default limit of 3 a failure
		// on attempt 4 is final. This check comes first, so even a dropped connection is not
		// retried past the limit.
		if (executionCount > retryMaxCount) {
			Logger.i(TAG, "Do not retry on retry count exceed retryMaxCount.",
					true);
			retryFlag = false;
		} else if (exception instanceof NoHttpResponseException) {
			// Retry if the server dropped connection on us
			Logger.i(TAG, " Retry if the server dropped connection on us", true);
			retryFlag = true;
		} else if (exception instanceof SSLHandshakeException) {
			// Do not retry on SSL handshake exception
			Logger.i(TAG, " Do not retry on SSL handshake exception", true);
			retryFlag = false;
		} else {
			// The client stores the current request under "http.request". A request without an
			// entity, such as a GET, is resent, while a POST is not, because sending its body
			// twice may repeat its effect.
			HttpRequest request = (HttpRequest) context
					.getAttribute("http.request");
			if (!(request instanceof HttpEntityEnclosingRequest)) {
				// Retry if the request is considered idempotent
				Logger.i(TAG, " Retry if the request is idempotent", true);
				retryFlag = true;
			} else {
				// Do not retry if the request is not idempotent
				Logger.i(TAG, " Do not retry if the request is not idempotent",
						true);
				retryFlag = false;
			}
		}
		return retryFlag;
	}
}
