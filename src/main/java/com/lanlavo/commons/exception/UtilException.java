/*
 * An unchecked exception for a failed helper, carrying either a message or the throwable that
 * caused it.
 */
package com.lanlavo.commons.exception;

/**
 * A helper (file, command, conversion) failed.
 */
public class UtilException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UtilException(String message) {
        super(message);
    }

    public UtilException(Throwable cause) {
        super(cause);
    }
}
