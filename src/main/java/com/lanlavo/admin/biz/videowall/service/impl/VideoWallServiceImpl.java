package com.lanlavo.admin.biz.videowall.service.impl;

import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import com.lanlavo.admin.biz.videowall.service.VideoWallService;
import java.util.List;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The video walls whose screens show channels of devices.
 */
@Service
public class VideoWallServiceImpl implements VideoWallService {

    @Resource
    private DeviceRelationMapper deviceRelationMapper;

    @Override
    public List<String> getVideoWallNamesRelatedByDevice(String deviceCode) {
        return deviceRelationMapper.findVideoWallNamesOfDevice(deviceCode, null);
    }

    @Override
    public List<String> getVideoWallNamesRelatedByChannelIds(String deviceCode, List<Integer> channelSeqs) {
        return deviceRelationMapper.findVideoWallNamesOfDevice(deviceCode, channelSeqs);
    }
}
