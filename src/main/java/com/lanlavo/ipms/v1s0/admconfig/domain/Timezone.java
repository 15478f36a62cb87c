package com.lanlavo.ipms.v1s0.admconfig.domain;

import com.lanlavo.commons.bean.DaylightSavingSettings;

/**
 * The time zone of a client: its offset from UTC, e.g. +08:00.
 */
public class Timezone extends DaylightSavingSettings {

    private String offset = "+00:00";

    /** the offset from UTC, e.g. +08:00 */
    public String getTimezoneOffset() {
        return offset;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }
}
