package com.lanlavo.admin.biz.device.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.biz.config.service.ConfigRSAKeyService;
import com.lanlavo.admin.biz.device.bean.Device;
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
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.mapper.DeviceTimezoneMapper;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.service.DoorSubControllerService;
import com.lanlavo.admin.biz.device.service.IntercomDeviceService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.biz.organization.bean.OrganizationBean;
import com.lanlavo.admin.biz.organization.service.OrganizationService;
import com.lanlavo.admin.biz.storage.bean.DeviceStorageConfig;
import com.lanlavo.admin.biz.storage.mapper.DeviceStorageConfigMapper;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.business.UserDeviceCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Primary
@Service("deviceManagerService")
public class DeviceManagerServiceImpl implements DeviceManagerService {

    @Resource
    private DeviceTimezoneMapper deviceTimezoneMapper;

    @Resource
    private OrganizationService organizationService;

    @Resource
    private DoorSubControllerService doorSubControllerManager;

    @Resource(name = "intercomDeviceService")
    private IntercomDeviceService intercomDeviceManager;

    @Resource
    private DeviceManagerMapper deviceManagerMapper;

    @Resource
    private DeviceStorageConfigMapper deviceStorageConfigMapper;

    private DeviceBean getWholeDeviceInfo(Device device) {
        String deviceCode = device.getDeviceCode();
        DeviceBean deviceBean = new DeviceBean().convertToDeviceBean(device);
        if (device.getDeviceExt() != null) {
            deviceBean.setExt(device.getDeviceExt());
        }
        if (device.getOrgId() != null) {
            OrganizationBean organizationBean = organizationService.getById(device.getOrgId());
            if (null != organizationBean) {
                deviceBean.setOrgName(organizationBean.getOrgName());
                deviceBean.setOrgCode(organizationBean.getOrgCode());
            }
        }
        DeviceTimezone deviceTimezone = deviceTimezoneMapper.findByDeviceCode(deviceCode);
        if (deviceTimezone != null) {
            DeviceTimezoneBean deviceTimezoneBean = (DeviceTimezoneBean) EnhancedBeanUtils.createAndCopyToObject(deviceTimezone,
                    DeviceTimezoneBean.class, new String[]{"dstBeginTime", "dstEndTime"});

            deviceTimezoneBean.setDstBeginTime(DeviceTimezoneBean.convertToDstTimeInfo(deviceTimezone.getDstBeginDate(),
                    deviceTimezone.getDstBeginTime()));
            deviceTimezoneBean.setDstEndTime(DeviceTimezoneBean.convertToDstTimeInfo(deviceTimezone.getDstEndDate(),
                    deviceTimezone.getDstEndTime()));
            deviceBean.setTimezoneBean(deviceTimezoneBean);
        }
        deviceBean.setEncoderUnits(getUnitsAndChannels(device, deviceManagerMapper::getEncoderUnits,
                deviceManagerMapper::getEncoderChannels));
        deviceBean.setDecoderUnits(getUnitsAndChannels(device, deviceManagerMapper::getDecoderUnits,
                deviceManagerMapper::getDecoderChannels));
        deviceBean.setAlarmInputUnits(getUnitsAndChannels(device, deviceManagerMapper::getAlarmInputUnits,
                deviceManagerMapper::getAlarmInputChannels));
        deviceBean.setAlarmOutputUnits(getUnitsAndChannels(device, deviceManagerMapper::getAlarmOutputUnits,
                deviceManagerMapper::getAlarmOutputChannels));
        deviceBean.setAccessControlUnits(getUnitsAndChannels(device, deviceManagerMapper::getAccessControlUnits,
                deviceManagerMapper::getAccessControlChannels));
        deviceBean.setPosUnits(getUnitsAndChannels(device, deviceManagerMapper::getPosUnits,
                deviceManagerMapper::getPosChannels));
        deviceBean.setVirUnits(getUnitsAndChannels(device, deviceManagerMapper::getVirtualUnits,
                deviceManagerMapper::getVirtualChannels));
        deviceBean.setLedUnits(getUnitsAndChannels(device, deviceManagerMapper::getLedUnits,
                deviceManagerMapper::getLedChannels));
        deviceBean.setCviAlarmUnits(getUnitsAndChannels(device, deviceManagerMapper::getCviAlarmUnits,
                deviceManagerMapper::getCviAlarmChannels));
        deviceBean.setBoxAlarmUnits(getUnitsAndChannels(device, deviceManagerMapper::getBoxAlarmUnits,
                deviceManagerMapper::getBoxAlarmChannels));
        deviceBean.setAudioLightAlarmUnits(getUnitsAndChannels(device, deviceManagerMapper::getAudioLightAlarmUnits,
                deviceManagerMapper::getAudioLightAlarmChannels));
        deviceBean.setLiftControllerUnits(getUnitsAndChannels(device, deviceManagerMapper::getLiftControllerUnits,
                deviceManagerMapper::getLiftControllerChannels));

        deviceBean.setParkingSpaceUnits(getUnitsAndChannels(device, deviceManagerMapper::getParkingSpaceUnits,
                deviceManagerMapper::getParkingSpaceChannels));
        deviceBean.setLedPartitionUnits(getUnitsAndChannels(device, deviceManagerMapper::getLedPartitionUnits,
                deviceManagerMapper::getLedPartitionChannels));
        deviceBean.setEasUnits(getUnitsAndChannels(device, deviceManagerMapper::getEasUnits,
                deviceManagerMapper::getEasChannels));
        deviceBean.setAlarmSignalUnits(getUnitsAndChannels(device, deviceManagerMapper::getAlarmSignalUnits,
                deviceManagerMapper::getAlarmSignalChannels));


        deviceBean.setDoorSubControllers(doorSubControllerManager.getDoorSubControllers(deviceCode));

        this.supplementChannelInfo(deviceBean);

        //更新报警录像产生位置属性值
        DeviceStorageConfig deviceStorageConfig = deviceStorageConfigMapper.findByDeviceCode(deviceBean.getDeviceCode());
        deviceBean.setAlarmRecordPosition(deviceStorageConfig == null ? 
        		String.valueOf(3) : String.valueOf(deviceStorageConfig.getAlarmRecordPosition()));
        
        return deviceBean;
    }

