package com.lanlavo.ipms.v1s1.parkinglot.service.impl;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.enmus.device.ChannelCapability;
import com.lanlavo.common.enmus.device.DeviceCategory;
import com.lanlavo.common.enmus.parking.CarDirectType;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkingSpaceStatisticsTypeEnum1;
import com.lanlavo.ipms.v1s1.layer.mapper.LayerResourceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.bean.BaseRelDevice;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DetectorSpacesInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DeviceRelSpace;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPositionRule;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDev;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDevice;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelLedChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotTree;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingPermission;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingSpaceTree;
import com.lanlavo.ipms.v1s1.parkinglot.constant.ParkRelDevTypeEnum;
import com.lanlavo.ipms.v1s1.parkinglot.constant.PositionRuleTypeEnum;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.DeviceRelSpaceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkIdleRuleMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionRuleMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelDevMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelDeviceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelLedChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.PartitionRelSpaceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import com.lanlavo.ipms.v1s1.specialspace.mapper.SpecialSpaceMapper;
import com.lanlavo.ipms.v1s1.vehicle.mapper.CarRelPositionMapper;
import com.lanlavo.ipms.v1s1.vehiclesearch.mapper.RuleRelParkMapper;
import com.lanlavo.ipms.v1s1.vehicletask.constant.ParkIssueStatusEnum;
import com.lanlavo.ipms.v1s1.vehicletask.mapper.VehicleTaskMapper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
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

    @Autowired
    private ParkingLotMapper parkingLotMapper;

    @Resource
    private ParkRelLedChannelMapper parkRelLedChannelMapper;

    @Resource
    private ParkPointRelChannelMapper parkPointRelChannelMapper;
    @Resource
    private ParkPointMapper parkPointMapper;

    @Resource
    private ParkPositionRuleMapper parkPositionRuleMapper;

    @Resource
    private ParkPositionMapper parkPositionMapper;

    @Resource
    private ParkRelDevMapper parkRelDevMapper;

    @Resource
    private ParkIdleRuleMapper parkIdleRuleMapper;

    @Resource
    private PartitionRelSpaceMapper partitionRelSpaceMapper;


    @Resource
    private VehicleTaskMapper vehicleTaskMapper;

    @Resource
    private CarRelPositionMapper carRelPositionMapper;
    @Resource
    private ParkRelDeviceMapper parkRelDeviceMapper;
    @Resource
    private DeviceRelSpaceMapper deviceRelSpaceMapper;

    @Resource
    private LayerResourceMapper layerResourceMapper;

    @Resource
    private SpecialSpaceMapper specialSpaceMapper;

    @Resource
    private RuleRelParkMapper ruleRelParkMapper;


    private List<ParkingLotTree> ConvertParkingLotTreeData(List<ParkingLot> parkingLots,
        List<ParkPosition> parkPositions, List<ParkPoint> parkPoints, List<ParkRelLedChannel> remainLeds,
        List<ParkPointRelChannel> relChannels, List<ParkRelDev> relDevs) {
        Map<Long, List<ParkPointRelChannel>> channelMap =
            relChannels.stream().collect(Collectors.groupingBy(ParkPointRelChannel::getPointId, Collectors.toList()));
        Map<Long, List<ParkRelLedChannel>> ledMap =
            remainLeds.stream().collect(Collectors.groupingBy(ParkRelLedChannel::getParkingLotId, Collectors.toList()));
        Map<Long, List<ParkPoint>> pointMap =
            parkPoints.stream().collect(Collectors.groupingBy(ParkPoint::getPositionId, Collectors.toList()));
        Map<Long, List<ParkPosition>> positionMap =
            parkPositions.stream().collect(Collectors.groupingBy(ParkPosition::getParkingLotId, Collectors.toList()));
        Map<String, List<ParkRelDev>> relDevMap =
            relDevs.stream().collect(Collectors.groupingBy(ParkRelDev::getParkingLotId, Collectors.toList()));

        List<ParkingLotTree> parkTreeList = new ArrayList<>();
        parkingLots.stream().forEach(x -> {
            int parkEnterCount = 0;
            int parkExitCount = 0;
            List<ParkPosition> tempPositions = positionMap.get(Long.parseLong(x.getId()));
            List<ParkPosition> singleParkPositions =
                CollectionUtils.isEmpty(tempPositions) ? new ArrayList<>(0) : tempPositions;
            List<ParkingLotTree.ParkPositionTree> positionTrees = new ArrayList<>();
            for (ParkPosition y : singleParkPositions) {
                int positionEnterCount = 0;
                int positionExitCount = 0;
                List<ParkPoint> singlePositionPoints =
                    CollectionUtils.isEmpty(pointMap.get(y.getId())) ? new ArrayList<>(0) : pointMap.get(y.getId());
                List<ParkingLotTree.ParkPointTree> pointTrees = new ArrayList<>();
                for (ParkPoint z : singlePositionPoints) {
                    List<ParkPointRelChannel> singleRelChannels =
                        CollectionUtils.isEmpty(channelMap.get(z.getId())) ? new ArrayList<>(0)
                            : channelMap.get(z.getId());
                    List<ParkingLotTree.ParkPointRelChannelTree> relChannelTrees = new ArrayList<>();
                    singleRelChannels.stream().forEach(t -> {
                        ParkingLotTree.ParkPointRelChannelTree relChannelTree =
                            new ParkingLotTree.ParkPointRelChannelTree();
                        relChannelTree.setChannelId(t.getChannelId());
                        relChannelTree.setChannelName(t.getChannelName());
                        relChannelTree.setDeviceCode(t.getDeviceCode());
                        relChannelTree.setDeviceName(t.getDeviceName());
                        relChannelTree.setChannelType(StringUtil.convertToString(t.getChannelFlag()));
                        relChannelTree.setStatus(StringUtil.convertToString(t.getStatus()));
                        relChannelTrees.add(relChannelTree);
                    });

                    ParkingLotTree.ParkPointTree pointTree = new ParkingLotTree.ParkPointTree();
                    pointTree.setBindingChannels(relChannelTrees);
                    pointTree.setId(StringUtil.convertToString(z.getId()));
                    pointTree.setPointName(z.getPointName());
                    pointTree.setRemark(StringUtil.convertToString(z.getRemark()));
                    pointTree.setMultipleCameras(StringUtil.convertToString(z.getMultipleCameras()));
                    pointTree.setCoordinateTime(StringUtil.convertToString(z.getCoordinateTime()));
                    pointTree.setDirection(z.getCarDirect());
                    if (CarDirectType.IN.getType().equals(z.getCarDirect())) {
                        positionEnterCount++;
                        parkEnterCount++;
                    } else {
                        positionExitCount++;
                        parkExitCount++;
                    }
                    pointTrees.add(pointTree);
                }

                ParkingLotTree.ParkPositionTree positionTree = new ParkingLotTree.ParkPositionTree();
                positionTree.setPoints(pointTrees);
                positionTree.setId(StringUtil.convertToString(y.getId()));
                positionTree.setPositionName(y.getPositionName());
                positionTree.setRemark(StringUtil.convertToString(y.getRemark()));
                positionTree.setEnterPointCount(StringUtil.convertToNullString(positionEnterCount));
                positionTree.setExitPointCount(StringUtil.convertToNullString(positionExitCount));
                positionTrees.add(positionTree);
            }

            ParkingLotTree parkTree = new ParkingLotTree();
            parkTree.setPositions(positionTrees);
            parkTree.setId(x.getId());
            parkTree.setParkingLotName(x.getParkingLotName());
            if (x.getEnableParkingSpaceStatistics()) {
                if (ParkingSpaceStatisticsTypeEnum1.IDLE.getStrType().equals(x.getParkingSpaceStatisticsType())) {
                    String idleCount = NumberUtils.toInt(x.getIdleParkingSpaceCount(), 0) < 0 ? "0"
                        : x.getIdleParkingSpaceCount();
                    parkTree.setIdleParkingSpaceCount(idleCount);
                    parkTree.setTotalParkingSpaceCount(x.getTotalParkingSpaceCount());
                } else {
                    ParkRelDevMapper mapper = (ParkRelDevMapper) SpringContextUtils.getBean(ParkRelDevMapper.class);
                    DetectorSpacesInfo detectorSpacesInfo =
                        mapper.getDetectorSpacesInfoByParkingLotId(NumberUtils.toLong(x.getId(), 0L));
                    if (detectorSpacesInfo != null && detectorSpacesInfo.getUsedCount() != null
                        && detectorSpacesInfo.getTotalCount() != null) {
                        //根据总车位数量减去已用车位数量，得到空闲车位数量
                        parkTree.setTotalParkingSpaceCount(StringUtil.convertToString(detectorSpacesInfo.getTotalCount()));
                        parkTree.setIdleParkingSpaceCount(StringUtil
                            .convertToString(detectorSpacesInfo.getTotalCount() - detectorSpacesInfo.getUsedCount()));
                    }
                }
            }
            parkTree.setEnableParkingSpaceStatistics(x.getParkingLotConfig().substring(0, 1));
            parkTree.setParkingSpaceStatisticsType((x.getParkingSpaceStatisticsType()));
            parkTree.setIssueVehicles(StringUtil.convertToString(x.getIssueVehiclesStr()));
            parkTree.setIssueStatus(ParkIssueStatusEnum.SUCCESS.getType());
            if (x.getIssueVehicles()) {
                boolean issueStatus = vehicleTaskMapper.getParkIssueStatusByParkingLotId(Long.parseLong(x.getId()));
                if (!issueStatus) {
                    parkTree.setIssueStatus(ParkIssueStatusEnum.FAILED.getType());
                }
            }
            parkTree.setEnterPointCount(StringUtil.convertToNullString(parkEnterCount));
            parkTree.setExitPointCount(StringUtil.convertToNullString(parkExitCount));
            List<ParkRelLedChannel> leds = ledMap.get(Long.parseLong(x.getId()));
            if (CollectionUtils.isEmpty(leds)) {
                parkTree.setBindingRemainLedCount("0");
            } else {
                parkTree.setBindingRemainLedCount(StringUtil.convertToNullString(leds.size()));
            }

            List<ParkRelDev> relDevsList = relDevMap.get(x.getId());
            if (CollectionUtils.isEmpty(relDevsList)) {
                parkTree.setBindingDetectorCount("0");
                parkTree.setBindingLedCount("0");
            } else {
                List<ParkRelDev> detectors = relDevsList.stream()
                    .filter(z -> ParkRelDevTypeEnum.DETECTOR.getTypeStr().equals(z.getDevFlag()))
                    .collect(Collectors.toList());
                if (CollectionUtils.isEmpty(detectors)) {
                    parkTree.setBindingDetectorCount("0");
                } else {
                    parkTree.setBindingDetectorCount(StringUtil.convertToNullString(detectors.size()));
                }

                List<ParkRelDev> bindingLeds = relDevsList.stream()
                    .filter(z -> ParkRelDevTypeEnum.LED.getTypeStr().equals(z.getDevFlag())).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(bindingLeds)) {
                    parkTree.setBindingLedCount("0");
                } else {
                    parkTree.setBindingLedCount(StringUtil.convertToNullString(bindingLeds.size()));
                }
            }

            parkTreeList.add(parkTree);
        });

        return parkTreeList;
    }

    private void ConvertParkingLotData(ParkingLot parkingLot, List<ParkPosition> positionList,
        List<ParkPositionRule> positionRuleList, List<ParkPoint> parkPointList, List<ParkPointRelChannel> relItcList,
        List<ParkPointRelChannel> relVtoList, List<ParkRelLedChannel> relLedList) {
        Map<Long, List<ParkPointRelChannel>> itcCollect =
            relItcList.stream().collect(Collectors.groupingBy(ParkPointRelChannel::getPointId, Collectors.toList()));
        Map<Long, List<ParkPointRelChannel>> vtoCollect =
            relVtoList.stream().collect(Collectors.groupingBy(ParkPointRelChannel::getPointId, Collectors.toList()));
        Map<Long, List<ParkRelLedChannel>> ledCollect =
            relLedList.stream().collect(Collectors.groupingBy(ParkRelLedChannel::getPointId, Collectors.toList()));

        for (ParkPoint point : parkPointList) {
            List<ParkPointRelChannel> itcs = itcCollect.get(point.getId());
            point.setItcChannels(CollectionUtils.isEmpty(itcs) ? new ArrayList<>(0) : itcs);
            List<ParkPointRelChannel> vtos = vtoCollect.get(point.getId());
            point.setVtoChannels(CollectionUtils.isEmpty(vtos) ? new ArrayList<>(0) : vtos);
            List<ParkRelLedChannel> leds = ledCollect.get(point.getId());
            point.setLedChannels(CollectionUtils.isEmpty(leds) ? new ArrayList<>(0) : leds);
        }
        Map<Long, List<ParkPositionRule>> ruleCollect =
            positionRuleList.stream().collect(Collectors.groupingBy(ParkPositionRule::getPositionId, Collectors.toList()));
        Map<Long, List<ParkPoint>> pointCollect =
            parkPointList.stream().collect(Collectors.groupingBy(ParkPoint::getPositionId, Collectors.toList()));
        for (ParkPosition position : positionList) {
            List<ParkPositionRule> rules = ruleCollect.get(position.getId());
            if (CollectionUtils.isNotEmpty(rules)) {
                List<ParkPositionRule> passRule = rules.stream()
                    .filter(x -> PositionRuleTypeEnum.PASS_RULE.getTypeStr().equals(x.getRuleType()))
                    .collect(Collectors.toList());
                position.setParkPositionRules(CollectionUtils.isEmpty(passRule) ? new ArrayList<>(0) : passRule);
                List<ParkPositionRule> issueRule = rules.stream()
                    .filter(x -> PositionRuleTypeEnum.ISSUE_RULE.getTypeStr().equals(x.getRuleType()))
                    .collect(Collectors.toList());
                position.setIssueVehicleRules(CollectionUtils.isEmpty(issueRule) ? new ArrayList<>(0) : issueRule);
            } else {
                position.setParkPositionRules(new ArrayList<>(0));
                position.setIssueVehicleRules(new ArrayList<>(0));
            }

            List<ParkPoint> points = pointCollect.get(position.getId());
            position.setParkPoints(CollectionUtils.isEmpty(points) ? new ArrayList<>(0) : points);
        }
        parkingLot.setParkPositions(positionList);
    }

    private void saveParkingLotChildInfo(ParkingLot parkingLot) {
        saveParkRelLed(parkingLot);

        savePartitionRelSpaces(parkingLot);

        saveParkIdleRules(parkingLot);

        saveParkPositions(parkingLot);
    }

    private void clearParkingLotChildInfo(List<Long> parkingLotIds, boolean isDeletePosition) {
        parkRelLedChannelMapper.deleteByParkingLotIds(parkingLotIds);

        parkPointRelChannelMapper.deleteByParkingLotIds(parkingLotIds);

        parkPointMapper.deleteByParkingLotIds(parkingLotIds);

        parkPositionRuleMapper.deleteByParkingLotIds(parkingLotIds);

        parkIdleRuleMapper.deleteByParkingLotIds(parkingLotIds);

        partitionRelSpaceMapper.deleteByParkingLotIds(parkingLotIds);

        if (isDeletePosition) {
            parkPositionMapper.deleteByParkingLotIds(parkingLotIds);

            carRelPositionMapper.deleteByParkingLotIds(parkingLotIds);

            specialSpaceMapper.deleteSpaceRelCarByParkingLotIds(parkingLotIds);

            parkRelDevMapper.deleteByParkingLotIds(parkingLotIds);

            layerResourceMapper.deleteByParkingLotIds(parkingLotIds);
            ruleRelParkMapper.deleteRelationByParkingLotIds(parkingLotIds);
        }
    }

    @Override
    public List<ParkingSpaceTree> getParkingSpaceTree(Long userId, String type, Long parkingLotId) {
        ParkingPermission permission = null;
        List<ParkingLot> parkingLots = new ArrayList<>();
        List<ParkingLot> parkingLot = parkingLotMapper.getAll();
        if (CollectionUtils.isEmpty(parkingLot)) {
            return new ArrayList<>();
        }
        List<ParkRelDevice> parkRelDevices = parkRelDeviceMapper.getAll();
        List<ParkRelDevice> relDeviceList = new ArrayList<>();
        // 对parkRelDevices按设备编码去重，重复的数据只取一条
        if (CollectionUtils.isNotEmpty(parkRelDevices)) {
            Map existMap = new HashMap<>(16);
            for (ParkRelDevice dev : parkRelDevices) {
                // 筛选绑定设备类型为ITC的
                if (dev.getDeviceCategory().equals(DeviceCategory.ITC_DEVICE.getCategory())
                    & StringUtil.isEmpty(existMap.get(dev.getDeviceCode()))) {
                    relDeviceList.add(dev);
                    existMap.put(dev.getDeviceCode(), dev.getDeviceCode());
                }
                // 筛选具有车位检测能力的编码器设备
                if (dev.getDeviceCategory().equals(DeviceCategory.ENCODER_DEVICE.getCategory())
                    & StringUtil.isEmpty(existMap.get(dev.getDeviceCode())) && (Constants.MIX_MODE
                    .equals(dev.getParkingSpaceMode()) || Constants.COUNT_MODE.equals(dev.getParkingSpaceMode())
                    && ChannelCapability.hasCapability(dev.getCapability(),
                    ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT) || Constants.PLATE_MODE
                    .equals(dev.getParkingSpaceMode()) && ChannelCapability
                    .hasCapability(dev.getCapability(), ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT) || Constants.PLATE_MODE
                    .equals(dev.getParkingSpaceMode()) && ChannelCapability
                    .hasCapability(dev.getCapability(), ChannelCapability.INDOOR_PARKING_SPACE_DETECT))) {
                    // 能力集转成十进制
                    dev.setCapability(StringUtil.convertToString(ChannelCapability.covertToDecimal(dev.getCapability())));
                    relDeviceList.add(dev);
                    existMap.put(dev.getDeviceCode(), dev.getDeviceCode());
                }
            }
        }
        // 按设备编码排序
        List<ParkRelDevice> relDevices = relDeviceList.stream().sorted(Comparator.comparing(BaseRelDevice::getDeviceCode))
            .collect(Collectors.toList());

        //查出所有停车场和停车位关联的设备信息
        List<DeviceRelSpace> deviceRelSpaces = deviceRelSpaceMapper.getAll();
        if (parkingLotId == null) {
            permission = getParkingLotIds(userId, type, null);
            if (permission.isHaveAll()) {
                return ConvertParkingSpaceTreeData(parkingLot, relDevices, deviceRelSpaces);
            }
            Set<Long> authParkingLotIds = permission.getAuthParkingLotIds();
            if (!CollectionUtils.isNotEmpty(authParkingLotIds)) {
                return new ArrayList<>();
            }
            for (ParkingLot park : parkingLot) {
                if (authParkingLotIds.contains(valueToLong(park.getId()))) {
                    parkingLots.add(park);
                }
            }
        } else {
            permission = getParkingLotIds(userId, type, Arrays.asList(parkingLotId));
            if (permission.isHaveAll() == false && CollectionUtils.isEmpty(permission.getAuthParkingLotIds())) {
                return new ArrayList<>();
            }
            for (ParkingLot park : parkingLot) {
                if (valueToString(parkingLotId).equals(park.getId())) {
                    parkingLots.add(park);
                }
            }
        }
        return ConvertParkingSpaceTreeData(parkingLots, relDevices, deviceRelSpaces);
    }

}
