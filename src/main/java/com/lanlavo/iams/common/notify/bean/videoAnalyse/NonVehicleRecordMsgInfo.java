package com.lanlavo.iams.common.notify.bean.videoAnalyse;

import com.lanlavo.iams.biz.videoAnalyse.bean.NonVehicleRecordBean;

import org.springframework.beans.BeanUtils;

/**
 * The info of a non-motor vehicle record event pushed to the clients.
 */
public class NonVehicleRecordMsgInfo extends NonVehicleRecordBean {

    public NonVehicleRecordMsgInfo(NonVehicleRecordBean record) {
        BeanUtils.copyProperties(record, this);
    }
}
