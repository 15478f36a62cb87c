package com.lanlavo.admin.biz.shop.service;

import com.lanlavo.admin.biz.shop.mapper.ShopStatisticMapper;
import com.lanlavo.admin.common.constants.device.UnitType;
import java.util.Set;

/**
 * The channels of shop areas.
 */
public interface ShopDeviceService {

    /** removes the channels (deviceCode$seq) from the shop areas */
    void deleteDeviceAreaByChannel(Set<String> channels, UnitType unitType);
}
