/*
 * Shares per-batch state through CaptureCommonCache: the camera list, the queue of unmatched exits
 * and the idle-count deltas per lot. initLocalCache must run before saveCarCaptures and the
 * capture methods, which look cameras up in that list. A batch then flows getCaptureDetailInfo →
 * saveCarCaptures → one capture method per detail → processFuzzyRecords on the queued exits →
 * batchUpdateIdles. Every capture method ends in passage. The multiple-camera one first filters
 * duplicate passages through the instance-wide lastLanePassage map, which outlives batches.
 */
package com.lanlavo.ipms.v1s1.capturemsg.service.impl;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.v1s0.entrance.bean.EntranceVehicleCapture;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CameraInfo;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CarCapture;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CarCaptureDetailInfo;
import com.lanlavo.ipms.v1s1.capturemsg.cache.CaptureCommonCache;
import com.lanlavo.ipms.v1s1.capturemsg.mapper.CarCaptureMsgMapper;
import com.lanlavo.ipms.v1s1.capturemsg.service.CarCaptureMsgService;
import com.lanlavo.ipms.v1s1.capturemsg.util.DeviceInfoUtil;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The entrance flow: each capture is saved in ipms_entrance_capture; an entrance camera's capture opens an entry
 * record of its plate in its parking lot (one less idle space) and the vehicle is present (ipms_vehicle_enter_temp), an
 * exit camera's capture closes the plate's open entry with an exit record (one more idle space, no longer present). An exit whose plate has no open entry is matched to the one open entry
 * of the lot whose plate differs in one character; without one it is stored unmatched. On a two-camera lane the
 * second camera's capture of the same passage (within LANE_WINDOW_MS) is not counted again.
 */
@Service
public class CarCaptureMsgServiceImpl implements CarCaptureMsgService {

    /** direction of a camera: into the parking lot */
    public static final int DIRECTION_ENTER = 0;

    /** direction of a camera: out of the parking lot */
    public static final int DIRECTION_EXIT = 1;

    /**
     * Device online status value treated as online.
     */
    private static final int ONLINE = 1;

    /**
     * Window in milliseconds within which two captures on the same lane count as one passage.
     */
    private static final long LANE_WINDOW_MS = 5000;

    private EnhancedLogger logger = EnhancedLogger.getMultCameraLogger();

    @Resource
    private CarCaptureMsgMapper carCaptureMsgMapper;

    @Resource
    private CaptureCommonCache captureCommonCache;

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private ParkingLotRedisCache parkingLotRedisCache;

    @Resource
    private ParkingLotMapper parkingLotMapper;

    /** lane (the smaller channel id of the pair) -> capture time of its last counted passage */
    private final Map<String, Long> lastLanePassage = new HashMap<>();

    @Override
    public void initLocalCache() {
        // Online status is read from the device cache for each camera at load time and does not
        // change within the batch.
        List<CameraInfo> cameraInfos = carCaptureMsgMapper.getAllCameraInfos();
        for (CameraInfo cameraInfo : cameraInfos) {
            DeviceChannelStatus status = deviceCacheService.getDeviceChannelStatus(cameraInfo.getChannelId());
            // Online only when a status exists and its online status equals 1. A null online
            // status compares as not online.
            cameraInfo.setIsOnline(null != status && Integer.valueOf(ONLINE).equals(status.getOnlineStatus()));
        }
        captureCommonCache.setCameraInfos(cameraInfos);
    }

    @Override
    public List<CarCaptureDetailInfo> getCaptureDetailInfo(List<String> carNums) {
        // Empty plates are dropped. If none remain, the query is skipped and an empty list is
        // returned.
        List<String> plates = carNums.stream().filter(StringUtil::isNotEmpty).collect(Collectors.toList());
        List<CarCaptureDetailInfo> detailInfos = new ArrayList<>();
        if (plates.isEmpty()) {
            return detailInfos;
        }
        for (EntranceVehicleRecord record : carCaptureMsgMapper.getOpenEnterRecords(plates)) {
            CarCaptureDetailInfo detailInfo = new CarCaptureDetailInfo();
            detailInfo.setCarNum(record.getCarNum());
            detailInfo.setParkingLotId(record.getParkingLotId());
            detailInfo.setEnterRecordId(record.getId());
            detailInfos.add(detailInfo);
        }
        return detailInfos;
    }

