package com.lanlavo.admin.biz.visitor.service;

import com.lanlavo.admin.biz.device.bean.ancient.VisitorUsageInfo;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import java.util.List;

/**
 * The visitors whose door rights use the doors of devices (the door rights of the visitors' persons).
 */
public interface VisitorService {

    /** the visitors with a right on a door of the device */
    VisitorUsageInfo getVisitorUsageInfo(String deviceCode);

    /** adds the visitors with a right on one of the doors (channel ids) */
    void getVisitorUsageInfo(List<String> channelIds, VisitorUsageInfo info);
}
