package com.lanlavo.admin.biz.device.handler;

import com.lanlavo.admin.biz.accesscontrol.mapper.AccessAuthorityMapper;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.mapper.LedPartitionMapper;
import com.lanlavo.admin.biz.device.mapper.ParkSpaceMapper;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * The part of a forced device delete done at once: the parking spaces, LED partitions and access-authority rows of
 * the device.
 */
@Component
public class DeviceSynchronizationDeleteServiceHandler {

	@Resource
	private ParkSpaceMapper parkSpaceMapper;

	@Resource
	private LedPartitionMapper ledPartitionMapper;

	@Resource
	private AccessAuthorityMapper accessAuthorityMapper;

	/** removes the rows of the device that other parts keep */
	public void handlerDelete(DeviceBean deviceBean) {
		parkSpaceMapper.deleteByDeviceCode(deviceBean.getCode());
		ledPartitionMapper.deleteByDeviceCode(deviceBean.getCode());
		accessAuthorityMapper.deleteTasksByDeviceCode(deviceBean.getCode());
		accessAuthorityMapper.deleteFailureRecordsByDeviceCode(deviceBean.getCode());
		accessAuthorityMapper.deletePersonSnapshotsByDeviceCode(deviceBean.getCode());
	}
}
