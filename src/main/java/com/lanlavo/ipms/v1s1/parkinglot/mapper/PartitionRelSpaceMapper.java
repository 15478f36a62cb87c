package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.PartitionRelSpace;
import java.util.List;

/** The partition rel space rows of the parking part (SQL in resources/mapper/ipms). */
public interface PartitionRelSpaceMapper {

    void batchInsertPartitionRelSpaces(List<PartitionRelSpace> arg0);

    void deleteByParkingLotIds(List<Long> arg0);

    Long findIdleSpaceCountsByPartitionId(String arg0);

    List<PartitionRelSpace> findPartitionRelSpacesByParkingLotId(String arg0);
}
