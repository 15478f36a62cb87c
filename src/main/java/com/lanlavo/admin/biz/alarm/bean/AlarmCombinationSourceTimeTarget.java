package com.lanlavo.admin.biz.alarm.bean;

/**
 * A member of a combination event source with the time templates of the plan on that source.
 */
public class AlarmCombinationSourceTimeTarget extends AlarmCombinationSourceTarget {

    private Long timeTempId;
    private Long vacationTempId;

    public Long getTimeTempId() {
        return timeTempId;
    }

    public void setTimeTempId(Long timeTempId) {
        this.timeTempId = timeTempId;
    }

    public Long getVacationTempId() {
        return vacationTempId;
    }

    public void setVacationTempId(Long vacationTempId) {
        this.vacationTempId = vacationTempId;
    }
}
