package com.lanlavo.obms.restapi.api.v1s1.acs.record.dao;

import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.obms.restapi.api.v1s0.acs.domain.ExtractAccessLogInfo;
import com.lanlavo.obms.restapi.api.v1s1.acs.record.domain.AccessRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Access records (obms_access_record).
 */
public interface AccessRecordDao extends MyBatisDao<AccessRecord, Long> {

    /** the device's record with the latest swipe time, null when it has none */
    AccessRecord getLastestRecordWithDevice(@Param("deviceCode") String deviceCode);

    /** the channels that have access records */
    List<String> getExistRecordChannelIds();

    /** stores the records extracted from a device, those it already has (same device and record number) left; the count of new rows */
    int batchInsertExtractLogs(@Param("deviceCode") String deviceCode, @Param("logs") List<ExtractAccessLogInfo> logs);
}
