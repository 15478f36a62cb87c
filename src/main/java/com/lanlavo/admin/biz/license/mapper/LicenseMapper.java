package com.lanlavo.admin.biz.license.mapper;

/**
 * What the licensed modules use.
 */
public interface LicenseMapper {

    /** the encoder channels of all devices */
    int countVideoChannels();

    /** the encoder channels of one device */
    int countDeviceVideoChannels(String deviceCode);
}
