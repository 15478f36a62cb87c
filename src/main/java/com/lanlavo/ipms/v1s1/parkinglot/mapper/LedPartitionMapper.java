/*
 * Mapper interface that adds an LED partition batch update and lookups by lot id or by device
 * codes to an inherited partition mapper. findPartitionByParkingLotId takes a primitive long, so a
 * null Long argument fails on unboxing.
 */
package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartition;
import com.lanlavo.ipms.v1s1.parkingspace.bean.LedInfo;
import java.util.List;

/** The led partition rows of the parking part (SQL in resources/mapper/ipms). */
public interface LedPartitionMapper extends com.lanlavo.admin.biz.device.mapper.LedPartitionMapper {

    void batchUpdateLedPartitionDataConfig(List<LedPartition> arg0);

    List<LedPartition> findPartitionByParkingLotId(long arg0);

    List<LedInfo> getIdleParkingSpaceCountByParkingLotIds(List<Long> arg0);

    List<LedPartition> getLedPartitionByDeviceCodes(List<String> arg0);
}
