/*
 * MyBatis mapper that writes ManStay records in batches and removes a channel's records within a
 * time window.
 */
package com.lanlavo.iams.biz.analysis.mapper;

import com.lanlavo.iams.biz.analysis.bean.ManStay;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Dwell records in the platform's zone (iams_man_stay).
 */
public interface ManStayMapper {

    int batchInsert(List<ManStay> list);

    int deleteByChannelIdAndTime(@Param("startTime") String startTime, @Param("endTime") String endTime,
            @Param("channelId") String channelId);
}
