package com.lanlavo.obms.passagerule.domain;

/**
 * Task counts per device point (PassageTaskMapper statistics); no file in the build reads it yet.
 */
public class DevicePointInfo {
}
