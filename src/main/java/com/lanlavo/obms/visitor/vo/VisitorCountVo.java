package com.lanlavo.obms.visitor.vo;

/**
 * How many visitors have an appointment and how many are on visit.
 */
public class VisitorCountVo {

    private Integer appointmentsCount;

    private Integer visitingsCount;

    public Integer getAppointmentsCount() {
        return appointmentsCount;
    }

    public void setAppointmentsCount(Integer appointmentsCount) {
        this.appointmentsCount = appointmentsCount;
    }

    public Integer getVisitingsCount() {
        return visitingsCount;
    }

    public void setVisitingsCount(Integer visitingsCount) {
        this.visitingsCount = visitingsCount;
    }
}
