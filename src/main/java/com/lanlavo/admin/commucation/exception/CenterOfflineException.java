package com.lanlavo.admin.commucation.exception;

/**
 * A service registers with a sub-server that has lost its connection to the centre.
 */
public class CenterOfflineException extends Exception {

    private static final long serialVersionUID = 1L;

    public CenterOfflineException(String message) {
        super(message);
    }
}
