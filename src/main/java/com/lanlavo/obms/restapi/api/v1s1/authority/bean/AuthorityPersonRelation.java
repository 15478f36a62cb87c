/*
 * Collects, for one person on one device in a task batch, the loaded device, control unit, time
 * zone and person, the snapshot of what the device held, any failure record, and the door,
 * schedule and floor data computed for issue. It is a plain holder: nothing here checks that the
 * parts agree, so doorNum and doors may differ unless the filler keeps them in step.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.bean;

import com.lanlavo.obms.device.domain.AccessControlUnit;
import com.lanlavo.obms.device.domain.Device;
import com.lanlavo.obms.device.domain.DeviceTimezone;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What one person gets on one device in a batch of authority tasks: doors, schedules, floors, and what the device had.
 */
public class AuthorityPersonRelation {

    private Long taskId;

    private String personId;

    private String deviceCode;

    /**
     * device, accessControlUnit, deviceTimezone and person start null and are filled from lookups;
     * the ids above are kept apart, so deviceCode may be set while device is still null.
     */
    private Device device;

    private AccessControlUnit accessControlUnit;

    private DeviceTimezone deviceTimezone;

    private Person person;

    private AuthorityPersonSnapshot personSnapshot;

    private AuthorityFailureRecord failureRecord;

    /**
     * Primitive, so 0 until set; it is not derived from doors.
     */
    private int doorNum;

    /**
     * Insertion-ordered sets: adding a door or holiday schedule twice keeps one copy in its first
     * place, e.g. adding 2, 1, 2 gives [2, 1].
     */
    private Set<Integer> doors = new LinkedHashSet<>();

    /**
     * A list, so duplicate time-section indexes are kept, unlike the doors and holiday schedules.
     */
    private List<Integer> timeSections = new ArrayList<>();

    private Set<Integer> specialDaysSchedules = new LinkedHashSet<>();

    /**
     * One entry per door that takes several time templates, each entry with its own sets.
     */
    private List<MultiTimeSection> multiTimeSections = new ArrayList<>();

    private List<Integer> firstEnterDoors = new ArrayList<>();

    /**
     * The only collection not created empty: null until setFloors is called, so readers must check
     * for null.
     */
    private List<String> floors;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public AccessControlUnit getAccessControlUnit() {
        return accessControlUnit;
    }

    public void setAccessControlUnit(AccessControlUnit accessControlUnit) {
        this.accessControlUnit = accessControlUnit;
    }

    public DeviceTimezone getDeviceTimezone() {
        return deviceTimezone;
    }

    public void setDeviceTimezone(DeviceTimezone deviceTimezone) {
        this.deviceTimezone = deviceTimezone;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public AuthorityPersonSnapshot getPersonSnapshot() {
        return personSnapshot;
    }

    public void setPersonSnapshot(AuthorityPersonSnapshot personSnapshot) {
        this.personSnapshot = personSnapshot;
    }

    public AuthorityFailureRecord getFailureRecord() {
        return failureRecord;
    }

    public void setFailureRecord(AuthorityFailureRecord failureRecord) {
        this.failureRecord = failureRecord;
    }

    public int getDoorNum() {
        return doorNum;
    }

    public void setDoorNum(int doorNum) {
        this.doorNum = doorNum;
    }

    public List<String> getFloors() {
        return floors;
    }

    public void setFloors(List<String> floors) {
        this.floors = floors;
    }

    public Set<Integer> getDoors() {
        return doors;
    }

    /**
     * Setters swap in the caller's collection; passing a HashSet here loses the insertion order
     * the default LinkedHashSet keeps.
     */
    public void setDoors(Set<Integer> doors) {
        this.doors = doors;
    }

    public List<Integer> getTimeSections() {
        return timeSections;
    }

    public void setTimeSections(List<Integer> timeSections) {
        this.timeSections = timeSections;
    }

    public Set<Integer> getSpecialDaysSchedules() {
        return specialDaysSchedules;
    }

    public void setSpecialDaysSchedules(Set<Integer> specialDaysSchedules) {
        this.specialDaysSchedules = specialDaysSchedules;
    }

    public List<MultiTimeSection> getMultiTimeSections() {
        return multiTimeSections;
    }

    public void setMultiTimeSections(List<MultiTimeSection> multiTimeSections) {
        this.multiTimeSections = multiTimeSections;
    }

    public List<Integer> getFirstEnterDoors() {
        return firstEnterDoors;
    }

    public void setFirstEnterDoors(List<Integer> firstEnterDoors) {
        this.firstEnterDoors = firstEnterDoors;
    }
}
