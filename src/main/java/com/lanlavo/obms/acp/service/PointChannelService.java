package com.lanlavo.obms.acp.service;

import com.lanlavo.obms.acp.domain.PointChannel;
import java.util.List;

/**
 * The device channels of access points.
 */
public interface PointChannelService {

    List<PointChannel> getChannelInfosByPointIds(List<String> pointIds);
}
