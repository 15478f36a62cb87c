/*
 * Supports bulk changes to alarm states: a caller can read a device's states for one channel type,
 * delete them by their ids and insert a new list, each in one call.
 */
package com.lanlavo.admin.biz.devicehealth.mapper;

import com.lanlavo.admin.biz.devicehealth.bean.AlarmStatus;
import java.util.List;

import org.apache.ibatis.annotations.Param;
/**
 * The alarm states of the channels of devices (adm_alarm_status).
 */
public interface AlarmStatusMapper {

    List<AlarmStatus> getAlarmStatus(@Param("deviceCode") String deviceCode, @Param("channelType") String channelType);

    void batchDelete(@Param("ids") List<Long> ids);

    void batchInsert(@Param("list") List<AlarmStatus> list);
}
