/*
 * One stored notice address, with its row id.
 */
package com.lanlavo.admin.biz.alarm.pojo;

/**
 * A mail address that alarm notices were sent to.
 */
public class AlarmEmail {

    private Long id;
    private String email;

    public AlarmEmail() {
    }

    /**
     * Sets only the address and leaves id null.
     */
    public AlarmEmail(String email) {
        this.email = email;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
