/*
 * Holds one device's anti-passback rule. It adds to the shared door-rule fields a mode, an
 * execution intensity, a reset time, the reader routes and the person ids. It is a plain holder:
 * the lists are stored and returned as given, so a caller that changes a returned list changes the
 * rule itself.
 */
package com.lanlavo.obms.accesscontrol.domain;

import java.util.List;

/**
 * An anti-passback setting of a device (enable 1 on, 0 off): mode, route and the persons it applies to.
 */
public class AntiPassBack extends DeviceDoorRule {

    private String antiPassBackMode;

    private String executionIntensity;

    private String resetTime;

    /**
     * Each route entry carries its own anti-passback id and reader string; the field stays null
     * until set.
     */
    private List<AntiPassBackRoute> groups;

    private List<String> personIds;

    public String getAntiPassBackMode() {
        return antiPassBackMode;
    }

    public void setAntiPassBackMode(String antiPassBackMode) {
        this.antiPassBackMode = antiPassBackMode;
    }

    public String getExecutionIntensity() {
        return executionIntensity;
    }

    public void setExecutionIntensity(String executionIntensity) {
        this.executionIntensity = executionIntensity;
    }

    public String getResetTime() {
        return resetTime;
    }

    public void setResetTime(String resetTime) {
        this.resetTime = resetTime;
    }

    public List<AntiPassBackRoute> getGroups() {
        return groups;
    }

    public void setGroups(List<AntiPassBackRoute> groups) {
        this.groups = groups;
    }

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }

    /** the persons the setting applies to (its person ids) */
    public List<String> getPersons() {
        // Returns the very same list object as getPersonIds, so both getters see the same changes.
        return personIds;
    }
}
