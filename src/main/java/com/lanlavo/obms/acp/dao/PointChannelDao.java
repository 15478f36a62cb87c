package com.lanlavo.obms.acp.dao;

import com.lanlavo.obms.acp.domain.AreaChannelInfo;
import com.lanlavo.obms.acp.domain.PointChannel;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * The channels of the access points (obms_point_channel).
 */
public interface PointChannelDao {

    List<PointChannel> getChannelInfosByPointIds(@Param("pointIds") List<String> pointIds);

    List<PointChannel> getChannelsByPointId(@Param("pointId") long pointId);

    /** the channel with its point and the point's area */
    AreaChannelInfo getChannelInfoByChannelId(@Param("channelId") String channelId);
}
