package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.xo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;

/** The parking lot statistics export request (copied into its bean; the fields are the bean's). */
public class ParkingLotStatisticsExportXo extends ParkingLotStatistics {

    /** The bean with this request's values. */
    public ParkingLotStatistics convertXoToObj() {
        ParkingLotStatistics obj = new ParkingLotStatistics();
        org.springframework.beans.BeanUtils.copyProperties(this, obj);
        return obj;
    }
}
