package com.lanlavo.obms.acp.dao;

/**
 * The channels of the access points (obms_point_channel); the files in the build call none of its statements yet.
 */
public interface PointChannelDao {
}
