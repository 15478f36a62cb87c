/*
 * MyBatis mapper for point channels. It reads channels by point ids or by device code, reads
 * binding rows by channel ids, and deletes or batch-inserts channels.
 */
package com.lanlavo.obms.acp.mapper;

import com.lanlavo.obms.acp.bo.BindChannelInfo;
import com.lanlavo.obms.acp.domain.PointChannel;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * The device channels of the access points (obms_point_channel).
 */
public interface PointChannelMapper {

    /**
     * Point ids are passed as strings; PointChannelServiceImpl converts Long ids to strings before
     * calling this.
     */
    List<PointChannel> getChannelInfosByPointIds(@Param("pointIds") List<String> pointIds);

    List<PointChannel> getChannelsByDeviceCode(@Param("deviceCode") String deviceCode);

    List<BindChannelInfo> getBindChannels(@Param("channelIds") List<String> channelIds);

    void deleteChannelsByPointIds(@Param("pointIds") List<Long> pointIds);

    void addChannels(@Param("channels") List<PointChannel> channels);
}
