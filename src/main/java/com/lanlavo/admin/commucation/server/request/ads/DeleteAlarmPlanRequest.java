package com.lanlavo.admin.commucation.server.request.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of ADS delAlarmTemplate: the alarm types at channels that are no longer armed.
 */
public class DeleteAlarmPlanRequest {

    private List<AlarmPlanChannel> channel = new ArrayList<>();

    public List<AlarmPlanChannel> getChannel() {
        return channel;
    }

    public void setChannel(List<AlarmPlanChannel> channel) {
        this.channel = channel;
    }
}
