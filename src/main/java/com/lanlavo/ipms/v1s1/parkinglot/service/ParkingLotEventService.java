/*
 * Declares reads and updates of per-lot event settings. The list read takes a primitive long user
 * id, so passing a null Long fails on unboxing.
 */
package com.lanlavo.ipms.v1s1.parkinglot.service;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkEventConfig;
import java.util.List;

/** The parking lot event service of the parking part. */
public interface ParkingLotEventService {

    void batchUpdateParkingLotEventSetting(ParkEventConfig config);

    ParkEventConfig getParkingLotEventDetail(Long id);

    List<ParkEventConfig> getParkingLotEventList(long userId, Long parkingLotId, String eventType);

    void updateParkingLotEvent(Long id, ParkEventConfig config);
}
