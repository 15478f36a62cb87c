package com.lanlavo.admin.biz.property.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Channel names (adm_dev_encoder_chn).
 */
public interface ChannelPropertyMapper {

    /** rows of channel_id and channel_name */
    List<Map<String, Object>> getEncoderChannelNames(@Param("channelIds") List<String> channelIds);
}
