package com.lanlavo.obms.acp.service;

import com.lanlavo.obms.acp.domain.Area;

/**
 * Areas of access points.
 */
public interface AreaService {

    Area getAreaByCode(String areaCode);
}
