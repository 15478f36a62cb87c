package com.lanlavo.ipms.v1s1.vehicletask.bean;

import java.util.List;

import com.lanlavo.ipms.v1s1.vehicletask.constant.VehicleTaskOperateEnum;

/**
 * A change to filter into vehicle tasks: the operation and the plates or the device codes it touched.
 */
public class OriginalBigVehicleTask {

    private VehicleTaskOperateEnum operateType;

    private List<String> changeData;

    public OriginalBigVehicleTask(VehicleTaskOperateEnum operateType, List<String> changeData) {
        this.operateType = operateType;
        this.changeData = changeData;
    }

    public VehicleTaskOperateEnum getOperateType() {
        return operateType;
    }

    public List<String> getChangeData() {
        return changeData;
    }
}
