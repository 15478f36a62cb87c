/*
 * Sends device commands as JSON requests to PTS services. Each public dispatcher names the method
 * and chooses the target. Five of them look up the single PTS that serves one device code. The two
 * partition-count methods send the same list to each PTS service the container returns. send gives
 * each request a sequence id from its target service and posts it through generalJsonTransport.
 */
package com.lanlavo.ipms.v1s0.message.producer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.ipms.v1s0.message.bean.ControlLedMessage;
import com.lanlavo.ipms.v1s0.message.bean.ControlSluiceMessage;
import com.lanlavo.ipms.v1s0.message.bean.ITCCaptureMessage;
import com.lanlavo.ipms.v1s0.message.bean.ItcLedInfo;
import com.lanlavo.ipms.v1s0.message.bean.LedMsg;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Device commands of the parking part, handed over in-process to the main part and sent to the PTS that serves the
 * device (generalJsonTransport, not waiting for the answer); LED partition counts go to every online PTS.
 */
@Component
public class IpmsToMainQueueProducer {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    public void dispatcherControlSluice(ControlSluiceMessage msg) {
        sendToDevice(msg.getDeviceId(), "ITC.controlOpenSluice", msg);
    }

    public void dispatcherManualSnap(ITCCaptureMessage msg) {
        sendToDevice(msg.getDevID(), "ITC.manualSnap", msg);
    }

    public void dispatcherItcLed(ItcLedInfo msg) {
        sendToDevice(msg.getDeviceCode(), "ITC.showLed", msg);
    }

    public void dispatcherControlLed(ControlLedMessage msg) {
        // Only this path derives the device code from a channel id, through ChannelIdUtils. The
        // guide path uses devId directly.
        sendToDevice(ChannelIdUtils.getDeviceCode(msg.getChanID()), "LED.controlIdle", msg);
    }

    public void dispatcherDahuaControlLed(ControlLedMessage msg) {
        sendToDevice(msg.getDevId(), "LED.controlGuide", msg);
    }

    public void dispatcherOtherControlLed(List<LedMsg> msgs) {
        sendToAll("LED.controlPartitionIdle", msgs);
    }

    public void dispatcherPrivateControlLed(List<LedMsg> msgs) {
        sendToAll("LED.controlPrivatePartitionIdle", msgs);
    }

    private void sendToDevice(String deviceCode, String method, Object params) {
        // A device with no PTS mapping gets only an info log; nothing is thrown or retried, so
        // that command is dropped.
        HttpService service = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.PTS.getType(), deviceCode);
        if (null == service) {
            logger.info("no PTS serves device " + deviceCode + ", " + method + " not sent");
            return;
        }
        send(service, method, params);
    }

    private void sendToAll(String method, Object params) {
        // send builds a separate request for each service, so each gets its own sequence id. An
        // empty service list sends nothing.
        for (HttpService service : ServiceContainer.getInstance().getService(ServiceType.PTS.getType())) {
            send(service, method, params);
        }
    }

    private void send(HttpService service, String method, Object params) {
        JSONObject request = new JSONObject(true);
        // The id comes from the target service's own sequence, so requests to different services
        // are numbered independently.
        request.put("id", Integer.valueOf(service.createSequence()));
        request.put("method", method);
        // JSON.toJSON turns the bean or list into a JSON tree, so params nests as an object or
        // array rather than as a quoted string.
        request.put("params", JSON.toJSON(params));
        logger.debug("to PTS: " + request.toJSONString());
        service.sendRequest("generalJsonTransport", request.toJSONString(), false);
    }
}
