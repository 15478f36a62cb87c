/*
 * Carries every column of a user as flat getters and setters, and does no checks or conversion
 * itself. UserServiceImpl.addUser and updateUser hand it to UserMapper.insertUser and updateUser.
 * They then read roleIds to rewrite the user's role rows, so the bean's id and roleIds decide
 * which role links end up stored. The numeric flags are boxed Integer or Long, so each can be null
 * when a caller leaves it unset, and code that unboxes them must check first.
 */
package com.lanlavo.admin.biz.user.bean;

/**
 * A user with its roles (role ids as a JSON list, e.g. ["1","2"]), as the user REST calls write it (adm_user).
 */
public class UserBean {

    /**
     * addUser returns String.valueOf of this id after insertUser, so it must be filled by the
     * insert; a null Long becomes the text "null". updateUser wraps it in List.of, which throws
     * NullPointerException on null, so an update needs a non-null id.
     */
    private Long id;

    private String userName;

    private String loginName;

    private String loginPass;

    private String name;

    private String email;

    private String phone;

    private String memo;

    private String mac;

    private Integer macStat;

    private Integer PTZControlPermission;

    private Integer passwordValidityStat;

    private Integer passwordValidity;

    private Integer forceResetPassword;

    private Integer isReuse;

    private Integer stat;

    /**
     * UserServiceImpl.saveRoles parses this text with Gson into a List of Long. Gson reads quoted
     * numbers too, so ["1","2"] gives [1, 2]. A null or empty string, or an empty array, inserts
     * no role rows. Because updateUser first deletes all of the user's role rows, leaving this
     * null on an update leaves the user with no roles.
     */
    private String roleIds;

    private String oldRoleIds;

    private Integer enableMPT;

    private Integer isUseUserDeadline;

    private String userDeadlineStr;

    private Long orgId;

    private Long createUserId;

    private Long updateUserId;

    private Integer domainUser;

    private Integer isUpgrade;

    private Long extId;

    /**
     * UserServiceImpl.isUserOnline does not read this field; it asks AuthManager for the user's
     * token infos instead.
     */
    private Integer isOnline;

    private String pocId;

    private String pocPasswd;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPass() {
        return loginPass;
    }

    public void setLoginPass(String loginPass) {
        this.loginPass = loginPass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getMacStat() {
        return macStat;
    }

    public void setMacStat(Integer macStat) {
        this.macStat = macStat;
    }

    public Integer getPTZControlPermission() {
        return PTZControlPermission;
    }

    public void setPTZControlPermission(Integer PTZControlPermission) {
        this.PTZControlPermission = PTZControlPermission;
    }

    public Integer getPasswordValidityStat() {
        return passwordValidityStat;
    }

    public void setPasswordValidityStat(Integer passwordValidityStat) {
        this.passwordValidityStat = passwordValidityStat;
    }

    public Integer getPasswordValidity() {
        return passwordValidity;
    }

    public void setPasswordValidity(Integer passwordValidity) {
        this.passwordValidity = passwordValidity;
    }

    public Integer getForceResetPassword() {
        return forceResetPassword;
    }

    public void setForceResetPassword(Integer forceResetPassword) {
        this.forceResetPassword = forceResetPassword;
    }

    public Integer getIsReuse() {
        return isReuse;
    }

    public void setIsReuse(Integer isReuse) {
        this.isReuse = isReuse;
    }

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
    }

    /**
     * Read by saveRoles during both add and update, so the value set here replaces the user's
     * whole role set rather than adding to it.
     */
    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    public String getOldRoleIds() {
        return oldRoleIds;
    }

    public void setOldRoleIds(String oldRoleIds) {
        this.oldRoleIds = oldRoleIds;
    }

    public Integer getEnableMPT() {
        return enableMPT;
    }

    public void setEnableMPT(Integer enableMPT) {
        this.enableMPT = enableMPT;
    }

    public Integer getIsUseUserDeadline() {
        return isUseUserDeadline;
    }

    public void setIsUseUserDeadline(Integer isUseUserDeadline) {
        this.isUseUserDeadline = isUseUserDeadline;
    }

    public String getUserDeadlineStr() {
        return userDeadlineStr;
    }

    public void setUserDeadlineStr(String userDeadlineStr) {
        this.userDeadlineStr = userDeadlineStr;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public Long getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Long updateUserId) {
        this.updateUserId = updateUserId;
    }

    public Integer getDomainUser() {
        return domainUser;
    }

    public void setDomainUser(Integer domainUser) {
        this.domainUser = domainUser;
    }

    public Integer getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(Integer isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public Long getExtId() {
        return extId;
    }

    public void setExtId(Long extId) {
        this.extId = extId;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }

    public String getPocId() {
        return pocId;
    }

    public void setPocId(String pocId) {
        this.pocId = pocId;
    }

    public String getPocPasswd() {
        return pocPasswd;
    }

    public void setPocPasswd(String pocPasswd) {
        this.pocPasswd = pocPasswd;
    }

}
