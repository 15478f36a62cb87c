package com.lanlavo.obms.restapi.api.v1s1.authority.bean;

import java.util.Set;

/**
 * One door of a person on a device that takes several time templates: the door, its time-template indexes and holiday-schedule indexes.
 */
public class MultiTimeSection {

    private Integer door;

    private Set<Integer> timeSection;

    private Set<Integer> specialDaysSchedule;

    public Integer getDoor() {
        return door;
    }

    public void setDoor(Integer door) {
        this.door = door;
    }

    public Set<Integer> getTimeSection() {
        return timeSection;
    }

    public void setTimeSection(Set<Integer> timeSection) {
        this.timeSection = timeSection;
    }

    public Set<Integer> getSpecialDaysSchedule() {
        return specialDaysSchedule;
    }

    public void setSpecialDaysSchedule(Set<Integer> specialDaysSchedule) {
        this.specialDaysSchedule = specialDaysSchedule;
    }
}
