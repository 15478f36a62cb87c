package com.lanlavo.ipms.v1s1.vehiclecapture.mappersharding;

import com.lanlavo.ipms.v1s1.vehiclecapture.bean.VehicleCapture;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The passing records (c_picrecord, sharded by month of CAP_DATE_UTC).
 */
public interface VehicleCaptureMapper {

    void batchInsert(@Param("list") List<VehicleCapture> list);
}
