package com.lanlavo.admin.biz.storageplan.mapper;

import org.apache.ibatis.annotations.Param;

/**
 * Recording states of channels (adm_record_status).
 */
public interface RecordStatusMapper {

    int deleteByDeviceCode(@Param("deviceCode") String deviceCode);
}
