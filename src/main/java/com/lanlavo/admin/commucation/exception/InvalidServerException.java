package com.lanlavo.admin.commucation.exception;

import com.lanlavo.admin.common.constants.server.ServerOfflineReasonEnum;

/**
 * A server may not register (unknown, closed, from a foreign address or of another version); the reason is kept
 * when the server row should carry it.
 */
public class InvalidServerException extends Exception {

    private static final long serialVersionUID = 1L;

    private final ServerOfflineReasonEnum reasonEnum;

    public InvalidServerException(String message) {
        this(null, message);
    }

    public InvalidServerException(ServerOfflineReasonEnum reasonEnum, String message) {
        super(message);
        this.reasonEnum = reasonEnum;
    }

    public ServerOfflineReasonEnum getReasonEnum() {
        return reasonEnum;
    }
}
