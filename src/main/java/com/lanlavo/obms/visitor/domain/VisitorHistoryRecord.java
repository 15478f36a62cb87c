package com.lanlavo.obms.visitor.domain;

/**
 * A visitor's row kept when the visitor is deleted (obms_visitor_history_record).
 */
public class VisitorHistoryRecord extends AbstractVisitor {

    private Long recordTimeUTC;

    public Long getRecordTimeUTC() {
        return recordTimeUTC;
    }

    public void setRecordTimeUTC(Long recordTimeUTC) {
        this.recordTimeUTC = recordTimeUTC;
    }
}
