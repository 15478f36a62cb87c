package com.lanlavo.ipms.v1s1.group.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import com.lanlavo.ipms.v1s1.group.bean.CarGroupRel;

/**
 * The vehicles of the vehicle groups (ipms_vehicle) by vehicle id.
 */
public interface CarGroupRelMapper {

    int batchInsert(@Param("list") List<CarGroupRel> list);
}
