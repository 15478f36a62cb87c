package com.lanlavo.ipms.v1s1.parkingspace.mapper;

import java.util.List;

/** The parking space rows of the parking part (SQL in resources/mapper/ipms). */
public interface ParkingSpaceMapper {

    Long findIdleSpaceCountsByDeviceCodes(List<String> arg0);
}
