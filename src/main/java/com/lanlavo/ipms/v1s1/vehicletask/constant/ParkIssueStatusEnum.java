package com.lanlavo.ipms.v1s1.vehicletask.constant;

/**
 * Issue state of a parking lot's vehicle tasks.
 */
public enum ParkIssueStatusEnum {

    /** every task issued */
    SUCCESS("1"),

    /** some task failed */
    FAILED("2");

    private final String type;

    ParkIssueStatusEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
