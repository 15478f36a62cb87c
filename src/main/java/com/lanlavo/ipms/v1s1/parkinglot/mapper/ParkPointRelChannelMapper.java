package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelLedChannel;
import java.util.List;

/** The park point rel channel rows of the parking part (SQL in resources/mapper/ipms). */
public interface ParkPointRelChannelMapper {

    int batchInsertRelChannels(List<ParkPointRelChannel> channels);

    void deleteByParkingLotIds(List<Long> arg0);

    List<ParkPointRelChannel> findByPositionIds(List<Long> arg0);

    List<ParkRelLedChannel> findRelCommonLedByParkingLotId(Long arg0);

    List<ParkPointRelChannel> findRelItcByParkingLotId(Long arg0);

    List<ParkPointRelChannel> findRelVtoByParkingLotId(Long arg0);

    List<ParkPointRelChannel> getAll();

    List<String> getIssueItcCodeByParkingLotId(long arg0);

    List<String> getItcCodesByParkingLot(long arg0);

    List<String> getMainItcCodesByParkIds(List<Long> arg0);

    List<String> getVtoCodesByParkingLot(long arg0);
}
