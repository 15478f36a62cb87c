package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;
import org.springframework.beans.BeanUtils;

/** The parking lot history statistics answer (view of its bean, property by property; the fields are the bean's). */
public class ParkingLotHistoryStatisticsVo extends ParkingLotStatistics {

    /** Copies the bean's properties into this view and answers it. */
    public ParkingLotHistoryStatisticsVo convertObjToVO(Object obj) {
        if (obj != null) {
            BeanUtils.copyProperties(obj, this);
        }
        return this;
    }
}
