/*
 * Mapper interface for parking lot rows on the shared BaseMapper keyed by Long. It adds batch
 * delete, lookups, counts, an idle update and vehicle record queries.
 */
package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingEntranceVehicleRecordCondition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotResourceInfo;
import java.util.List;
import java.util.Set;

/** The parking lot rows of the parking part (SQL in resources/mapper/ipms). */
public interface ParkingLotMapper extends BaseMapper<ParkingLot, Long> {

    void batchDelete(List<Long> arg0);

    ParkingLot findById(Long arg0);

    /**
     * Returns a list, so several lots with the same name come back together, and an unknown name
     * yields an empty list rather than null.
     */
    List<ParkingLot> findByName(String arg0);

    Set<String> findDefaultVehicleGroupRelationByGroupName(String arg0);

    List<String> findNamesByIds(List<Long> arg0);

    /**
     * The three entrance record queries share one condition type, so a single condition object can
     * drive the no-entry, no-exit and overtime searches.
     */
    List<EntranceVehicleRecord> findParkingNoEntryVehicleRecord(ParkingEntranceVehicleRecordCondition arg0);

    List<EntranceVehicleRecord> findParkingNoExitVehicleRecord(ParkingEntranceVehicleRecordCondition arg0);

    List<EntranceVehicleRecord> findParkingOvertimeVehicleRecord(ParkingEntranceVehicleRecordCondition arg0);

    Set<String> findVehicleGroupRelation(ParkingEntranceVehicleRecordCondition arg0);

    List<ParkingLot> getAll();

    int getParkingLotCount();

    ParkingLotResourceInfo getParkingLotResourceInfo();

    List<ParkingLot> getParkingLotsByIds(List<Long> arg0);

    void updateIdleLot(ParkingLot arg0);
}
