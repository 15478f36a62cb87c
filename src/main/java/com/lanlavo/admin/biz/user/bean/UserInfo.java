package com.lanlavo.admin.biz.user.bean;

/**
 * A user as the user query answers it (flags and dates as text, role ids and names comma separated).
 */
public class UserInfo extends BaseUserInfo {

    private String macAddresses;

    private String domainUser;

    private String roleIds;

    private String roleName;

    public String getMacAddresses() {
        return macAddresses;
    }

    public void setMacAddresses(String macAddresses) {
        this.macAddresses = macAddresses;
    }

    public String getDomainUser() {
        return domainUser;
    }

    public void setDomainUser(String domainUser) {
        this.domainUser = domainUser;
    }

    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

}
