package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelLedChannel;
import java.util.List;

/** The park rel led channel rows of the parking part (SQL in resources/mapper/ipms). */
public interface ParkRelLedChannelMapper {

    void batchInsertParkRelLed(List<ParkRelLedChannel> arg0);

    void deleteByParkingLotIds(List<Long> arg0);

    List<ParkRelLedChannel> findRelRemainLedByParkingLotId(Long arg0);

    List<ParkRelLedChannel> getAll();

    void updateRemainLedConfig(ParkRelLedChannel arg0);
}
