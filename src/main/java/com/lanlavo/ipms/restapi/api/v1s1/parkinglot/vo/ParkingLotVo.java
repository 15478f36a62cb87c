package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;

import org.springframework.beans.BeanUtils;

/** The parking lot answer (view of its bean, property by property). */
public class ParkingLotVo extends ParkingLot {

    public ParkingLotVo(ParkingLot bean) {
        BeanUtils.copyProperties(bean, this);
    }
}
