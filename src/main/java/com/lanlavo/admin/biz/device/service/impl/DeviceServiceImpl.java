package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.ChannelStatus;
import com.lanlavo.admin.biz.device.mapper.DeviceMapper;
import com.lanlavo.admin.biz.device.service.DeviceService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Device rows through DeviceMapper.
 */
@Service
public class DeviceServiceImpl implements DeviceService {

	@Autowired
	private DeviceMapper deviceMapper;

	@Override
	public void updateEncoderChannelStatusBatch(ChannelStatus channelStatus) {
		deviceMapper.updateEncoderChannelStatusBatch(channelStatus);
	}

	@Override
	public List<String> findDeviceCodesByServerCodes(List<String> serverCodes) {
		if (CollectionUtils.isEmpty(serverCodes)) {
			return new ArrayList<>();
		}
		return deviceMapper.findDeviceCodesByServerCodes(serverCodes);
	}
}