    private <Unit extends AbstractUnit, Chn extends AbstractChannel> List<Unit> getUnitsAndChannels(
            Device device, Function<String, List<Unit>> unitFunction, Function<String, List<Chn>> channelFunction) {

        List<Unit> units = unitFunction.apply(device.getDeviceCode());
        if (CollectionUtils.isEmpty(units)) {
            return new ArrayList<>(0);
        }
        List<Chn> channels = channelFunction.apply(device.getDeviceCode());
        if (CollectionUtils.isEmpty(channels)) {
            return units;
        }

        final Map<Integer, Unit> map = new HashMap<>();
        List<Unit> list = units.stream().peek(AbstractUnit::initChannels).filter(t -> map.put(t.getSeq(), t) == null)
                .collect(Collectors.toList());

        channels.forEach(t -> {
            Optional.ofNullable(map.get(t.getUnitSeq())).ifPresent(a -> a.getChannels().add(t));
        });

        return list;
    }

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void initDeviceCache() {
        Cache cache = CacheManager.getInstance().getCache(CacheName.Devices.getName());
        cache.clear(); //清空原有数据并重新填充
        // 先查询设备列表进行初始化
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
        // 设备编码和设备对象的映射
        Map<String, DeviceBean> deviceBeanMap = new HashMap<>();
        ConfigRSAKeyService configRSAKeyService = (ConfigRSAKeyService) SpringContextUtils
                .getBean(ConfigRSAKeyService.class);
        configRSAKeyService.getConfigByType(Constants.DEVICE_KEY_TYPE);
        for (Device device : devices) {
            DeviceBean bean = new DeviceBean().convertToDeviceBean(device);
            Organization org = orgMap.get(bean.getOrgId());
            if (null != org) {
                bean.setOrgName(org.getOrgName());
                bean.setOrgCode(org.getOrgCode());
            }
            bean.setOriginalOrgCode(bean.getOrgCode());

            // 初始化设备上的单元对象集合
            bean.setEncoderUnits(new ArrayList<>());
            bean.setDecoderUnits(new ArrayList<>());
            bean.setAlarmInputUnits(new ArrayList<>());
            bean.setAlarmOutputUnits(new ArrayList<>());
            bean.setAccessControlUnits(new ArrayList<>());
            bean.setPosUnits(new ArrayList<>());
            bean.setVirUnits(new ArrayList<>());
            bean.setLedUnits(new ArrayList<>());
            bean.setCviAlarmUnits(new ArrayList<>());
            bean.setBoxAlarmUnits(new ArrayList<>());
            bean.setAudioLightAlarmUnits(new ArrayList<>());
            bean.setLiftControllerUnits(new ArrayList<>());

            DeviceTimezone deviceTimezone = deviceTimezoneMapper.findByDeviceCode(device.getDeviceCode());
            if (deviceTimezone != null) {
                DeviceTimezoneBean deviceTimezoneBean = (DeviceTimezoneBean) EnhancedBeanUtils.createAndCopyToObject(deviceTimezone,
                        DeviceTimezoneBean.class, new String[]{"dstBeginTime", "dstEndTime"});

                deviceTimezoneBean.setDstBeginTime(DeviceTimezoneBean.convertToDstTimeInfo(
                        deviceTimezone.getDstBeginDate(), deviceTimezone.getDstBeginTime()));
                deviceTimezoneBean.setDstEndTime(DeviceTimezoneBean.convertToDstTimeInfo(
                        deviceTimezone.getDstEndDate(), deviceTimezone.getDstEndTime()));
                bean.setTimezoneBean(deviceTimezoneBean);
            }

            deviceBeanMap.put(bean.getCode(), bean);
        }
        // 以下查询设备所有单元清单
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
            for (LiftControllerFloor fl : liftControllerFloors) {
                for (LiftControllerChannel c : liftControllerChannels) {
                    if (StringUtils.equals(c.getDeviceCode(), fl.getDeviceCode())) {
                        if (c.getSeq() == fl.getChannelSeq()) {
                            List<LiftControllerFloor> f = c.getLiftControllerFloors();
                            if (null == f) {
                                f = new ArrayList<>();
                                c.setLiftControllerFloors(f);
                            }
                            f.add(fl);
                        }
                    }
                }
            }
        }

