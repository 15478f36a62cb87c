/*
 * Single insert for AlarmDprecord; MyBatis returns the affected row count as int.
 */
package com.lanlavo.admin.biz.trafficalarm.mapper;

import com.lanlavo.admin.biz.trafficalarm.bean.AlarmDprecord;

/**
 * Traffic alarm records (adm_alarm_dprecord).
 */
public interface AlarmDprecordMapper {

    int insert(AlarmDprecord record);
}
