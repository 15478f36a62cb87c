package com.lanlavo.admin.biz.device.bean;

import com.lanlavo.obms.acp.xo.DevicePointXO;

/**
 * The request to generate the access-control points of a device (sent as is to the obms point service, which reads it
 * as a DevicePointXO).
 */
public class GeneratePointXo extends DevicePointXO {
}
