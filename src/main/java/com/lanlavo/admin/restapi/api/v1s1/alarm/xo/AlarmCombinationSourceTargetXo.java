package com.lanlavo.admin.restapi.api.v1s1.alarm.xo;

import javax.validation.constraints.NotEmpty;

/**
 * A member of a combination event source as the client sends it: an alarm type at a channel.
 */
public class AlarmCombinationSourceTargetXo {

    /**
     * Bean validation rejects a member whose source code or alarm type id is null or empty.
     */
    @NotEmpty
    private String sourceCode;

    @NotEmpty
    private String alarmTypeId;

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(String alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }
}
