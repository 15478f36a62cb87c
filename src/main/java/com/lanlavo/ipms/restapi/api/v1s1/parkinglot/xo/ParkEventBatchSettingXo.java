package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.xo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkEventConfig;

/** The park event batch setting request (copied into its bean). */
public class ParkEventBatchSettingXo extends ParkEventConfig {

    /** The bean with this request's values. */
    public ParkEventConfig convertXoToObj() {
        ParkEventConfig obj = new ParkEventConfig();
        org.springframework.beans.BeanUtils.copyProperties(this, obj);
        return obj;
    }
}