    @Override
    public List<CarCaptureDetailInfo> saveCarCaptures(List<CarCapture> captures, List<CarCaptureDetailInfo> detailInfos) {
        // Channel-id index of the cached cameras. Collectors.toMap throws IllegalStateException if
        // two cameras share a channel id.
        Map<String, CameraInfo> cameras = captureCommonCache.getAllCameraInfos().stream()
                .collect(Collectors.toMap(CameraInfo::getChannelId, x -> x));
        List<CarCaptureDetailInfo> result = new ArrayList<>();
        for (CarCapture capture : captures) {
            CameraInfo cameraInfo = cameras.get(capture.getDevChnId());
            // A capture whose channel is not a cached camera is logged and skipped: nothing is
            // saved and no detail is returned for it.
            if (null == cameraInfo) {
                logger.error("capture of a channel without camera: " + capture.getDevChnId());
                continue;
            }
            EntranceVehicleCapture row = toEntranceCapture(capture, cameraInfo);
            carCaptureMsgMapper.insertCapture(row);

            CarCaptureDetailInfo detailInfo = new CarCaptureDetailInfo();
            detailInfo.setCaptureId(row.getId());
            detailInfo.setChannelId(row.getChannelId());
            detailInfo.setCarNum(row.getCarNum());
            detailInfo.setCapTimeUTC(row.getCapDateUtc());
            detailInfo.setSnapSequence(capture.getSnapSequence());
            detailInfo.setEnterMode(capture.getEnterMode());
            detailInfo.setParkingLotId(cameraInfo.getParkingLotId());
            detailInfo.setDirection(cameraInfo.getDirection());
            // Links the plate's open entry in this camera's lot. If several match, the last one
            // wins; with none, enterRecordId stays null, which passage reads as "not inside".
            for (CarCaptureDetailInfo open : detailInfos) {
                if (open.getCarNum().equals(row.getCarNum()) && open.getParkingLotId().equals(cameraInfo.getParkingLotId())) {
                    detailInfo.setEnterRecordId(open.getEnterRecordId());
                }
            }
            result.add(detailInfo);
        }
        return result;
    }

    private EntranceVehicleCapture toEntranceCapture(CarCapture capture, CameraInfo cameraInfo) {
        EntranceVehicleCapture row = new EntranceVehicleCapture();
        String channelId = capture.getDevChnId();
        row.setChannelId(channelId);
        row.setDeviceCode(ChannelIdUtils.getDeviceCode(channelId));
        row.setChannelSeq(ChannelIdUtils.getChannelSeq(channelId));
        row.setDeviceName(DeviceInfoUtil.getDeviceName(row.getDeviceCode()));
        row.setChannelName(DeviceInfoUtil.getChannelName(channelId));
        // A missing plate is stored as an empty string, so the equals comparisons below never see
        // null.
        row.setCarNum(null == capture.getCarNum() ? "" : capture.getCarNum());
        row.setVehicleColor(null == capture.getCarColor() ? null : capture.getCarColor().intValue());
        row.setVehicleBrand(null == capture.getCarBrand() ? null : capture.getCarBrand().intValue());
        row.setVehicleModel(null == capture.getCarType() ? null : capture.getCarType().intValue());
        row.setCarImgUrl(capture.getCarImgUrl());
        row.setCarNumPic(capture.getCarNumPic());
        row.setCapDate(capture.getCapTime());
        row.setCapDateUtc(capture.getCapTimeUTC());
        row.setCapType(null == capture.getCapType() ? null : capture.getCapType().intValue());
        row.setSnapSequence(capture.getSnapSequence());
        row.setParkingLotId(cameraInfo.getParkingLotId());
        row.setDirection(cameraInfo.getDirection());
        row.setCarDirect(capture.getCarDirect());
        row.setCreateTime(new Date());
        return row;
    }

