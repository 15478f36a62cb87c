package com.lanlavo.ipms.v1s1.vehicletask.service;

import java.util.List;

import com.lanlavo.ipms.v1s1.vehicletask.bean.VehicleTask;

/**
 * The vehicle tasks the entrance cameras must hold and the task rows already there.
 */
public interface VehicleTaskService {

    /**
     * The tasks the plates call for on the entrance cameras of the parking lots their groups are bound to.
     */
    List<VehicleTask> getTaskByCarNums(List<String> carNums, boolean allowList, boolean blockList, boolean expired);

    /**
     * The tasks the entrance cameras (device codes) must hold.
     */
    List<VehicleTask> getTaskByItcDevs(List<String> deviceCodes, boolean allowList, boolean blockList, boolean expired);

    List<VehicleTask> getTaskRecordsByCarNums(List<String> carNums);

    List<VehicleTask> getFailTaskByCarNums(List<String> carNums);
}
