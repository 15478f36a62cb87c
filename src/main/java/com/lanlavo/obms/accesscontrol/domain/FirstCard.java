package com.lanlavo.obms.accesscontrol.domain;

import java.util.List;
/**
 * The first-card setting of a door channel (enable 1 on, 0 off; status: the mode after the first card, the rule's
 * firstUserAfterMode).
 */
public class FirstCard extends DoorChannelSetting {

    private String status;

    private List<FirstCardPerson> persons;

    public List<FirstCardPerson> getPersons() {
        return persons;
    }

    public void setPersons(List<FirstCardPerson> persons) {
        this.persons = persons;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
