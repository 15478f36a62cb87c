package com.lanlavo.admin.restapi.api.v1s0.xo.device;

/**
 * An intercom device to take out of the call-centre device group.
 */
public class IntercomDelXo {
}
