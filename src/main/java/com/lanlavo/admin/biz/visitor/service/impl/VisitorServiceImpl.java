package com.lanlavo.admin.biz.visitor.service.impl;

import com.lanlavo.admin.biz.device.bean.ancient.VisitorUsageInfo;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import com.lanlavo.admin.biz.visitor.service.VisitorService;
import java.util.List;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The visitors whose door rights use the doors of devices (obms_visitor_door_right).
 */
@Service("adminVisitorService")
public class VisitorServiceImpl implements VisitorService {

    @Resource
    private DeviceRelationMapper deviceRelationMapper;

    @Override
    public VisitorUsageInfo getVisitorUsageInfo(String deviceCode) {
        VisitorUsageInfo info = new VisitorUsageInfo();
        info.setVisitorNames(deviceRelationMapper.findVisitorNamesOfChannels(deviceCode, null));
        return info;
    }

    @Override
    public void getVisitorUsageInfo(List<String> channelIds, VisitorUsageInfo info) {
        if (channelIds != null && !channelIds.isEmpty()) {
            info.getVisitorNames().addAll(deviceRelationMapper.findVisitorNamesOfChannels(null, channelIds));
        }
    }
}
