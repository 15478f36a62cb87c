/*
 * Holds the fields a visitor and its history record share, as a plain bean with a getter and
 * setter for each and no logic. Visitor and VisitorHistoryRecord extend it, so both rows map from
 * the same properties. Every field is a wrapper or String, so any can be null when unset.
 */
package com.lanlavo.obms.visitor.domain;

/**
 * The columns a visitor's row and its history row share (obms_visitor, obms_visitor_history_record).
 */
public abstract class AbstractVisitor {

    private Long visitorId;

    /**
     * Links the visitor to its person; VisitorDao.findByPersonId looks a visitor up by it.
     */
    private String personId;

    private String visitorName;

    private String cardNo;

    private String tel;

    private String visitedName;

    private String visitedOrgName;

    private Long expectArrivalTimeUTC;

    /**
     * Checked by VisitorDao.getOverDueVisitors against its currentMillis argument: a visitor whose
     * expected leave time is before it counts as overdue.
     */
    private Long expectLeaveTimeUTC;

    private Long arrivalTimeUTC;

    /**
     * An Integer that can be null; nothing here checks it against VisitorStatus.
     */
    private Integer status;

    private String facePicture;

    public Long getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(Long visitorId) {
        this.visitorId = visitorId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getVisitedName() {
        return visitedName;
    }

    public void setVisitedName(String visitedName) {
        this.visitedName = visitedName;
    }

    public String getVisitedOrgName() {
        return visitedOrgName;
    }

    public void setVisitedOrgName(String visitedOrgName) {
        this.visitedOrgName = visitedOrgName;
    }

    public Long getExpectArrivalTimeUTC() {
        return expectArrivalTimeUTC;
    }

    public void setExpectArrivalTimeUTC(Long expectArrivalTimeUTC) {
        this.expectArrivalTimeUTC = expectArrivalTimeUTC;
    }

    public Long getExpectLeaveTimeUTC() {
        return expectLeaveTimeUTC;
    }

    public void setExpectLeaveTimeUTC(Long expectLeaveTimeUTC) {
        this.expectLeaveTimeUTC = expectLeaveTimeUTC;
    }

    public Long getArrivalTimeUTC() {
        return arrivalTimeUTC;
    }

    public void setArrivalTimeUTC(Long arrivalTimeUTC) {
        this.arrivalTimeUTC = arrivalTimeUTC;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getFacePicture() {
        return facePicture;
    }

    public void setFacePicture(String facePicture) {
        this.facePicture = facePicture;
    }
}
