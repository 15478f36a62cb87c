/*
 * Three look-ups by offset: one returns a single row, and two take a TimezoneInfo and return a
 * list narrowed by description or memo.
 */
package com.lanlavo.admin.biz.config.mapper;

import com.lanlavo.admin.biz.config.bean.Timezone;
import com.lanlavo.admin.biz.device.util.TimezoneInfo;
import java.util.List;

import org.apache.ibatis.annotations.Param;
/**
 * The time-zone dictionary (adm_timezone).
 */
public interface TimezoneMapper {

    Timezone findUniqueByTimezoneOffset(@Param("offset") String offset);

    List<Timezone> findUniqueByTimezoneOffsetAndDescription(TimezoneInfo info);

    List<Timezone> findUniqueByTimezoneOffsetAndMEMO(TimezoneInfo info);
}
