/*
 * Reacts to string events whose source is AlarmMessageProducer: it logs the payload and parses it
 * as JSON. For an alarm that starts, it looks up the enabled sources that match its device,
 * channel and type. The source ids go into one AlarmHandlerMessage, which is flagged when any
 * source has a link-output config, and each injected handler that does not skip the message then
 * handles it in turn.
 */
package com.lanlavo.admin.message.listener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.biz.property.service.AlarmLinkPropertyService;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.AlarmHandlerMessage;
import com.lanlavo.admin.message.filter.mapper.AlarmPlanFilterMapper;
import com.lanlavo.admin.message.link.handler.AlarmLinkActionHandler;
import com.lanlavo.admin.message.producer.AlarmMessageProducer;

import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.PayloadApplicationEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Takes the alarms handed over in-process (AlarmMessageProducer); what goes to the clients is logged. An alarm that
 * starts (alarmStat 1) at a channel goes to the link actions of the enabled sources of armed plans that watch its
 * alarm type there.
 */
@Component
public class AlarmMessageListener {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @Autowired
    private AlarmPlanFilterMapper alarmPlanFilterMapper;

    @Autowired
    private AlarmLinkPropertyService alarmLinkPropertyService;

    @Autowired
    private List<AlarmLinkActionHandler> handlers;

    @EventListener
    public void onMessage(PayloadApplicationEvent<String> event) {
        // Every String-payload event in the context arrives here, so this source check drops the
        // ones published by anything else.
        if (!(event.getSource() instanceof AlarmMessageProducer)) {
            return;
        }
        logger.info("notifyAlarm to the clients: " + event.getPayload());
        JSONObject alarm = JSON.parseObject(event.getPayload());
        // getIntValue gives 0 for a missing alarmStat, so such alarms stop here just like ended
        // ones.
        if (1 != alarm.getIntValue("alarmStat")) {
            return;
        }
        List<Long> sourceIds = alarmPlanFilterMapper.findEnabledSourceIds(alarm.getString("deviceCode"),
                alarm.getString("channelSeq"), alarm.getString("alarmType"));
        if (sourceIds.isEmpty()) {
            return;
        }
        AlarmHandlerMessage message = new AlarmHandlerMessage();
        message.setAlarmSourceIds(new HashSet<>(sourceIds));
        // True when at least one source has an output config; an empty lookup result leaves it
        // false.
        message.setLinkOutPutConfig(!alarmLinkPropertyService.findLinkOutputConfigBySourceIds(message.getAlarmSourceIds()).isEmpty());
        // Handlers run one after another; an exception in one stops the rest for this alarm.
        handlers.stream().filter(handler -> !handler.skipHandle(message)).forEach(handler -> handler.handle(message));
    }
}
