package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;

import org.springframework.beans.BeanUtils;

/** The simple position answer (view of its bean, property by property). */
public class SimplePositionVo extends ParkPosition {

    public SimplePositionVo(ParkPosition bean) {
        BeanUtils.copyProperties(bean, this);
    }
}
