package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The entrance and exit points of the parking positions (ipms_park_point).
 */
public interface ParkPointMapper {

    List<ParkPoint> findByIds(@Param("ids") List<Long> ids);

    List<ParkPoint> findByPositionIds(@Param("positionIds") Collection<Long> positionIds);
}
