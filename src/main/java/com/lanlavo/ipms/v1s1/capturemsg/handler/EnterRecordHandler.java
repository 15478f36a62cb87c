/*
 * Inserts an entry record through the mapper, defaulting a missing enter time to now.
 */
package com.lanlavo.ipms.v1s1.capturemsg.handler;

import com.lanlavo.ipms.v1s1.capturemsg.mapper.CarCaptureMsgMapper;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Saves the entry of a vehicle let in at the barrier (ipms_vehicle_enter_record).
 */
@Component
public class EnterRecordHandler {

    @Resource
    private CarCaptureMsgMapper carCaptureMsgMapper;

    public void put(EntranceVehicleRecord record) {
        // Fills only an absent enter time, in epoch milliseconds, so a time set by the caller is
        // kept.
        if (null == record.getEnterTime()) {
            record.setEnterTime(System.currentTimeMillis());
        }
        carCaptureMsgMapper.insertEnterRecord(record);
    }
}
