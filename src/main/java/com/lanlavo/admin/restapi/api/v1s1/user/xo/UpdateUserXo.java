/*
 * Change request for a user that adds validation to UserSettings. It declares its own password,
 * MPT, MAC and role fields, and overrides inherited getters only to add @NotBlank. AddUserXo
 * extends it and requires the password as well.
 */
package com.lanlavo.admin.restapi.api.v1s1.user.xo;

import com.lanlavo.admin.biz.user.bean.UserSettings;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Request to change a user (a new password AES-encrypted, or none).
 */
public class UpdateUserXo extends UserSettings {

    /**
     * No constraint here, so it may be null or blank on a change.
     */
    private String password;

    @NotNull
    private Integer enableMPT;

    @NotNull
    private String[] macAddresses;

    @NotNull
    private String[] roleIds;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getEnableMPT() {
        return enableMPT;
    }

    public void setEnableMPT(Integer enableMPT) {
        this.enableMPT = enableMPT;
    }

    public String[] getMacAddresses() {
        return macAddresses;
    }

    public void setMacAddresses(String[] macAddresses) {
        this.macAddresses = macAddresses;
    }

    public String[] getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String[] roleIds) {
        this.roleIds = roleIds;
    }

    @Override
    @NotBlank
    public String getEnableExpireDate() {
        return super.getEnableExpireDate();
    }

    @Override
    @NotBlank
    public String getEnableMacAddresses() {
        return super.getEnableMacAddresses();
    }

    @Override
    @NotBlank
    public String getPtzLevel() {
        return super.getPtzLevel();
    }

    @Override
    @NotBlank
    public String getEnablePasswordValidity() {
        return super.getEnablePasswordValidity();
    }

    @Override
    @NotBlank
    public String getForceResetPassword() {
        return super.getForceResetPassword();
    }

    @Override
    @NotBlank
    public String getReuse() {
        return super.getReuse();
    }

    @Override
    @NotBlank
    public String getStatus() {
        return super.getStatus();
    }
}
