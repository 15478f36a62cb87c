package com.lanlavo.ipms.v1s1.group.bean;

/**
 * The query of the registered vehicles (ipms_car).
 */
public class VehicleQueryParam {

    private String carNum;

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }
}
