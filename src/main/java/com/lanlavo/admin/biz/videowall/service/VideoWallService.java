package com.lanlavo.admin.biz.videowall.service;

/**
 * Video walls.
 */
public interface VideoWallService {

    void initVideoWallCache();
}
