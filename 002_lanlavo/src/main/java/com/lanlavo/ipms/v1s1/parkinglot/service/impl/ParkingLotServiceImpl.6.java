package com.lanlavo.ipms.v1s1.parkinglot.service.impl;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.util.DateUtils;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkingSpaceStatisticsTypeEnum1;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.mapper.DetectorRecordMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleEnterMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleEnterTempMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleExitMapper;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotDayStatisticsMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotHourStatisticsMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import com.lanlavo.ipms.v1s1.parkingspace.bean.DetectorCapture;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ParkingLotServiceImpl extends BaseServiceImpl<ParkingLot> implements ParkingLotService {


    @Resource
    private ParkingLotRedisCache parkingLotRedisCache;

    @Resource
    private EntranceVehicleEnterMapper enterMapper;

    @Resource
    private EntranceVehicleEnterTempMapper entertempMapper;

    @Resource
    private EntranceVehicleExitMapper exitMapper;

    @Resource
    private DetectorRecordMapper detectorRecordMapper;

    @Resource
    private ParkingLotHourStatisticsMapper hourStatisticsMapper;

    @Resource
    private ParkingLotDayStatisticsMapper dayStatisticsMapper;

    /**
     * 统计并保存停车场小时数据，跨天时同时保存当天数据
     *
     * @param statistics 统计时间段
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void getParkingLotDurationStatistics(ParkingLotStatistics statistics) {

        // 获取停车场id列表
        List<Long> parkingLotIds = parkingLotRedisCache.getAllCache().stream().
                map(x -> NumberUtils.toLong(x.getId())).
                collect(Collectors.toList());

        // 停车场列表为空,直接返回
        if (CollectionUtils.isEmpty(parkingLotIds)) {
            return;
        }

        // 要统计数据的停车场列表
        List<Long> result = new ArrayList<>();

        // 最后返回的数据结果
        Map<Long, ParkingLotStatistics> map = new HashMap<>();

        // 统计时间段
        Long startTime = statistics.getStartTime();
        Long endTime = statistics.getEndTime();

        // ======车位类型=========
        List<Long> idleModeParkingLotIds = new ArrayList<Long>();
        List<Long> detectorModeParkingLotIds = new ArrayList<Long>();

        DecimalFormat df = new DecimalFormat("0.000");

        // 过滤掉没有设备的停车场
        filterEmptyParkingLot(parkingLotIds, result);

        // 不为空，保存数据，传入返回数据
        if (CollectionUtils.isNotEmpty(result)) {
            // 1.初始化返回数据
            for (Long parkingLotId : result) {
                ParkingLot cache = parkingLotRedisCache.getCache(parkingLotId);
                if (cache == null) {
                    throw new BusinessException(ReturnCode.PARKINGLOT_NOT_EXISTS);
                }
                ParkingLotStatistics lotStatistics = new ParkingLotStatistics();
                lotStatistics.setParkingLotId(StringUtil.convertToString(parkingLotId));

                // 判断停车场类型算总车位数
                if (cache.getEnableParkingSpaceStatistics()) {// 自定义车位数
                    if (ParkingSpaceStatisticsTypeEnum1.IDLE.getStrType().equals(cache.getParkingSpaceStatisticsType())) {
                        idleModeParkingLotIds.add(parkingLotId);
                        lotStatistics.setTotalParkingSpaceCount(NumberUtils.toLong(cache.getTotalParkingSpaceCount()));
                    } else if (ParkingSpaceStatisticsTypeEnum1.DETECTOR.getStrType().equals(cache.getParkingSpaceStatisticsType())) {
                        detectorModeParkingLotIds.add(parkingLotId);
                        ParkingLotStatistics detectorModeSpaceInfo = detectorRecordMapper.getVehicleCount(parkingLotId);
                        lotStatistics.setTotalParkingSpaceCount(detectorModeSpaceInfo.getTotalParkingSpaceCount());
                    }
                } else {// 设备数
                    judgeSpaceModeByDeviceType(parkingLotId, cache, idleModeParkingLotIds, detectorModeParkingLotIds);
                }
                map.put(parkingLotId, lotStatistics);
            }

            // 2.获取入场信息
            List<EntranceVehicleRecord> enterVehicleCountList = enterMapper.getEnterVehicleInfo(result, startTime, endTime);

            if (CollectionUtils.isNotEmpty(enterVehicleCountList)) {
                for (EntranceVehicleRecord record : enterVehicleCountList) {
                    ParkingLotStatistics lotStatistics = map.get(record.getParkingLotId());
                    if (null != lotStatistics) {
                        lotStatistics.setEnterVehicleCount(record.getEnterVehicleCount());
                        lotStatistics.setEnterVehicleCountWithCalSpace(record.getEnterVehicleCountWithCalSpace());
                        map.put(record.getParkingLotId(), lotStatistics);
                    }
                }
            }

            // 3.获取出场信息
            List<EntranceVehicleRecord> exitVehicleCountList = exitMapper.getExitVehicleCount(result, startTime, endTime);
            if (CollectionUtils.isNotEmpty(exitVehicleCountList)) {
                for (EntranceVehicleRecord record : exitVehicleCountList) {
                    ParkingLotStatistics lotStatistics = map.get(record.getParkingLotId());
                    if (null != lotStatistics) {
                        lotStatistics.setExitVehicleCount(record.getExitVehicleCount());
                        map.put(record.getParkingLotId(), lotStatistics);
                    }
                }
            }
            // 4.获取上一时间段入场未出场信息
            List<ParkingLotStatistics> hourStatistics = hourStatisticsMapper.getPreviousPresentVehicleCount(result, startTime);
            if (CollectionUtils.isNotEmpty(hourStatistics)) {
                for (ParkingLotStatistics record : hourStatistics) {
                    ParkingLotStatistics lotStatistics = map.get(NumberUtils.toLong(record.getParkingLotId()));
                    if (null != lotStatistics) {
                        lotStatistics.setPreviousPresentVehicleCountCalSpace(record.getPresentVehicleCountCalSpace());
                        map.put(NumberUtils.toLong(record.getParkingLotId()), lotStatistics);
                    }
                }
            }

        }

        // 设置临时表的出入场信息
        // 非后台设备的车位数统计项目
        if (CollectionUtils.isNotEmpty(idleModeParkingLotIds)) {
            List<EntranceVehicleRecord> presentVehicleInfoList = entertempMapper.getPresentVehicleInfo(idleModeParkingLotIds, null, endTime);
            if (CollectionUtils.isNotEmpty(presentVehicleInfoList)) {
                for (EntranceVehicleRecord record : presentVehicleInfoList) {
                    ParkingLotStatistics lotStatistics = map.get(record.getParkingLotId());
                    if (null != lotStatistics) {
                        lotStatistics.setPresentVehicleCount(record.getPresentVehicleCount());
                        map.put(record.getParkingLotId(), lotStatistics);
                    }
                }
            }
            // 在场车辆数-按车位
            List<EntranceVehicleRecord> presentVehicleCountList = entertempMapper.getPresentVehicleInfoWithCalSpace(idleModeParkingLotIds, null, endTime);
            if (CollectionUtils.isNotEmpty(presentVehicleCountList)) {
                Map<Long, List<EntranceVehicleRecord>> listMap = presentVehicleCountList.stream().
                        collect(Collectors.groupingBy(EntranceVehicleRecord::getParkingLotId));
                if (!listMap.isEmpty()) {
                    for (Long parkingLotId : listMap.keySet()) {
                        Long presentVehicleParkingTime = 0L;
                        ParkingLotStatistics lotStatistics = map.get(parkingLotId);
                        List<EntranceVehicleRecord> entranceVehicleRecords = listMap.get(parkingLotId);
                        if (CollectionUtils.isNotEmpty(entranceVehicleRecords)) {
                            for (EntranceVehicleRecord record : entranceVehicleRecords) {
                                presentVehicleParkingTime = presentVehicleParkingTime + (endTime - Math.max(record.getEnterTime(), startTime));
                            }
                            lotStatistics.setPresentVehicleParkingTime(presentVehicleParkingTime);
                            lotStatistics.setPresentVehicleCountCalSpace((long) entranceVehicleRecords.size());
                            map.put(parkingLotId, lotStatistics);
                        }
                    }
                }
            }

            // 以车位算的出场时间
            List<EntranceVehicleRecord> exitParkingTimeWithCalSpace = exitMapper.getExitParkingTimeWithCalSpace(idleModeParkingLotIds, startTime, endTime);
            if (CollectionUtils.isNotEmpty(exitParkingTimeWithCalSpace)) {
                Map<Long, List<EntranceVehicleRecord>> listMap = exitParkingTimeWithCalSpace.stream().
                        collect(Collectors.groupingBy(EntranceVehicleRecord::getParkingLotId));
                if (!listMap.isEmpty()) {
                    for (Long parkingLotId : listMap.keySet()) {
                        Long exitVehicleParkingTime = 0L;
                        ParkingLotStatistics lotStatistics = map.get(parkingLotId);
                        List<EntranceVehicleRecord> exitVehicleRecords = listMap.get(parkingLotId);
                        if (CollectionUtils.isNotEmpty(exitVehicleRecords)) {
                            for (EntranceVehicleRecord record : exitVehicleRecords) {
                                exitVehicleParkingTime = exitVehicleParkingTime + (record.getExitTime() - Math.max(record.getEnterTime(), startTime));
                            }
                            lotStatistics.setExitVehicleParkingTime(exitVehicleParkingTime);
                            map.put(parkingLotId, lotStatistics);
                        }
                    }
                }
            }
        }

        // ------后台置场算法--------------
        if (CollectionUtils.isNotEmpty(detectorModeParkingLotIds)) {
            // 进一次车位-驶入车辆数
            List<DetectorCapture> driveInVehicleCountList = detectorRecordMapper.getDriveInVehicleCount(detectorModeParkingLotIds, startTime, endTime);

            if (CollectionUtils.isNotEmpty(driveInVehicleCountList)) {
                for (DetectorCapture record : driveInVehicleCountList) {
                    ParkingLotStatistics lotStatistics = map.get(record.getParkingLotId());
                    if (null != lotStatistics) {
                        lotStatistics.setEnterVehicleCountWithCalSpace(record.getDriveInVehicleCount());
                        map.put(record.getParkingLotId(), lotStatistics);
                    }
                }
            }

            // 在场车辆数
            List<DetectorCapture> presentVehicleCountList = detectorRecordMapper.getPresentVehicleCount(detectorModeParkingLotIds);

            if (CollectionUtils.isNotEmpty(presentVehicleCountList)) {
                for (DetectorCapture record : presentVehicleCountList) {
                    ParkingLotStatistics lotStatistics = map.get(record.getParkingLotId());
                    if (null != lotStatistics) {
                        lotStatistics.setPresentVehicleCount(record.getPresentVehicleCount());
                        lotStatistics.setPresentVehicleCountCalSpace(record.getPresentVehicleCount());
                        map.put(record.getParkingLotId(), lotStatistics);
                    }
                }
            }

            //出场时间
            List<DetectorCapture> driveOutParkingTime = detectorRecordMapper.getDriveOutParkingTime(detectorModeParkingLotIds, startTime, endTime);
            if (CollectionUtils.isNotEmpty(driveOutParkingTime)) {
                Map<Long, List<DetectorCapture>> listMap = driveOutParkingTime.stream().
                        collect(Collectors.groupingBy(DetectorCapture::getParkingLotId));
                if (!listMap.isEmpty()) {
                    for (Long parkingLotId : listMap.keySet()) {
                        Long exitVehicleParkingTime = 0L;
                        ParkingLotStatistics lotStatistics = map.get(parkingLotId);
                        List<DetectorCapture> exitVehicleRecords = listMap.get(parkingLotId);
                        if (CollectionUtils.isNotEmpty(exitVehicleRecords)) {
                            for (DetectorCapture record : exitVehicleRecords) {
                                exitVehicleParkingTime = exitVehicleParkingTime + (record.getExitTime() - Math.max(record.getEnterTime(), startTime));
                            }
                            lotStatistics.setExitVehicleParkingTime(exitVehicleParkingTime);
                            map.put(parkingLotId, lotStatistics);
                        }
                    }
                }
            }

            // 在场车辆的时间 停留时间
            List<DetectorCapture> parkingTimeWithCalSpace = detectorRecordMapper.getPresentParkingTimeWithCalSpace(detectorModeParkingLotIds, null, endTime);
            if (CollectionUtils.isNotEmpty(parkingTimeWithCalSpace)) {
                Map<Long, List<DetectorCapture>> listMap = parkingTimeWithCalSpace.stream().
                        collect(Collectors.groupingBy(DetectorCapture::getParkingLotId));
                if (!listMap.isEmpty()) {
                    for (Long parkingLotId : listMap.keySet()) {
                        Long presentVehicleParkingTime = 0L;
                        ParkingLotStatistics lotStatistics = map.get(parkingLotId);
                        List<DetectorCapture> exitVehicleRecords = listMap.get(parkingLotId);
                        if (CollectionUtils.isNotEmpty(exitVehicleRecords)) {
                            for (DetectorCapture record : exitVehicleRecords) {
                                presentVehicleParkingTime = presentVehicleParkingTime + (endTime - Math.max(record.getEnterTime(), startTime));
                            }
                            lotStatistics.setPresentVehicleParkingTime(presentVehicleParkingTime);
                            map.put(parkingLotId, lotStatistics);
                        }
                    }
                }
            }
        }


        // 计算
        if (!map.isEmpty()) {
            // 计算出场停车时间，在场停车时间，计算当天数据
            // 计算周转率:(上一时间段在场车辆 + 统计期间入场车辆)/ 车位
            // 计算停车利用率：(出场停车时间 + 在场停车时间)/ （停车位 * 时间间隔）
            for (Long parkingLotId : map.keySet()) {
                ParkingLotStatistics lotStatistics = map.get(parkingLotId);
                //上一小时的开始时间
                long earlyStartTime = startTime - Constants.ONE_HOUR_TIME_STAMP;
                //转化秒级时间
                long earlyTimeSecond = earlyStartTime / 1000;
                long startTimeSecond = startTime / 1000;
                long endTimeSecond = endTime / 1000;
                //根据各时间点是否处于夏令时分别处理
                if (!DateUtil.isDST(startTimeSecond) && DateUtil.isDST(endTimeSecond)) {
                    //统计两次
                    for (int i = 0; i < 2; i++) {
                        if (i == 0) {
                            lotStatistics.setRecordTime(DateUtils.convertTimeStampToDateStr(endTime));
                        }
                        if (i == 1) {
                            lotStatistics.setEnterVehicleCount(0L);
                            lotStatistics.setExitVehicleCount(0L);
                            lotStatistics.setRecordTime(new SimpleDateFormat(DateUtil.DEFAULT_DATE_TIME).format(new Date(endTime)));
                        }
                        lotStatistics.setRecordTimeUTC(endTime);
                        if (lotStatistics.getTotalParkingSpaceCount() != TrueFalse.FALSE.getIntCode()) {
                            lotStatistics.setParkingTurnover(Double.valueOf(df.format((double) (lotStatistics.getPreviousPresentVehicleCountCalSpace()
                                    + lotStatistics.getEnterVehicleCountWithCalSpace()) / (double) (lotStatistics.getTotalParkingSpaceCount()))));
                            lotStatistics.setParkingUtilizationRate(Double.valueOf(df.format((double) (lotStatistics.getExitVehicleParkingTime()
                                    + lotStatistics.getPresentVehicleParkingTime()) / (double) (lotStatistics.getTotalParkingSpaceCount() * (endTime - startTime)))));
                        }
                        hourStatisticsMapper.insertData(lotStatistics);
                    }
                } else if (DateUtil.isDST(startTimeSecond) && !DateUtil.isDST(endTimeSecond)) {
                    //记录时间加一小时
                    lotStatistics.setRecordTime(new SimpleDateFormat(DateUtil.DEFAULT_DATE_TIME).format(new Date(endTime + Constants.ONE_HOUR_TIME_STAMP)));
                    lotStatistics.setRecordTimeUTC(endTime);
                    if (lotStatistics.getTotalParkingSpaceCount() != TrueFalse.FALSE.getIntCode()) {
                        lotStatistics.setParkingTurnover(Double.valueOf(df.format((double) (lotStatistics.getPreviousPresentVehicleCountCalSpace()
                                + lotStatistics.getEnterVehicleCountWithCalSpace()) / (double) (lotStatistics.getTotalParkingSpaceCount()))));
                        lotStatistics.setParkingUtilizationRate(Double.valueOf(df.format((double) (lotStatistics.getExitVehicleParkingTime()
                                + lotStatistics.getPresentVehicleParkingTime()) / (double) (lotStatistics.getTotalParkingSpaceCount() * (endTime - startTime)))));
                    }
                    hourStatisticsMapper.insertData(lotStatistics);
                } else if (DateUtil.isDST(earlyTimeSecond) && !DateUtil.isDST(startTimeSecond) && !DateUtil.isDST(endTimeSecond)) {
                    //上一小时处于夏令时：删除本时段数据，按两小时时间段重新统计
                    lotStatistics.setStartTime(startTime);
                    hourStatisticsMapper.deleteByParkingStatistics(lotStatistics);
                    ParkingLotStatistics parkingLotStatistics = new ParkingLotStatistics();
                    parkingLotStatistics.setStartTime(earlyStartTime);
                    parkingLotStatistics.setEndTime(endTime);
                    List<Long> parkingIds = new ArrayList<>();
                    parkingIds.add(parkingLotId);
                    parkingLotStatistics.setParkingLotIds(parkingIds);
                    ParkingLotStatistics parkLotStatistics = getParkingLotRealTimeStatistics(parkingLotStatistics,
                            com.lanlavo.common.constants.Constants.SUPER_ADMIN_ID);
                    if (parkLotStatistics != null) {
                        parkLotStatistics.setRecordTime(new SimpleDateFormat(DateUtil.DEFAULT_DATE_TIME).format(new Date(endTime)));
                        parkLotStatistics.setRecordTimeUTC(endTime);
                        parkLotStatistics.setParkingLotId(StringUtil.convertToString(parkingLotId));
                        hourStatisticsMapper.insertData(parkLotStatistics);
                    }
                } else {
                    // 普通时间段
                    lotStatistics.setRecordTime(new SimpleDateFormat(DateUtil.DEFAULT_DATE_TIME).format(new Date(endTime)));
                    lotStatistics.setRecordTimeUTC(endTime);
                    if (lotStatistics.getTotalParkingSpaceCount() != TrueFalse.FALSE.getIntCode()) {
                        lotStatistics.setParkingTurnover(Double.valueOf(df.format((double) (lotStatistics.getPreviousPresentVehicleCountCalSpace()
                                + lotStatistics.getEnterVehicleCountWithCalSpace()) / (double) (lotStatistics.getTotalParkingSpaceCount()))));
                        lotStatistics.setParkingUtilizationRate(Double.valueOf(df.format((double) (lotStatistics.getExitVehicleParkingTime()
                                + lotStatistics.getPresentVehicleParkingTime()) / (double) (lotStatistics.getTotalParkingSpaceCount() * (endTime - startTime)))));
                    }
                    hourStatisticsMapper.insertData(lotStatistics);
                }

                // 计算当前天的统计数据
                String endDay = new SimpleDateFormat(DateUtils.DEFAULT_DATE_FORMAT).format(endTime).substring(8, 10);
                String startDay = new SimpleDateFormat(DateUtils.DEFAULT_DATE_FORMAT).format(startTime).substring(8, 10);
                if (!endDay.equals(startDay)) {
                    String queryStartTime = new SimpleDateFormat(DateUtils.DEFAULT_DATE_FORMAT).format(startTime) + " " + DateUtil.DEFAULT_DAY_START_TIME;
                    Date startDate = DateUtil.stringToDate(queryStartTime, DateUtils.DEFAULT_DATE_TIME);
                    ParkingLotStatistics parkingLotStatistics = new ParkingLotStatistics();
                    parkingLotStatistics.setStartTime(NumberUtils.toLong(DateUtil.convertDate2TimeStamp(startDate, null)) * 1000);
                    parkingLotStatistics.setEndTime(endTime);
                    List<Long> parkingIds = new ArrayList<>();
                    parkingIds.add(parkingLotId);
                    parkingLotStatistics.setParkingLotIds(parkingIds);
                    ParkingLotStatistics statisticsByDay = getParkingLotRealTimeStatistics(parkingLotStatistics, com.lanlavo.common.constants.Constants.SUPER_ADMIN_ID);
                    if (statisticsByDay != null) {
                        statisticsByDay.setRecordTimeUTC(endTime);
                        statisticsByDay.setRecordTime(new SimpleDateFormat(DateUtil.DEFAULT_DATE_TIME).format(startDate));
                        statisticsByDay.setParkingLotId(StringUtil.convertToString(parkingLotId));
                        dayStatisticsMapper.insertData(statisticsByDay);
                    }
                }
            }
        }

    }

    private void judgeSpaceModeByDeviceType(Long parkingLotId, ParkingLot cache, List<Long> idleModeParkingLotIds, List<Long> detectorModeParkingLotIds) {
        //获取停车场设备列表
        List<String> bindingDetectorStringList = cache.getBindingDetectorStringList();
        //获取停车场车位列表
        List<ParkPosition> parkPositionList = cache.getParkPositions();

        if (CollectionUtils.isNotEmpty(bindingDetectorStringList) && CollectionUtils.isNotEmpty(parkPositionList)) {
            idleModeParkingLotIds.add(parkingLotId);
        } else if (CollectionUtils.isNotEmpty(bindingDetectorStringList) && CollectionUtils.isEmpty(parkPositionList)) {
            detectorModeParkingLotIds.add(parkingLotId);
        } else if (CollectionUtils.isEmpty(bindingDetectorStringList) && CollectionUtils.isNotEmpty(parkPositionList)) {
            idleModeParkingLotIds.add(parkingLotId);
        } else {
            //都为空，默认车位模式
            idleModeParkingLotIds.add(parkingLotId);
        }
    }
}
