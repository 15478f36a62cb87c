package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.xo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;

import javax.validation.constraints.NotBlank;

/** A parking lot as the client sends it. */
public class ParkingLotXo extends ParkingLot {

    @NotBlank
    @Override
    public String getParkingLotName() {
        return super.getParkingLotName();
    }

    /** The bean with this request's values. */
    public ParkingLot convertXoToObj() {
        ParkingLot obj = new ParkingLot();
        org.springframework.beans.BeanUtils.copyProperties(this, obj);
        return obj;
    }
}
