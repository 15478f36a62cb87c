/*
 * One person's task on one channel of a device, with its rules, operation, state, server and lift
 * groups; the id, task, person and device fields come from AuthorityTaskPersonRow.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.bean;

/**
 * One person's authority on one channel of a door device, waiting for or in issue (a row of obms_authority_task).
 */
public class AuthorityTask extends AuthorityTaskPersonRow {

    private Integer channelSeq;

    private String passageRuleIds;

    /**
     * Primitives: a no-arg instance has operateType 0, which is none of AuthorityOperateType's
     * codes 1 to 3, and state 0, which is AuthorityTaskState.WAIT_FOR_ISSUE.
     */
    private int operateType;

    private int state;

    /**
     * AuthorityTaskDao selects devices by this code and reassigns it per device.
     */
    private String serverCode;

    private String liftGroupIds;

    public AuthorityTask() {
    }

    public AuthorityTask(Long taskId, String personId, String deviceCode, Integer channelSeq, String passageRuleIds,
                         int operateType, int state, String serverCode) {
        // The inherited fields are private in AuthorityTaskPersonRow, so they go through its
        // setters; id and liftGroupIds are left unset.
        setTaskId(taskId);
        setPersonId(personId);
        setDeviceCode(deviceCode);
        this.channelSeq = channelSeq;
        this.passageRuleIds = passageRuleIds;
        this.operateType = operateType;
        this.state = state;
        this.serverCode = serverCode;
    }

    @Override
    public String toString() {
        // Leaves out id, state, serverCode and liftGroupIds, so two tasks differing only there
        // print alike.
        return "AuthorityTask{taskId=" + getTaskId() + ", personId=" + getPersonId() + ", deviceCode=" + getDeviceCode()
                + ", channelSeq=" + channelSeq + ", passageRuleIds=" + passageRuleIds + ", operateType=" + operateType + "}";
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getPassageRuleIds() {
        return passageRuleIds;
    }

    public void setPassageRuleIds(String passageRuleIds) {
        this.passageRuleIds = passageRuleIds;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getLiftGroupIds() {
        return liftGroupIds;
    }

    public void setLiftGroupIds(String liftGroupIds) {
        this.liftGroupIds = liftGroupIds;
    }
}
