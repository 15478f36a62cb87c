/*
 * Groups EcoEventSource entries under an integer id and a bridge name. The event type list is null
 * until set and is stored and returned as the same reference.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import com.lanlavo.admin.biz.alarm.bean.EcoEventSource;

import java.util.List;

/**
 * An ECO bridge with its event types.
 */
public class EcoTypeGroup {

    private Integer id;
    private String bridgeName;
    private List<EcoEventSource> eventTypes;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBridgeName() {
        return bridgeName;
    }

    public void setBridgeName(String bridgeName) {
        this.bridgeName = bridgeName;
    }

    public List<EcoEventSource> getEventTypes() {
        return eventTypes;
    }

    public void setEventTypes(List<EcoEventSource> eventTypes) {
        this.eventTypes = eventTypes;
    }
}
