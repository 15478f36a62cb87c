package com.lanlavo.admin.restapi.api.v1s1.tree.xo;

import javax.validation.constraints.NotBlank;

/**
 * Keyword search of the role-configuration tree; with a role id the nodes carry that role's tick states.
 */
public class SearchGradeDeviceTreeXo {

    @NotBlank
    private String keyword;

    private String domain;

    private Long roleId;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

}
