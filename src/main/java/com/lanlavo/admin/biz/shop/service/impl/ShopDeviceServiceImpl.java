/*
 * Deletes the area-channel rows of a set of channels through ShopStatisticMapper, and makes no
 * database call when the set is null or empty.
 */
package com.lanlavo.admin.biz.shop.service.impl;

import com.lanlavo.admin.biz.shop.mapper.ShopStatisticMapper;
import com.lanlavo.admin.biz.shop.service.ShopDeviceService;
import com.lanlavo.admin.common.constants.device.UnitType;
import java.util.Set;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The channels of shop areas.
 */
@Service
public class ShopDeviceServiceImpl implements ShopDeviceService {

    @Resource
    private ShopStatisticMapper shopStatisticMapper;

    @Override
    public void deleteDeviceAreaByChannel(Set<String> channels, UnitType unitType) {
        // A null or empty set returns with nothing deleted; unitType takes no part in the
        // deletion.
        if (channels != null && !channels.isEmpty()) {
            shopStatisticMapper.deleteAreaChnOfChannels(channels);
        }
    }
}
