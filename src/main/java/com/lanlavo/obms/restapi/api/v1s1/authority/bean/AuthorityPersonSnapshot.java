package com.lanlavo.obms.restapi.api.v1s1.authority.bean;

/**
 * What a person had on a device before a task changed it (a row of obms_authority_person_snapshot).
 */
public class AuthorityPersonSnapshot {

    private Long id;

    private Long taskId;

    private String personId;

    private String deviceCode;

    private String cardNos;

    private Integer hasFingerprint;

    private Integer hasFace;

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

    public String getCardNos() {
        return cardNos;
    }

    public void setCardNos(String cardNos) {
        this.cardNos = cardNos;
    }

    public Integer getHasFingerprint() {
        return hasFingerprint;
    }

    public void setHasFingerprint(Integer hasFingerprint) {
        this.hasFingerprint = hasFingerprint;
    }

    public Integer getHasFace() {
        return hasFace;
    }

    public void setHasFace(Integer hasFace) {
        this.hasFace = hasFace;
    }
}
