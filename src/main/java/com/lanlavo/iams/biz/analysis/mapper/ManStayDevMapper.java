/*
 * MyBatis mapper for ManStayDev, whose enter and exit times are Date values.
 */
package com.lanlavo.iams.biz.analysis.mapper;

import com.lanlavo.iams.biz.analysis.bean.ManStayDev;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Dwell records in the device's zone (iams_man_stay_dev).
 */
public interface ManStayDevMapper {

    int batchInsert(List<ManStayDev> list);

    /**
     * The time bounds are passed as text, although the bean holds Dates.
     */
    int deleteByChannelIdAndTime(@Param("startTime") String startTime, @Param("endTime") String endTime,
            @Param("channelId") String channelId);
}
