package com.lanlavo.admin.commucation.server.request.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of ADS addAlarmTemplate / modifyAlarmTemplate: the alarm types at channels and their time templates.
 */
public class AddAlarmPlanRequest {

    private List<AlarmPlanChannel> channel = new ArrayList<>();

    public List<AlarmPlanChannel> getChannel() {
        return channel;
    }

    public void setChannel(List<AlarmPlanChannel> channel) {
        this.channel = channel;
    }
}
