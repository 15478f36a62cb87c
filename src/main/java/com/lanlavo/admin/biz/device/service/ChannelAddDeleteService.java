package com.lanlavo.admin.biz.device.service;

import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.GroupedChannelBeans;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;
import java.util.Objects;

/**
 * The rows of the channels an edit deletes, and what changes for the ones it updates.
 */
public interface ChannelAddDeleteService {

    /** removes the deleted channels of the class: their rows, organization-tree rows and record streams */
    void deleteChannels(GroupedChannelBeans groupedChannels, Class<?> channelClass, UnitType unitType, AbstractChannel channelBean);

    /** marks the updated encoder channels whose capability changed */
    void generateInfluencedRecords(GroupedChannelBeans groupedChannels, Class<?> channelClass, AbstractUnit unit);
}
