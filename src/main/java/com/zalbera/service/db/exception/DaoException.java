/*
 * Carries an error code and message, and optionally the underlying cause, through
 * ServiceException.
 */
package com.zalbera.service.db.exception;

import com.zalbera.service.exception.ServiceException;

/** Database access error. */
public class DaoException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public DaoException(int errorCode, String message) {
        super(errorCode, message);
    }

    public DaoException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
