package com.lanlavo.obms.liftcontroller.dao;

import com.lanlavo.obms.liftcontroller.domain.LiftControllerChannel;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The lift controller channels of the devices (adm_dev_encoder_chn rows of unit type 50).
 */
public interface LiftControllerChannelDao {

    /**
     * Takes the whole id list so one query serves a batch of channels.
     */
    List<LiftControllerChannel> getChannelByChannelIds(@Param("channelIds") List<String> channelIds);
}