        // 设备单元与通道数据结构化处理
        processUnitsAndChannels(deviceBeanMap, encoderUnits, encoderChannels, DeviceBean::getEncoderUnits);
        processUnitsAndChannels(deviceBeanMap, decoderUnits, decoderChannels, DeviceBean::getDecoderUnits);
        processUnitsAndChannels(deviceBeanMap, alarmInputUnits, alarmInputChannels, DeviceBean::getAlarmInputUnits);
        processUnitsAndChannels(deviceBeanMap, alarmOutputUnits, alarmOutputChannels, DeviceBean::getAlarmOutputUnits);
        processUnitsAndChannels(deviceBeanMap, accessControlUnits, accessControlChannels,
                DeviceBean::getAccessControlUnits);
        processUnitsAndChannels(deviceBeanMap, posUnits, posChannels, DeviceBean::getPosUnits);
        processUnitsAndChannels(deviceBeanMap, virUnits, virChannels, DeviceBean::getVirUnits);
        processUnitsAndChannels(deviceBeanMap, ledUnits, ledChannels, DeviceBean::getLedUnits);
        processUnitsAndChannels(deviceBeanMap, cviAlarmUnits, cviAlarmChannels, DeviceBean::getCviAlarmUnits);
        processUnitsAndChannels(deviceBeanMap, boxAlarmUnits, boxAlarmChannels, DeviceBean::getBoxAlarmUnits);
        processUnitsAndChannels(deviceBeanMap, audioLightAlarmUnits, audioLightAlarmChannels,
                DeviceBean::getAudioLightAlarmUnits);
        processUnitsAndChannels(deviceBeanMap, liftControllerUnits, liftControllerChannels,
                DeviceBean::getLiftControllerUnits);
        // 查询并设置设备对象的老方法参数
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
        Map<String, DeviceInfo> maps = deviceBeanMap.values().stream()
                .collect(Collectors.toMap(DeviceBean::getCode, DeviceBean::convertToDeviceInfo));

        // 更新VTH设备绑定的确认VTO设备号
    	for (Map.Entry<String, DeviceInfo> entry : maps.entrySet()) {
    		DeviceInfo deviceInfo = entry.getValue();
    		if(DeviceInfoUtil.isVTHDeviceInfo(deviceInfo)) {
    			List<String> codes = intercomDeviceManager.findSameRoomConfirmVTODevices(deviceInfo.getSipId());
    			deviceInfo.setBindingConfirmVtoDeviceCodes(codes);
    		}
    	}
    		
        cache.batchPut(maps);
    }

    private <Chn extends AbstractChannel, Unit extends AbstractUnit<Chn>> void processUnitsAndChannels(
            Map<String, DeviceBean> deviceBeanMap, List<Unit> units, List<Chn> channels,
            Function<DeviceBean, List<Unit>> function) {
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
            List<Unit> list;
            if (null != device && !(list = function.apply(device)).isEmpty()) {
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
        return (DeviceInfo) ListUtils.safeGetFirstRecord(this.filterDeviceByUser(deviceList, userId));
    }

    @Override
    public List<DeviceInfo> filterDeviceByUser(List<DeviceInfo> deviceList, long userId) {
        if (CollectionUtils.isEmpty(deviceList)) {
            return new ArrayList<>(0);
        }
        // 获取用户授权的通道编码清单
        Set<String> userChannelIds = UserDeviceCache.getInstance().getUserChannelList(userId);
        if (CollectionUtils.isEmpty(userChannelIds)) {
            return new ArrayList<>(0);
        }
        List<String> cloneUserChannelIds = new ArrayList<>(userChannelIds);
        Set<String> userDeviceCodes = new HashSet<>();
        for (String channelId : cloneUserChannelIds) {
            String deviceCode = channelId.split("\\$")[0];
            userDeviceCodes.add(deviceCode);
        }
        List<DeviceInfo> cloneDeviceList = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceList) {
            if (!userDeviceCodes.contains(deviceInfo.getCode())) {
                continue;
            }
            String deviceJson = JSONObject.toJSONString(deviceInfo);
            DeviceInfo cloneDevice = JSONObject.parseObject(deviceJson, DeviceInfo.class); // 对象深拷贝复制,否则deviceInfo原对象将被修改

            this.filterUserChannelForCache(cloneDevice, cloneUserChannelIds);
            cloneDeviceList.add(cloneDevice);
        }
        return cloneDeviceList;
    }

}
