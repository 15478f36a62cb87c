package com.lanlavo.obms.acp.service;

import com.lanlavo.obms.acp.domain.MapInfo;

/**
 * The map layers areas and points lie on.
 */
public interface MapInfoService {

    MapInfo findById(Long id);
}
