package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The channels of the parking points (ipms_park_point_rel_channel).
 */
public interface ParkPointRelChannelMapper {

    List<ParkPointRelChannel> findByChannels(@Param("channelIds") List<String> channelIds);

    List<ParkPointRelChannel> findByPositionIds(@Param("positionIds") List<Long> positionIds);

    /** every channel of a point with the point's position and parking lot */
    List<ParkPointRelChannel> findAllWithPosition();
}
