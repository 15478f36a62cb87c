/*
 * The root level of the alarm type tree: an event source type id and name, each with its
 * AlarmTypeGroupInfo groups, which in turn hold AlarmTypeInfo entries.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.List;

/**
 * An event source type with its groups of alarm types.
 */
public class AlarmTypeSourceInfo {

    private String sourceTypeId;
    private String sourceTypeName;
    private List<AlarmTypeGroupInfo> groups;

    /**
     * As in AlarmTypeGroupInfo, the only constructor needs every value, and the groups list is
     * stored by reference.
     */
    public AlarmTypeSourceInfo(String sourceTypeId, String sourceTypeName, List<AlarmTypeGroupInfo> groups) {
        this.sourceTypeId = sourceTypeId;
        this.sourceTypeName = sourceTypeName;
        this.groups = groups;
    }

    public String getSourceTypeId() {
        return sourceTypeId;
    }

    public void setSourceTypeId(String sourceTypeId) {
        this.sourceTypeId = sourceTypeId;
    }

    public String getSourceTypeName() {
        return sourceTypeName;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }

    public List<AlarmTypeGroupInfo> getGroups() {
        return groups;
    }

    public void setGroups(List<AlarmTypeGroupInfo> groups) {
        this.groups = groups;
    }
}
