/*
 * Spring service that answers MapInfoService.findById by passing the id straight to MapInfoDao,
 * with no caching or null handling.
 */
package com.lanlavo.obms.acp.service.impl;

import com.lanlavo.obms.acp.dao.MapInfoDao;
import com.lanlavo.obms.acp.domain.MapInfo;
import com.lanlavo.obms.acp.service.MapInfoService;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;

/**
 * Map layers read from obms_map_info.
 */
@Service
public class MapInfoServiceImpl implements MapInfoService {

    @Resource
    private MapInfoDao mapInfoDao;

    @Override
    public MapInfo findById(Long id) {
        return mapInfoDao.findById(id);
    }
}
