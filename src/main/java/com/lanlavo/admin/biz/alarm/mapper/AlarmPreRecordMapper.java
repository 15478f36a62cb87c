package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.biz.alarm.bean.AlarmPreRecordBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The channels that armed plans pre-record, with their stream rates and the server of each channel's device.
 */
public interface AlarmPreRecordMapper {

    /** channels pre-recorded by the plans (null: all armed plans), limited to channelIds when given */
    List<AlarmPreRecordBean> findPreRecordChannels(@Param("planIds") List<Long> planIds, @Param("channelIds") List<String> channelIds);

    /** the stream rates and servers of the channels */
    List<AlarmPreRecordBean> findChannelRates(@Param("channelIds") List<String> channelIds);
}
