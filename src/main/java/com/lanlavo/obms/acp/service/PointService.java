package com.lanlavo.obms.acp.service;

import com.lanlavo.obms.acp.domain.Point;
import java.util.List;

/**
 * Access points (door and lift points made from device channels).
 */
public interface PointService {

    Point getPointById(Long pointId);

    List<Point> getPointsByIds(List<String> pointIds);

    List<Point> findByAreaCodes(List<String> areaCodes);
}
