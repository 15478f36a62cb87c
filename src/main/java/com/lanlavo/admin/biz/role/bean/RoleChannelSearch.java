/*
 * Bundles the filters for RolePrivilegeMapper.getRoleChannelByCondation and getDeviceCodes into
 * one bean, and any member left null reaches the mapper unset.
 */
package com.lanlavo.admin.biz.role.bean;

import java.util.Collection;

/**
 * Query of channels: by user or role, devices, organisation, keyword on the name, row limit.
 */
public class RoleChannelSearch {

    /**
     * RoleChannelServiceImpl sets this to the caller's user when that user is not all-privileged,
     * which limits the rows to that user's roles.
     */
    private Long userId;

    private String roleId;

    private Collection<String> deviceCodes;

    private String orgCode;

    private String keyword;

    /**
     * Passed to the mapper unchanged; nothing here checks it for null, zero or negative values.
     */
    private Integer maxLimit;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public Collection<String> getDeviceCodes() {
        return deviceCodes;
    }

    public void setDeviceCodes(Collection<String> deviceCodes) {
        this.deviceCodes = deviceCodes;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(Integer maxLimit) {
        this.maxLimit = maxLimit;
    }

}
