package com.lanlavo.ipms.v1s1.layer.mapper;

import java.util.List;
import org.apache.ibatis.annotations.Param;

/** The layer resource rows of the parking part (SQL in resources/mapper/ipms). */
public interface LayerResourceMapper {

    void deleteByParkingLotIds(List<Long> arg0);

    Object deleteByResourceKeys(@Param("arg0") List<String> arg0, @Param("arg1") String arg1);

    void deleteSpacesByDetectorCode(List<String> arg0);
}
