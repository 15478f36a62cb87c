package com.lanlavo.ipms.v1s1.specialspace.mapper;

import java.util.List;

/** The special space rows of the parking part (SQL in resources/mapper/ipms). */
public interface SpecialSpaceMapper {

    void deleteSpaceRelCarByDetectorCode(List<String> arg0);

    void deleteSpaceRelCarByParkingLotIds(List<Long> arg0);
}
