/*
 * Wraps a list of mail addresses.
 */
package com.lanlavo.admin.biz.alarm.bean;

import java.util.List;

/**
 * The linked mail addresses.
 */
public class LinkedMailInfo {

    private List<String> addresses;

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public LinkedMailInfo(List<String> addresses) {
        this.addresses = addresses;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }
}
