/*
 * Looks up stored notice mail addresses by a batch of addresses and inserts new ones in one batch,
 * each list bound under its @Param name.
 */
package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.biz.alarm.pojo.AlarmEmail;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Mail addresses alarm notices went to (adm_alarm_email).
 */
public interface AlarmEmailMapper {

    List<AlarmEmail> getAlarmEmailsByEmails(@Param("emails") List<String> emails);

    void batchInsert(@Param("list") List<AlarmEmail> emails);
}
