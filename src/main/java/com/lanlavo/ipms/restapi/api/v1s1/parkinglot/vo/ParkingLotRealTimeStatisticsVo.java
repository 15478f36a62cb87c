package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;
import org.springframework.beans.BeanUtils;

/** The parking lot real time statistics answer (view of its bean, property by property; the fields are the bean's). */
public class ParkingLotRealTimeStatisticsVo extends ParkingLotStatistics {

    /** Copies the bean's properties into this view and answers it. */
    public ParkingLotRealTimeStatisticsVo convertObjToVO(Object obj) {
        if (obj != null) {
            BeanUtils.copyProperties(obj, this);
        }
        return this;
    }
}
