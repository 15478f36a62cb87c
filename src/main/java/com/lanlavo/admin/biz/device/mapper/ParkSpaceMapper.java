/*
 * MyBatis mapper for the parking spaces of parking detectors and the rows linked to them; each
 * @Param name is the name its statement binds the argument under, and the channel-id and
 * device-code methods mirror those of LedPartitionMapper.
 */
package com.lanlavo.admin.biz.device.mapper;

import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpace;
import java.util.List;

import org.apache.ibatis.annotations.Param;
/**
 * The parking spaces of parking detectors and their relations (adm_park_space*).
 */
public interface ParkSpaceMapper {

    void batchInsert(@Param("list") List<ParkingSpace> list);

    void deleteByChannelIds(@Param("channelIds") List<String> channelIds);

    void deleteByDeviceCode(@Param("deviceCode") String deviceCode);

    List<String> getChannelIdsByDeviceCode(@Param("deviceCode") String deviceCode);

    /**
     * Returns Long ids of the same kind that the ids-taking deletes below accept, so the result
     * can be passed straight to them.
     */
    List<Long> findIdsByDeviceCode(@Param("deviceCode") String deviceCode);

    void deleteSpaceInfoByIds(@Param("ids") List<Long> ids);

    void deleteSpaceCarRel(@Param("ids") List<Long> ids);

    void deleteSpaceLayRel(@Param("ids") List<Long> ids);

    void deleteSpaceLedRel(@Param("ids") List<Long> ids);

    void deleteLayerByDevice(@Param("deviceCode") String deviceCode);

    void deleteLayerChannels(@Param("channelIds") List<String> channelIds);
}
