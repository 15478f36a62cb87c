/*
 * Tells the FNODE service registered for a device's video server to add or drop that device. Both
 * methods look the service up by the device's video server code. If none is found, they log and
 * return without sending.
 */
package com.lanlavo.admin.biz.filetask.handler;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.notify.helper.AddDvrProtocolHelper;
import com.lanlavo.commons.bean.DeviceInfo;

/**
 * Hands recording devices (DVR, NVR, PVR, EEC, IVSS, EVS) to the FNODE (file node) of their server and takes them
 * back: FNODE keeps devices by code.
 */
public final class FNodeDeviceHandler {

    private static final EnhancedLogger logger = EnhancedLogger.getMsgLogger();

    private FNodeDeviceHandler() {
    }

    public static void notifyAddToFNODE(DeviceInfo deviceInfo) {
        HttpService service = ServiceContainer.getInstance().getServiceByServerCode(ServiceType.FNODE.getType(),
                deviceInfo.getVideoServerCode());
        // A missing FNODE service is only logged. The device is not queued, so nothing reaches
        // FNODE unless the method is called again later.
        if (null == service) {
            logger.info("FNODE offline when process device " + deviceInfo.getCode());
            return;
        }
        logger.info("send device " + deviceInfo.getCode() + " to fnode");
        // The add request carries the protocol body that AddDvrProtocolHelper builds from the
        // whole device.
        service.sendRequest(Cms2ServiceMessageEnum.ADD_DVR.getName(),
                new AddDvrProtocolHelper(deviceInfo).getEncoderAgentProtocol(), false);
    }

    public static void notifyDeleteToFNODE(DeviceInfo deviceInfo) {
        HttpService service = ServiceContainer.getInstance().getServiceByServerCode(ServiceType.FNODE.getType(),
                deviceInfo.getVideoServerCode());
        if (null == service) {
            logger.info("FNODE offline when process device " + deviceInfo.getCode());
            return;
        }
        // Removal needs only the device code, sent as a deviceCode= parameter string.
        service.sendRequest(Cms2ServiceMessageEnum.DELETE_DVR.getName(), "deviceCode=" + deviceInfo.getCode(), false);
    }
}
