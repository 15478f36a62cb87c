/*
 * Spring service that wraps PointChannelMapper. Most methods that take a list return an empty
 * result, or do nothing, when the list is empty or null, instead of calling the mapper. Lookups by
 * a single point id reuse the query that takes string ids. Grouped results are built with streams,
 * keyed by point id or by source channel id.
 */
package com.lanlavo.obms.acp.service.impl;

import com.lanlavo.obms.acp.bo.BindChannelInfo;
import com.lanlavo.obms.acp.domain.PointChannel;
import com.lanlavo.obms.acp.mapper.PointChannelMapper;
import com.lanlavo.obms.acp.service.PointChannelService;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import javax.annotation.Resource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The channels of access points, kept in obms_point_channel (device, unit and channel numbers read from the
 * channel id device$unitType$unitSeq$channelSeq), and the video channels bound to them (obms_bind_channel).
 */
@Service
public class PointChannelServiceImpl implements PointChannelService {

    @Resource
    private PointChannelMapper pointChannelMapper;

    @Override
    public List<PointChannel> getChannelInfosByPointIds(List<String> pointIds) {
        // This short-circuit keeps the mapper from being called with an empty list; the result is
        // a new mutable ArrayList.
        if (CollectionUtils.isEmpty(pointIds)) {
            return new ArrayList<>();
        }
        return pointChannelMapper.getChannelInfosByPointIds(pointIds);
    }

    @Override
    public List<PointChannel> getChannelsByPointId(Long pointId) {
        // A null pointId becomes the string "null" here rather than an empty list, so the mapper
        // still runs.
        return getChannelInfosByPointIds(Collections.singletonList(String.valueOf(pointId)));
    }

    @Override
    public Map<Long, List<PointChannel>> getPointIdAndPointChannelsMapByPointIds(List<Long> pointIds) {
        // Converts the ids to strings for the shared query, then groups the channels by point id.
        // Points without channels get no key: for ids [5, 7] with channels only on 5, the result
        // has just the key 5.
        return getChannelInfosByPointIds(pointIds.stream().map(String::valueOf).collect(Collectors.toList()))
                .stream().collect(Collectors.groupingBy(PointChannel::getPointId));
    }

    @Override
    public List<PointChannel> getChannelsByDeviceCode(String deviceCode) {
        return pointChannelMapper.getChannelsByDeviceCode(deviceCode);
    }

    @Override
    public Map<String, List<BindChannelInfo>> getBindChannelsMap(List<String> channelIds) {
        if (CollectionUtils.isEmpty(channelIds)) {
            return new HashMap<>();
        }
        // A source bound to two video channels maps to a list of two rows, and sources without
        // bindings get no key.
        return pointChannelMapper.getBindChannels(channelIds).stream()
                .collect(Collectors.groupingBy(BindChannelInfo::getSrcChannelId));
    }

    @Override
    public void deleteChannelsByPointIds(List<Long> pointIds) {
        // Empty or null input returns without deleting, so the mapper is never called with nothing
        // to match.
        if (CollectionUtils.isEmpty(pointIds)) {
            return;
        }
        pointChannelMapper.deleteChannelsByPointIds(pointIds);
    }

    @Override
    public void addChannels(List<PointChannel> channels) {
        if (CollectionUtils.isEmpty(channels)) {
            return;
        }
        pointChannelMapper.addChannels(channels);
    }
}
