package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkEventConfig;

/** The event setting answer (view of its bean, property by property). */
public class EventSettingVo extends ParkEventConfig {

    public EventSettingVo(ParkEventConfig bean) {
        convertObjToVO(bean);
    }
}
