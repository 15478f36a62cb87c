package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingPermission;

/** The parking permission answer (view of its bean, property by property). */
public class ParkingPermissionVo extends ParkingPermission {
}
