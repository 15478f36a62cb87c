/*
 * Declares the single call that reloads the radar-region cache.
 */
package com.lanlavo.admin.biz.map.service;

/**
 * Maps.
 */
public interface MapService {

    void initRadarRegionCache();
}
