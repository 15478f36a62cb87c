package com.lanlavo.ipms.v1s1.vehicle.mapper;

import java.util.List;

/** The car rel position rows of the parking part (SQL in resources/mapper/ipms). */
public interface CarRelPositionMapper {

    void deleteByParkingLotIds(List<Long> arg0);

    void deleteByPositionIds(List<Long> arg0);
}
