/*
 * Add and modify send the area object under public method-name constants that other code can
 * reuse. Deletion instead sends one message per user, each carrying that user's id and area codes,
 * so a user is told only about the codes listed for them.
 */
package com.lanlavo.obms.message.eventnotify.handler.acp;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.obms.acp.bo.AreaBO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Tells the clients about added, changed and deleted areas (deleted: per user, the areas the user saw).
 */
@Component
public class AreaManagerEventNotify {

    public static final String NOTIFY_ADD_AREA = "notifyAddArea";

    public static final String NOTIFY_MODIFY_AREA = "notifyModifyArea";

    public static final String NOTIFY_DELETE_AREA = "notifyDeleteArea";

    @Resource
    private CommonMessageProducer commonMessageProducer;

    public void notifyAdd(AreaBO areaBO) {
        notify(NOTIFY_ADD_AREA, areaBO);
    }

    public void notifyModify(AreaBO areaBO) {
        notify(NOTIFY_MODIFY_AREA, areaBO);
    }

    /**
     * With {7:["A1","A2"], 9:["A1"]} two messages go out, {userId 7, areaCodes [A1, A2]} and
     * {userId 9, areaCodes [A1]}; an empty map sends nothing.
     */
    public void notifyUsersDelete(Map<Long, List<String>> userIdAreaCodes) {
        for (Map.Entry<Long, List<String>> entry : userIdAreaCodes.entrySet()) {
            // A fresh map per entry, so each message owns its own info.
            Map<String, Object> info = new HashMap<>();
            info.put("userId", entry.getKey());
            info.put("areaCodes", entry.getValue());
            notify(NOTIFY_DELETE_AREA, info);
        }
    }

    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        commonMessageProducer.sendMsg(MessageUtil.generateMsg(message));
    }
}
