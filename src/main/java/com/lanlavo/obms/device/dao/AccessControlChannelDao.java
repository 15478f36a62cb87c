package com.lanlavo.obms.device.dao;

import org.apache.ibatis.annotations.Param;

/**
 * The access-control (unit type 7) and lift (unit type 50) channels of the devices (adm_dev_encoder_chn).
 */
public interface AccessControlChannelDao {

    int getAccessChannelCountWithDeviceCode(@Param("deviceCode") String deviceCode);

    int getLiftChannelCountWithDeviceCode(@Param("deviceCode") String deviceCode);
}
