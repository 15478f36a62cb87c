package com.lanlavo.obms.message;

import com.lanlavo.admin.common.constants.SubSystemEnum;
import com.lanlavo.admin.message.producer.SubSystemMessage;
import com.lanlavo.common.handler.ExtractAccessLogTaskHandler;
import com.lanlavo.obms.message.constants.SubSystemMessageTypeEnum;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * OBMS side of the extracted access records and alarm records ACDG reports: each batch goes to
 * ExtractAccessLogTaskHandler.
 */
@Component
public class AccessLogMessageListener {

    @EventListener
    public void onMessage(SubSystemMessage message) {
        if (SubSystemEnum.OBMS != message.getSubSystem()
                || null == SubSystemMessageTypeEnum.getMessageTypeEnum(message.getMethod())) {
            return;
        }
        ExtractAccessLogTaskHandler.dealExtractAccessLogAndAlarmMessage(message.getMessage());
    }
}
