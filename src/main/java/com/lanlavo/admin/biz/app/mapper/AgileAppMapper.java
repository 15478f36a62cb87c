/*
 * MyBatis mapper whose arguments bind to the SQL by their @Param names.
 */
package com.lanlavo.admin.biz.app.mapper;

import com.lanlavo.admin.biz.app.bean.AgileSubscribeMessage;
import com.lanlavo.admin.biz.app.bean.AppDevice;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The agile app users' phones (adm_agile_device) and message subscriptions (adm_agile_subscribe_message).
 */
public interface AgileAppMapper {

    /**
     * User ids are passed as strings; the caller groups the returned phones by userId.
     */
    List<AppDevice> findDevicesByUserIds(@Param("userIds") Collection<String> userIds);

    AgileSubscribeMessage getSubscribeStatus(@Param("userId") Long userId, @Param("msgType") Integer msgType);
}
