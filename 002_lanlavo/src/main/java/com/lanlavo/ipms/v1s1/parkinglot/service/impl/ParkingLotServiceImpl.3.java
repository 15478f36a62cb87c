package com.lanlavo.ipms.v1s1.parkinglot.service.impl;
import com.lanlavo.common.enmus.PointRelChannelType;
import com.lanlavo.common.enmus.alarm.AlarmType;
import com.lanlavo.common.enmus.device.DeviceType;
import com.lanlavo.common.enmus.parking.CarDirectType;
import com.lanlavo.common.log.EnhancedLogger;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.PointUnPassDataRedisCache;
import com.lanlavo.ipms.v1s0.message.bean.LedMsg;
import com.lanlavo.ipms.v1s0.message.producer.IpmsToMainQueueProducer;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CameraInfo;
import com.lanlavo.ipms.v1s1.capturemsg.cache.CameraInfoRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.LedPartitionRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.ParkingSpaceRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.producer.DeviceOperateProducer;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DeviceRelSpace;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartitionBaseInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartitionRelSpace;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkEventConfig;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkIdleRule;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPositionRule;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDev;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelLedChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingSpaceBaseInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.PartitionRelSpace;
import com.lanlavo.ipms.v1s1.parkinglot.constant.ParkRelDevTypeEnum;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.DeviceRelSpaceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.LedPartitionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkIdleRuleMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelDevMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelLedChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotEventMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.PartitionRelSpaceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkPositionService;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import com.lanlavo.ipms.v1s1.parkingspace.bean.LedInfo;
import com.lanlavo.ipms.v1s1.vehicletask.bean.OriginalBigVehicleTask;
import com.lanlavo.ipms.v1s1.vehicletask.constant.VehicleTaskOperateEnum;
import com.lanlavo.ipms.v1s1.vehicletask.handler.FilterVehicleTaskHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ParkingLotServiceImpl extends BaseServiceImpl<ParkingLot> implements ParkingLotService {

    private EnhancedLogger logger = EnhancedLogger.getBusinessLogger();

    @Autowired
    private ParkingLotMapper parkingLotMapper;

    @Resource
    private ParkRelLedChannelMapper parkRelLedChannelMapper;

    @Resource
    private ParkPositionService parkPositionService;

    @Resource
    private ParkPointRelChannelMapper parkPointRelChannelMapper;

    @Resource
    private ParkRelDevMapper parkRelDevMapper;

    @Resource
    private ParkIdleRuleMapper parkIdleRuleMapper;

    @Resource
    private PartitionRelSpaceMapper partitionRelSpaceMapper;

    @Resource
    private FilterVehicleTaskHandler filterVehicleTaskHandler;

    @Resource
    private ParkingLotRedisCache parkingLotRedisCache;

    @Resource
    private CameraInfoRedisCache cameraInfoRedisCache;

    @Resource
    private LedPartitionMapper ledPartitionMapper;

    @Resource
    private DeviceRelSpaceMapper deviceRelSpaceMapper;

    @Resource
    private ParkingLotEventMapper parkingLotEventMapper;

    @Resource
    private ParkingSpaceRedisCache parkingSpaceRedisCache;

    @Resource
    private LedPartitionRedisCache partitionRedisCache;

    @Resource
    private IpmsToMainQueueProducer ipmsToMainQueueProducer;

    @Resource
    private DeviceOperateProducer deviceOperateProducer;

    @Override
    public void addParkingLot(ParkingLot parkingLot) throws BusinessException {
        insert(parkingLot);
        addParkingLotChildInfo(parkingLot);
        batchAddAlarmData(parkingLot);
        updateRedisCache(parkingLot);
        if (!parkingLot.getIssueVehicles()) {
            return;
        }

        List<String> deviceCodes = parkPointRelChannelMapper.getIssueItcCodeByParkingLotId(NumberUtils.toLong(parkingLot.getId()));
        if (CollectionUtils.isNotEmpty(deviceCodes)) {
            filterVehicleTaskHandler.put(new OriginalBigVehicleTask(VehicleTaskOperateEnum.PARK_ADD, deviceCodes));
        }
    }

    private void batchAddAlarmData(ParkingLot parkingLot) {
        Long parkingLotId = NumberUtils.toLong(parkingLot.getId());
        ParkEventConfig overTime = new ParkEventConfig(AlarmType.PARKING_OVERTIME_ALARM.getType(), parkingLotId);
        ParkEventConfig noEntryExit = new ParkEventConfig(AlarmType.PARKING_NO_ENTRY_EXIT_ALARM.getType(), parkingLotId);
        parkingLotEventMapper.batchInsert(Arrays.asList(overTime, noEntryExit));
    }

    private void saveParkRelLed(ParkingLot parkingLot) {
        List<ParkRelLedChannel> ledList = parkingLot.getParkRelLedChannel();
        if (CollectionUtils.isNotEmpty(ledList)) {
            for (ParkRelLedChannel ledChannel : ledList) {
                ledChannel.setParkingLotId(Long.parseLong(parkingLot.getId()));

                // 更新led剩余数据
                parkRelLedChannelMapper.updateRemainLedConfig(ledChannel);
            }
            parkRelLedChannelMapper.batchInsertParkRelLed(ledList);
        }
    }

    private void saveParkRelDev(ParkingLot parkingLot) {
        List<ParkRelDev> parkRelDevs = new ArrayList<>();
        parkingLot.getBindingDetectorStringList().stream().forEach(x ->
                parkRelDevs.add(new ParkRelDev(parkingLot.getId(), x, ParkRelDevTypeEnum.DETECTOR.getTypeStr()))
        );
        parkingLot.getBindingLedStringList().stream().forEach(x ->
                parkRelDevs.add(new ParkRelDev(parkingLot.getId(), x, ParkRelDevTypeEnum.LED.getTypeStr()))
        );

        if (CollectionUtils.isNotEmpty(parkRelDevs)) {
            parkRelDevMapper.batchInsertParkRelDev(parkRelDevs);
        }
    }

    private void savePartitionRelSpaces(ParkingLot parkingLot) {
        List<LedPartitionRelSpace> relSpaceXoList = parkingLot.getLedPartitionRelSpaceXoList();
        if (CollectionUtils.isEmpty(relSpaceXoList)) {
            return;
        }

        List<LedPartition> updateData = new ArrayList<>();
        relSpaceXoList.stream().forEach(x ->
                updateData.add(new LedPartition(x.getLedPartitionId(), x.getDataSource(), x.getBindingAllDetectors()))
        );
        ledPartitionMapper.batchUpdateLedPartitionDataConfig(updateData);

        List<PartitionRelSpace> partitionRelSpaces = new ArrayList<>();
        relSpaceXoList.stream().filter(x -> CollectionUtils.isNotEmpty(x.getParkingSpaceId())).forEach(x ->
                x.getParkingSpaceId().forEach(y ->
                        partitionRelSpaces.add(new PartitionRelSpace(x.getLedPartitionId(), y))
                )
        );
        if (CollectionUtils.isNotEmpty(partitionRelSpaces)) {
            partitionRelSpaceMapper.batchInsertPartitionRelSpaces(partitionRelSpaces);
        }
    }

    private void saveParkIdleRules(ParkingLot parkingLot) {
        List<ParkIdleRule> parkingSpaceStatisticsRules = parkingLot.getParkIdleRules();
        if (CollectionUtils.isNotEmpty(parkingSpaceStatisticsRules)) {
            parkingSpaceStatisticsRules.stream().forEach(x -> x.setParkingLotId(parkingLot.getId()));
            parkIdleRuleMapper.batchInsertRules(parkingSpaceStatisticsRules);
        }
    }

    private void saveParkPositions(ParkingLot parkingLot) {
        List<ParkPosition> parkPositionList = parkingLot.getParkPositions();

        for (ParkPosition parkPosition : parkPositionList) {
            parkPosition.setParkingLotId(Long.parseLong(parkingLot.getId()));

            parkPositionService.addParkPosition(parkPosition);
        }
    }

    private void addParkingLotChildInfo(ParkingLot parkingLot) {
        saveParkRelLed(parkingLot);
        saveParkRelDev(parkingLot);

        // 关联车位
        savePartitionRelSpaces(parkingLot);

        saveParkIdleRules(parkingLot);

        saveParkPositions(parkingLot);
    }

    private void addCameraInfoCacheByParkingLot(ParkingLot parkingLotParam) {
        Long parkingLotId = NumberUtils.toLong(parkingLotParam.getId());
        cameraInfoRedisCache.delCacheByParkingLotId(parkingLotId);

        //子表信息完整
        ParkingLot parkingLot = getParkingLot(parkingLotId);
        List<CameraInfo> cameraInfoList = new ArrayList<>();

        List<ParkPosition> parkPositions = parkingLot.getParkPositions();
        for (ParkPosition position : parkPositions) {
            List<ParkPositionRule> rules = CollectionUtils.isEmpty(position.getParkPositionRules()) ? new ArrayList<>(0) : position.getParkPositionRules();
            List<ParkPositionRule> enterRules = rules.stream().filter(x -> x.getEntranceFlag() == 1).collect(Collectors.toList());
            rules.removeAll(enterRules);

            List<ParkPoint> parkPoints = position.getParkPoints();
            if (CollectionUtils.isEmpty(parkPoints)) {
                continue;
            }
            parkPoints.stream().forEach(x -> {
                List<ParkPointRelChannel> itcChannels = x.getItcChannels();
                List<CameraInfo> pointItcList = new ArrayList<>();
                for (ParkPointRelChannel channel : itcChannels) {
                    CameraInfo cameraInfo = new CameraInfo();
                    cameraInfo.setChannelId(channel.getChannelId());
                    if (CarDirectType.IN.getType().equals(x.getCarDirect())) {
                        cameraInfo.setPassRules(enterRules);
                    } else {
                        cameraInfo.setPassRules(rules);
                    }
                    cameraInfo.setParkingLotId(parkingLotId);
                    cameraInfo.setParkingLotName(parkingLot.getParkingLotName());
                    cameraInfo.setPositionId(position.getId());
                    cameraInfo.setPositionName(position.getPositionName());
                    cameraInfo.setPointId(x.getId());
                    cameraInfo.setPointName(x.getPointName());
                    cameraInfo.setCarDirect(x.getCarDirect());
                    cameraInfo.setMultipleCameraFlag(false);
                    cameraInfo.setCameraFlag(true);

                    cameraInfo.setChannelName(channel.getChannelName());
                    cameraInfo.setDeviceName(channel.getDeviceName());
                    cameraInfo.setIsOnline(channel.getStatus() > 0);
                    if (itcChannels.size() > 1 && 1 == x.getMultipleCameras()) {
                        cameraInfo.setCoordinativeTime(x.getCoordinateTime());
                        cameraInfo.setMultipleCameraFlag(true);
                        cameraInfo.setCameraFlag(PointRelChannelType.MAIN_ITC.getValue().equals(channel.getChannelFlag()));
                    }

                    pointItcList.add(cameraInfo);
                }
                if (pointItcList.size() > 1) {
                    pointItcList.get(0).setAnotherChannelId(pointItcList.get(1).getChannelId());
                    pointItcList.get(1).setAnotherChannelId(pointItcList.get(0).getChannelId());
                }
                cameraInfoList.addAll(pointItcList);
            });
        }

        cameraInfoRedisCache.putCaches(cameraInfoList);
    }

    @Override
    public void updateParkingLot(ParkingLot parkingLot) {
        long parkingLotId = NumberUtils.toLong(parkingLot.getId());
        ParkingLot oldPark = parkingLotMapper.findById(parkingLotId);
        if (oldPark == null) {
            throw new BusinessException(ReturnCode.PARKINGLOT_NOT_EXISTS);
        }

        boolean isNeedVehicleTask = true;
        List<String> deviceCode = new ArrayList<>();
        if (!parkingLot.getIssueVehicles() && !oldPark.getIssueVehicles()) {
            isNeedVehicleTask = false;
        } else {
            deviceCode = parkPointRelChannelMapper.getIssueItcCodeByParkingLotId(parkingLotId);
        }

        // delete
        List<Long> parkingLotIds = Arrays.asList(parkingLotId);
        clearParkingLotChildInfo(parkingLotIds, false);
        deleteRemovedPositions(parkingLot);

        //parkRelDev
        updateParkRelDevs(parkingLot);

        //parking
        update(parkingLot);

        //add
        saveParkingLotChildInfo(parkingLot);

        updateRedisCache(parkingLot);

        if (!isNeedVehicleTask) {
            return;
        }

        deviceCode.addAll(parkPointRelChannelMapper.getIssueItcCodeByParkingLotId(parkingLotId));
        if (CollectionUtils.isNotEmpty(deviceCode)) {
            filterVehicleTaskHandler.put(new OriginalBigVehicleTask(VehicleTaskOperateEnum.PARK_UPDATE,
                deviceCode.stream().distinct().collect(Collectors.toList())));
        }
    }

    private void updateRedisCache(ParkingLot parkingLot) {
        //缓存入口免检规则组
        Set<Long> enterGroupIds = new HashSet<Long>(10);
        parkingLot.getParkPositions().forEach(x -> x.getParkPositionRules().forEach(y -> {
            if (y.getEntranceFlag() == 1) {
                enterGroupIds.add(y.getGroupId());
            }
        }));
        parkingLot.setEnterPassRuleIds(new ArrayList<>(enterGroupIds));

        //加缓存 getParkingLotRedis
        logger.debug("run---1: parkingLotRedis---start,parkLotId=" + parkingLot.getId());
        parkingLotRedisCache.putCache(NumberUtils.toLong(parkingLot.getId()), parkingLot);
        logger.debug("run---1: parkingLotRedis---end,parkLotId=" + parkingLot.getId());

        //加缓存 CameraInfoRedis
        logger.debug("run---2: CameraInfoRedis---start,parkLotId=" + parkingLot.getId());
        try {
            addCameraInfoCacheByParkingLot(parkingLot);
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
        logger.debug("run---2: CameraInfoRedis---end,parkLotId=" + parkingLot.getId());


        //加缓存 DetectorRedis
        logger.debug("run---3: DetectorRedis---start,parkLotId=" + parkingLot.getId());
        addDetectorCacheByParkingLot(parkingLot);
        logger.debug("run---3: DetectorRedis---end,parkLotId=" + parkingLot.getId());

        // 加缓存 LEDRedis
        logger.debug("run---4: LEDRedis---start,parkLotId=" + parkingLot.getId());
        addLedCacheByParkingLot(parkingLot);
        // 通知ITC控屏--分区编号信息
        deviceOperateProducer.notifyItcLedNormalIdleInfo(parkingLot, null);
        logger.debug("run---4: LEDRedis---end,parkLotId=" + parkingLot.getId());

        clearPointUnPassCache(NumberUtils.toLong(parkingLot.getId()));

    }

    private void clearPointUnPassCache(long parkingLotId) {
        PointUnPassDataRedisCache pointUnPassDataRedisCache = SpringContextUtils.getBean(PointUnPassDataRedisCache.class);
        pointUnPassDataRedisCache.clearCacheByParkingLotId(parkingLotId);
    }

    private void addLedCacheByParkingLot(ParkingLot parkingLot) {
        Long parkingLotId = NumberUtils.toLong(parkingLot.getId());

        partitionRedisCache.deleteRelationParkingSpace(parkingLotId);

        //没有绑定led设备返回
        if (CollectionUtils.isEmpty(parkingLot.getBindingLedStringList())) {
            return;
        }

        List<Long> useParkingLotIds = Arrays.asList(parkingLotId);
        List<LedInfo> ledInfos = ledPartitionMapper.getIdleParkingSpaceCountByParkingLotIds(useParkingLotIds);
        Map<String, LedInfo> partitionIdleMap = ledInfos.stream().collect(Collectors.toMap(x -> x.getPartitionChannelId(), x -> x));

        Map<String, Set<String>> map = new HashMap<>();
        ledInfos.forEach(t -> {
            Set<String> l = map.get(t.getDeviceCode());
            if (l == null) {
                l = new HashSet<>();
            }
            l.add(t.getPartitionChannelId());
            map.put(t.getDeviceCode(), l);
        });
        ledInfos.forEach(o -> {
            LedPartitionBaseInfo info = new LedPartitionBaseInfo();
            info.setPartitionId(o.getLedPartitionId());
            info.setDeviceCode(o.getDeviceCode());
            info.setDeviceName(o.getDeviceName());
            info.setDeviceType(o.getDeviceType());
            info.setParkingLotId(parkingLotId);
            info.setParkingLotName(parkingLot.getParkingLotName());
            info.setIdleParkingSpaceCount(partitionIdleMap.get(o.getPartitionChannelId()).getIdleParkingSpaceCount());
            info.setLayerId(o.getLayerId());
            info.setLayerName(o.getLayerName());
            info.setPartitionIds(new ArrayList<>(map.get(o.getDeviceCode())));
            info.setDataSource(o.getDataSource());
            info.setPartitionChannelId(o.getPartitionChannelId());
            partitionRedisCache.putCache(o.getPartitionChannelId(), info);
        });

        // 将同屏的所有分区一起发送
        map.values().stream().forEach(x -> {
            List<LedMsg> ledDevMsg = new ArrayList<>(x.size());
            x.stream().forEach(y -> ledDevMsg.add(new LedMsg(partitionRedisCache.getCache(y).getPartitionId(), partitionIdleMap.get(y).getIdleParkingSpaceCount())));

            LedPartitionBaseInfo partitionBaseInfo = partitionRedisCache.getCache(new ArrayList<>(x).get(0));
            if (DeviceType.INDOOR_GUIDED_LED.getType().equals(NumberUtils.toInt(partitionBaseInfo.getDeviceType(), DeviceType.INDOOR_GUIDED_LED.getType()))) {
                ipmsToMainQueueProducer.dispatcherPrivateControlLed(ledDevMsg);
            } else {
                ipmsToMainQueueProducer.dispatcherOtherControlLed(ledDevMsg);
            }
        });
    }


    private void addDetectorCacheByParkingLot(ParkingLot parkingLot) {
        Long parkingLotId = NumberUtils.toLong(parkingLot.getId());

        parkingSpaceRedisCache.deleteRelationParkingSpace(parkingLotId);

        //没有绑定车位设备返回
        if (CollectionUtils.isEmpty(parkingLot.getBindingDetectorStringList())) {
            return;
        }

        List<DeviceRelSpace> deviceRelSpaces = deviceRelSpaceMapper.getSpaceInfoByDeviceCodes(parkingLot.getBindingDetectorStringList());
        deviceRelSpaces.forEach(o -> {
            ParkingSpaceBaseInfo info = new ParkingSpaceBaseInfo();
            info.setParkingSpaceId(o.getParkingSpaceChannelId());
            info.setParkingLotId(parkingLotId);
            info.setDeviceCode(o.getDeviceCode());
            info.setSpaceName(o.getParkingSpaceName());
            info.setLayerId(o.getLayerId());

            parkingSpaceRedisCache.putCache(o.getParkingSpaceChannelId(), info);
        });
    }

    /**
     * 根据车位探测器编号，更新
     *
     * @param deviceCodes
     */
    public void updateDetectorCacheByDeviceCode(List<String> deviceCodes) {
        List<DeviceRelSpace> deviceRelSpaces = deviceRelSpaceMapper.getSpaceInfoByDeviceCodes(deviceCodes);
        if (CollectionUtils.isEmpty(deviceRelSpaces)) {
            return;
        }
        parkingSpaceRedisCache.updateSpaceCache(deviceRelSpaces);
        Set<Long> parkingLotIds = deviceRelSpaces.stream().filter(t -> t.getParkingLotId() != null)
            .map(t -> t.getParkingLotId()).collect(Collectors.toSet());
        if (parkingLotIds.size() > 0) {
            updateLedCacheByParkingLotId(parkingLotIds);
        }
    }


}
