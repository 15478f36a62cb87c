package com.lanlavo.obms.visitor.constants;

/**
 * A visitor's status: appointment 0, on visit 1, appointment cancelled 2.
 */
public enum VisitorStatus {
    APPOINTMENT(0),
    ON_VISIT(1),
    CANCEL_APPOINTMENT(2);

    private final int status;

    VisitorStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
