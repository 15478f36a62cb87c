package com.lanlavo.admin.biz.app.service;

import com.lanlavo.admin.biz.app.bean.AgileSubscribeMessage;

/**
 * Which pushed messages the agile (mobile) app users take.
 */
public interface AgileSubscribeMsgService {

    /** the user's subscription of the message type, null when the user never set it */
    AgileSubscribeMessage getSubscribeStatus(Long userId, Integer msgType);
}
