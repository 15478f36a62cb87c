/*
 * Declares one insert per analysis record kind (human, vehicle, non-motor vehicle, and a single
 * rider face of a non-motor vehicle); each takes its bean and returns an int.
 */
package com.lanlavo.iams.biz.videoAnalyse.mapper;

import com.lanlavo.iams.biz.videoAnalyse.bean.HumanRecordBean;
import com.lanlavo.iams.biz.videoAnalyse.bean.NonVehicleFaceBean;
import com.lanlavo.iams.biz.videoAnalyse.bean.NonVehicleRecordBean;
import com.lanlavo.iams.biz.videoAnalyse.bean.VehicleRecordBean;

/**
 * Rows of the human, vehicle and non-motor vehicle record tables.
 */
public interface VideoAnalyseMapper {

    int insertHuman(HumanRecordBean record);

    int insertVehicle(VehicleRecordBean record);

    /**
     * Takes the record only; its faceInfos go in one at a time through insertNonVehicleFace.
     */
    int insertNonVehicle(NonVehicleRecordBean record);

    int insertNonVehicleFace(NonVehicleFaceBean face);
}
