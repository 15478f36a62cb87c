/*
 * A top-level visitor record that groups plain details with two nested objects: VisitorAuthInfoXO
 * for credentials and VisitorRightInfoXO for permitted channels. Fields are set one at a time
 * through setters with no validation, so a reader must allow for null in any field, including both
 * nested objects.
 */
package com.lanlavo.obms.visitor.xo;

/**
 * A visitor as the clients send it: names, e-mail, plate, status, how the visitor opens and where it may pass.
 */
public class VisitorXO {

    private String visitorName;

    private String visitedName;

    private String email;

    private String plateNo;

    /**
     * Status is held as free text, and nothing in this class limits which values it may take.
     */
    private String status;

    /**
     * Both nested objects are stored and returned by reference, not copied, so edits made through
     * either getter change this visitor.
     */
    private VisitorAuthInfoXO authInfo;

    private VisitorRightInfoXO rightInfo;

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getVisitedName() {
        return visitedName;
    }

    public void setVisitedName(String visitedName) {
        this.visitedName = visitedName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public VisitorAuthInfoXO getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(VisitorAuthInfoXO authInfo) {
        this.authInfo = authInfo;
    }

    public VisitorRightInfoXO getRightInfo() {
        return rightInfo;
    }

    public void setRightInfo(VisitorRightInfoXO rightInfo) {
        this.rightInfo = rightInfo;
    }
}
