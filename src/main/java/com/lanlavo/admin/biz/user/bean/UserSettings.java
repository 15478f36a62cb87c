/*
 * Holds a user's settings as plain strings, and does no parsing or validation. Flags, dates and
 * numeric limits therefore stay exactly the text a caller set, and any format check is left to the
 * code that fills or reads them. The class is abstract, so it is never created directly; only a
 * subclass object carries these fields, and the subclass inherits every getter and setter
 * unchanged.
 */
package com.lanlavo.admin.biz.user.bean;

/**
 * The settings of a user that its answers and the change request share (flags and dates as text).
 */
public abstract class UserSettings {

    private String name;

    /**
     * Kept as a string rather than a boolean or number, so any text, including null or empty, is
     * accepted and held as it is.
     */
    private String enableExpireDate;

    /**
     * Stored as free text with no date type, so no format is checked when it is set; code that
     * compares or parses it must handle whatever string arrives.
     */
    private String expireDate;

    private String enableMacAddresses;

    private String memo;

    private String email;

    private String ptzLevel;

    private String enablePasswordValidity;

    /**
     * A string even though it holds a numeric setting, so turning it into a number, and rejecting
     * non-numeric text, is up to the caller.
     */
    private String passwordValidity;

    private String forceResetPassword;

    private String reuse;

    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnableExpireDate() {
        return enableExpireDate;
    }

    public void setEnableExpireDate(String enableExpireDate) {
        this.enableExpireDate = enableExpireDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getEnableMacAddresses() {
        return enableMacAddresses;
    }

    public void setEnableMacAddresses(String enableMacAddresses) {
        this.enableMacAddresses = enableMacAddresses;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPtzLevel() {
        return ptzLevel;
    }

    public void setPtzLevel(String ptzLevel) {
        this.ptzLevel = ptzLevel;
    }

    public String getEnablePasswordValidity() {
        return enablePasswordValidity;
    }

    public void setEnablePasswordValidity(String enablePasswordValidity) {
        this.enablePasswordValidity = enablePasswordValidity;
    }

    public String getPasswordValidity() {
        return passwordValidity;
    }

    public void setPasswordValidity(String passwordValidity) {
        this.passwordValidity = passwordValidity;
    }

    public String getForceResetPassword() {
        return forceResetPassword;
    }

    public void setForceResetPassword(String forceResetPassword) {
        this.forceResetPassword = forceResetPassword;
    }

    public String getReuse() {
        return reuse;
    }

    public void setReuse(String reuse) {
        this.reuse = reuse;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
