package com.lanlavo.admin.biz.channel.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Stream rates of the encoder channels (adm_dev_encoder_chn).
 */
public interface ChannelStreamMapper {

    List<Map<String, Object>> findChannelStreamRates();

    int fillMissingStreamRates(@Param("rate") int rate);
}
