/*
 * A link target extended with a user id and a user name. The inherited shallow clone copies these
 * two fields along with the base fields.
 */
package com.lanlavo.admin.biz.alarm.pojo;

/**
 * A user that an alarm is pushed to.
 */
public class AlarmLinkUserTarget extends AlarmLinkTarget {

    private Long userId;
    private String username;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
