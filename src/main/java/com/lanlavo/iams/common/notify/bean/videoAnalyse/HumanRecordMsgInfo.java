package com.lanlavo.iams.common.notify.bean.videoAnalyse;

import com.lanlavo.iams.biz.videoAnalyse.bean.HumanRecordBean;

import org.springframework.beans.BeanUtils;

/**
 * The info of a Human record event pushed to the clients.
 */
public class HumanRecordMsgInfo extends HumanRecordBean {

    public HumanRecordMsgInfo(HumanRecordBean record) {
        BeanUtils.copyProperties(record, this);
    }
}
