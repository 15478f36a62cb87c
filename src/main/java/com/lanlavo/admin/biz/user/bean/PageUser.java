/*
 * Row holder for the user page with no logic; unlike BaseUserInfo, which keeps id and enableMPT as
 * text, this class keeps them as Long and Integer.
 */
package com.lanlavo.admin.biz.user.bean;

/**
 * A user row of the user page (role ids and names comma separated).
 */
public class PageUser {

    private Long id;

    private String username;

    private String name;

    /**
     * Flags and state are boxed Integers, so a missing value reads as null instead of 0.
     */
    private Integer enableMPT;

    private Integer isOnline;

    private Integer domainUser;

    private Integer stat;

    /**
     * Each is a single String, so a user with several roles yields one value, not a list; the two
     * are separate fields, with nothing here pairing ids to names.
     */
    private String roleId;

    private String roleName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getEnableMPT() {
        return enableMPT;
    }

    public void setEnableMPT(Integer enableMPT) {
        this.enableMPT = enableMPT;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }

    public Integer getDomainUser() {
        return domainUser;
    }

    public void setDomainUser(Integer domainUser) {
        this.domainUser = domainUser;
    }

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

}
