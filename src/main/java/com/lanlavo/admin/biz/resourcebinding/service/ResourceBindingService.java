package com.lanlavo.admin.biz.resourcebinding.service;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.common.constants.device.UnitType;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Channels bound to other channels, e.g. a POS channel to its video channel (adm_resource_bind).
 */
public interface ResourceBindingService {

    /** binds each POS channel to its linked video channel */
    void addPosChannelBind(List<?> channels);

    /** removes the bindings of the devices' channels */
    void deleteBindChannelWhenDeletingDevice(List<DeviceBean> devices);

    /** removes the bindings of the channels */
    void deleteBindRelationFromCache(List<AbstractChannel> channels, UnitType unitType);
}
