package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotResourceInfo;

/** The parking lot resource info answer (view of its bean, property by property). */
public class ParkingLotResourceInfoVo extends ParkingLotResourceInfo {
}
