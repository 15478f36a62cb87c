/*
 * Deletes the area-channel rows of a list of device codes by handing the list to
 * ShopStatisticMapper.
 */
package com.lanlavo.admin.biz.shop.service.impl;

import com.lanlavo.admin.biz.shop.mapper.ShopStatisticMapper;
import com.lanlavo.admin.biz.shop.service.ShopService;
import java.util.List;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The shop areas of devices.
 */
@Service
public class ShopServiceImpl implements ShopService {

    @Resource
    private ShopStatisticMapper shopStatisticMapper;

    @Override
    public void deleteAreaChnRelation(List<String> deviceCodes) {
        // The list goes to the mapper as given, with no null or empty check before the call.
        shopStatisticMapper.deleteAreaChnOfDevices(deviceCodes);
    }
}
