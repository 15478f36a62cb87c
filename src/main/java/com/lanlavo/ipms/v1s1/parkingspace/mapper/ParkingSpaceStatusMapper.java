/*
 * Writes parking space statuses in batches.
 */
package com.lanlavo.ipms.v1s1.parkingspace.mapper;

import com.lanlavo.ipms.v1s1.parkingspace.bean.ParkingStatusInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The indoor parking spaces' statuses (ipms_parking_space_status).
 */
public interface ParkingSpaceStatusMapper {

    /**
     * Every row of list is saved with the same updateTime, and the return value is the affected
     * row count.
     */
    int batchSave(@Param("list") List<ParkingStatusInfo> list, @Param("updateTime") long updateTime);
}
