package com.lanlavo.ipms.v1s1.parkinglot.service.impl;
import com.lanlavo.common.util.DateUtils;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingPermission;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotDayStatisticsMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotHourStatisticsMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class ParkingLotServiceImpl extends BaseServiceImpl<ParkingLot> implements ParkingLotService {
	@Resource
	private ParkingLotRedisCache parkingLotRedisCache;
	@Resource
	private ParkingLotHourStatisticsMapper hourStatisticsMapper;
	@Resource
	private ParkingLotDayStatisticsMapper dayStatisticsMapper;

	/**
	 * 构建车位统计结果
	 * 
	 * @param paramter
	 * @param startTime
	 * @param endTime
	 * @param startIndex
	 * @param endIndex
	 */
	public ParkingLotStatistics getParkingLotCountResult(ParkingLotStatistics paramter, String startTime,
			String endTime, Integer startIndex, Integer endIndex) {
		ParkingLotStatistics res = new ParkingLotStatistics();
		DecimalFormat df = new DecimalFormat("0.000");
		List<Long> enterVehicleCounts = new ArrayList<>();
		List<Long> exitVehicleCounts = new ArrayList<>();
		List<Long> presentVehicleCounts = new ArrayList<>();
		List<String> parkingTurnoverRates = new ArrayList<>();
		List<String> parkingUtilizationRates = new ArrayList<>();

		List<ParkingLotStatistics> dayList = null;
		if (paramter.getCountType() == 1) {
			dayList = hourStatisticsMapper.getParkingLotStatisticsByDay(paramter.getParkingLotIds(), startTime, endTime);
		} else {
			dayList = dayStatisticsMapper.getParkingLotStatisticsByWeekAndMonth(paramter.getParkingLotIds(), startTime, endTime);
		}
		if (CollectionUtils.isNotEmpty(dayList)) {
			Set<String> parkingLotList = dayList.stream().map(ParkingLotStatistics::getParkingLotId)
					.collect(Collectors.toSet());

			if (parkingLotList.size() == 1) {
				buildHistoryStatisticsResult(dayList, paramter, enterVehicleCounts, exitVehicleCounts,
						presentVehicleCounts, parkingTurnoverRates, parkingUtilizationRates, startIndex, endIndex);
			} else {
				Map<String, ParkingLotStatistics> map = new TreeMap<>();
				for (ParkingLotStatistics data : dayList) {
					if (map.get(data.getRecordTime().substring(startIndex, endIndex)) != null) {
						ParkingLotStatistics statistics = map.get(data.getRecordTime().substring(startIndex, endIndex));
						Double parkingTurnover = data.getParkingTurnover();
						Double parkingUtilizationRate = data.getParkingUtilizationRate();
						Long totalParkingSpaceCount = data.getTotalParkingSpaceCount();

						data.setEnterVehicleCount(statistics.getEnterVehicleCount() + data.getEnterVehicleCount());
						data.setExitVehicleCount(statistics.getExitVehicleCount() + data.getExitVehicleCount());
						data.setPresentVehicleCount(statistics.getPresentVehicleCount() + data.getPresentVehicleCount());

						data.setParkingNum(statistics.getParkingNum() + totalParkingSpaceCount * parkingTurnover);
						data.setParkingTime(statistics.getParkingTime() + totalParkingSpaceCount * parkingUtilizationRate);
						data.setTotalParkingSpaceCount(statistics.getTotalParkingSpaceCount() + data.getTotalParkingSpaceCount());

					} else {
						Double parkingTurnover = data.getParkingTurnover();
						Double parkingUtilizationRate = data.getParkingUtilizationRate();
						Long totalParkingSpaceCount = data.getTotalParkingSpaceCount();

						data.setParkingNum(parkingTurnover * totalParkingSpaceCount);
						data.setParkingTime(parkingUtilizationRate * totalParkingSpaceCount);
					}
					map.put(data.getRecordTime().substring(startIndex, endIndex), data);
				}
				for (int j = 0; j < paramter.getPeriods().size(); j++) {
					boolean flag = false;
					for (ParkingLotStatistics data : map.values()) {
						String xTime = null;
						if (paramter.getCountType() == 2) {// 显示为周一周二的时候
							xTime = DateUtils.convertDateToWeek(
									DateUtil.convertString2Date(data.getRecordTime(), DateUtil.DEFAULT_DATE_FORMAT));
						} else if (paramter.getCountType() == 3) {// 显示为1月1日 2月2日的时候
							xTime = data.getRecordTime().substring(startIndex, endIndex).replaceAll("^(0+)", "");
						} else {
							xTime = data.getRecordTime().substring(startIndex, endIndex);
						}
						if (paramter.getPeriods().get(j).equals(xTime)) {
							flag = true;
							enterVehicleCounts.add(data.getEnterVehicleCount());
							exitVehicleCounts.add(data.getExitVehicleCount());
							presentVehicleCounts.add(data.getPresentVehicleCount());
							if (data.getTotalParkingSpaceCount() == 0) {
								parkingTurnoverRates.add("0.0");
								parkingUtilizationRates.add("0.0");
							} else {
								parkingTurnoverRates.add(df.format(data.getParkingNum() / data.getTotalParkingSpaceCount()));
								parkingUtilizationRates
										.add(df.format(data.getParkingTime() / data.getTotalParkingSpaceCount()));
							}
							break;
						}
					}
					if (!flag) {
						enterVehicleCounts.add(0L);
						exitVehicleCounts.add(0L);
						presentVehicleCounts.add(0L);
						parkingTurnoverRates.add("0.0");
						parkingUtilizationRates.add("0.0");
					}
				}
			}
		} else {
			for (int j = 0; j < paramter.getPeriods().size(); j++) {
				enterVehicleCounts.add(0L);
				exitVehicleCounts.add(0L);
				presentVehicleCounts.add(0L);
				parkingTurnoverRates.add("0.0");
				parkingUtilizationRates.add("0.0");
			}
		}

		res.setEnterVehicleCounts(enterVehicleCounts);
		res.setExitVehicleCounts(exitVehicleCounts);
		res.setParkingTurnoverRates(parkingTurnoverRates);
		res.setParkingUtilizationRates(parkingUtilizationRates);
		res.setPeriods(paramter.getPeriods());
		res.setPresentVehicleCounts(presentVehicleCounts);

		if (paramter.getCountType() == 2) {
			res.setPeriods(DateUtils.getI18nWeekList(paramter.getPeriods(), currentLocale()));
			res.setPresentVehicleCounts(new ArrayList<Long>());
		} else if (paramter.getCountType() == 3) {
			res.setPresentVehicleCounts(new ArrayList<Long>());
		}
		return res;
	}

	private void buildHistoryStatisticsResult(Collection<ParkingLotStatistics> dayList, ParkingLotStatistics paramter,
			List<Long> enterVehicleCounts, List<Long> exitVehicleCounts, List<Long> presentVehicleCounts,
			List<String> parkingTurnoverRates, List<String> parkingUtilizationRates, Integer startIndex,
			Integer endIndex) {
		for (int j = 0; j < paramter.getPeriods().size(); j++) {
			boolean flag = false;
			for (ParkingLotStatistics data : dayList) {
				String xTime = null;
				if (paramter.getCountType() == 2) {// 显示为周一周二的时候
					xTime = DateUtils
							.convertDateToWeek(DateUtil.convertString2Date(data.getRecordTime(), DateUtil.DEFAULT_DATE_FORMAT));
				} else if (paramter.getCountType() == 3) {// 显示为1月1日 2月2日的时候
					xTime = data.getRecordTime().substring(startIndex, endIndex).replaceAll("^(0+)", "");
				} else {
					xTime = data.getRecordTime().substring(startIndex, endIndex);
				}
				if (paramter.getPeriods().get(j).equals(xTime)) {
					flag = true;
					enterVehicleCounts.add(data.getEnterVehicleCount());
					exitVehicleCounts.add(data.getExitVehicleCount());
					presentVehicleCounts.add(data.getPresentVehicleCount());
					parkingTurnoverRates.add(StringUtil.convertToString(data.getParkingTurnover()));
					parkingUtilizationRates.add(StringUtil.convertToString(data.getParkingUtilizationRate()));
					break;
				}
			}
			if (!flag) {
				enterVehicleCounts.add(0L);
				exitVehicleCounts.add(0L);
				presentVehicleCounts.add(0L);
				parkingTurnoverRates.add("0.0");
				parkingUtilizationRates.add("0.0");
			}
		}
	}

	private List<Long> getAuthParkingLotIds(List<Long> parkingLotIds, Long userId) {
		ParkingPermission permission = getParkingLotIds(userId, "2", parkingLotIds);
		if (permission.isHaveAll()) {
			if (CollectionUtils.isEmpty(parkingLotIds)) {
				List<Long> result = new ArrayList<>();
				List<Long> idLists = parkingLotRedisCache.getAllCache().stream()
						.map(x -> NumberUtils.toLong(x.getId()))
						.collect(Collectors.toList());
				if (CollectionUtils.isNotEmpty(idLists)) {
					return this.filterEmptyParkingLot(idLists, result);
				}
				return result;
			}
			return parkingLotIds;
		}
		Set<Long> authParkingLotIds = permission.getAuthParkingLotIds();
		if (CollectionUtils.isNotEmpty(authParkingLotIds)) {
			return new ArrayList<>(authParkingLotIds);
		}
		return new ArrayList<>();
	}

	private List<Long> filterEmptyParkingLot(List<Long> idLists, List<Long> result){
		for(Long id : idLists) {
			int detectorCount = 0;
			int ledCount = 0;
			int pointCount = 0;
			ParkingLot cache = parkingLotRedisCache.getCache(id);
			if(cache != null) {
				List<String> bindingDetectorStringList = cache.getBindingDetectorStringList();
				if(CollectionUtils.isNotEmpty(bindingDetectorStringList)) {
					detectorCount = bindingDetectorStringList.size();
				}
				List<String> bindingLedStringList = cache.getBindingLedStringList();
				if(CollectionUtils.isNotEmpty(bindingLedStringList)) {
					ledCount = bindingLedStringList.size();
				}
				List<ParkPosition> parkPositions = cache.getParkPositions();
				if(CollectionUtils.isNotEmpty(parkPositions)) {
					for(ParkPosition position : parkPositions) {
						List<ParkPoint> parkPoints = position.getParkPoints();
						if(CollectionUtils.isNotEmpty(parkPoints)) {
							pointCount = parkPoints.size();
							if(pointCount != 0) {
								break;
							}
						}
					}
				}
				if(!(detectorCount == 0 && ledCount == 0 && pointCount == 0)) {
					result.add(id);
				}
			}
		}
		return result;
	}
}
