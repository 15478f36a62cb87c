/*
 * Keeps adm_resource_bind rows in step with channel and device changes through
 * DeviceRelationMapper. A POS channel that names a linked channel gets one bind row, and binds are
 * removed either per deleted device or in one call for a batch of channels. Each method is a thin
 * loop or a single call over the mapper, and the class holds no state of its own.
 */
package com.lanlavo.admin.biz.resourcebinding.service.impl;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.resourcebinding.service.ResourceBindingService;
import com.lanlavo.admin.common.constants.device.UnitType;
import java.util.List;
import java.util.stream.Collectors;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * Channels bound to other channels, e.g. a POS channel to its video channel (adm_resource_bind).
 */
@Service
public class ResourceBindingServiceImpl implements ResourceBindingService {

    @Resource
    private DeviceRelationMapper deviceRelationMapper;

    @Override
    public void addPosChannelBind(List<?> channels) {
        // A null list adds nothing, but every element of a non-null list must be a PosChannel, or
        // the cast throws ClassCastException.
        if (channels == null) {
            return;
        }
        for (Object channel : channels) {
            PosChannel posChannel = (PosChannel) channel;
            // Channels without a linked channel are skipped, so each POS channel with a link gives
            // exactly one insert.
            if (posChannel.getLinkChannel() != null) {
                deviceRelationMapper.insertResourceBind(posChannel.getNodeCode(), posChannel.getLinkChannel());
            }
        }
    }

    @Override
    public void deleteBindChannelWhenDeletingDevice(List<DeviceBean> devices) {
        devices.forEach(device -> deviceRelationMapper.deleteResourceBindsOfDevice(device.getCode()));
    }

    @Override
    public void deleteBindRelationFromCache(List<AbstractChannel> channels, UnitType unitType) {
        if (channels != null && !channels.isEmpty()) {
            deviceRelationMapper.deleteResourceBindsOfChannels(channels.stream().map(AbstractChannel::getNodeCode).collect(Collectors.toList()));
        }
    }
}
