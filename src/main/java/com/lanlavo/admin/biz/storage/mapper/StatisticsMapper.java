package com.lanlavo.admin.biz.storage.mapper;

import org.apache.ibatis.annotations.Param;

/**
 * Rows of adm_disk_statistics: the disk usage the servers' storage reported.
 */
public interface StatisticsMapper {

    int deleteDiskStatisticsByIp(@Param("ip") String ip);
}
