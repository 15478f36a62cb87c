package com.lanlavo.admin.biz.property.service;

import com.lanlavo.admin.common.constants.device.UnitType;

import java.util.List;
import java.util.Map;

/**
 * Channel properties.
 */
public interface ChannelPropertyService {

    /**
     * The names of the channels (ids deviceCode$unitType$unitSeq$channelSeq) of the unit type, by channel id.
     */
    Map<String, String> getNamesByPrimaryKeys(List<String> channelIds, UnitType unitType);
}
