package com.lanlavo.ipms.v1s0.admconfig.domain;

/**
 * The time zone of a client: its offset from UTC, e.g. +08:00.
 */
public class Timezone {

    private String offset = "+00:00";

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }
}
