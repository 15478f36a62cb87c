/*
 * Holds, without change after construction, one operation type and the tasks it produced, grouped
 * as one inner list per device; BigVehicleTaskHandler issues each inner list as one request.
 */
package com.lanlavo.ipms.v1s1.vehicletask.bean;

import java.util.List;

import com.lanlavo.ipms.v1s1.vehicletask.constant.VehicleTaskOperateEnum;

/**
 * The vehicle tasks of one change, one list per device, to issue.
 */
public class BigVehicleTask {

    private VehicleTaskOperateEnum operateType;

    /**
     * Each inner list should hold a single device's tasks: the handler reads the device code from
     * the first task only and skips empty lists.
     */
    private List<List<VehicleTask>> devVehicleTaskList;

    public BigVehicleTask(VehicleTaskOperateEnum operateType, List<List<VehicleTask>> devVehicleTaskList) {
        this.operateType = operateType;
        this.devVehicleTaskList = devVehicleTaskList;
    }

    public VehicleTaskOperateEnum getOperateType() {
        return operateType;
    }

    public List<List<VehicleTask>> getDevVehicleTaskList() {
        return devVehicleTaskList;
    }
}
