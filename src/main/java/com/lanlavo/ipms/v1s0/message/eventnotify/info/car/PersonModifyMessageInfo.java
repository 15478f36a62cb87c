/*
 * Holds the ids of the persons whose vehicles changed. The getter returns the stored list, not a
 * copy.
 */
package com.lanlavo.ipms.v1s0.message.eventnotify.info.car;

import java.util.List;

/**
 * The persons whose vehicles changed.
 */
public class PersonModifyMessageInfo {

    private List<String> personIds;

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }

}
