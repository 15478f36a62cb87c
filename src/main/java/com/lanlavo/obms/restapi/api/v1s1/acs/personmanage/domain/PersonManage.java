package com.lanlavo.obms.restapi.api.v1s1.acs.personmanage.domain;

/**
 * A person allowed to log in to a device to manage it (obms_person_manage).
 */
public class PersonManage {

    private String deviceCode;

    private String personId;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
