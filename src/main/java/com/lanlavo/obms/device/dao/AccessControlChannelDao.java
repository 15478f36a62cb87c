package com.lanlavo.obms.device.dao;

import com.lanlavo.obms.accesscontrol.vo.ChannelVO;
import com.lanlavo.obms.device.domain.AccessControlChannel;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The access-control (unit type 7) and lift (unit type 50) channels of the devices (adm_dev_encoder_chn).
 */
public interface AccessControlChannelDao {

    int getAccessChannelCountWithDeviceCode(@Param("deviceCode") String deviceCode);

    int getLiftChannelCountWithDeviceCode(@Param("deviceCode") String deviceCode);

    /** the ids and names of the door channels (deviceCode$7$unitSeq$channelSeq) */
    List<ChannelVO> getChannelIdNames(@Param("channelIds") List<String> channelIds);

    List<AccessControlChannel> getAccessControlChannelsByChannelIds(@Param("channelIds") List<String> channelIds);

    /** the reader ids of the door channel (comma separated, the entry reader first) */
    String getAccessControlChannel(@Param("deviceCode") String deviceCode, @Param("channelSeq") String channelSeq);
}
