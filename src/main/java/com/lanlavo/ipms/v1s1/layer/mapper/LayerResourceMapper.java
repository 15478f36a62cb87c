package com.lanlavo.ipms.v1s1.layer.mapper;

import java.util.List;
import com.lanlavo.ipms.v1s1.layer.bean.RecordLayerInfo;

import org.apache.ibatis.annotations.Param;

/**
 * The resources placed on the parking layers (ipms_layer_resource) and the layers' pictures (ipms_layer).
 */
public interface LayerResourceMapper {

    RecordLayerInfo getRecordLayerInfo(@Param("resourceKey") String resourceKey, @Param("resourceType") Integer resourceType);

    void deleteByParkingLotIds(List<Long> arg0);

    void deleteByResourceKeys(@Param("arg0") List<String> arg0, @Param("arg1") String arg1);

    void deleteSpacesByDetectorCode(List<String> arg0);
}
