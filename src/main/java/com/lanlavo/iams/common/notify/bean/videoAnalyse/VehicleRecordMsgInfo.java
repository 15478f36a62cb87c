package com.lanlavo.iams.common.notify.bean.videoAnalyse;

import com.lanlavo.iams.biz.videoAnalyse.bean.VehicleRecordBean;

import org.springframework.beans.BeanUtils;

/**
 * The info of a Vehicle record event pushed to the clients.
 */
public class VehicleRecordMsgInfo extends VehicleRecordBean {

    public VehicleRecordMsgInfo(VehicleRecordBean record) {
        BeanUtils.copyProperties(record, this);
    }
}
