package com.lanlavo.ipms.v1s1.vehiclecapture.service;

import com.lanlavo.commons.base.service.BaseService;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.NonVehicleRecord;

import java.util.List;

/**
 * [功能描述]:非机动车抓拍
 */
public interface NonVehicleCaptureService extends BaseService<NonVehicleRecord>{

	
	/***
	 * 方法: batchInsertNonMotorRecord
	 * [描述]: 非机动车抓拍批量插入
	 * @param nonVehicleRecordList
	 */
	void batchInsertNonMotorRecord(List<NonVehicleRecord> nonVehicleRecordList);
}
