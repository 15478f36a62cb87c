/*
 * Contract of one method, saveRecord, implemented by AlarmPicrecordWantedServiceImpl.
 */
package com.lanlavo.admin.biz.trafficalarm.service;

import com.lanlavo.admin.biz.trafficalarm.bean.AlarmPicrecordWanted;

/**
 * Wanted-vehicle alarm records.
 */
public interface AlarmPicrecordWantedService {

    void saveRecord(AlarmPicrecordWanted record);
}
