package com.lanlavo.admin.commucation.exception;

/**
 * A service registers while a service of the same type of the same server is still connected.
 */
public class RepeatServerException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * A checked exception, so callers must catch or declare it; the message is all it carries.
     */
    public RepeatServerException(String message) {
        super(message);
    }
}
