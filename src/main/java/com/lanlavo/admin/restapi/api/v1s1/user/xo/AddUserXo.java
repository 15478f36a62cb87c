package com.lanlavo.admin.restapi.api.v1s1.user.xo;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Request to create a user (the password AES-encrypted by the web client).
 */
public class AddUserXo {

    @NotBlank
    private String username;

    @NotBlank
    private String password;

    private String name;

    @NotNull
    private Integer enableMPT;

    @NotBlank
    private String enableExpireDate;

    private String expireDate;

    @NotBlank
    private String enableMacAddresses;

    @NotNull
    private String[] macAddresses;

    private String memo;

    private String email;

    @NotBlank
    private String ptzLevel;

    @NotBlank
    private String enablePasswordValidity;

    private String passwordValidity;

    @NotBlank
    private String forceResetPassword;

    @NotBlank
    private String reuse;

    @NotBlank
    private String status;

    @NotNull
    private String[] roleIds;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getEnableExpireDate() {
        return enableExpireDate;
    }

    public void setEnableExpireDate(String enableExpireDate) {
        this.enableExpireDate = enableExpireDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getEnableMacAddresses() {
        return enableMacAddresses;
    }

    public void setEnableMacAddresses(String enableMacAddresses) {
        this.enableMacAddresses = enableMacAddresses;
    }

    public String[] getMacAddresses() {
        return macAddresses;
    }

    public void setMacAddresses(String[] macAddresses) {
        this.macAddresses = macAddresses;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPtzLevel() {
        return ptzLevel;
    }

    public void setPtzLevel(String ptzLevel) {
        this.ptzLevel = ptzLevel;
    }

    public String getEnablePasswordValidity() {
        return enablePasswordValidity;
    }

    public void setEnablePasswordValidity(String enablePasswordValidity) {
        this.enablePasswordValidity = enablePasswordValidity;
    }

    public String getPasswordValidity() {
        return passwordValidity;
    }

    public void setPasswordValidity(String passwordValidity) {
        this.passwordValidity = passwordValidity;
    }

    public String getForceResetPassword() {
        return forceResetPassword;
    }

    public void setForceResetPassword(String forceResetPassword) {
        this.forceResetPassword = forceResetPassword;
    }

    public String getReuse() {
        return reuse;
    }

    public void setReuse(String reuse) {
        this.reuse = reuse;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String[] getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String[] roleIds) {
        this.roleIds = roleIds;
    }

}
