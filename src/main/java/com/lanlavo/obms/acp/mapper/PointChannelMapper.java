package com.lanlavo.obms.acp.mapper;

import com.lanlavo.obms.acp.domain.PointChannel;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * The device channels of the access points (obms_point_channel).
 */
public interface PointChannelMapper {

    List<PointChannel> getChannelInfosByPointIds(@Param("pointIds") List<String> pointIds);
}
