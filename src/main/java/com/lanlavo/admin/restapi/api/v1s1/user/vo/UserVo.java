/*
 * Extends BaseUserInfo with the MAC addresses, the user type and the roles that the user response
 * adds.
 */
package com.lanlavo.admin.restapi.api.v1s1.user.vo;

import com.lanlavo.admin.biz.user.bean.BaseUserInfo;
import java.util.List;

/**
 * A user as GET /v1.1/user/{id} answers it.
 */
public class UserVo extends BaseUserInfo {

    /**
     * Held as the array given to the setter.
     */
    private String[] macAddresses;

    private String userType;

    private List<RoleVo> roles;

    public String[] getMacAddresses() {
        return macAddresses;
    }

    public void setMacAddresses(String[] macAddresses) {
        this.macAddresses = macAddresses;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public List<RoleVo> getRoles() {
        return roles;
    }

    public void setRoles(List<RoleVo> roles) {
        this.roles = roles;
    }

}
