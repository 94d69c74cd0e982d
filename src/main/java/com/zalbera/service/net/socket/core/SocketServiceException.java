/*
 * Signals a socket failure with a ServiceException error code. It adds no state, and both
 * constructors pass their arguments straight to the parent.
 */
package com.zalbera.service.net.socket.core;

import com.zalbera.service.exception.ServiceException;

/** Failure of a socket connection, read or write. */
public class SocketServiceException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public SocketServiceException(int errorCode, String message) {
        super(errorCode, message);
    }

    public SocketServiceException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }
}
