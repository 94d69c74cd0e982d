/*
 * Unchecked base exception that carries an int error code beside the usual message and cause.
 * HttpException and SocketServiceException extend it.
 */
package com.zalbera.service.exception;

/**
 * Unchecked exception of the service framework, carrying a ServiceExceptionCode value.
 */
public class ServiceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The field is not final, so setErrorCode can change the code after the exception is built.
     */
    private int errorCode;

    public ServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ServiceException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ServiceException(int errorCode, Throwable cause) {
        // A null cause does not throw here: the message and the cause are then both null.
        super(cause == null ? null : cause.getLocalizedMessage(), cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
