package com.lanlavo.ipms.v1s1.capturemsg.cache;

import com.lanlavo.ipms.v1s1.capturemsg.bean.CameraInfo;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CarCaptureDetailInfo;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * What the capture thread holds for the batch it handles: the cameras, the exits waiting for a fuzzy match and the
 * idle-count changes of the parking lots.
 */
@Component
public class CaptureCommonCache {

    private List<CameraInfo> cameraInfos = new ArrayList<>();

    private List<EntranceVehicleRecord> fuzzyRecords = new ArrayList<>();

    private Map<Long, Integer> idleChanges = new HashMap<>();

    /** starts the matching of a batch: no fuzzy records, no idle changes */
    public void initParkingSpaceData(List<CarCaptureDetailInfo> detailInfos) {
        fuzzyRecords = new ArrayList<>();
        idleChanges = new HashMap<>();
    }

    public List<CameraInfo> getAllCameraInfos() {
        return cameraInfos;
    }

    public void setCameraInfos(List<CameraInfo> cameraInfos) {
        this.cameraInfos = cameraInfos;
    }

    public List<EntranceVehicleRecord> getFuzzyRecords() {
        return fuzzyRecords;
    }

    public void addIdleChange(Long parkingLotId, int delta) {
        idleChanges.merge(parkingLotId, delta, Integer::sum);
    }

    public Map<Long, Integer> getIdleChanges() {
        return idleChanges;
    }
}
