/*
 * Single insert for AlarmPicrecordWanted records; the int result is the affected row count MyBatis
 * reports.
 */
package com.lanlavo.admin.biz.trafficalarm.mapper;

import com.lanlavo.admin.biz.trafficalarm.bean.AlarmPicrecordWanted;

/**
 * Wanted-vehicle alarm records (adm_alarm_picrecord_wanted).
 */
public interface AlarmPicrecordWantedMapper {

    int insert(AlarmPicrecordWanted record);
}
