package com.lanlavo.obms.acp.service;

import com.lanlavo.obms.acp.bo.BindChannelInfo;
import com.lanlavo.obms.acp.domain.PointChannel;

import java.util.List;
import java.util.Map;

/**
 * The device channels of access points.
 */
public interface PointChannelService {

    List<PointChannel> getChannelInfosByPointIds(List<String> pointIds);

    List<PointChannel> getChannelsByPointId(Long pointId);

    Map<Long, List<PointChannel>> getPointIdAndPointChannelsMapByPointIds(List<Long> pointIds);

    List<PointChannel> getChannelsByDeviceCode(String deviceCode);

    /** The video channels bound to each of the channels. */
    Map<String, List<BindChannelInfo>> getBindChannelsMap(List<String> channelIds);

    void deleteChannelsByPointIds(List<Long> pointIds);

    void addChannels(List<PointChannel> channels);
}
