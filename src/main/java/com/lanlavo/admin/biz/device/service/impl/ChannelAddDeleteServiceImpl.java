/*
 * Applies the channel side of a device edit by reading one channel class's groups from a
 * GroupedChannelBeans, such as the one ChannelGrouper fills. deleteChannels removes each deleted
 * channel's row, its organization link and its record streams. generateInfluencedRecords marks
 * each updated encoder channel with whether its capability differs from the stored copy.
 */
package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.GroupedChannelBeans;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import com.lanlavo.admin.biz.device.service.ChannelAddDeleteService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;
import java.util.Objects;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The rows of the channels an edit deletes, and what changes for the ones it updates.
 */
@Service
public class ChannelAddDeleteServiceImpl implements ChannelAddDeleteService {

    @Resource
    private DeviceRelationMapper deviceRelationMapper;

    @Override
    public void deleteChannels(GroupedChannelBeans groupedChannels, Class<?> channelClass, UnitType unitType, AbstractChannel channelBean) {
        // Only the channels grouped as deleted for this class are removed; inserted and updated
        // ones are left alone here.
        for (AbstractChannel channel : groupedChannels.getDeletedChannelBeans(channelClass)) {
            // Singleton unit types pass null in place of their type code; all other types pass
            // their own type.
            deviceRelationMapper.deleteChannelRow(unitType.getChnTableName(), channel.getDeviceCode(),
                    unitType.getSingleton() ? null : unitType.getType(), channel.getUnitSeq(), channel.getSeq());
            deviceRelationMapper.deleteChannelOrgRelation(channel.getDeviceCode(), unitType.getType(), channel.getUnitSeq(), channel.getSeq());
            deviceRelationMapper.deleteRecordStreams(channel.getDeviceCode(), channel.getUnitSeq(), channel.getSeq());
        }
    }

    @Override
    public void generateInfluencedRecords(GroupedChannelBeans groupedChannels, Class<?> channelClass, AbstractUnit unit) {
        // Only encoder channels carry a capability flag, so every other channel class returns at
        // once.
        if (channelClass != EncoderChannel.class) {
            return;
        }
        for (AbstractChannel updated : groupedChannels.getUpdatedChannelBeans(channelClass)) {
            for (AbstractChannel stored : groupedChannels.getChannelBeans(channelClass)) {
                // Copies are matched by unit seq and channel seq. For example, an updated channel
                // at unit 0, seq 3 whose capability goes from 1 to 3 gets capabilityChange true,
                // and an equal capability gets false. An updated channel with no stored match
                // keeps whatever flag it had.
                if (Objects.equals(stored.getUnitSeq(), updated.getUnitSeq()) && Objects.equals(stored.getSeq(), updated.getSeq())) {
                    ((EncoderChannel) updated).setCapabilityChange(!Objects.equals(stored.getCapability(), updated.getCapability()));
                }
            }
        }
    }
}
