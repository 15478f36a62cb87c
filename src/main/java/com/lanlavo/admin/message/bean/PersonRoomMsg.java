package com.lanlavo.admin.message.bean;

import java.util.List;

/**
 * A message that persons changed (their ids).
 */
public class PersonRoomMsg {

    private List<String> personIds;

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }
}
