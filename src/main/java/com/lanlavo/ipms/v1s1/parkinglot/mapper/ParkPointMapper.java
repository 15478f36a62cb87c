package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import java.util.List;

/** The park point rows of the parking part (SQL in resources/mapper/ipms). */
public interface ParkPointMapper {

    void deleteByParkingLotIds(List<Long> arg0);

    List<ParkPoint> findPointsByParkingLotId(Long arg0);

    List<ParkPoint> getAll();

    int getOtherParkingLotPointCount(Long arg0);

    int getParkingLotPointCount();

    int insertPoint(ParkPoint point);
}
