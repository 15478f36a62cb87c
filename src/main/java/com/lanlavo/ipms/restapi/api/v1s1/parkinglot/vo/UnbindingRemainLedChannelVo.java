package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.Device;

/** The unbinding remain led channel answer (view of its bean, property by property). */
public class UnbindingRemainLedChannelVo extends Device {
}
