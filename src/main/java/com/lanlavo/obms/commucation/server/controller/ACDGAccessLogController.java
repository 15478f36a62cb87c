package com.lanlavo.obms.commucation.server.controller;

import com.lanlavo.admin.common.constants.SubSystemEnum;
import com.lanlavo.admin.commucation.base.MethodName;
import com.lanlavo.admin.commucation.base.ServiceName;
import com.lanlavo.admin.message.producer.SubSystemMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.obms.message.constants.SubSystemMessageTypeEnum;

/**
 * Takes the batches of extracted records ACDG reports ({"method": "DoorDeviceManage.AccessLogReport" or
 * ".AccessAlarmReport", "result", "error", "params": {taskId, deviceCode, reportIndex, errorCode, logInfos|alarmInfos}})
 * and hands them to obms as sub-system messages (AccessLogMessageListener).
 */
@ServiceName(value = "/ACDG")
public class ACDGAccessLogController {

    @MethodName(value = "/accessLogReport")
    public Object accessLogReport(String body) {
        SpringContextUtils.getBean(SubSystemMessageProducer.class).sendMsg(SubSystemMessageTypeEnum.SEND_ACCESS_LOG.getType(), body,
                SubSystemEnum.OBMS);
        return null;
    }

    @MethodName(value = "/accessAlarmReport")
    public Object accessAlarmReport(String body) {
        SpringContextUtils.getBean(SubSystemMessageProducer.class).sendMsg(SubSystemMessageTypeEnum.SEND_ACCESS_ALARM_LOG.getType(), body,
                SubSystemEnum.OBMS);
        return null;
    }
}
