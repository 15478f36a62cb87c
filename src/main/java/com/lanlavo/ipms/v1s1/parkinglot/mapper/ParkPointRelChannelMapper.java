package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelLedChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * The channels of the parking points (ipms_park_point_rel_channel).
 */
public interface ParkPointRelChannelMapper {

    List<ParkPointRelChannel> findByChannels(@Param("channelIds") List<String> channelIds);

    List<ParkPointRelChannel> findByPositionIds(@Param("positionIds") List<Long> positionIds);

    /** every channel of a point with the point's position and parking lot */
    List<ParkPointRelChannel> findAllWithPosition();

    int batchInsertRelChannels(List<ParkPointRelChannel> channels);

    void deleteByParkingLotIds(List<Long> arg0);

    List<ParkRelLedChannel> findRelCommonLedByParkingLotId(Long arg0);

    List<ParkPointRelChannel> findRelItcByParkingLotId(Long arg0);

    List<ParkPointRelChannel> findRelVtoByParkingLotId(Long arg0);

    List<ParkPointRelChannel> getAll();

    List<String> getIssueItcCodeByParkingLotId(long arg0);

    List<String> getItcCodesByParkingLot(long arg0);

    List<String> getMainItcCodesByParkIds(List<Long> arg0);

    List<String> getVtoCodesByParkingLot(long arg0);

    /** the lots using the device: name and channel id for a channel of a lane or LED, name alone for a bound detector or LED */
    List<Map<String, String>> getParkingLotUsageByDevice(String deviceCode);
}
