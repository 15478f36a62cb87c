/*
 * Holds one alarm type at one channel id, the ids of the time templates it is armed in, and an
 * optional vacation template id. NotifyAlarmPlan sends lists of these objects inside its add and
 * delete alarm-plan bodies.
 */
package com.lanlavo.admin.commucation.server.request.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * An alarm type at a channel (or device) with the time templates it is armed in, as ADS takes it.
 */
public class AlarmPlanChannel {

    private Integer alarmType;
    private String channelId;
    /**
     * Starts as an empty list rather than null, so a channel with no templates serialises an empty
     * list; the setter can still replace it with null.
     */
    private List<Long> timeTemplateIds = new ArrayList<>();
    private Long vacationTemplateId;

    public Integer getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public List<Long> getTimeTemplateIds() {
        return timeTemplateIds;
    }

    public void setTimeTemplateIds(List<Long> timeTemplateIds) {
        this.timeTemplateIds = timeTemplateIds;
    }

    public Long getVacationTemplateId() {
        return vacationTemplateId;
    }

    public void setVacationTemplateId(Long vacationTemplateId) {
        this.vacationTemplateId = vacationTemplateId;
    }
}
