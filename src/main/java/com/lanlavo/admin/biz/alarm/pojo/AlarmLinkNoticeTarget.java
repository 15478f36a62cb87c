package com.lanlavo.admin.biz.alarm.pojo;

/**
 * A mail address (of a user or typed) that an alarm notice goes to.
 */
public class AlarmLinkNoticeTarget extends AlarmLinkTarget {

    private Long userId;
    private String userName;
    private String emailAddress;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
