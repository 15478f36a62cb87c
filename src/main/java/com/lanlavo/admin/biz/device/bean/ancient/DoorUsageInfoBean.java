/*
 * Gathers, for one door, everything that still refers to it, so a caller can tell what depends on
 * the door or its channels. Most kinds of use are lists of names or ids. The task-like uses
 * (record extraction, device log extraction, device upgrade, person extraction) and the visitor
 * default right are single strings. Every field starts null and is only set from outside, and the
 * bean has no logic. An unset list is therefore null rather than empty, so readers must check for
 * both.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import java.util.List;

/**
 * What still uses a door (access-control device or channels): attendance locations, public passwords, running tasks and the obms rights.
 */
public class DoorUsageInfoBean {

    /**
     * Names of attendance locations that use the door. The field is null until set, and readers
     * should treat that the same as an empty list.
     */
    private List<String> attendanceLocations;

    private List<String> publicPasswords;

    /**
     * Held as one string rather than a list, unlike the name and id fields. The same holds for the
     * device log, device upgrade and person extraction fields.
     */
    private String extractRecord;

    private String extractDeviceLog;

    private String deviceUpgrade;

    /**
     * Names of door groups, not ids, as with the anti-pass-back and inter-door-lock fields below.
     */
    private List<String> doorGroupNames;

    /**
     * Ids of persons, kept as strings.
     */
    private List<String> personIds;

    /**
     * Channel ids rather than names. The same applies to the multi-card and remote-verification
     * lists that follow.
     */
    private List<String> firstCardChnIds;

    private List<String> multiCardChnIds;

    private List<String> remoteVerificationChnIds;

    private List<String> antiPassBackNames;

    private List<String> interDoorLockNames;

    private String extractPerson;

    /**
     * A single string, not a list. LiftControllerUsageInfo keeps the same field in the same form.
     */
    private String visitorDefaultRight;

    /**
     * Passage rules kept as plain strings and null until set.
     */
    private List<String> passageRules;

    public List<String> getAttendanceLocations() {
        return attendanceLocations;
    }

    public void setAttendanceLocations(List<String> attendanceLocations) {
        this.attendanceLocations = attendanceLocations;
    }

    public List<String> getPublicPasswords() {
        return publicPasswords;
    }

    public void setPublicPasswords(List<String> publicPasswords) {
        this.publicPasswords = publicPasswords;
    }

    public String getExtractRecord() {
        return extractRecord;
    }

    public void setExtractRecord(String extractRecord) {
        this.extractRecord = extractRecord;
    }

    public String getExtractDeviceLog() {
        return extractDeviceLog;
    }

    public void setExtractDeviceLog(String extractDeviceLog) {
        this.extractDeviceLog = extractDeviceLog;
    }

    public String getDeviceUpgrade() {
        return deviceUpgrade;
    }

    public void setDeviceUpgrade(String deviceUpgrade) {
        this.deviceUpgrade = deviceUpgrade;
    }

    public List<String> getDoorGroupNames() {
        return doorGroupNames;
    }

    public void setDoorGroupNames(List<String> doorGroupNames) {
        this.doorGroupNames = doorGroupNames;
    }

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }

    public List<String> getFirstCardChnIds() {
        return firstCardChnIds;
    }

    public void setFirstCardChnIds(List<String> firstCardChnIds) {
        this.firstCardChnIds = firstCardChnIds;
    }

    public List<String> getMultiCardChnIds() {
        return multiCardChnIds;
    }

    public void setMultiCardChnIds(List<String> multiCardChnIds) {
        this.multiCardChnIds = multiCardChnIds;
    }

    public List<String> getRemoteVerificationChnIds() {
        return remoteVerificationChnIds;
    }

    public void setRemoteVerificationChnIds(List<String> remoteVerificationChnIds) {
        this.remoteVerificationChnIds = remoteVerificationChnIds;
    }

    public List<String> getAntiPassBackNames() {
        return antiPassBackNames;
    }

    public void setAntiPassBackNames(List<String> antiPassBackNames) {
        this.antiPassBackNames = antiPassBackNames;
    }

    public List<String> getInterDoorLockNames() {
        return interDoorLockNames;
    }

    public void setInterDoorLockNames(List<String> interDoorLockNames) {
        this.interDoorLockNames = interDoorLockNames;
    }

    public String getExtractPerson() {
        return extractPerson;
    }

    public void setExtractPerson(String extractPerson) {
        this.extractPerson = extractPerson;
    }

    public String getVisitorDefaultRight() {
        return visitorDefaultRight;
    }

    public void setVisitorDefaultRight(String visitorDefaultRight) {
        this.visitorDefaultRight = visitorDefaultRight;
    }

    public List<String> getPassageRules() {
        return passageRules;
    }

    public void setPassageRules(List<String> passageRules) {
        this.passageRules = passageRules;
    }
}
