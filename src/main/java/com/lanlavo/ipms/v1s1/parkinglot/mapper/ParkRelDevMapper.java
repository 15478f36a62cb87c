/*
 * Mapper interface for rows that bind devices to lots: batch insert, deletes by device codes or
 * lot ids, and lookups. findParkingLotIdByDeviceCode returns a boxed Long, so the caller gets null
 * when no row matches.
 */
package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.DetectorSpacesInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDev;
import java.util.List;

/** The park rel dev rows of the parking part (SQL in resources/mapper/ipms). */
public interface ParkRelDevMapper {

    void batchInsertParkRelDev(List<ParkRelDev> arg0);

    void deleteByDeviceCodes(List<String> arg0);

    void deleteByParkingLotIds(List<Long> arg0);

    List<ParkRelDev> findParkRelDevsByParkingLotId(String arg0);

    Long findParkingLotIdByDeviceCode(String arg0);

    List<ParkRelDev> getAll();

    DetectorSpacesInfo getDetectorSpacesInfoByParkingLotId(long arg0);
}
