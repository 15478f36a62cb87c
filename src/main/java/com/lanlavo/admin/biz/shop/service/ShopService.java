package com.lanlavo.admin.biz.shop.service;

import com.lanlavo.admin.biz.shop.mapper.ShopStatisticMapper;
import java.util.List;

/**
 * The shop areas of devices.
 */
public interface ShopService {

    /** removes the devices' channels from the shop areas */
    void deleteAreaChnRelation(List<String> deviceCodes);
}