    @Override
    public void singleCameraCapture(CarCaptureDetailInfo detailInfo) {
        passage(detailInfo);
    }

    @Override
    public void multipleCameraCapture(CarCaptureDetailInfo detailInfo) {
        // The channel must be a cached camera, or get throws NoSuchElementException. Its paired
        // channel id must be set for compareTo.
        CameraInfo cameraInfo = captureCommonCache.getAllCameraInfos().stream()
                .filter(x -> x.getChannelId().equals(detailInfo.getChannelId())).findFirst().get();
        // Both cameras of a pair map to the lexicographically smaller id. For example, channel "B"
        // paired with "A" and channel "A" paired with "B" both give lane "A".
        String lane = cameraInfo.getChannelId().compareTo(cameraInfo.getAnotherChannelId()) < 0
                ? cameraInfo.getChannelId() : cameraInfo.getAnotherChannelId();
        Long last = lastLanePassage.get(lane);
        // With the last counted passage at 1000000 ms, a capture at 1003000 is 3000 ms away and is
        // dropped. The stored time stays 1000000, so a capture at 1007000 is 7000 ms away and is
        // counted.
        if (null != last && Math.abs(detailInfo.getCapTimeUTC() - last) < LANE_WINDOW_MS) {
            logger.info("second camera of the lane, passage counted already: " + detailInfo.getChannelId());
            return;
        }
        // Stored before passage runs, so the lane is marked even if passage then ignores the
        // capture.
        lastLanePassage.put(lane, detailInfo.getCapTimeUTC());
        passage(detailInfo);
    }

    @Override
    public void singleCameraReCapture(CarCaptureDetailInfo detailInfo) {
        passage(detailInfo);
    }

    @Override
    public void multipleCameraReCapture(CarCaptureDetailInfo detailInfo) {
        passage(detailInfo);
    }

    private void passage(CarCaptureDetailInfo detailInfo) {
        // Direction comes from the camera in saveCarCaptures; anything other than DIRECTION_ENTER
        // is handled as an exit.
        if (DIRECTION_ENTER == detailInfo.getDirection()) {
            // An open entry of this plate in this lot already exists, so no second entry or idle
            // change is made.
            if (null != detailInfo.getEnterRecordId()) {
                logger.info("vehicle already in the parking lot: " + StringUtil.hiddenSpecialCharacher(detailInfo.getCarNum()));
                return;
            }
            EntranceVehicleRecord record = new EntranceVehicleRecord();
            record.setCarNum(detailInfo.getCarNum());
            record.setParkingLotId(detailInfo.getParkingLotId());
            record.setChannelId(detailInfo.getChannelId());
            record.setCaptureId(detailInfo.getCaptureId());
            record.setEnterTime(detailInfo.getCapTimeUTC());
            carCaptureMsgMapper.insertEnterRecord(record);
            carCaptureMsgMapper.insertPresentVehicle(record);
            // One fewer idle space, collected in the batch's deltas until batchUpdateIdles writes
            // them.
            captureCommonCache.addIdleChange(detailInfo.getParkingLotId(), -1);
            return;
        }
        EntranceVehicleRecord exit = new EntranceVehicleRecord();
        exit.setCarNum(detailInfo.getCarNum());
        exit.setParkingLotId(detailInfo.getParkingLotId());
        exit.setExitChannelId(detailInfo.getChannelId());
        exit.setExitCaptureId(detailInfo.getCaptureId());
        exit.setExitTime(detailInfo.getCapTimeUTC());
        // No open entry of the exact plate: the exit waits in the fuzzy queue for
        // processFuzzyRecords instead of being stored now.
        if (null == detailInfo.getEnterRecordId()) {
            captureCommonCache.getFuzzyRecords().add(exit);
            return;
        }
        // The exit carries the entry's id, which exitRecord uses to close that entry.
        exit.setId(detailInfo.getEnterRecordId());
        exitRecord(exit);
    }

