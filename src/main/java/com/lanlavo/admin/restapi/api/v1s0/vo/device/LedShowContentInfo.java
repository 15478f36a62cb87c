package com.lanlavo.admin.restapi.api.v1s0.vo.device;

/**
 * What an LED screen shows (imported by the device management; it reads no field of it).
 */
public class LedShowContentInfo {
}
