package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceExt;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.ScreenInputChannel;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.util.NumberUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl  implements DeviceManagerService {

	@Resource
	private DeviceManagerMapper deviceManagerMapper;
	
	public Map<String, EncoderUnit>  getEncoderUnitMapByDevCodes(Collection<String> deviceCodes) {
		Map<String, EncoderUnit> encoderUnitMap = new HashMap<>();
		if(deviceCodes == null || deviceCodes.isEmpty()) {
			return encoderUnitMap;
		}
		
		List<EncoderUnit> encoderUnitList = deviceManagerMapper.queryEncoderUnitByDevCodes(deviceCodes);
		if(encoderUnitList != null && !encoderUnitList.isEmpty()) {
			for(EncoderUnit encoderUnit : encoderUnitList) {
				encoderUnitMap.put(encoderUnit.getDeviceCode(), encoderUnit);
			}
		}
		
		return encoderUnitMap;
	}
	
	public Map<String, ScreenInputChannel> getScreenCtrlinChnByChannel(Collection<String> deviceCodes, Collection<Integer> unitSeqs, Collection<Integer> channelSeqs) {
		Map<String, ScreenInputChannel> screenChannelMap = new HashMap<>();
		if(deviceCodes == null || deviceCodes.isEmpty() || unitSeqs == null || unitSeqs.isEmpty() || channelSeqs == null || channelSeqs.isEmpty()) {
			return screenChannelMap;
		}
		
		List<ScreenInputChannel> screenChannelList = deviceManagerMapper.queryScreenCtrlinChnByChannel(deviceCodes, unitSeqs, channelSeqs);
		if(screenChannelList != null && !screenChannelList.isEmpty()) {
			for(ScreenInputChannel screenChannel : screenChannelList) {
				screenChannelMap.put(screenChannel.getDeviceCode()+"$$" + screenChannel.getUnitSeq() + "$$"+screenChannel.getSeq(), screenChannel);
			}
		}
		
		return screenChannelMap;
	}
	public List<EncoderChannel> getEncoderChannelByDeviceCode(String deviceCode) {
		return deviceManagerMapper.getEncoderChannels(deviceCode);
	}
	
	public List<String> queryEncoderChannelsByServerCode(String serverCode) {
		return deviceManagerMapper.queryEncoderChannelsByServerCode(serverCode);
	}

	public List<String> getAccessctrlFaceCapabilityByDeviceCodes(List<String> deviceCodes) {
		return deviceManagerMapper.getAccessctrlFaceCapabilityByDeviceCodes(deviceCodes);
	}

	public List<Device> findByCategoryAndType(DeviceCategory deviceCategory, Integer deviceType) {
		return deviceManagerMapper.getDevicesByCategories(Arrays.asList(deviceCategory.getCategory()), Arrays.asList(deviceType), null);
	}

	public Map<String, DecoderChannel> getDecoderChannelMap(List<String> channels) {
		Map<String, DecoderChannel> map = new HashMap<>();
		if (CollectionUtils.isEmpty(channels)) {
			return map;
		}
		Set<String> deviceCodes = new HashSet<>();
		Set<Integer> unitSeqs = new HashSet<>();
		Set<Integer> channelSeqs = new HashSet<>();
		for (String channel : channels) {
			String[] parts = channel.split("\\$");
			deviceCodes.add(parts[0]);
			unitSeqs.add(NumberUtils.toInt(parts[1]));
			channelSeqs.add(NumberUtils.toInt(parts[2]));
		}
		List<DecoderChannel> decoderChannels = deviceManagerMapper.queryDecoderChannels(deviceCodes, unitSeqs, channelSeqs);
		if (!CollectionUtils.isEmpty(decoderChannels)) {
			map = decoderChannels
					.stream()
					.collect(
							Collectors.toMap(
									v -> v.getDeviceCode() + "$" + v.getUnitSeq() + "$" + v.getSeq(),
									Function.identity(),
									(v1, v2) -> v1
							)
					);
		}
		return map;
	}
	
	public List<Device> getDeviceList(Collection<String> deviceCodes) {
		return deviceManagerMapper.findByCodes(deviceCodes);
	}
	
	@Override
	public boolean isNeedToDevStorageConfig(Integer category, String deviceType) {
		return DeviceCategory.ENCODER_DEVICE.getCategory().equals(category)
		&& (DeviceType.EVS.getCode().toString().equals(deviceType) 
		|| DeviceType.IVSS.getCode().toString().equals(deviceType)
		|| DeviceType.NVR.getCode().toString().equals(deviceType)
		|| DeviceType.DVR.getCode().toString().equals(deviceType));
	}

	public int updateDeviceExtMarkArea(String deviceCode, String marketArea) {
		return deviceManagerMapper.updateDeviceExtMarkArea(deviceCode, marketArea);
	}

	public List<DeviceExt> deviceExtSelector(String deviceCode) {
		return deviceManagerMapper.deviceExtSelector(deviceCode);
	}

	private void getRealRadarInfo(com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo){
        BigDecimal hundred = new BigDecimal(100);
        String vehicleRange = deviceChannelInfo.getRadarDetectionVehicleRange();
        if(StringUtils.isNumeric(vehicleRange)) {
            vehicleRange = new BigDecimal(vehicleRange).divide(hundred, 0, BigDecimal.ROUND_HALF_UP).toString();
        }else {
            vehicleRange = "0";
        }
        deviceChannelInfo.setRadarDetectionVehicleRange(vehicleRange);
        String humanRange = deviceChannelInfo.getRadarDetectionHumanRange();
        if(StringUtils.isNumeric(humanRange)) {
            humanRange = new BigDecimal(humanRange).divide(hundred, 0, BigDecimal.ROUND_HALF_UP).toString();
        }else {
            humanRange = "0";
        }
        deviceChannelInfo.setRadarDetectionHumanRange(humanRange);
        String angle = deviceChannelInfo.getRadarDetectionAngle();
        if(StringUtils.isNumeric(angle)) {
            angle = new BigDecimal(angle).divide(hundred, 0, BigDecimal.ROUND_HALF_UP).toString();
        }else {
            angle = "0";
        }
        deviceChannelInfo.setRadarDetectionAngle(angle);
    }
	
}
