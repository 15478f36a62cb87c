package com.lanlavo.ipms.v1s1.capturemsg.service;

import com.lanlavo.ipms.v1s1.capturemsg.bean.CarCapture;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CarCaptureDetailInfo;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;

import java.util.List;

/**
 * The entrance flow of the captures: saving them, matching entries and exits, idle counts of the parking lots.
 */
public interface CarCaptureMsgService {

    /** loads the cameras for the batch being handled */
    void initLocalCache();

    /** the open entry records of the plates, one detail each */
    List<CarCaptureDetailInfo> getCaptureDetailInfo(List<String> carNums);

    /** saves the captures; their details with the camera's lot and direction and the plate's open entry */
    List<CarCaptureDetailInfo> saveCarCaptures(List<CarCapture> captures, List<CarCaptureDetailInfo> detailInfos);

    void singleCameraCapture(CarCaptureDetailInfo detailInfo);

    void multipleCameraCapture(CarCaptureDetailInfo detailInfo);

    void singleCameraReCapture(CarCaptureDetailInfo detailInfo);

    void multipleCameraReCapture(CarCaptureDetailInfo detailInfo);

    /** matches the exits without an entry of their plate to an entry of a plate one character apart */
    void processFuzzyRecords(List<EntranceVehicleRecord> fuzzyRecords);

    /** writes the idle-count changes of the batch */
    void batchUpdateIdles();

    /** The plate of a record waiting at the barrier corrected: counted or not by the statistics type ("1"/"2"), a saved entry rewritten. */
    void updateEntranceVehicleRecord(EntranceVehicleRecord record, String channelId, String parkingSpaceStatisticsType, boolean carNumReWrite);
}
