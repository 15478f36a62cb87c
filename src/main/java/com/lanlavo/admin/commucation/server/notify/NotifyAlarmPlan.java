package com.lanlavo.admin.commucation.server.notify;

import com.lanlavo.admin.biz.property.bean.AlarmPeriod;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.ads.AddAlarmPlanRequest;
import com.lanlavo.admin.commucation.server.request.ads.DeleteAlarmPlanRequest;
import com.lanlavo.admin.commucation.server.request.dms.IvsAlarmSubscribeRequest;
import com.lanlavo.admin.message.common.AlarmTypeConverter;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.ChannelIdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Tells the ADS of each device the alarm plans armed on its channels, and the DMS of a device its intelligent
 * alarm subscriptions.
 */
public class NotifyAlarmPlan {

    /**
     * Sends the periods (addAlarmTemplate / modifyAlarmTemplate) to the ADS of their devices' servers; with
     * sendToSelf, to the ADS of this server only.
     */
    public void notifyAddOrModifyToADS(Set<AlarmPeriod> periods, String method, boolean sendToSelf) {
        byAds(periods, sendToSelf ? HotDataConsts.CURRENT_VIDEO_CODE : null).forEach((service, list) -> {
            AddAlarmPlanRequest request = new AddAlarmPlanRequest();
            request.setChannel(list.stream().map(AlarmTypeConverter::getAdsMsgAlarmType).collect(Collectors.toList()));
            service.sendRequest(method, request, false);
        });
    }

    public void notifyDeleteToADS(Set<AlarmPeriod> periods) {
        notifyDeleteToADS(periods, null);
    }

    /**
     * Takes the periods from the ADS of their devices' servers, or from the ADS of serverCode when given.
     */
    public void notifyDeleteToADS(Set<AlarmPeriod> periods, String serverCode) {
        byAds(periods, serverCode).forEach((service, list) -> {
            DeleteAlarmPlanRequest request = new DeleteAlarmPlanRequest();
            request.setChannel(list.stream().map(AlarmTypeConverter::getAdsMsgAlarmType).collect(Collectors.toList()));
            service.sendRequest(Cms2ServiceMessageEnum.ADS_DELALARMTEMPLATE.getName(), request, false);
        });
    }

    /**
     * Sends a device's intelligent alarm subscriptions to the DMS of the device (subscribe false: all dropped).
     */
    public void notifyIvsSubscribe(IvsAlarmSubscribeRequest request, boolean subscribe) {
        HttpService service = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(),
            request.getDeviceCode());
        if (service == null) {
            return;
        }
        if (!subscribe) {
            request.getChannelRequests().clear();
        }
        service.sendRequest(Cms2ServiceMessageEnum.DMS_IVSALARMSUBSCRIBE.getName(), request, false);
    }

    private Map<HttpService, List<AlarmPeriod>> byAds(Set<AlarmPeriod> periods, String serverCode) {
        Map<HttpService, List<AlarmPeriod>> map = new HashMap<>();
        for (AlarmPeriod period : periods) {
            HttpService service = serverCode != null
                ? ServiceContainer.getInstance().getServiceByServerCode(ServiceType.ADS.getType(), serverCode)
                : ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.ADS.getType(),
                    ChannelIdUtils.getDeviceCode(period.getNodeCode()));
            if (service != null) {
                map.computeIfAbsent(service, k -> new ArrayList<>()).add(period);
            }
        }
        return map;
    }
}
