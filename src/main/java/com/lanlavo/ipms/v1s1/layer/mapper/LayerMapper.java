package com.lanlavo.ipms.v1s1.layer.mapper;

import com.lanlavo.ipms.v1s1.layer.bean.Layer;
import java.util.List;

/** The layer rows of the parking part (SQL in resources/mapper/ipms). */
public interface LayerMapper {

    void deleteByParkingLotIds(List<Long> arg0);

    List<Layer> getLayerByBindDeviceCodes(List<String> arg0);

    List<Layer> getLayersByParkingLotIds(List<Long> arg0);
}
