/*
 * Signals a failed HTTP task. It adds no state of its own, and each constructor forwards to the
 * matching ServiceException one, so the error code and message handling are inherited.
 */
package com.zalbera.service.net.http.core;

import com.zalbera.service.exception.ServiceException;

/** Failure of an HTTP task, with a ServiceExceptionCode value. */
public class HttpException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public HttpException(int errorCode, String message) {
        super(errorCode, message);
    }

    public HttpException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public HttpException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }
}
