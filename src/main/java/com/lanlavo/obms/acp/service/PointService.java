package com.lanlavo.obms.acp.service;

import com.lanlavo.obms.acp.domain.Point;
import com.lanlavo.obms.acp.xo.DevicePointXO;

import java.util.List;
import java.util.Map;

/**
 * Access points (door and lift points made from device channels).
 */
public interface PointService {

    Point getPointById(Long pointId);

    List<Point> getPointsByIds(List<String> pointIds);

    List<Point> findByAreaCodes(List<String> areaCodes);

    List<Point> findPointsByParams(Map<String, Object> params);

    void batchRemoveGisInfo(List<Long> ids);

    /** Moves the points back to the root area. */
    void restPoints(List<Long> ids);

    /** Adds, renames and removes the device's points so that there is one for each of its given channels. */
    void generatePointByChannels(DevicePointXO devicePoint);

    /** Removes the device's points, their channels and the rules' resources on them. */
    void deletePointsByDeviceCode(String deviceCode);
}
