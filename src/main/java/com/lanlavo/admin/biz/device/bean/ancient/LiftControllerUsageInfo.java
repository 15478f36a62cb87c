/*
 * Collects what still refers to a lift controller: person ids, the visitor default right, lift
 * group names and passage rules. Every field starts null. Only the visitor default right is a
 * single string and the rest are lists, so readers should treat a null list as no use of that
 * kind.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import java.util.List;

/**
 * What still uses a lift controller: persons, visitor default right, lift groups, passage rules.
 */
public class LiftControllerUsageInfo {

    private List<String> personIds;

    private String visitorDefaultRight;

    /**
     * Lift groups kept as plain strings, as given by the caller.
     */
    private List<String> liftGroups;

    private List<String> passageRules;

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }

    public String getVisitorDefaultRight() {
        return visitorDefaultRight;
    }

    public void setVisitorDefaultRight(String visitorDefaultRight) {
        this.visitorDefaultRight = visitorDefaultRight;
    }

    public List<String> getLiftGroups() {
        return liftGroups;
    }

    public void setLiftGroups(List<String> liftGroups) {
        this.liftGroups = liftGroups;
    }

    public List<String> getPassageRules() {
        return passageRules;
    }

    public void setPassageRules(List<String> passageRules) {
        this.passageRules = passageRules;
    }
}
