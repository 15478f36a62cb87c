package com.lanlavo.admin.biz.videowall.service;

import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import java.util.List;

/**
 * Video walls.
 */
public interface VideoWallService {

    void initVideoWallCache();


    /** the names of the walls that show a channel of the device */
    List<String> getVideoWallNamesRelatedByDevice(String deviceCode);

    /** the names of the walls that show one of the decoder channels of the device */
    List<String> getVideoWallNamesRelatedByChannelIds(String deviceCode, List<Integer> channelSeqs);
}
