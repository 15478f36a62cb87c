package com.lanlavo.admin.biz.alarm.service;

import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import java.util.List;

/**
 * The stay-number (people staying) rules of channels.
 */
public interface StayNumberRuleService {

    /** marks the rules of the channels abnormal (their channel lost its capability) or normal */
    void updateAbnormalByChannelIds(List<String> channelIds, boolean abnormal);
}
