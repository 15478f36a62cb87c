package com.lanlavo.admin.biz.device.mapper;

import com.lanlavo.admin.biz.device.bean.ancient.LedPartition;
import java.util.List;

import org.apache.ibatis.annotations.Param;
/**
 * The partitions of LED screens (adm_led_partition). The bean "ledPartitionMapper" is the parking part's
 * LedPartitionMapper, which extends this one.
 */
@org.springframework.stereotype.Repository("adminLedPartitionMapper")
public interface LedPartitionMapper {

    void batchInsert(@Param("list") List<LedPartition> list);

    void deleteByChannelIds(@Param("channelIds") List<String> channelIds);

    void deleteByDeviceCode(@Param("deviceCode") String deviceCode);

    List<String> getChannelIdsByDeviceCode(@Param("deviceCode") String deviceCode);
}
