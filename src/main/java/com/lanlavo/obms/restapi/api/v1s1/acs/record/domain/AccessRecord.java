/*
 * Carries one swipe record with its device, channel, person and event fields, plus area and point
 * names and export fields that are set separately. Some facts are held twice under different names
 * and codes: personCode and personId, personName and firstName, enterOrExit and inOrOut. No setter
 * updates its twin, so whoever fills one must fill the other when both are read.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.record.domain;

/**
 * An access (swipe) record of a door channel; area and point names are filled in for the area stay views.
 */
public class AccessRecord {

    private Long id;

    private String channelId;

    private String deviceCode;

    private String personCode;

    private String personName;

    /**
     * Event type code; the codes are grouped by level in AccessControlAlarmPushType, e.g. 21 falls
     * in alarmTypes.
     */
    private Integer eventType;

    /** 1 entered through the channel, 2 left */
    private Integer enterOrExit;

    /**
     * Boxed, so unboxing it on a record where it was never set throws NullPointerException.
     */
    private Long swipeTimeUTC;

    private String areaCode;

    /**
     * areaName and pointName stay null unless a query fills them; nothing in this class derives
     * them from areaCode or pointId.
     */
    private String areaName;

    private String pointId;

    private String pointName;

    /**
     * eventLevel and eventName are strings, unlike the integer eventType, and nothing here keeps
     * them consistent with it.
     */
    private String eventLevel;

    private String eventName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getPersonCode() {
        return personCode;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public Integer getEnterOrExit() {
        return enterOrExit;
    }

    public void setEnterOrExit(Integer enterOrExit) {
        this.enterOrExit = enterOrExit;
    }

    public Long getSwipeTimeUTC() {
        return swipeTimeUTC;
    }

    public void setSwipeTimeUTC(Long swipeTimeUTC) {
        this.swipeTimeUTC = swipeTimeUTC;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getEventLevel() {
        return eventLevel;
    }

    public void setEventLevel(String eventLevel) {
        this.eventLevel = eventLevel;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /** the person's name as the exports show it */
    private String firstName;

    /** the person's id (code) as the exports show it */
    private String personId;

    /** 0 in, 1 out */
    private Integer inOrOut;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * Converting from enterOrExit is minus one: 1 (entered) gives 0, 2 (left) gives 1.
     */
    public Integer getInOrOut() {
        return inOrOut;
    }

    public void setInOrOut(Integer inOrOut) {
        this.inOrOut = inOrOut;
    }
}
