/*
 * One mapper call sets the configured default rate on the channels that lack one; the rate is 2048
 * when the property is absent.
 */
package com.lanlavo.admin.biz.channel.service.impl;

import com.lanlavo.admin.biz.channel.mapper.ChannelStreamMapper;
import com.lanlavo.admin.biz.channel.service.ChannelService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * After an upgrade, channels without a record stream rate get the default one (lanlavo.record.default-stream-rate).
 */
@Service
public class ChannelServiceImpl implements ChannelService {

    @Resource
    private ChannelStreamMapper channelStreamMapper;

    @Value("${lanlavo.record.default-stream-rate:2048}")
    private int defaultStreamRate;

    @Override
    public void generateRecordStreamIfNeed() {
        // The affected row count is dropped, so callers cannot tell how many channels were filled.
        channelStreamMapper.fillMissingStreamRates(defaultStreamRate);
    }
}
