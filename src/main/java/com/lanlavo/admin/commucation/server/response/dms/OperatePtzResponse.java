/*
 * Holds the three string values of the reply to a preset point report.
 */
package com.lanlavo.admin.commucation.server.response.dms;

/**
 * Reply to a preset point report of DMS.
 */
public class OperatePtzResponse {

    private String userName;

    /**
     * The level is text, not a number, so callers convert it.
     */
    private String level;

    private String useless;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUseless() {
        return useless;
    }

    public void setUseless(String useless) {
        this.useless = useless;
    }
}
