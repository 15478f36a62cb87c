package com.lanlavo.obms.device.dao;

import com.lanlavo.obms.accesscontrol.vo.ChannelVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The door channels of the access-control devices (adm_dev_access_control_chn; channel id deviceCode$7$0$seq).
 */
public interface AccessControlChannelDao {

    List<ChannelVO> getChannelIdNames(@Param("channelIds") List<String> channelIds);
}
