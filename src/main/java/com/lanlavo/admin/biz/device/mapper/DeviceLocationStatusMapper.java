/*
 * MyBatis statements that write a channel's status and the GPS places of devices and channels.
 * Each int result is the number of rows the update changed.
 */
package com.lanlavo.admin.biz.device.mapper;

import com.lanlavo.admin.message.eventnotify.info.device.ChannelLocationDetailInfo;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceLocationDetailInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;

import org.apache.ibatis.annotations.Param;

/**
 * Channel statuses and GPS places of devices and channels (adm_dev, adm_dev_encoder_chn).
 */
public interface DeviceLocationStatusMapper {

    /**
     * A channel is picked by device code, unit type, unit sequence and channel sequence together.
     */
    int updateChannelStatus(@Param("deviceCode") String deviceCode, @Param("unitType") int unitType,
            @Param("unitSeq") int unitSeq, @Param("channelSeq") int channelSeq, @Param("status") DeviceChannelStatus status);

    int updateDeviceGps(DeviceLocationDetailInfo location);

    int updateChannelGps(ChannelLocationDetailInfo location);
}
