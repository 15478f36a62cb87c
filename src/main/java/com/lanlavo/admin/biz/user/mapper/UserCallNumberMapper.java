package com.lanlavo.admin.biz.user.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The users' call numbers (adm_user.call_number) and the devices they may use (adm_user_device).
 */
public interface UserCallNumberMapper {

    Long getUserIdByCallNumber(@Param("callNumber") String callNumber);

    List<Long> getUserIdsByDeviceCode(@Param("deviceCode") String deviceCode);
}
