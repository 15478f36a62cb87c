package com.lanlavo.ipms.v1s1.parkinglot.service.impl;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.enmus.PointRelChannelType;
import com.lanlavo.common.enmus.device.ChannelCapability;
import com.lanlavo.common.enmus.device.DeviceCategory;
import com.lanlavo.common.enmus.device.DeviceType;
import com.lanlavo.common.log.EnhancedLogger;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.v1s0.message.bean.LedMsg;
import com.lanlavo.ipms.v1s0.message.constants.MessageTypeEnum;
import com.lanlavo.ipms.v1s0.message.producer.CommonEventMsgProducer;
import com.lanlavo.ipms.v1s0.message.producer.IpmsToMainQueueProducer;
import com.lanlavo.ipms.v1s0.user.service.UserService;
import com.lanlavo.ipms.v1s1.capturemsg.cache.CameraInfoRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.LedPartitionRedisCache;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartitionBaseInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDev;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelLedChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotAuthTree;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotTree;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.LedPartitionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelDevMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelLedChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import com.lanlavo.ipms.v1s1.parkingspace.bean.LayerLedIdlemessage;
import com.lanlavo.ipms.v1s1.parkingspace.bean.LedPartitionCount;
import com.lanlavo.ipms.v1s1.parkingspace.bean.ParkingSpace;
import java.util.ArrayList;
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
    private ParkPointRelChannelMapper parkPointRelChannelMapper;

    @Resource
    private ParkPointMapper parkPointMapper;

    @Resource
    private ParkPositionMapper parkPositionMapper;

    @Resource
    private ParkRelDevMapper parkRelDevMapper;

    @Resource
    private UserService userService;

    @Resource
    private ParkingLotRedisCache parkingLotRedisCache;

    @Resource
    private CameraInfoRedisCache cameraInfoRedisCache;

    @Resource
    private IpmsToMainQueueProducer ipmsToMainQueueProducer;

    @Resource
    private CommonEventMsgProducer commonEventMsgProducer;

    private List<ParkRelDev> filterRelDevList(List<ParkRelDev> relDevResults, List<ParkRelDev> relDevList) {
        Map existMap = new HashMap<>(16);
        List<ParkRelDev> returnIpcDevList = new ArrayList<>();
        for (ParkRelDev dev : relDevList) {
            if (DeviceCategory.LED.getCategory().equals(dev.getDeviceCategory())) {
                relDevResults.add(dev);
            }
            if (DeviceCategory.ITC_DEVICE.getCategory().equals(dev.getDeviceCategory()) & StringUtil.isEmpty(existMap.get(dev.getDeviceCode()))) {
                List<String> flags = new ArrayList<>();
                if (valueToString(DeviceType.INDOOR_DETECTOR.getType()).equals(dev.getDeviceType())) {
                    flags.add("1");
                } else {
                    flags.add("2");
                }
                dev.setDetectorTypes(flags);
                //处理字段detectorType
                List<ParkingSpace> spaces =  dev.getParkingSpaces();
                if (CollectionUtils.isNotEmpty(spaces)) {
                    for (ParkingSpace space : spaces) {
                        space.setDetectorType(flags.get(0));
                    }
                }
                relDevResults.add(dev);
                existMap.put(dev.getDeviceCode(), dev.getDeviceCode());
            }
            // 编码器
            if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(dev.getDeviceCategory()) & StringUtil.isEmpty(existMap.get(dev.getDeviceCode()))
                    && (Constants.MIX_MODE.equals(dev.getParkingStatisticsMode())||
                    Constants.COUNT_MODE.equals(dev.getParkingStatisticsMode())&&
                            ChannelCapability.hasCapability(dev.getCapability(),ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT)||
                    Constants.PLATE_MODE.equals(dev.getParkingStatisticsMode())&&
                            ChannelCapability.hasCapability(dev.getCapability(),ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT)||
                            Constants.PLATE_MODE.equals(dev.getParkingStatisticsMode())&&
                                    ChannelCapability.hasCapability(dev.getCapability(),ChannelCapability.INDOOR_PARKING_SPACE_DETECT))
            ){
                if (StringUtil.isNotEmpty(dev.getCount()) && dev.getCount().equals(TrueFalse.FALSE.getStrCode())) {
                    List<String> deviceParkingSpaces = new ArrayList<>();
                    if (Constants.MIX_MODE.equals(dev.getParkingStatisticsMode())){
                        //增加室内室外
                        deviceParkingSpaces.add("1");
                        deviceParkingSpaces.add("2");
                        dev.setDetectorTypes(deviceParkingSpaces);
                    }else if (ChannelCapability.hasCapability(dev.getCapability(),ChannelCapability.INDOOR_PARKING_SPACE_DETECT)){
                        deviceParkingSpaces.add("1");
                        dev.setDetectorTypes(deviceParkingSpaces);
                    }else if (ChannelCapability.hasCapability(dev.getCapability(),ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT)){
                        deviceParkingSpaces.add("2");
                        dev.setDetectorTypes(deviceParkingSpaces);
                    }
                }
                returnIpcDevList.add(dev);
                existMap.put(dev.getDeviceCode(), dev.getDeviceCode());
            }
            for (ParkRelDev device : returnIpcDevList) {
                List<ParkingSpace> parkingSpaces =  device.getParkingSpaces();
                Set<String>   deviceParkingSpaceModes = new HashSet<>();
                if (CollectionUtils.isNotEmpty(parkingSpaces)) {
                    for (ParkingSpace  parkingSpace : parkingSpaces) {
                        String   binaryStr = parkingSpace.getCapability();
                        if (StringUtil.isNotEmpty(binaryStr)) {
                            List<Integer>   capabilityCodes = ChannelCapability.covertToCodeList(binaryStr);
                            assert capabilityCodes != null;
                            if (capabilityCodes.contains(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode())) {
                                deviceParkingSpaceModes.add("2");
                                parkingSpace.setDetectorType("2");
                                continue;
                            }
                            if (capabilityCodes.contains(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode())) {
                                deviceParkingSpaceModes.add("1");
                                parkingSpace.setDetectorType("1");
                            }
                        }
                    }
                    List<String>  arrayList = new ArrayList<>();
                    arrayList.addAll(deviceParkingSpaceModes);
                    device.setDetectorTypes(arrayList);
                }
            }
        }
        relDevResults.addAll(returnIpcDevList);
        return relDevResults;
    }


    @Override
    public void updateParkingLotIdleCount(Long id, String idleCount) {
        ParkingLot parkingLotCache = parkingLotRedisCache.getCache(id);
        String totalCount = parkingLotCache.getTotalParkingSpaceCount();
        if (NumberUtils.toInt(totalCount, 0) < 1) {
            throw new BusinessException(ReturnCode.PARK_IDLE_UNABLE);
        }
        if (NumberUtils.toInt(totalCount, 0) < NumberUtils.toInt(idleCount, 100000)) { //停车场总车位数小于空闲车位数
            throw new BusinessException(ReturnCode.ERROR_PARKING_LOT_IDLELOT_GREATER_TOTALLOT);
        }
        parkingLotCache.setIdleParkingSpaceCount(idleCount);
        parkingLotMapper.updateIdleLot(parkingLotCache);
        parkingLotRedisCache.putCache(id, parkingLotCache);
    }

    /**
     * 停车场树结构
     */
    public List<ParkingLotTree> getParkingLotTree() {
        List<ParkingLot> parkingLots = parkingLotMapper.getAll();
        if (CollectionUtils.isEmpty(parkingLots)) {
            return new ArrayList<>();
        }

        List<ParkPosition> parkPositions = parkPositionMapper.getAll();
        List<ParkPoint> parkPoints = parkPointMapper.getAll();
        List<ParkRelLedChannel> remainLeds = parkRelLedChannelMapper.getAll();
        List<ParkPointRelChannel> relChannels = parkPointRelChannelMapper.getAll();
        List<ParkRelDev> relDevs = parkRelDevMapper.getAll();
        return ConvertParkingLotTreeData(parkingLots, parkPositions, parkPoints, remainLeds, relChannels, relDevs);
    }

    public List<ParkingLotTree> getParkingLotTreeByIds(List<Long> parkingLotIds) {
        List<ParkingLot> parkingLots;
        // 传入的停车场Id为空
        if (CollectionUtils.isEmpty(parkingLotIds)) {
            parkingLots = parkingLotMapper.getAll();
        } else {
            parkingLots = parkingLotMapper.getParkingLotsByIds(parkingLotIds);
        }

        if (CollectionUtils.isEmpty(parkingLots)) {
            return new ArrayList<>();
        }

        List<ParkPosition> parkPositions = parkPositionMapper.getAll();
        List<ParkPoint> parkPoints = parkPointMapper.getAll();
        List<ParkRelLedChannel> remainLeds = parkRelLedChannelMapper.getAll();
        List<ParkPointRelChannel> relChannels = parkPointRelChannelMapper.getAll();
        List<ParkRelDev> relDevs = parkRelDevMapper.getAll();
        return ConvertParkingLotTreeData(parkingLots, parkPositions, parkPoints, remainLeds, relChannels, relDevs);
    }

    @Override
    public List<ParkingLotAuthTree> getParkingLotAuthTree(Long userId) {

        List<ParkingLot> parkingLots = parkingLotMapper.getAll();
        if (CollectionUtils.isEmpty(parkingLots)) {
            return new ArrayList<>();
        }

        List<Long> roleIds = userService.getRoleIds(userId);
        List<String> userChannelCodes = userService.getUserChannelCodes(roleIds);
        if (CollectionUtils.isEmpty(userChannelCodes)) {
            return new ArrayList<>();
        }

        List<ParkPosition> parkPositions = parkPositionMapper.getAll(); // 全部车位
        List<ParkPoint> parkPoints = parkPointMapper.getAll(); // 全部车位端点
        List<ParkPointRelChannel> relChannels = parkPointRelChannelMapper.getAll(); // 端点关联通道
        return ConvertParkingLotAuthTreeData(userChannelCodes, parkingLots, parkPositions, parkPoints, relChannels);
    }

    /**
     * 获取用户有权限的摄像头
     * <p>
     * notice: 如果车位端点内的关联通道有一个无权限, 则不返回该车位
     */
    private List<ParkingLotAuthTree> ConvertParkingLotAuthTreeData(List<String> userChannelCodes, List<ParkingLot> parkingLots,
                                                                   List<ParkPosition> parkPositions, List<ParkPoint> parkPoints,
                                                                   List<ParkPointRelChannel> relChannels) {

        // 端点编号 : [关联通道]
        Map<Long, List<ParkPointRelChannel>> channelMap = relChannels.stream().collect(
                Collectors.groupingBy(ParkPointRelChannel::getPointId, Collectors.toList()));
        // positionId: [车位端点]
        Map<Long, List<ParkPoint>> pointMap = parkPoints.stream().collect(
                Collectors.groupingBy(ParkPoint::getPositionId, Collectors.toList()));
        // 停车场id : [车位]
        Map<Long, List<ParkPosition>> positionMap = parkPositions.stream().collect(
                Collectors.groupingBy(ParkPosition::getParkingLotId, Collectors.toList()));

        List<ParkingLotAuthTree> authTreeList = new ArrayList<>();

        for (ParkingLot x : parkingLots) {
            // 一个停车场下的多个车位
            List<ParkPosition> tempPositions = positionMap.get(Long.parseLong(x.getId()));
            List<ParkPosition> singleParkPositions = CollectionUtils.isEmpty(tempPositions) ?
                    new ArrayList<>(0) : tempPositions;
            List<ParkingLotAuthTree.ParkPositionAuthTree> positionTrees = new ArrayList<>();

            for (ParkPosition y : singleParkPositions) {
                // 一个车位下的多个端点
                ParkingLotAuthTree.ParkPositionAuthTree positionAuthTree = getAuthPosition(y, userChannelCodes, pointMap, channelMap);
                if (positionAuthTree == null) {
                    continue;
                }
                positionTrees.add(positionAuthTree);
            }
            if (CollectionUtils.isEmpty(positionTrees)) {
                continue;
            }
            ParkingLotAuthTree parkTree = new ParkingLotAuthTree();
            parkTree.setPositions(positionTrees);
            parkTree.setId(x.getId());
            parkTree.setParkingLotName(x.getParkingLotName());
            authTreeList.add(parkTree);
        }
        return authTreeList;
    }

    /**
     * 获取单个有权限车位
     */
    public ParkingLotAuthTree.ParkPositionAuthTree getAuthPosition(ParkPosition y, List<String> userChannelCodes,
                                                                   Map<Long, List<ParkPoint>> pointMap, Map<Long, List<ParkPointRelChannel>> channelMap) {
        List<ParkPoint> singlePositionPoints = CollectionUtils.isEmpty(pointMap.get(y.getId())) ?
                new ArrayList<>(0) : pointMap.get(y.getId());

        List<ParkingLotAuthTree.ParkPointAuthTree> pointTrees = new ArrayList<>();
        for (ParkPoint z : singlePositionPoints) {
            List<ParkPointRelChannel> singleRelChannels = CollectionUtils.isEmpty(channelMap.get(z.getId())) ?
                    new ArrayList<>(0) : channelMap.get(z.getId());
            List<ParkingLotAuthTree.ParkPointRelChannelAuthTree> relChannelTrees = new ArrayList<>();
            for (ParkPointRelChannel t : singleRelChannels) {
                if (PointRelChannelType.MAIN_ITC.getValue().equals(t.getChannelFlag()) ||
                        PointRelChannelType.EXT_ITC.getValue().equals(t.getChannelFlag())) {
                    // 判断车检器有无权限
                    if (!userChannelCodes.contains(t.getChannelId())) {
                        return null;
                    }
                }
                ParkingLotAuthTree.ParkPointRelChannelAuthTree relChannelTree = new ParkingLotAuthTree.ParkPointRelChannelAuthTree();
                relChannelTree.setChannelId(t.getChannelId());
                relChannelTree.setChannelName(t.getChannelName());
                relChannelTree.setDeviceCode(t.getDeviceCode());
                relChannelTree.setDeviceName(t.getDeviceName());
                relChannelTree.setChannelType(StringUtil.convertToString(t.getChannelFlag()));
                relChannelTree.setStatus(StringUtil.convertToString(t.getStatus()));
                relChannelTrees.add(relChannelTree);
            }
            ParkingLotAuthTree.ParkPointAuthTree pointTree = new ParkingLotAuthTree.ParkPointAuthTree();
            pointTree.setBindingChannels(relChannelTrees);
            pointTree.setId(StringUtil.convertToString(z.getId()));
            pointTree.setPointName(z.getPointName());
            pointTree.setMultipleCameras(StringUtil.convertToString(z.getMultipleCameras()));
            pointTree.setCoordinateTime(StringUtil.convertToString(z.getCoordinateTime()));
            pointTree.setDirection(z.getCarDirect());
            pointTree.setRemark(StringUtil.convertToString(z.getRemark()));
            pointTrees.add(pointTree);
        }
        ParkingLotAuthTree.ParkPositionAuthTree positionTree = new ParkingLotAuthTree.ParkPositionAuthTree();
        positionTree.setPoints(pointTrees);
        positionTree.setId(StringUtil.convertToString(y.getId()));
        positionTree.setPositionName(y.getPositionName());
        positionTree.setRemark(StringUtil.convertToString(y.getRemark()));
        return positionTree;
    }

    @Override
    public ParkingLot getBaseParkingLotInfo(Long id) {
        ParkingLot parkingLot = parkingLotMapper.findById(id);
        List<ParkRelLedChannel> remainLedList = parkRelLedChannelMapper.findRelRemainLedByParkingLotId(id);
        parkingLot.setParkRelLedChannel(remainLedList);
        return parkingLot;
    }

    @Override
    public void issueIdleToLed(ParkingLot parkinglot) {
        LedPartitionMapper mapper = SpringContextUtils.getBean(LedPartitionMapper.class);
        List<LedPartition> ledPartitions = mapper.findPartitionByParkingLotId(NumberUtils.toLong(parkinglot.getId()));
        if (CollectionUtils.isEmpty(ledPartitions)) {
            return;
        }
        int idleLots = NumberUtils.toInt(parkinglot.getIdleParkingSpaceCount(), 0);
        int sendIdleLots = idleLots < 0 ? 0 : idleLots;
        LedPartitionRedisCache redisCache = SpringContextUtils.getBean(LedPartitionRedisCache.class);
        List<String> needSendIds = new ArrayList<>(4);
        List<String> needSendDeviceCodes = new ArrayList<>(4);
        ledPartitions.stream().forEach(x -> {
            String partitionChannelId = x.getId();
            LedPartitionBaseInfo partitionBaseInfo = redisCache.getCache(partitionChannelId);
            partitionBaseInfo.setIdleParkingSpaceCount(sendIdleLots);
            //更新通道级缓存
            redisCache.putCache(partitionChannelId,partitionBaseInfo);
            if (!needSendDeviceCodes.contains(x.getDeviceCode())) {
                needSendIds.add(partitionChannelId);
                needSendDeviceCodes.add(x.getDeviceCode());
            }
        });
        needSendIds.stream().forEach(x -> {
            LedPartitionBaseInfo partitionBaseInfo = redisCache.getCache(x);
            List<String> devPartitionIds = partitionBaseInfo.getPartitionIds();
            List<LedMsg> ledDevMsg = new ArrayList<>(devPartitionIds.size());
            //层级发布消息集合
            List<LedPartitionCount> LedPartitionCountList = new ArrayList<>(devPartitionIds.size());
            devPartitionIds.stream().forEach(y -> {
                LedPartitionBaseInfo partitionInfo = redisCache.getCache(y);
                ledDevMsg.add(new LedMsg(partitionInfo.getPartitionId(), partitionInfo.getIdleParkingSpaceCount()));
                //层级发送数据
                LedPartitionCountList.add(new LedPartitionCount(y, StringUtil.convertToString(partitionInfo.getIdleParkingSpaceCount())));
            });
            if (DeviceType.INDOOR_GUIDED_LED.getType().equals(NumberUtils.toInt(partitionBaseInfo.getDeviceType(), DeviceType.INDOOR_GUIDED_LED.getType()))) {
                ipmsToMainQueueProducer.dispatcherPrivateControlLed(ledDevMsg);
            } else {
                ipmsToMainQueueProducer.dispatcherOtherControlLed(ledDevMsg);
            }
            Long layerId = partitionBaseInfo.getLayerId();
            // 存在层级才推送空闲车位数变更消息
            if (layerId != null && layerId > 0 && LedPartitionCountList.size() > 0) {
                LayerLedIdlemessage layerLedMsg = new LayerLedIdlemessage();
                layerLedMsg.setLayerId(StringUtil.convertToString(layerId));
                layerLedMsg.setLayerName(partitionBaseInfo.getLayerName());
                layerLedMsg.setParkingLotId(StringUtil.convertToString(partitionBaseInfo.getParkingLotId()));
                layerLedMsg.setParkingLotName(partitionBaseInfo.getParkingLotName());
                layerLedMsg.setDeviceCode(partitionBaseInfo.getDeviceCode());
                layerLedMsg.setDeviceName(partitionBaseInfo.getDeviceName());
                layerLedMsg.setLedPartitions(LedPartitionCountList);
                commonEventMsgProducer.send(MessageTypeEnum.LAYER_LED_IDLE_PARKING_SPACE_COUNT.getType(), layerLedMsg);
            }
        });


    }

    public void initParkingLotCache() {
        logger.info(">>>>>>>>>>>>>>>>>>>>>> Init parking cache <<<<<<<<<<<<<<<<<<<<<<<");

        // 清空缓存
        parkingLotRedisCache.removeAll();
        cameraInfoRedisCache.removeAllData();

        List<ParkingLot> parkingLots = parkingLotMapper.getAll();
        parkingLots.stream().forEach(x -> {
            Long parkingLotId = NumberUtils.toLong(x.getId());
            ParkingLot parkingLot = getParkingLot(parkingLotId);
            updateRedisCache(parkingLot);
        });
    }
}
