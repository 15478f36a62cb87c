package com.lanlavo.admin.biz.device.bean;

/**
 * The request to generate the access-control points of devices (sent as is to the obms point service).
 */
public class GeneratePointXo {
}
