package com.lanlavo.ipms.v1s1.layer.mapper;

import com.lanlavo.ipms.v1s1.layer.bean.RecordLayerInfo;

import org.apache.ibatis.annotations.Param;

/**
 * The resources placed on the parking layers (ipms_layer_resource) and the layers' pictures (ipms_layer).
 */
public interface LayerResourceMapper {

    RecordLayerInfo getRecordLayerInfo(@Param("resourceKey") String resourceKey, @Param("resourceType") Integer resourceType);
}
