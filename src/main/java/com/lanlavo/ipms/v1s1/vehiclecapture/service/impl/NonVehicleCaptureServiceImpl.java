/*
 * Spring service that stores batches of non-motor vehicle capture records by passing the list
 * straight to the injected sharding mapper, and hands that same mapper to the inherited base
 * service through getMapper.
 */
package com.lanlavo.ipms.v1s1.vehiclecapture.service.impl;

import com.lanlavo.common.aop.annotation.DataSourceCheck;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.NonVehicleRecord;
import com.lanlavo.ipms.v1s1.vehiclecapture.mappersharding.NonMotorVehicleCaptureMapper;
import com.lanlavo.ipms.v1s1.vehiclecapture.service.NonVehicleCaptureService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class NonVehicleCaptureServiceImpl extends BaseServiceImpl<NonVehicleRecord> implements NonVehicleCaptureService{

	private static final EnhancedLogger logger = EnhancedLogger.getMultCameraLogger();
	
	@Resource
	private NonMotorVehicleCaptureMapper nonVehicleMapper;
	
	/**
	 * The DataSourceCheck annotation names the external independent database datasource; the list
	 * reaches the mapper unchanged, with no filtering or chunking.
	 */
	@Override
	@DataSourceCheck(name = "external.independentDB.datasource")
	public  void  batchInsertNonMotorRecord(List<NonVehicleRecord> nonVehicleRecordList) {
		nonVehicleMapper.batchInsertToNonVehicleRecord(nonVehicleRecordList);
		
	}

	/**
	 * Supplies the mapper that the inherited BaseServiceImpl operations run against.
	 */
	public BaseMapper<NonVehicleRecord, Long> getMapper() {
		return nonVehicleMapper;
	}

}
