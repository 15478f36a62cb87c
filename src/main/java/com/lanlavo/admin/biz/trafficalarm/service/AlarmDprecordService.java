package com.lanlavo.admin.biz.trafficalarm.service;

import com.lanlavo.admin.biz.trafficalarm.bean.AlarmDprecord;

/**
 * Traffic (rect) alarm records of vehicles.
 */
public interface AlarmDprecordService {

    void saveAlarmDprecord(AlarmDprecord record);
}
