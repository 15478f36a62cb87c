package com.lanlavo.admin.biz.device.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.biz.channel.bean.ChannelRecordStream;
import com.lanlavo.admin.biz.config.service.ConfigRSAKeyService;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceManagerQueryCondition;
import com.lanlavo.admin.biz.device.bean.DeviceTimezone;
import com.lanlavo.admin.biz.device.bean.DeviceTimezoneBean;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceExt;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LedUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerFloor;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUnit;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;
import com.lanlavo.admin.biz.device.bean.ancient.PosUnit;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualUnit;
import com.lanlavo.admin.biz.device.constants.DeviceOnlineStatus;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.mapper.DeviceTimezoneMapper;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.service.IntercomDeviceService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.biz.organization.service.OrganizationService;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.business.UserDeviceCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.springframework.transaction.annotation.Transactional;

@Service(value = "deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

	
	@Resource
	private DeviceTimezoneMapper deviceTimezoneMapper;

    @Resource
    private OrganizationService organizationService;
    
    @Resource(name="intercomDeviceService")
    private IntercomDeviceService intercomDeviceManager;

    @Resource
    private DeviceManagerMapper deviceManagerMapper;
    
    /**
     * 设备录像流的设备的类型集合
     */
    public static final List<String> VIDEO_DEVICE_TYPE = Arrays.asList(DeviceType.NVR.getCode().toString(),
            DeviceType.EVS.getCode().toString(),
            DeviceType.IVSS.getCode().toString(),
            DeviceType.MCS.getCode().toString());

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void initDeviceCache() {
        Cache cache = CacheManager.getInstance().getCache(CacheName.Devices.getName());
        cache.clear();
        List<Device> devices = deviceManagerMapper.getAll();
        if (null == devices || devices.isEmpty()) {
            return;
        }
        Map<Long, Organization> orgMap = new HashMap<>();
        List<Organization> orgs = organizationService.getOrganizations();
        if (null != orgs && !orgs.isEmpty()) {
            for (Organization org : orgs) {
                orgMap.put(org.getId(), org);
            }
        }
        Map<String, DeviceBean> deviceBeanMap = new HashMap<>();
        ConfigRSAKeyService configRSAKeyService = SpringContextUtils.getBean(ConfigRSAKeyService.class);
		// 预先获取设备密钥配置
		configRSAKeyService.getConfigByType(Constants.DEVICE_KEY_TYPE);
        for (Device device : devices) {
            DeviceBean bean = new DeviceBean().convertToDeviceBean(device);
            Organization org = orgMap.get(bean.getOrgId());
            if (null != org) {
                bean.setOrgName(org.getOrgName());
                bean.setOrgCode(org.getOrgCode());
            }
            bean.setOriginalOrgCode(bean.getOrgCode());
            bean.setEncoderUnits(new ArrayList<EncoderUnit>());
            bean.setDecoderUnits(new ArrayList<DecoderUnit>());
            bean.setAlarmInputUnits(new ArrayList<AlarmInputUnit>());
            bean.setAlarmOutputUnits(new ArrayList<AlarmOutputUnit>());
            bean.setAccessControlUnits(new ArrayList<AccessControlUnit>());
            bean.setPosUnits(new ArrayList<PosUnit>());
            bean.setVirUnits(new ArrayList<VirtualUnit>());
            bean.setLedUnits(new ArrayList<LedUnit>());
            bean.setCviAlarmUnits(new ArrayList<>());
            bean.setBoxAlarmUnits(new ArrayList<>());
            bean.setAudioLightAlarmUnits(new ArrayList<>());
            bean.setLiftControllerUnits(new ArrayList<>());

			DeviceTimezone deviceTimezone = deviceTimezoneMapper.findByDeviceCode(device.getDeviceCode());
			if (deviceTimezone != null) {
				DeviceTimezoneBean deviceTimezoneBean = EnhancedBeanUtils.createAndCopyToObject(deviceTimezone, DeviceTimezoneBean.class, "dstBeginTime", "dstEndTime");
				deviceTimezoneBean.setDstBeginTime(DeviceTimezoneBean.convertToDstTimeInfo(deviceTimezone.getDstBeginDate(), deviceTimezone.getDstBeginTime()));
				deviceTimezoneBean.setDstEndTime(DeviceTimezoneBean.convertToDstTimeInfo(deviceTimezone.getDstEndDate(), deviceTimezone.getDstEndTime()));
				bean.setTimezoneBean(deviceTimezoneBean);
			}
            deviceBeanMap.put(bean.getCode(), bean);

        }
        List<EncoderUnit> encoderUnits = deviceManagerMapper.getEncoderUnits("");
        List<DecoderUnit> decoderUnits = deviceManagerMapper.getDecoderUnits("");
        List<AlarmInputUnit> alarmInputUnits = deviceManagerMapper.getAlarmInputUnits("");
        List<AlarmOutputUnit> alarmOutputUnits = deviceManagerMapper.getAlarmOutputUnits("");
        List<AccessControlUnit> accessControlUnits = deviceManagerMapper.getAccessControlUnits("");
        List<PosUnit> posUnits = deviceManagerMapper.getPosUnits("");
        List<VirtualUnit> virUnits = deviceManagerMapper.getVirtualUnits("");
        List<LedUnit> ledUnits = deviceManagerMapper.getLedUnits("");
        List<CviAlarmUnit> cviAlarmUnits = deviceManagerMapper.getCviAlarmUnits("");
        List<BoxAlarmUnit> boxAlarmUnits = deviceManagerMapper.getBoxAlarmUnits("");
        List<AudioLightAlarmUnit> audioLightAlarmUnits = deviceManagerMapper.getAudioLightAlarmUnits("");
        List<LiftControllerUnit> liftControllerUnits = deviceManagerMapper.getLiftControllerUnits("");

        List<EncoderChannel> encoderChannels = deviceManagerMapper.getEncoderChannels("");
        List<DecoderChannel> decoderChannels = deviceManagerMapper.getDecoderChannels("");
        List<AlarmInputChannel> alarmInputChannels = deviceManagerMapper.getAlarmInputChannels("");
        List<AlarmOutputChannel> alarmOutputChannels = deviceManagerMapper.getAlarmOutputChannels("");
        List<AccessControlChannel> accessControlChannels = deviceManagerMapper.getAccessControlChannels("");
        List<PosChannel> posChannels = deviceManagerMapper.getPosChannels("");
        List<VirtualChannel> virChannels = deviceManagerMapper.getVirtualChannels("");
        List<LedChannel> ledChannels = deviceManagerMapper.getLedChannels("");
        List<CviAlarmChannel> cviAlarmChannels = deviceManagerMapper.getCviAlarmChannels("");
        List<BoxAlarmChannel> boxAlarmChannels = deviceManagerMapper.getBoxAlarmChannels("");
        List<AudioLightAlarmChannel> audioLightAlarmChannels = deviceManagerMapper.getAudioLightAlarmChannels("");
        List<LiftControllerChannel> liftControllerChannels = deviceManagerMapper.getLiftControllerChannels("");

        List<LiftControllerFloor> liftControllerFloors = deviceManagerMapper.getLiftControllerFloors("");
        if (CollectionUtils.isNotEmpty(liftControllerFloors) && CollectionUtils.isNotEmpty(liftControllerChannels)) {
            for (LiftControllerFloor floor : liftControllerFloors) {
                for (LiftControllerChannel chn : liftControllerChannels) {
                    if (StringUtils.equals(chn.getDeviceCode(), floor.getDeviceCode()) && chn.getSeq() == floor.getChannelSeq()) {
                        List<LiftControllerFloor> floors = chn.getLiftControllerFloors();
                        if (null == floors) {
                            floors = new ArrayList<>();
                            chn.setLiftControllerFloors(floors);
                        }
                        floors.add(floor);
                    }
                }

            }
        }

        processUnitsAndChannels(deviceBeanMap, encoderUnits, encoderChannels, DeviceBean::getEncoderUnits);
        processUnitsAndChannels(deviceBeanMap, decoderUnits, decoderChannels, DeviceBean::getDecoderUnits);
        processUnitsAndChannels(deviceBeanMap, alarmInputUnits, alarmInputChannels, DeviceBean::getAlarmInputUnits);
        processUnitsAndChannels(deviceBeanMap, alarmOutputUnits, alarmOutputChannels, DeviceBean::getAlarmOutputUnits);
        processUnitsAndChannels(deviceBeanMap, accessControlUnits, accessControlChannels, DeviceBean::getAccessControlUnits);
        processUnitsAndChannels(deviceBeanMap, posUnits, posChannels, DeviceBean::getPosUnits);
        processUnitsAndChannels(deviceBeanMap, virUnits, virChannels, DeviceBean::getVirUnits);
        processUnitsAndChannels(deviceBeanMap, ledUnits, ledChannels, DeviceBean::getLedUnits);
        processUnitsAndChannels(deviceBeanMap, cviAlarmUnits, cviAlarmChannels, DeviceBean::getCviAlarmUnits);
        processUnitsAndChannels(deviceBeanMap, boxAlarmUnits, boxAlarmChannels, DeviceBean::getBoxAlarmUnits);
        processUnitsAndChannels(deviceBeanMap, audioLightAlarmUnits, audioLightAlarmChannels, DeviceBean::getAudioLightAlarmUnits);
        processUnitsAndChannels(deviceBeanMap, liftControllerUnits, liftControllerChannels, DeviceBean::getLiftControllerUnits);

        List<DeviceExt> exts = deviceManagerMapper.deviceExtSelector("");
        if (null != exts && !exts.isEmpty()) {
            for (DeviceExt ext : exts) {
                DeviceBean deviceBean = deviceBeanMap.get(ext.getDeviceCode());
                if (null == deviceBean) {
                    continue;
                }
                deviceBean.setExt(ext);
            }
        }
        Map<String, DeviceInfo> maps = deviceBeanMap.values().stream().collect(Collectors.toMap(DeviceBean::getCode, DeviceBean::convertToDeviceInfo));
        // 为VTH设备绑定同房间的确认VTO设备编码
        for (Map.Entry<String, DeviceInfo> entry : maps.entrySet()) {
        	DeviceInfo deviceInfo = entry.getValue();
        	if (DeviceInfoUtil.isVTHDeviceInfo(deviceInfo)) {
        		List<String> codes = this.intercomDeviceManager.findSameRoomConfirmVTODevices(deviceInfo.getSipId());
        		deviceInfo.setBindingConfirmVtoDeviceCodes(codes);
        	}
        }
        cache.batchPut(maps);
    }
    
    private <Chn extends AbstractChannel, Unit extends AbstractUnit<Chn>> void processUnitsAndChannels(Map<String, DeviceBean> deviceBeanMap, 
    		List<Unit> units, List<Chn> channels, Function<DeviceBean, List<Unit>> function) {
    	for (Unit unit : units) {
            DeviceBean device = deviceBeanMap.get(unit.getDeviceCode());
            if (null == device) {
                continue;
            }
            unit.initChannels();
            function.apply(device).add(unit);
        }
        for (Chn channel : channels) {
            DeviceBean device = deviceBeanMap.get(channel.getDeviceCode());
            List<Unit> list = null;
            if (null != device && !(list=function.apply(device)).isEmpty()) {
                for (Unit unit : list) {
                    if (unit.getSeq().equals(channel.getUnitSeq())) {
                        unit.getChannels().add(channel);
                    }
                }
            }
        }
    }

    @Override
    public DeviceInfo filterDeviceByUser(DeviceInfo deviceInfo, long userId) {
        if (deviceInfo == null) {
            return null;
        }
        List<DeviceInfo> deviceList = new ArrayList<>();
        deviceList.add(deviceInfo);
        return ListUtils.safeGetFirstRecord(
                filterDeviceByUser(deviceList, userId)
        );
    }

    @Override
    public List<DeviceInfo> filterDeviceByUser(List<DeviceInfo> deviceList, long userId) {
        if (CollectionUtils.isEmpty(deviceList)) {
            return new ArrayList<>(0);
        }

        Set<String> userChannelIds = UserDeviceCache.getInstance().getUserChannelList(userId);

        if (CollectionUtils.isEmpty(userChannelIds)) {
            return new ArrayList<>(0);
        }

        List<String> cloneUserChannelIds = new ArrayList<>(userChannelIds);
        Set<String> userDeviceCodes = new HashSet<>();
        //抽取用户有权限的设备编码列表
        for (String channelId : cloneUserChannelIds) {
            String deviceCode = channelId.split("\\$")[0];
            userDeviceCodes.add(deviceCode);
        }
        //筛选掉无权限的设备信息
        List<DeviceInfo> cloneDeviceList = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceList) {
            if (!userDeviceCodes.contains(deviceInfo.getCode())) {
                continue;
            }
            String deviceJson = JSONObject.toJSONString(deviceInfo);
            DeviceInfo cloneDevice = JSONObject.parseObject(deviceJson, DeviceInfo.class);
            filterUserChannelForCache(cloneDevice, cloneUserChannelIds);
            cloneDeviceList.add(cloneDevice);
        }
        return cloneDeviceList;
    }

    /**
     * 设备信息中只保留用户有权限的通道信息
     */
    private void filterUserChannelForCache(DeviceInfo cloneDevice, List<String> cloneUserChannelIds) {
        List<DeviceUnitInfo> userUnits = new ArrayList<>();
		if (null != cloneUserChannelIds && !cloneUserChannelIds.isEmpty()) {
			for (DeviceUnitInfo unitInfo : cloneDevice.getUnits()) {
				List<DeviceChannelInfo> userChannels = new ArrayList<>();
				List<DeviceChannelInfo> channels = unitInfo.getChannels();
				if (channels != null && !channels.isEmpty()) {
					for (DeviceChannelInfo channel : channels) {
						if (cloneUserChannelIds.contains(channel.getChannelId())) {
							userChannels.add(channel);
						}
					}
				}
				unitInfo.setChannels(userChannels);
				userUnits.add(unitInfo);
			}
		} else {
			for (DeviceUnitInfo unitInfo : cloneDevice.getUnits()) {
				unitInfo.setChannels(new ArrayList<>());
				userUnits.add(unitInfo);
			}
		}
        cloneDevice.setUnits(userUnits);
    }

    /**
     * 更新设备的服务编码
     */
    @Override
    @Transactional
    public void updateDeviceServerCode(String deviceCode, String videoServerCode, String picServerCode) {
        if (deviceCode.contains("@")) {
            deviceManagerMapper.updateDeviceServerCode(deviceCode, videoServerCode, picServerCode);
        } else {
            deviceManagerMapper.updateDeviceServerCodeAndOffline(deviceCode, videoServerCode, picServerCode);
        }
    }

    @Override
    @Transactional
    public void updateDeviceProxyPort(String deviceCode, Integer proxyPort) {
        deviceManagerMapper.updateDeviceProxyPort(deviceCode, proxyPort);
    }

    @Override
    public void batchExecuteSql(List<String> sql) {
        deviceManagerMapper.batchExecuteSql(sql);
    }

    @Override
    public List<ChannelRecordStream> findChannelRecordStreams(String deviceCode, int unitSeq, int channelSeq, int streamType, int recordType) {
        return deviceManagerMapper.findChannelRecordStreams(deviceCode, unitSeq, channelSeq, streamType, recordType);
    }

    /**
     * 根据输出的类型获取数据库中的通道信息
     */
    private List<? extends AbstractChannel> findChannelByCode(String deviceCode, Class<? extends AbstractChannel> channelClass) {
        if (channelClass == EncoderChannel.class) {
            return deviceManagerMapper.getEncoderChannels(deviceCode);
        } else if (channelClass == DecoderChannel.class) {
            return deviceManagerMapper.getDecoderChannels(deviceCode);
        } else if (channelClass == AlarmInputChannel.class) {
            return deviceManagerMapper.getAlarmInputChannels(deviceCode);
        } else if (channelClass == AlarmOutputChannel.class) {
            return deviceManagerMapper.getAlarmOutputChannels(deviceCode);
        } else if (channelClass == PosChannel.class) {
            return deviceManagerMapper.getPosChannels(deviceCode);
        } else if (channelClass == LedChannel.class) {
            return deviceManagerMapper.getLedChannels(deviceCode);
        } else if (channelClass == AccessControlChannel.class) {
            return deviceManagerMapper.getAccessControlChannels(deviceCode);
        } else if (channelClass == VirtualChannel.class) {
            return deviceManagerMapper.getVirtualChannels(deviceCode);
        } else if (channelClass == CviAlarmChannel.class) {
            return deviceManagerMapper.getCviAlarmChannels(deviceCode);
        } else if (channelClass == BoxAlarmChannel.class) {
            return deviceManagerMapper.getBoxAlarmChannels(deviceCode);
        } else if (channelClass == AudioLightAlarmChannel.class) {
            return deviceManagerMapper.getAudioLightAlarmChannels(deviceCode);
        } else if (channelClass == LiftControllerChannel.class) {
        	return deviceManagerMapper.getLiftControllerChannels(deviceCode);
        }
        return new ArrayList<>(0);
    }

    @Override
    @Transactional
    public void updateAllDeviceStatus(int onlineStatus) {
        String serverCode = HotDataConsts.IS_CENTER ? null : HotDataConsts.CURRENT_VIDEO_CODE;
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setOnlineStatus(onlineStatus);
        condition.setUpdateTime(System.currentTimeMillis());
        condition.setServerCode(serverCode);
        deviceManagerMapper.updateAllDeviceStatus(condition);
        //同步更新编码通道状态
        if (onlineStatus == DeviceOnlineStatus.ONLINE.getStatus()) {
            condition.setDeviceTypes(VIDEO_DEVICE_TYPE);
            condition.setExclusiveCategories(VIDEO_DEVICE_CATEGORY);
        }
        deviceManagerMapper.updateDeviceEncoderChannelStatus(condition);
    }

    @Override
    @Transactional
    public void updateDeviceStatus(String serverCode, int onlineStatus, List<DeviceCategory> categories) {

        if (StringUtils.isBlank(serverCode) || CollectionUtils.isEmpty(categories)) {
            return;
        }
        List<Integer> list = categories
                .stream()
                .map(DeviceCategory::getCategory)
                .collect(Collectors.toList());

        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setOnlineStatus(onlineStatus);
        condition.setUpdateTime(System.currentTimeMillis());
        condition.setServerCode(serverCode);
        condition.setCategories(list);
        deviceManagerMapper.updateDeviceStatusWithCategories(condition);
        //同步更新编码通道状态
        if (onlineStatus == DeviceOnlineStatus.ONLINE.getStatus()) {
            condition.setDeviceTypes(VIDEO_DEVICE_TYPE);
            condition.setExclusiveCategories(VIDEO_DEVICE_CATEGORY);
        }
        deviceManagerMapper.updateDeviceEncoderChannelStatusWithCategories(condition);
    }

}
