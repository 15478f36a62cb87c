/*
 * Thin delegate to VehicleTaskMapper: the two task queries add the current time in milliseconds as
 * the mapper's now argument, and the two record queries pass their plates straight through.
 */
package com.lanlavo.ipms.v1s1.vehicletask.service.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.lanlavo.ipms.v1s1.vehicletask.bean.VehicleTask;
import com.lanlavo.ipms.v1s1.vehicletask.mapper.VehicleTaskMapper;
import com.lanlavo.ipms.v1s1.vehicletask.service.VehicleTaskService;

/**
 * Vehicle tasks read through VehicleTaskMapper.
 */
@Service
public class VehicleTaskServiceImpl implements VehicleTaskService {

    @Autowired
    private VehicleTaskMapper vehicleTaskMapper;

    @Override
    public List<VehicleTask> getTaskByCarNums(List<String> carNums, boolean allowList, boolean blockList, boolean expired) {
        // The time is read on each call, so every query runs against the moment it was made.
        return vehicleTaskMapper.getTaskByCarNums(carNums, allowList, blockList, expired, System.currentTimeMillis());
    }

    @Override
    public List<VehicleTask> getTaskByItcDevs(List<String> deviceCodes, boolean allowList, boolean blockList, boolean expired) {
        // The same as by plate, but keyed by entrance-camera device codes.
        return vehicleTaskMapper.getTaskByItcDevs(deviceCodes, allowList, blockList, expired, System.currentTimeMillis());
    }

    @Override
    public List<VehicleTask> getTaskRecordsByCarNums(List<String> carNums) {
        // No time argument, unlike the task queries above.
        return vehicleTaskMapper.getTaskRecordsByCarNums(carNums);
    }

    @Override
    public List<VehicleTask> getFailTaskByCarNums(List<String> carNums) {
        // Plain pass-through of the plates.
        return vehicleTaskMapper.getFailTaskByCarNums(carNums);
    }
}
