package com.lanlavo.obms.accesscontrol.domain;

import java.util.List;
/**
 * The first-card setting of a door channel (enable 1 on, 0 off).
 */
public class FirstCard extends DoorChannelSetting {

    private List<FirstCardPerson> persons;

    public List<FirstCardPerson> getPersons() {
        return persons;
    }

    public void setPersons(List<FirstCardPerson> persons) {
        this.persons = persons;
    }
}
