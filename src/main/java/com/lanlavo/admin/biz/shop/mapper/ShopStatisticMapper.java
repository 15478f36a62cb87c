/*
 * Finds and deletes shop-statistics rule rows and area links of channels and devices; rule ids are
 * looked up by channel and deleted by id.
 */
package com.lanlavo.admin.biz.shop.mapper;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
/**
 * The shop statistics rules and areas of channels (adm_shop_dev_chn_rule, adm_shop_area_chn).
 */
public interface ShopStatisticMapper {

    List<Long> getDevChnRuleIdByChannels(@Param("channelIds") List<String> channelIds);

    void deleteDevChnRuleByIds(@Param("ids") List<Long> ids);

    void deleteAreaChnOfDevices(@Param("deviceCodes") List<String> deviceCodes);

    void deleteAreaChnOfChannels(@Param("channels") Set<String> channels);
}