    /** stores the exit; closes the entry record whose id the exit carries, when it has one */
    private void exitRecord(EntranceVehicleRecord exit) {
        // Insert always happens, while closing the entry and removing the present vehicle only
        // happen with an id.
        carCaptureMsgMapper.insertExitRecord(exit);
        if (null != exit.getId()) {
            carCaptureMsgMapper.closeEnterRecord(exit);
            carCaptureMsgMapper.deletePresentVehicle(exit.getId());
        }
        // The idle count rises by one for every stored exit, matched or not.
        captureCommonCache.addIdleChange(exit.getParkingLotId(), 1);
    }

    @Override
    public void processFuzzyRecords(List<EntranceVehicleRecord> fuzzyRecords) {
        for (EntranceVehicleRecord exit : fuzzyRecords) {
            // Candidates are open entries of the same lot whose plate has the same length and at
            // most one differing character.
            List<EntranceVehicleRecord> candidates = carCaptureMsgMapper.getOpenEnterRecordsOfLot(exit.getParkingLotId())
                    .stream().filter(x -> oneCharApart(x.getCarNum(), exit.getCarNum())).collect(Collectors.toList());
            // A match is taken only when exactly one candidate exists. Zero or several leave the
            // id null and the exit is stored unmatched.
            if (candidates.size() == 1) {
                logger.info("fuzzy match of exit " + StringUtil.hiddenSpecialCharacher(exit.getCarNum()) + " to entry "
                        + StringUtil.hiddenSpecialCharacher(candidates.get(0).getCarNum()));
                exit.setId(candidates.get(0).getId());
            }
            // Every queued exit is stored here, whether matched or not.
            exitRecord(exit);
        }
    }

    /**
     * Same-length plates differing in at most one position. "ABC123" and "ABC128" differ once and
     * give true; identical plates give true; empty or unequal-length plates give false.
     */
    private boolean oneCharApart(String a, String b) {
        if (StringUtil.isEmpty(a) || StringUtil.isEmpty(b) || a.length() != b.length()) {
            return false;
        }
        int diff = 0;
        for (int i = 0; i < a.length(); i++) {
            if (a.charAt(i) != b.charAt(i)) {
                diff++;
            }
        }
        // Zero differences also passes, so an exact match counts as well.
        return diff <= 1;
    }

    /** the idle counts in the lots' rows, and the lots' cache (the real-time statistics read it) in step */
    @Override
    public void batchUpdateIdles() {
        // Each entry is the summed delta of one lot, e.g. two entries and one exit in lot 7 give
        // -1.
        for (Map.Entry<Long, Integer> change : captureCommonCache.getIdleChanges().entrySet()) {
            carCaptureMsgMapper.addIdleCount(change.getKey(), change.getValue());
            ParkingLot cached = parkingLotRedisCache.getCache(change.getKey());
            if (null != cached) {
                // The count is read back from the lot's row after the increment, so the cache
                // takes the database's value rather than adding the delta itself. Lots not in the
                // cache are skipped.
                cached.setIdleParkingSpaceCount(parkingLotMapper.findById(change.getKey()).getIdleParkingSpaceCount());
                parkingLotRedisCache.putCache(change.getKey(), cached);
            }
        }
    }

    @Override
    public void updateEntranceVehicleRecord(EntranceVehicleRecord record, String channelId, String parkingSpaceStatisticsType,
            boolean carNumReWrite) {
        record.setChannelId(channelId);
        // Values other than "1" and "2", null included, leave needCount unchanged.
        if ("1".equals(parkingSpaceStatisticsType)) {
            record.setNeedCount(true);
        } else if ("2".equals(parkingSpaceStatisticsType)) {
            record.setNeedCount(false);
        }
        // Only an already saved entry (id set) has its plate rewritten, and only when asked.
        // Otherwise the change stays on the in-memory record.
        if (carNumReWrite && record.getId() != null) {
            carCaptureMsgMapper.updateEnterRecordCarNum(record.getId(), record.getCarNum());
        }
    }
}
