/*
 * Wraps a list of user names.
 */
package com.lanlavo.admin.biz.alarm.bean;

import java.util.List;

/**
 * The linked user names.
 */
public class LinkedUserName {

    private List<String> userNames;

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public LinkedUserName(List<String> userNames) {
        this.userNames = userNames;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }
}
