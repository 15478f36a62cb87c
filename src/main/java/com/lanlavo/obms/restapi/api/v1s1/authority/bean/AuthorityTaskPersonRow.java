package com.lanlavo.obms.restapi.api.v1s1.authority.bean;

/**
 * A row of an authority task about one person on one device: its id, the task, the person and the device.
 */
public abstract class AuthorityTaskPersonRow {

    private Long id;

    private Long taskId;

    private String personId;

    private String deviceCode;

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
}
