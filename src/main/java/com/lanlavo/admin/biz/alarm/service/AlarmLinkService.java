package com.lanlavo.admin.biz.alarm.service;

import com.lanlavo.admin.biz.alarm.bean.CloseOutputChannel;

/**
 * Alarm links that are worked by hand.
 */
public interface AlarmLinkService {

    /**
     * Closes the output channels linked by the plans of the alarm type at the node.
     */
    void closeOutputChannel(CloseOutputChannel closeOutputChannel);
}
