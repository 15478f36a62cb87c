package com.lanlavo.ipms.v1s1.entrance.mapper;

import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;

/**
 * The force-exit records (ipms_vehicle_force_exit_record): vehicles an operator took out of the lot.
 */
public interface EntranceVehicleForceExitMapper {

    /** inserts the record and sets its id */
    int insert(EntranceVehicleRecord record);
}
