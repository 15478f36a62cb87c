package com.lanlavo.admin.biz.grouptalk.bean;

/**
 * A talk user as the DA-POC service is told about it.
 */
public class DAPocUserInfo {

    private Long userId;

    private String userName;

    private Integer userType;

    public DAPocUserInfo(Long userId, String userName, Integer userType) {
        this.userId = userId;
        this.userName = userName;
        this.userType = userType;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getUserType() {
        return userType;
    }
}
