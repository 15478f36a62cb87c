package com.lanlavo.obms.acp.service.impl;

import com.lanlavo.obms.acp.domain.PointChannel;
import com.lanlavo.obms.acp.mapper.PointChannelMapper;
import com.lanlavo.obms.acp.service.PointChannelService;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import javax.annotation.Resource;
import java.util.ArrayList;
import java.util.List;

/**
 * The channels of access points, read from obms_point_channel.
 */
@Service
public class PointChannelServiceImpl implements PointChannelService {

    @Resource
    private PointChannelMapper pointChannelMapper;

    @Override
    public List<PointChannel> getChannelInfosByPointIds(List<String> pointIds) {
        if (CollectionUtils.isEmpty(pointIds)) {
            return new ArrayList<>();
        }
        return pointChannelMapper.getChannelInfosByPointIds(pointIds);
    }
}
