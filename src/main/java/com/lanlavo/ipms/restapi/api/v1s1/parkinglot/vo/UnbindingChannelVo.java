package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.Device;

/** The unbinding channel answer (view of its bean, property by property). */
public class UnbindingChannelVo extends Device {
}
