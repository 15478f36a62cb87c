package com.lanlavo.ipms.v1s1.parkinglot.service;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingPermission;

import java.util.List;

/**
 * The parking lots.
 */
public interface ParkingLotService {

    /**
     * The parking lots (configType "1") or lots with their positions ("2") the user may see, of those given (all
     * when null).
     */
    ParkingPermission getParkingLotIds(Long userId, String configType, List<Long> parkingLotIds);
}
