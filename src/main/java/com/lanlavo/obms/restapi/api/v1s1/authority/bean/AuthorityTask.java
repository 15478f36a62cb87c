package com.lanlavo.obms.restapi.api.v1s1.authority.bean;

/**
 * One person's authority on one channel of a door device, waiting for or in issue (a row of obms_authority_task).
 */
public class AuthorityTask {

    private Long id;

    private Long taskId;

    private String personId;

    private String deviceCode;

    private Integer channelSeq;

    private String passageRuleIds;

    private int operateType;

    private int state;

    private String serverCode;

    private String liftGroupIds;

    public AuthorityTask() {
    }

    public AuthorityTask(Long taskId, String personId, String deviceCode, Integer channelSeq, String passageRuleIds,
                         int operateType, int state, String serverCode) {
        this.taskId = taskId;
        this.personId = personId;
        this.deviceCode = deviceCode;
        this.channelSeq = channelSeq;
        this.passageRuleIds = passageRuleIds;
        this.operateType = operateType;
        this.state = state;
        this.serverCode = serverCode;
    }

    @Override
    public String toString() {
        return "AuthorityTask{taskId=" + taskId + ", personId=" + personId + ", deviceCode=" + deviceCode
                + ", channelSeq=" + channelSeq + ", passageRuleIds=" + passageRuleIds + ", operateType=" + operateType + "}";
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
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
