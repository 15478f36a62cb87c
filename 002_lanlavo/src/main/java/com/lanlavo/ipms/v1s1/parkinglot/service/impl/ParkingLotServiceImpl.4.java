package com.lanlavo.ipms.v1s1.parkinglot.service.impl;
import com.lanlavo.common.log.EnhancedLogger;
import com.lanlavo.common.util.CenterServerInvoker;
import com.lanlavo.common.util.DateUtils;
import com.lanlavo.common.util.GlobalParamUtil;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.LedPartitionRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkingSpaceStatisticsTypeEnum1;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.mapper.DetectorRecordMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleEnterMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleEnterTempMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleExitMapper;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartitionBaseInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotResourceInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.LedPartitionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotDayStatisticsMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import com.lanlavo.ipms.v1s1.parkingspace.bean.DetectorCapture;
import com.lanlavo.ipms.v1s1.parkingspace.bean.LedInfo;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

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
	private CenterServerInvoker centerServerInvoker;
	
	@Resource
	private ParkingLotRedisCache parkingLotRedisCache;
		
	@Resource
	private LedPartitionMapper ledPartitionMapper;
	
	@Resource
	private LedPartitionRedisCache partitionRedisCache;
	
	@Resource
	private EntranceVehicleEnterMapper enterMapper;
	
	@Resource
	private EntranceVehicleEnterTempMapper entertempMapper;
	
	@Resource
	private EntranceVehicleExitMapper exitMapper;
	
	@Resource
	private DetectorRecordMapper detectorRecordMapper;
	
	@Resource
	private ParkingLotDayStatisticsMapper dayStatisticsMapper;
	
	
	/**
	 * 根据停车场id更新LED分区缓存中的空闲车位数
	 * */
	public void updateLedCacheByParkingLotId(Set<Long> parkingLotIds) {
		List<LedInfo> ledInfos = ledPartitionMapper.getIdleParkingSpaceCountByParkingLotIds(new ArrayList<>(parkingLotIds));
		if (CollectionUtils.isNotEmpty(ledInfos)) {
			ledInfos.forEach(t -> {
				LedPartitionBaseInfo info = partitionRedisCache.getCache(t.getPartitionChannelId());
				if (info != null) {
					info.setIdleParkingSpaceCount(t.getIdleParkingSpaceCount());
					partitionRedisCache.putCache(t.getPartitionChannelId(), info);
				}
			});
		}
	}

	/**
	 * 获取当前停车场,停车位,停车点资源使用量
	 * @return ParkingLotResourceInfo  停车场资源Info实体
	 */
	@Override
	public ParkingLotResourceInfo getParkingLotUsedResourceInfo() {
		ParkingLotResourceInfo info = new ParkingLotResourceInfo();
		ParkingLotResourceInfo parkingLotResourceInfo = parkingLotMapper.getParkingLotResourceInfo();
		info.setUsedParkingLotCount(parkingLotResourceInfo.getUsedParkingLotCount());
		info.setUsedPositionCount(parkingLotResourceInfo.getUsedPositionCount());
		info.setUsedPointCount(parkingLotResourceInfo.getUsedPointCount());
		
		if(GlobalParamUtil.getProductType() != ProductTypeEnum.DSS_PRO){
			int parkingLotMaxCount = centerServerInvoker.getParkingLotMaxCount();
			int parkingLotPositionMaxCount = centerServerInvoker.getParkingLotPositionMaxCount();
			int parkingLotEntranceMaxCount = centerServerInvoker.getParkingLotExtranceMaxCount();
			int parkingLotExportMaxCount = centerServerInvoker.getParkingLotExportMaxCount();
			info.setSupportParkingLotCount(StringUtil.convertToString(parkingLotMaxCount));
			info.setSupportPositionCount(StringUtil.convertToString(parkingLotPositionMaxCount));
			info.setSupportPointCount(StringUtil.convertToString(parkingLotEntranceMaxCount + parkingLotExportMaxCount));
			
		}else{
			info.setSupportParkingLotCount(StringUtil.convertToString(Integer.MAX_VALUE));
			info.setSupportPositionCount(StringUtil.convertToString(Integer.MAX_VALUE));
			info.setSupportPointCount(StringUtil.convertToString(Integer.MAX_VALUE));
		}
		return info;
	}

	/**
	 * 获取当前车辆统计
	 * 进场车辆数, 出场车辆数, 在停车辆数, 空闲停车位数
	 * @return ParkingLotStatistics    实体
	 */
	@Override
	public ParkingLotStatistics getParkingLotRealTimeStatistics(ParkingLotStatistics parkingLotStatictics, Long userId) {
		ParkingLotStatistics parkingLotRealTimeStatistics = new ParkingLotStatistics();

		// 查询条件 起始时间
		Long startTime = parkingLotStatictics.getStartTime();
		// 查询条件 截止时间
		Long endTime = parkingLotStatictics.getEndTime();
		// 总停车场数
		Long totalParkingLotCount = 0L;
		// 总车位数
		Long totalPositionCount = 0L;
		// 总进场停车点数
		Long totalEnterPointCount = 0L;
		// 总出场停车点数
		Long totalExitPointCount = 0L;
		// 进场车辆数
		Long enterVehicleCount = 0L;
		// 出场车辆数
		Long exitVehicleCount = 0L;
		// 在场车辆数
		Long presentVehicleCount = 0L;
		// 在场停车辆数-计费车位
		Long calSpacePresentVehicleCount = 0L;
		// 历史停车车辆数-计费车位
		Long previousCalSpacePresentVehicleCount = 0L;
		// 进场车辆数-计费车位(公式计算)
		Long enterVehicleCountWithCalSpace = 0L;
		// 总停车位数(车位)
		Long totalParkingSpaceCount = 0L;
		// 空闲车位数(车位)
		Long idleParkingSpaceCount = 0L;
		// 在停车辆的停车时长之和
		Long presentVehicleParkingTime = 0L;
		// 出场车辆的停车时长之和
		Long exitVehicleParkingTime = 0L;
		// 车位空闲率
		Double idleRate = 0.0;
		// 停车位周转率
		Double parkingTurnover = 0.0;
		// 停车位使用率
		Double parkingUtilizationRate = 0.0;
		
		// 有权限的停车场id
		List<Long> authParkingLotIds = getAuthParkingLotIds(parkingLotStatictics.getParkingLotIds(), userId);
		// 入口模式停车场编号
		List<Long> idleModeParkingLotIds = new ArrayList<Long>();
		// sp探测器模式停车场编号
		List<Long> detectorModeParkingLotIds = new ArrayList<Long>();
		

		// ----------------------从缓存获取统计基础数据(开始)----------------------
		if (CollectionUtils.isNotEmpty(authParkingLotIds)) {
			for(Long parkingLotId : authParkingLotIds){
				ParkingLot cache = parkingLotRedisCache.getCache(parkingLotId);
				if(cache == null) {
					throw new BusinessException(ReturnCode.PARKINGLOT_NOT_EXISTS);
				}
				// 停车场数累加
				totalParkingLotCount++;
				List<ParkPosition> parkPositions = cache.getParkPositions();
				if(CollectionUtils.isNotEmpty(parkPositions)) {
					for (ParkPosition position : parkPositions) {
						// 车位累加
						totalPositionCount++;
						List<ParkPoint> parkPoints = position.getParkPoints();	
						if(CollectionUtils.isNotEmpty(parkPoints)) {
							for (ParkPoint point : parkPoints) {
								// 进场点数累加
								if ("8".equals(point.getCarDirect()) ) {
									totalEnterPointCount++;
								//出场点数累加
								} else if("9".equals(point.getCarDirect())) {
									totalExitPointCount++;
								}
							}
						}
					}
				}
				// 判断车位统计方式
				String parkingSpaceStatisticsType = cache.getParkingSpaceStatisticsType();
				if (cache.getEnableParkingSpaceStatistics()) {
					/************************** 入口模式车位******************************/
					if (ParkingSpaceStatisticsTypeEnum1.IDLE.getStrType().equals(parkingSpaceStatisticsType)) {
						idleModeParkingLotIds.add(parkingLotId);
						// 总车位数 = ∑ 有效的停车场车位总数
						totalParkingSpaceCount += NumberUtils.toLong(cache.getTotalParkingSpaceCount());
						// 实时空闲车位数  = ∑ 有效的停车场空闲车位数 
						idleParkingSpaceCount += NumberUtils.toLong(cache.getIdleParkingSpaceCount());
					/************************** SP探测器车位******************************/
					} else if (ParkingSpaceStatisticsTypeEnum1.DETECTOR.getStrType().equals(parkingSpaceStatisticsType)) {
						detectorModeParkingLotIds.add(parkingLotId);
						// 获取某停车场下车辆数统计信息
						ParkingLotStatistics detectorModeSpaceInfo = detectorRecordMapper.getVehicleCount(parkingLotId);
						// 总车位数 = ∑ SP探测器模式的车位总数
						totalParkingSpaceCount = totalParkingSpaceCount + detectorModeSpaceInfo.getTotalParkingSpaceCount();
						// 实时空闲车位数 = ∑ SP探测器模式的空闲车位数
						idleParkingSpaceCount = idleParkingSpaceCount + detectorModeSpaceInfo.getIdleParkingSpaceCount();
					}
				} else { // 未启用车位统计
					// 判断停车场的车位检测状态类型(车位是主要是入口模式和SP探测器模式)
					judgeSpaceModeByDeviceType(parkingLotId, cache, idleModeParkingLotIds, detectorModeParkingLotIds);
				}
			}
			
			long l = System.currentTimeMillis();
			// 获取进场车辆数
			List<EntranceVehicleRecord> enterVehicleCountList = enterMapper.getEnterVehicleInfo(authParkingLotIds, startTime, endTime);
			if (CollectionUtils.isNotEmpty(enterVehicleCountList)) {
				for (EntranceVehicleRecord record : enterVehicleCountList) {
					// 设备上传的车辆数计数
					enterVehicleCount += record.getEnterVehicleCount();
					// 计费车位下依据公式计算出的的车辆数计数
					enterVehicleCountWithCalSpace += record.getEnterVehicleCountWithCalSpace();
				}
			}
			// 获取进场车辆数 SQL执行耗时
			logger.debug("get enter vehicle num, cost time is " + ((System.currentTimeMillis() - l) / 1000));
			
			l = System.currentTimeMillis();
			// 获取出场车辆数
			List<EntranceVehicleRecord> exitVehicleCountList = exitMapper.getExitVehicleCount(authParkingLotIds, startTime, endTime);
			if (CollectionUtils.isNotEmpty(exitVehicleCountList)) {
				for (EntranceVehicleRecord record : exitVehicleCountList) {
					// 出场车辆数计数
					exitVehicleCount += record.getExitVehicleCount();
				}
			}			
			// 获取出场车辆数 SQL执行耗时 
			logger.debug("get exit vehicle num, cost time is " + ((System.currentTimeMillis() - l) / 1000));
			
			// 起始时间之前的在场车辆数(计费车位)
			List<ParkingLotStatistics> previousPresentVehicleCountList = dayStatisticsMapper.getPreviousPresentVehicleCount(authParkingLotIds, startTime);
			if(CollectionUtils.isNotEmpty(previousPresentVehicleCountList)){
				for(ParkingLotStatistics statistics:previousPresentVehicleCountList){
					previousCalSpacePresentVehicleCount += statistics.getPresentVehicleCountCalSpace();
				}
			}
			
			// 入口模式
			if (CollectionUtils.isNotEmpty(idleModeParkingLotIds)) {
				// 获取在场车辆数。起始时间传 null,相当于截止时间之前的停车场在场车辆。
				List<EntranceVehicleRecord> presentVehicleInfoList = entertempMapper.getPresentVehicleInfo(idleModeParkingLotIds, null, endTime);
				if (CollectionUtils.isNotEmpty(presentVehicleInfoList)) {
					for (EntranceVehicleRecord record : presentVehicleInfoList) {
						// 在场车辆数计数
						presentVehicleCount += record.getPresentVehicleCount();
					}
				}
				
				l = System.currentTimeMillis();
				
				// 依据公式计算在计费车位下在停车辆数
				List<EntranceVehicleRecord> presentVehicleCountList = entertempMapper.getPresentVehicleInfoWithCalSpace(idleModeParkingLotIds, null, endTime);
				if (CollectionUtils.isNotEmpty(presentVehicleCountList)) {
					// 在场停车辆数-计费车位
					calSpacePresentVehicleCount += presentVehicleCountList.size();
					for (EntranceVehicleRecord record : presentVehicleCountList) {
						// 在当前计费车位下在场车辆计费时长求和(在停车辆)
						presentVehicleParkingTime += (endTime - Math.max(record.getEnterTime(), startTime));
					}
				}
				//入口模式停车场 在场车辆数 SQL执行耗时 
				logger.debug("[Entrance Mode]: get present vehicle num/park time, cost time is " + ((System.currentTimeMillis() - l) / 1000));
				
				l = System.currentTimeMillis();
				
				// 带有计费车位属性的出场车辆集合(依据公式计算)
				List<EntranceVehicleRecord> exitParkingTimeWithCalSpace = exitMapper.getExitParkingTimeWithCalSpace(idleModeParkingLotIds, startTime, endTime);
				if (CollectionUtils.isNotEmpty(exitParkingTimeWithCalSpace)) {
					for (EntranceVehicleRecord exitRecord : exitParkingTimeWithCalSpace) {
						// 统计周期内出场车辆的停车时长
						exitVehicleParkingTime += (exitRecord.getExitTime() - Math.max(exitRecord.getEnterTime(), startTime));
					}
				}
				// 入口模式停车场 出场车辆的停车时长之和 SQL执行耗时 
				logger.debug("[Entrance Mode]: get exit vehicle's park time, cost time is " + ((System.currentTimeMillis() - l) / 1000));
			}
			
			
			// sp探测器模式
			if (CollectionUtils.isNotEmpty(detectorModeParkingLotIds)) {
				
				l = System.currentTimeMillis();
				
				// 驶入车辆数
				List<DetectorCapture> driveInVehicleCountList = detectorRecordMapper.getDriveInVehicleCount(detectorModeParkingLotIds, startTime, endTime);
				if (CollectionUtils.isNotEmpty(driveInVehicleCountList)) {
					for (DetectorCapture record : driveInVehicleCountList) {
						// 累加到计费车位进场车辆数
						enterVehicleCountWithCalSpace += record.getDriveInVehicleCount();
					}
				}
				// SP探测器模式停车场 进场车辆数 SQL执行耗时 
				logger.debug("[Detector Mode]: get driveIn vehicle num, cost time is " + ((System.currentTimeMillis() - l) / 1000));
				
				l = System.currentTimeMillis();

				// 在场车辆数
				List<DetectorCapture> presentVehicleCountList = detectorRecordMapper.getPresentVehicleCount(detectorModeParkingLotIds);
				if (CollectionUtils.isNotEmpty(presentVehicleCountList)) {
					for (DetectorCapture record : presentVehicleCountList) {
						// SP探测器模式停车场 在停车辆总数
						presentVehicleCount += record.getPresentVehicleCount();
						// 在场车辆数-计费车位
						calSpacePresentVehicleCount += record.getPresentVehicleCount();
					}
				}
				// SP探测器模式停车场 在场车辆数 SQL执行耗时 
				logger.debug("[Detector Mode]: get present vehicle num, cost time is " + ((System.currentTimeMillis() - l) / 1000));

				
				
				l = System.currentTimeMillis();
				// 出场车辆的停车时长之和
				List<DetectorCapture> driveOutParkingTime = detectorRecordMapper.getDriveOutParkingTime(detectorModeParkingLotIds, startTime, endTime);
				if (CollectionUtils.isNotEmpty(driveOutParkingTime)) {
					for (DetectorCapture parkingRecord : driveOutParkingTime) {
						exitVehicleParkingTime += (parkingRecord.getExitTime() - Math.max(parkingRecord.getEnterTime(), startTime));
					}
				}
				
				// SP探测器模式停车场 出场车辆的停车时长之和 SQL执行耗时 
				logger.debug("[Detector Mode]: get exit vehicle's park time, cost time is " + ((System.currentTimeMillis() - l) / 1000));
				
				l = System.currentTimeMillis();
				
				// 在场车辆的停车时长之和
				List<DetectorCapture> parkingTimeWithCalSpace = detectorRecordMapper.getPresentParkingTimeWithCalSpace(detectorModeParkingLotIds, null, endTime);
				if (CollectionUtils.isNotEmpty(parkingTimeWithCalSpace)) {
					for (DetectorCapture parkingRecord : parkingTimeWithCalSpace) {
						presentVehicleParkingTime += (endTime - Math.max(parkingRecord.getEnterTime(), startTime));
					}
				}
				
				// SP探测器模式停车场 现在场车辆的停车时长之和 SQL执行耗时 
				logger.debug("[Detector Mode]: get present vehicle's park time, cost time is " + ((System.currentTimeMillis() - l) / 1000));
			}
			
		}  					
		// ----------------------从缓存获取统计基础数据(结束)----------------------
		
		// ----------------------计算车位空闲率、周转率、使用率(开始)----------------------
		if (totalParkingSpaceCount != 0L) {
			DecimalFormat df = new DecimalFormat("0.000");
			// 空闲车位数 / 总车位数
			idleRate = Double.valueOf(df.format(((double) idleParkingSpaceCount / (double) totalParkingSpaceCount)));
			// 停车位周转率 = （起始时间之前的在场车辆数 + 进场车辆数(公式计算)）/ 总车位数。
			parkingTurnover = Double.valueOf(df.format((double) (previousCalSpacePresentVehicleCount + enterVehicleCountWithCalSpace) / (double) totalParkingSpaceCount));
			// 停车位使用率 = （出场车辆停车时长之和 + 在场车辆停车时长之和）／（总车位数 * 统计周期总长度）
			parkingUtilizationRate = Double.valueOf(df.format(((double) (exitVehicleParkingTime + presentVehicleParkingTime) / (double) (totalParkingSpaceCount * (endTime - startTime)))));
		}
		// ----------------------计算车位空闲率、周转率、使用率(结束)----------------------

		// 设置返回值
		parkingLotRealTimeStatistics.setTotalParkingLotCount(totalParkingLotCount);
		parkingLotRealTimeStatistics.setTotalPositionCount(totalPositionCount);
		parkingLotRealTimeStatistics.setTotalEnterPointCount(totalEnterPointCount);
		parkingLotRealTimeStatistics.setTotalExitPointCount(totalExitPointCount);
		parkingLotRealTimeStatistics.setPresentVehicleCount(presentVehicleCount);
		parkingLotRealTimeStatistics.setPresentVehicleCountCalSpace(calSpacePresentVehicleCount);
		parkingLotRealTimeStatistics.setEnterVehicleCount(enterVehicleCount);
		parkingLotRealTimeStatistics.setExitVehicleCount(exitVehicleCount);
		parkingLotRealTimeStatistics.setIdleParkingSpaceCount(idleParkingSpaceCount);
		parkingLotRealTimeStatistics.setTotalParkingSpaceCount(totalParkingSpaceCount);
		parkingLotRealTimeStatistics.setIdleRate(idleRate);
		parkingLotRealTimeStatistics.setParkingTurnover(parkingTurnover);
		parkingLotRealTimeStatistics.setParkingUtilizationRate(parkingUtilizationRate);
		return parkingLotRealTimeStatistics;
	}

	

	/**
	 * 历史统计
	 * 获取停车场统计信息: 
	 * 1, 按统计类型(日/周/月)设置开始时间、结束时间和时间段
	 * 2, 查询统计结果
	 * @param parkingLotStatictics
	 *            查询条件
	 * @return 停车场统计信息
	 */
	@Override
	public ParkingLotStatistics getParkingLotHistoryStatistics(ParkingLotStatistics parkingLotStatictics,
			Long userId) {
		ParkingLotStatistics result = new ParkingLotStatistics();
		// 有权限的停车场ids
		List<Long> authParkingLotIds = getAuthParkingLotIds(parkingLotStatictics.getParkingLotIds(), userId);
		if (CollectionUtils.isEmpty(authParkingLotIds)) {
			return result;
		}
		// 赋值有权限的停车场ids
		parkingLotStatictics.setParkingLotIds(authParkingLotIds);
		
		// 获取开始时间, 结束时间, 时间段
		switch (parkingLotStatictics.getCountType()) {
		case 1: // 日统计
			String startTime_day = parkingLotStatictics.getCountDate().substring(0, 10)
					+ " " + DateUtils.QUERY_DEFAULT_DAY_START_TIME;
			String endTime_day = DateUtils.getCurrentZeroPointTimeMills(
					DateUtil.convertString2Date(startTime_day, DateUtil.DEFAULT_DATE_TIME));
			parkingLotStatictics.setPeriods(DateUtils.getDayHourList());
			result = getParkingLotCountResult(parkingLotStatictics, startTime_day, endTime_day, 11, 16);
			break;
		case 2: // 周统计
			List<Date> beginWeekDayAndEndWeekDay = DateUtils
					.getBeginWeekDayAndEndWeekDay(parkingLotStatictics.getCountDate());
			String startTime_week = DateUtil.convertDate2String(beginWeekDayAndEndWeekDay.get(0),
					DateUtil.DEFAULT_DATE_FORMAT) + " " + DateUtil.DEFAULT_DAY_START_TIME;
			String endTime_week = DateUtil.convertDate2String(beginWeekDayAndEndWeekDay.get(1),
					DateUtil.DEFAULT_DATE_FORMAT) + " " + DateUtil.DEFAULT_DAY_END_TIME;
			parkingLotStatictics.setPeriods(DateUtils.getWeekList());
			result = getParkingLotCountResult(parkingLotStatictics, startTime_week, endTime_week, 5, 10);
			break;
		case 3: // 月统计
			String startTime_month = DateUtils
					.getMonthStart(DateUtil.convertString2Date(parkingLotStatictics.getCountDate(),
							DateUtil.DEFAULT_YEAR_MONTH));
			String endTime_month = DateUtils.getMonthEnd(DateUtil.convertString2Date(
					parkingLotStatictics.getCountDate(), DateUtil.DEFAULT_YEAR_MONTH));
			//获取月时间段天格式
			parkingLotStatictics.setPeriods(DateUtils.getMonthDayList(DateUtil.convertString2Date(
					parkingLotStatictics.getCountDate(), DateUtil.DEFAULT_YEAR_MONTH)));
			result = getParkingLotCountResult(parkingLotStatictics, startTime_month, endTime_month, 8, 10);
			break;
		default:
			break;
		}
		return result;
	}

}
