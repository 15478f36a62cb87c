/*
 * Wraps a notice type and the list of per-channel EventAlarmTypeInfo entries it applies to.
 */
package com.lanlavo.admin.commucation.server.request.dms;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of DMS notifyDevChnAlarmType: added (1) or deleted (2) event plans of channels.
 */
public class EventAlarmTypeRequest {

    private Integer notifyType;
    /**
     * Starts as an empty list, so the getter's live list can be appended to without a null check;
     * setTypeList puts the caller's list in its place, null included.
     */
    private List<EventAlarmTypeInfo> typeList = new ArrayList<>();

    public Integer getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(Integer notifyType) {
        this.notifyType = notifyType;
    }

    public List<EventAlarmTypeInfo> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<EventAlarmTypeInfo> typeList) {
        this.typeList = typeList;
    }
}
