/*
 * One shared instance builds the attendance auto-sync rule message and sends it as JSON. It sends
 * through the CommonMessageProducer bean, which it looks up in the Spring context on each call, so
 * it works only once that context is up.
 */
package com.lanlavo.admin.message.eventnotify.handler;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Attendance synchronisation notices.
 */
public final class AttendanceSyncEventNotify {

    private static final AttendanceSyncEventNotify INSTANCE = new AttendanceSyncEventNotify();

    private AttendanceSyncEventNotify() {
    }

    public static AttendanceSyncEventNotify getInstance() {
        return INSTANCE;
    }

    /** The devices whose records are synchronised automatically have changed. */
    public void notifyModifyAutoSyncAttendanceRule(List<String> deviceCodes) {
        // The device codes go under the key deviceCodes without any check, so an empty list is
        // sent as well.
        Map<String, Object> info = new HashMap<>();
        info.put("deviceCodes", deviceCodes);
        GeneralProducerMessage message = new GeneralProducerMessage();
        // Each message gets a fresh id from MessageUtil's shared counter.
        message.setId(MessageUtil.generateId());
        message.setMethod("admin.attendance.autoSyncRule");
        message.setInfo(info);
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
