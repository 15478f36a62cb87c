package com.lanlavo.ipms.v1s1.capturemsg.handler;

import com.lanlavo.ipms.v1s1.capturemsg.mapper.CarCaptureMsgMapper;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;

import java.util.Collections;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Saves the exit of a vehicle let out at the barrier (ipms_vehicle_exit_record) and closes its open entry in the
 * parking lot, when it has one.
 */
@Component
public class ExitRecordHandler {

    @Resource
    private CarCaptureMsgMapper carCaptureMsgMapper;

    public void put(EntranceVehicleRecord record) {
        if (null == record.getExitTime()) {
            record.setExitTime(System.currentTimeMillis());
        }
        if (null == record.getExitChannelId()) {
            record.setExitChannelId(record.getChannelId());
        }
        record.setId(null);
        for (EntranceVehicleRecord enter : carCaptureMsgMapper.getOpenEnterRecords(Collections.singletonList(record.getCarNum()))) {
            if (enter.getParkingLotId().equals(record.getParkingLotId())) {
                record.setId(enter.getId());
            }
        }
        carCaptureMsgMapper.insertExitRecord(record);
        if (null != record.getId()) {
            carCaptureMsgMapper.closeEnterRecord(record);
        }
    }
}
