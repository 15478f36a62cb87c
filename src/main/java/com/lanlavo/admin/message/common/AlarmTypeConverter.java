package com.lanlavo.admin.message.common;

import com.lanlavo.admin.biz.property.bean.AlarmPeriod;
import com.lanlavo.admin.commucation.server.request.ads.AlarmPlanChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Alarm types that ADS knows by another number, and the ADS form of an alarm period.
 */
public final class AlarmTypeConverter {

    /** CMS alarm type to ADS alarm type */
    private static final Map<Integer, Integer> CMS_TO_ADS = new HashMap<>();

    static {
        CMS_TO_ADS.put(3011, 301);
        CMS_TO_ADS.put(3012, 301);
    }

    public static final Set<Integer> cmsTypes = CMS_TO_ADS.keySet();

    private AlarmTypeConverter() {
    }

    public static int covertToADS(int cmsType) {
        return CMS_TO_ADS.getOrDefault(cmsType, cmsType);
    }

    public static AlarmPlanChannel getAdsMsgAlarmType(AlarmPeriod period) {
        AlarmPlanChannel channel = new AlarmPlanChannel();
        channel.setAlarmType(covertToADS(Integer.parseInt(period.getAlarmType())));
        channel.setChannelId(period.getNodeCode());
        channel.setTimeTemplateIds(period.getTimeTemplateIds());
        channel.setVacationTemplateId(period.getVacationTemplateId());
        return channel;
    }
}
