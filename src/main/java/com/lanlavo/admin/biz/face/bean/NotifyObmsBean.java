package com.lanlavo.admin.biz.face.bean;

import java.util.List;

/**
 * Event to the clients (obms): persons of face libraries changed.
 */
public class NotifyObmsBean {

    private List<String> personIds;

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }

    public void convertObjToVO(List<String> personIds) {
        this.personIds = personIds;
    }
}
