/*
 * Marks the stay-number rules of channels abnormal or normal through the device relation mapper.
 */
package com.lanlavo.admin.biz.alarm.service.impl;

import com.lanlavo.admin.biz.alarm.service.StayNumberRuleService;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import java.util.List;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The stay-number (people staying) rules of channels.
 */
@Service
public class StayNumberRuleServiceImpl implements StayNumberRuleService {

    @Resource
    private DeviceRelationMapper deviceRelationMapper;

    @Override
    public void updateAbnormalByChannelIds(List<String> channelIds, boolean abnormal) {
        // A null or empty list skips the update, so the mapper is only called with at least one
        // channel id.
        if (channelIds != null && !channelIds.isEmpty()) {
            deviceRelationMapper.updateStayRuleAbnormal(channelIds, abnormal);
        }
    }
}
