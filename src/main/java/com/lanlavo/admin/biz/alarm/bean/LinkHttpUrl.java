/*
 * Wraps a list of HTTP addresses.
 */
package com.lanlavo.admin.biz.alarm.bean;

import java.util.List;

/**
 * The linked HTTP addresses.
 */
public class LinkHttpUrl {

    private List<String> urls;

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public LinkHttpUrl(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
