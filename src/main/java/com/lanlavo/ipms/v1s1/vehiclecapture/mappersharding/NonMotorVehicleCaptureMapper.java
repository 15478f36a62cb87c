/*
 * Declares the MyBatis mapper for non-motor vehicle capture records: the inherited base operations
 * keyed by Long, plus a batch insert whose list is bound to the statement as dataList.
 */
package com.lanlavo.ipms.v1s1.vehiclecapture.mappersharding;

import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.NonVehicleRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface NonMotorVehicleCaptureMapper extends BaseMapper<NonVehicleRecord, Long>{

	/***
	 * 方法: batchInsertToNonVehicleRecord
	 * [描述]: 非机动车抓拍批量插入
	 * @param nonVehicleList
	 */
	void batchInsertToNonVehicleRecord(@Param("dataList")List nonVehicleList);
}
