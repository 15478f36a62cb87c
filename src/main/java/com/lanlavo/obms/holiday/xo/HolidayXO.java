package com.lanlavo.obms.holiday.xo;

import javax.validation.constraints.NotBlank;

/**
 * A holiday of a holiday group request: its first and last day (yyyy-MM-dd).
 */
public class HolidayXO {

    @NotBlank
    private String beginDate;

    @NotBlank
    private String endDate;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
