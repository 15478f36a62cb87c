package com.lanlavo.ipms.v1s1.parkinglot.service.impl;
import com.lanlavo.common.enmus.PointRelChannelType;
import com.lanlavo.common.util.CenterServerInvoker;
import com.lanlavo.common.util.GlobalParamUtil;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkRuleTypeEnum;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkingSpaceStatisticsRuleTypeEnum;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkingSpaceStatisticsTypeEnum1;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartitionRelSpace;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPositionRule;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDev;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.constant.ParkRelDevTypeEnum;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.DeviceRelSpaceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.LedPartitionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelDevMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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
    private ParkPointRelChannelMapper parkPointRelChannelMapper;
    @Resource
    private ParkPointMapper parkPointMapper;
    @Resource
    private ParkPositionMapper parkPositionMapper;
    @Resource
    private ParkRelDevMapper parkRelDevMapper;
    @Resource
    private CenterServerInvoker centerServerInvoker;
    @Resource
    private LedPartitionMapper ledPartitionMapper;
    @Resource
    private DeviceRelSpaceMapper deviceRelSpaceMapper;

    @Override
    public void validate(ParkingLot parkingLot, boolean isAdd) throws BusinessException {
        if (isAdd && GlobalParamUtil.getProductType() != ProductTypeEnum.DSS_PRO) {
            int parkingLotMaxCount = centerServerInvoker.getParkingLotMaxCount();
            if (parkingLotMapper.getParkingLotCount() >= parkingLotMaxCount) {
                throw new BusinessException(
                        ReturnCode.PARKING_LOT_OVER_MAX_COUNT.getCodeStr(),
                        String.format(ReturnCode.PARKING_LOT_OVER_MAX_COUNT.getDesc(), parkingLotMaxCount),
                        StringUtil.convertToString(parkingLotMaxCount));
            }
        }
        int totalCnt = Integer.parseInt(parkingLot.getTotalParkingSpaceCount());
        int ideaCnt = Integer.parseInt(parkingLot.getIdleParkingSpaceCount());
        if (totalCnt < ideaCnt) {
            throw new BusinessException(ReturnCode.ERROR_PARKING_LOT_IDLELOT_GREATER_TOTALLOT);
        }
        if (parkingLot.getEnableParkingSpaceStatistics() && ParkingSpaceStatisticsTypeEnum1.IDLE.getStrType().equals(parkingLot.getParkingSpaceStatisticsType())) {
            if (totalCnt < 1 || totalCnt > 9999) {
                throw new BusinessException(ReturnCode.PARKING_LOT_IDLE_TOTAL_COUNT_ERROR);
            }
        }
        List<ParkPosition> positions = parkingLot.getParkPositions() == null ? new ArrayList<>(0) : parkingLot.getParkPositions();
        int positionCnt = positions.size();
        if (GlobalParamUtil.getProductType() != ProductTypeEnum.DSS_PRO) {
            int positionMaxCount = centerServerInvoker.getParkingLotPositionMaxCount();
            if (isAdd) {
                if ((parkPositionMapper.getParkingLotPositionCount() + positionCnt) > positionMaxCount) {
                    throw new BusinessException(
                            ReturnCode.PARKING_LOT_POSITION_OVER_MAX_COUNT.getCodeStr(),
                            String.format(ReturnCode.PARKING_LOT_POSITION_OVER_MAX_COUNT.getDesc(), positionMaxCount),
                            StringUtil.convertToString(positionMaxCount));
                }
            } else {
                if ((parkPositionMapper.getOtherParkingLotPositionCount(Long.valueOf(parkingLot.getId())) + positionCnt) > positionMaxCount) {
                    throw new BusinessException(
                            ReturnCode.PARKING_LOT_POSITION_OVER_MAX_COUNT.getCodeStr(),
                            String.format(ReturnCode.PARKING_LOT_POSITION_OVER_MAX_COUNT.getDesc(), positionMaxCount),
                            StringUtil.convertToString(positionMaxCount));
                }
            }
        }
        List<String> positionNames = positions.stream().map(x -> x.getPositionName()).collect(Collectors.toList());
        int distinctNameCnt = positionNames.stream().distinct().collect(Collectors.toList()).size();
        if (positionCnt > distinctNameCnt) {
            throw new BusinessException(ReturnCode.PARK_POSITION_NAME_REPEAT);
        }
        List<ParkingLot> listByName = parkingLotMapper.findByName(parkingLot.getParkingLotName());
        if (CollectionUtils.isNotEmpty(listByName)) {
            if (isAdd) {
                throw new BusinessException(ReturnCode.ERROR_PARKING_LOT_NAME_EXIST);
            }
            if (!parkingLot.getId().equals(listByName.get(0).getId())) {
                throw new BusinessException(ReturnCode.ERROR_PARKING_LOT_NAME_EXIST);
            }
        }

        long userId = NumberUtils.toLong(parkingLot.getUpdateUser(), 1L);
        if (!isAdd) {
            userId = NumberUtils.toLong(parkingLot.getCreateUser(), 1L);
        }
        List<String> unbindingItcs = getUnbindingItcChannelList(userId).stream().map(x -> x.getChannelId()).collect(Collectors.toList());        //1：获取系统未绑定和车场已绑定的out_code
        List<String> unbindingVtos = getUnbindingVtoChannelList(userId).stream().map(x -> x.getChannelId()).collect(Collectors.toList());
        if (!isAdd) {
            List<String> relItcs = parkPointRelChannelMapper.getItcCodesByParkingLot(Long.parseLong(parkingLot.getId()));   //2：获取车场原绑定的通道并添加到系统可绑定通道
            unbindingItcs.addAll(relItcs);
            List<String> relVtos = parkPointRelChannelMapper.getVtoCodesByParkingLot(Long.parseLong(parkingLot.getId()));
            unbindingVtos.addAll(relVtos);
        }
        int pointcount = 0;
        for (ParkPosition parkPosition : positions) {
            List<ParkPoint> parkPoints = parkPosition.getParkPoints();
            if (parkPoints == null) {
                continue;
            }
            List<ParkPoint> tempParkPoints = new ArrayList<>();
            tempParkPoints.addAll(parkPoints);
            for (ParkPoint point : parkPoints) {
                if (!checkPoint(point, unbindingItcs, unbindingVtos)) {
                    tempParkPoints.remove(point);
                } else {
                    pointcount++;
                }
            }
            if (!parkingLot.getIssueVehicles()) {
                parkPosition.setIssueVehicleRules(new ArrayList<>(0));
            }
            parkPosition.setParkPoints(tempParkPoints);
        }

        if (GlobalParamUtil.getProductType() != ProductTypeEnum.DSS_PRO) {
            int supportMaxPointCount = centerServerInvoker.getParkingLotExportMaxCount() + centerServerInvoker.getParkingLotExtranceMaxCount();
            if (isAdd) {
                if ((parkPointMapper.getParkingLotPointCount() + pointcount) > supportMaxPointCount) {
                    throw new BusinessException(
                            ReturnCode.PARKING_LOT_POINT_OVER_MAX_COUNT.getCodeStr(),
                            String.format(ReturnCode.PARKING_LOT_POINT_OVER_MAX_COUNT.getDesc(), supportMaxPointCount),
                            StringUtil.convertToString(supportMaxPointCount));
                }
            } else {
                if ((parkPointMapper.getOtherParkingLotPointCount(Long.valueOf(parkingLot.getId())) + pointcount) > supportMaxPointCount) {
                    throw new BusinessException(
                            ReturnCode.PARKING_LOT_POINT_OVER_MAX_COUNT.getCodeStr(),
                            String.format(ReturnCode.PARKING_LOT_POINT_OVER_MAX_COUNT.getDesc(), supportMaxPointCount),
                            StringUtil.convertToString(supportMaxPointCount));
                }
            }

        }
        checkParkingLotRuleData(parkingLot);
    }

    private void checkParkingLotRuleData(ParkingLot parkingLot) {
        if (!parkingLot.getEnableParkingSpaceStatistics() ||
                ParkingSpaceStatisticsTypeEnum1.DETECTOR.getStrType().equals(parkingLot.getParkingSpaceStatisticsType())) {
            parkingLot.setParkIdleRules(new ArrayList<>());
            parkingLot.setParkingSpaceStatisticsRuleType(ParkingSpaceStatisticsRuleTypeEnum.All.getStrType());
        }

        if (ParkRuleTypeEnum.REGISTER_CAR.getStrType().equals(parkingLot.getEnterRuleType())) {
            parkingLot.setEnterRuleConfig("00" + parkingLot.getEnterRuleConfig().substring(2, 3) + "0000");
            parkingLot.getParkPositions().forEach(x -> {
                x.getParkPositionRules().forEach(y -> {
                    if (1 == y.getEntranceFlag()) {
                        y.setTimeTemplateId(1L);
                    }
                });
            });
            parkingLot.setParkIdleRules(new ArrayList<>());
            parkingLot.setParkingSpaceStatisticsRuleType(ParkingSpaceStatisticsRuleTypeEnum.All.getStrType());
        }
        if (ParkRuleTypeEnum.All_CAR.getStrType().equals(parkingLot.getEnterRuleType())) {
            parkingLot.setEnterRuleConfig("1" + parkingLot.getEnterRuleConfig().substring(1, 3) + "000" + parkingLot.getEnterRuleConfig().substring(6, 7));
            parkingLot.getParkPositions().forEach(x -> {
                List<ParkPositionRule> tempPositionRule = new ArrayList<>(6);
                x.getParkPositionRules().forEach(y -> {
                    if (1 == y.getEntranceFlag()) {
                        y.setTimeTemplateId(1L);
                        y.setEmptySpotEnterAble(TrueFalse.TRUE.getIntCode());
                        tempPositionRule.add(y);
                    } else {
                        tempPositionRule.add(y);
                    }
                });
                x.setParkPositionRules(tempPositionRule);
            });
            parkingLot.setParkingSpaceStatisticsRuleType(ParkingSpaceStatisticsRuleTypeEnum.All.getStrType());
        }
        if (ParkRuleTypeEnum.DEFINED_CAR.getStrType().equals(parkingLot.getEnterRuleType())) {
            if (!parkingLot.getEnableEnterAutoPassUnRegisterVehicle()) {
                parkingLot.setEnterRuleConfig("00" + parkingLot.getEnterRuleConfig().substring(2, 6) + "0");
            }
        }
        if (ParkRuleTypeEnum.REGISTER_CAR.getStrType().equals(parkingLot.getExitRuleType())) {
            parkingLot.setExitRuleConfig("000000");
        }
        if (ParkRuleTypeEnum.All_CAR.getStrType().equals(parkingLot.getExitRuleType())) {
            parkingLot.setExitRuleConfig("1" + parkingLot.getExitRuleConfig().substring(1, 2) + "000" + parkingLot.getExitRuleConfig().substring(5, 6));
        }
        if (ParkRuleTypeEnum.DEFINED_CAR.getStrType().equals(parkingLot.getExitRuleType())) {
            if (!parkingLot.getEnableExitAutoPassUnRegisterVehicle()) {
                parkingLot.setExitRuleConfig("00" + parkingLot.getExitRuleConfig().substring(2, 5) + "0");
            }
        }

        if (ParkRuleTypeEnum.REGISTER_CAR.getStrType().equals(parkingLot.getExitRuleType()) ||
                ParkRuleTypeEnum.All_CAR.getStrType().equals(parkingLot.getExitRuleType())) {
            parkingLot.getParkPositions().forEach(x -> {
                List<ParkPositionRule> tempPositionRule = new ArrayList<>(6);
                x.getParkPositionRules().forEach(y -> {
                    if (1 == y.getEntranceFlag()) {
                        tempPositionRule.add(y);
                    }
                });
                x.setParkPositionRules(tempPositionRule);
            });
        }

        if (!parkingLot.getIssueVehicles()) {
            parkingLot.getParkPositions().forEach(x -> {
                x.setIssueVehicleRules(new ArrayList<>(0));
            });
        }
    }


    private void checkDetectorAndLed(ParkingLot parkingLot) {
        long userId = NumberUtils.toLong(parkingLot.getUpdateUser(), 1L);
        Boolean isAdd = StringUtil.isEmpty(parkingLot.getId());
        List<String> detectors = parkingLot.getBindingDetectorStringList();
        List<String> leds = parkingLot.getBindingLedStringList();
        detectors = CollectionUtils.isEmpty(detectors) ? new ArrayList<>(0) : detectors.stream().distinct().collect(Collectors.toList());
        leds = CollectionUtils.isEmpty(leds) ? new ArrayList<>(0) : leds.stream().distinct().collect(Collectors.toList());

        if (CollectionUtils.isEmpty(leds)) {       //为空则清空分组关联关系及关联的所有车位
            parkingLot.setLedPartitionRelSpaceXoList(new ArrayList<>(0));
            parkingLot.setBindingLedStringList(new ArrayList<>(0));
            if (CollectionUtils.isEmpty(detectors)) {
                parkingLot.setBindingDetectorStringList(new ArrayList<>(0));
            } else {
                List<String> unbindingDetectors = getUnbindingDetectors(userId, "", "")
                        .stream().map(x -> x.getDeviceCode())
                        .collect(Collectors.toList());
                if (!isAdd) {
                    List<ParkRelDev> relDevs = parkRelDevMapper.findParkRelDevsByParkingLotId(parkingLot.getId());
                    List<String> relDetectors = relDevs.stream().filter(x -> ParkRelDevTypeEnum.DETECTOR.getTypeStr().equals(x.getDevFlag())).map(x -> x.getDeviceCode()).collect(Collectors.toList());
                    unbindingDetectors.addAll(relDetectors);
                }
                List<String> ableBindDetectors = detectors.stream().filter(x -> unbindingDetectors.contains(x)).collect(Collectors.toList());
                parkingLot.setBindingDetectorStringList(ableBindDetectors);
            }
        } else if (CollectionUtils.isEmpty(detectors)) {      //为空则清空车位绑定关联关系
            parkingLot.setBindingDetectorStringList(new ArrayList<>(0));
            List<String> unbindingLeds = getUnbindingLeds(userId, "", "").stream().map(x -> x.getDeviceCode()).collect(Collectors.toList());
            if (!isAdd) {
                List<ParkRelDev> relDevs = parkRelDevMapper.findParkRelDevsByParkingLotId(parkingLot.getId());
                List<String> relLeds = relDevs.stream().filter(x -> ParkRelDevTypeEnum.LED.getTypeStr().equals(x.getDevFlag())).map(x -> x.getDeviceCode()).collect(Collectors.toList());
                unbindingLeds.addAll(relLeds);
            }
            List<String> ableBindLeds = leds.stream().filter(x -> unbindingLeds.contains(x)).collect(Collectors.toList());
            parkingLot.setBindingLedStringList(ableBindLeds);
            List<String> ledPartitionIds = ledPartitionMapper.getLedPartitionByDeviceCodes(ableBindLeds).stream().map(x -> x.getId()).collect(Collectors.toList());
            List<LedPartitionRelSpace> relSpaceXoList = parkingLot.getLedPartitionRelSpaceXoList();
            List<LedPartitionRelSpace> resPartitionRelSpaces = new ArrayList<>();
            relSpaceXoList.forEach(x -> {
                if(ledPartitionIds.contains(x.getLedPartitionId())){
                    x.setParkingSpaceId(new ArrayList<>(0));
                    resPartitionRelSpaces.add(x);
                }
            });
            parkingLot.setLedPartitionRelSpaceXoList(resPartitionRelSpaces);
        } else {          //根据车场参数最终值匹配生效参数
            List<String> unbindingDetectors = getUnbindingDetectors(userId, "", "").stream().map(x -> x.getDeviceCode()).collect(Collectors.toList());        //1：获取系统未绑定和车场已绑定的设备编号
            List<String> unbindingLeds = getUnbindingLeds(userId, "", "").stream().map(x -> x.getDeviceCode()).collect(Collectors.toList());
            if (!isAdd) {
                List<ParkRelDev> relDevs = parkRelDevMapper.findParkRelDevsByParkingLotId(parkingLot.getId());
                List<String> relDetectors = relDevs.stream().filter(x -> ParkRelDevTypeEnum.DETECTOR.getTypeStr().equals(x.getDevFlag())).map(x -> x.getDeviceCode()).collect(Collectors.toList());
                unbindingDetectors.addAll(relDetectors);
                List<String> relLeds = relDevs.stream().filter(x -> ParkRelDevTypeEnum.LED.getTypeStr().equals(x.getDevFlag())).map(x -> x.getDeviceCode()).collect(Collectors.toList());
                unbindingLeds.addAll(relLeds);
            }
            List<String> ableBindDetectors = detectors.stream().filter(x -> unbindingDetectors.contains(x)).collect(Collectors.toList());
            List<String> ableBindLeds = leds.stream().filter(x -> unbindingLeds.contains(x)).collect(Collectors.toList());
            List<LedPartitionRelSpace> relSpaceXoList = parkingLot.getLedPartitionRelSpaceXoList();
            List<String> ledPartitionIds = ledPartitionMapper.getLedPartitionByDeviceCodes(ableBindLeds).stream().map(x -> x.getId()).collect(Collectors.toList());
            List<String> detectorSpaceIds = deviceRelSpaceMapper.getByDeviceCodes(ableBindDetectors).stream()
                    .map(x -> StringUtil.convertToString(x.getParkingSpaceId()))
                    .collect(Collectors.toList());
            List<LedPartitionRelSpace> resPartitionRelSpaces = new ArrayList<>();
            relSpaceXoList.forEach(x -> {
                if(ledPartitionIds.contains(x.getLedPartitionId())){
                    if(CollectionUtils.isEmpty(x.getParkingSpaceId())){
                        x.setParkingSpaceId(new ArrayList<>(0));
                    }else{
                        x.setParkingSpaceId(x.getParkingSpaceId().stream().filter(y -> detectorSpaceIds.contains(y)).collect(Collectors.toList()));
                    }
                    resPartitionRelSpaces.add(x);
                }
            });
            parkingLot.setLedPartitionRelSpaceXoList(resPartitionRelSpaces);
            parkingLot.setBindingDetectorStringList(ableBindDetectors);
            parkingLot.setBindingLedStringList(ableBindLeds);
        }
    }


    private boolean checkPoint(ParkPoint point, List<String> unbindingItcs, List<String> unbindingVtos) {
        List<ParkPointRelChannel> itcChannels = point.getItcChannels();
        if (CollectionUtils.isEmpty(itcChannels)) {              //过滤没有绑定智能相机的信息点 （信息点必须至少绑定一个智能相机【主】）
            return false;
        }
        Boolean hasMain = false;
        for (Iterator<ParkPointRelChannel> itcIterator = itcChannels.iterator(); itcIterator.hasNext(); ) {     //过滤没有绑定 系统 或 车场 的智能相机 （过滤主相机则直接中断检查流程；过滤子相机删除即可）
            ParkPointRelChannel itc = itcIterator.next();
            if (!unbindingItcs.contains(itc.getChannelId())) {
                if (PointRelChannelType.MAIN_ITC.getValue().equals(itc.getChannelFlag())) {
                    return false;
                }
                itcIterator.remove();
                continue;
            }
            if (PointRelChannelType.EXT_ITC.getValue().equals(itc.getChannelFlag()) && point.getMultipleCameras() != 1) {     //单车道信息点不允许绑定副相机
                return false;
            }
            if (PointRelChannelType.MAIN_ITC.getValue().equals(itc.getChannelFlag())) {
                hasMain = true;
            }
        }

        List<ParkPointRelChannel> vtoChannels = point.getVtoChannels();
        if (CollectionUtils.isNotEmpty(vtoChannels)) {
            for (Iterator<ParkPointRelChannel> vtoIterator = vtoChannels.iterator(); vtoIterator.hasNext(); ) {
                ParkPointRelChannel vto = vtoIterator.next();
                if (!unbindingVtos.contains(vto.getChannelId())) {   //过滤没有绑定系统或车场的相机信息
                    vtoIterator.remove();
                }
            }
        }

        if (hasMain) {
            return true;
        }
        return false;
    }

}
