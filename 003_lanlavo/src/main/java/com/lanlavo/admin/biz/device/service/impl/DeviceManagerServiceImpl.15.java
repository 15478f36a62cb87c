package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.alarm.service.StayNumberRuleService;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceManagerQueryCondition;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceExt;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedUnit;
import com.lanlavo.admin.biz.device.bean.ancient.PosUnit;
import com.lanlavo.admin.biz.device.bean.ancient.ScreenInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualUnit;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.device.util.streamtype.StreamTypeFactory;
import com.lanlavo.admin.biz.organization.bean.OrganizationBean;
import com.lanlavo.admin.biz.organization.service.OrganizationService;
import com.lanlavo.admin.biz.shop.mapper.ShopStatisticMapper;
import com.lanlavo.admin.biz.storageplan.service.FilePatchPlanService;
import com.lanlavo.admin.biz.storageplan.service.PatchPlanService;
import com.lanlavo.admin.biz.storageplan.service.RecordPlanService;
import com.lanlavo.admin.common.aop.annotation.LicenseCheck;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.constants.server.ServerUnitType;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.NumberUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

    @Resource
    protected DeviceCacheService deviceCacheService;
    @Resource
    private RecordPlanService recordPlanService;
    @Resource
    private PatchPlanService patchPlanService;
    @Resource
    private FilePatchPlanService filePatchPlanService;

    @Resource
    private OrganizationService organizationService;
    @Resource
    private StayNumberRuleService stayNumberRuleService;


    @Resource
    private DeviceManagerMapper deviceManagerMapper;
    @Resource
    private ShopStatisticMapper shopStatisticMapper;

    /**
     * @see DeviceManagerService#getChannelIdByKeyCode(String)
     */
    @Override
    public String getChannelIdByKeyCode(String keyCode) {
        if (StringUtils.isBlank(keyCode)) {
            return null;
        }
        List<EncoderChannel> channels = deviceManagerMapper.getEncoderChannelIdByKeyCode(keyCode);
        EncoderChannel channel = ListUtils.safeGetFirstRecord(channels);
        return channel == null ? null : ChannelIdUtils.toChannelId(channel.getDeviceCode(), UnitType.Encoder.getType(), channel.getUnitSeq(), channel.getSeq());
    }

    /**
     * 判断视频/ITC服务器是否有被设备作为服务器使用
     */
    @Override
    public boolean isServerUsedByDevice(String serverCode) {
        if (StringUtils.isBlank(serverCode)) {
            return false;
        }
        long count = deviceManagerMapper.countServerUsedByDevice(ServerUnitType.VIDEO.getPrefix() + serverCode, ServerUnitType.ITC.getPrefix() + serverCode, DeviceCategory.getNonServerUsedCategories());
        return count > 0;
    }

    /**
     * import更新。根据IP、端口定位唯一设备，而不是设备编码
     */
    @Override
    @Transactional
    @LicenseCheck
    public DeviceBean updateImportDevice(DeviceBean deviceBean) {

        //安装地点、详细说明
        String firstName = deviceBean.getExt().getFirstName();
        String lastName = deviceBean.getExt().getLastName();

        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIp(deviceBean.getIp());
        condition.setPort(deviceBean.getPort());
        List<Device> devices = deviceManagerMapper.findDevices(condition);//同一个IP+端口只可能存在一台设备。
        if (!org.apache.commons.collections.CollectionUtils.isEmpty(devices) && devices.size() == 1 && devices.get(0) != null) {
            Device device = devices.get(0);
            OrganizationBean organizationBean = organizationService.getById(device.getOrgId());
            String oldOrgCode = null != organizationBean ? organizationBean.getOrgCode() : null;

            deviceBean.copyPropertiesNotNullValuesToDevice(device);
            device.setUpdatedDate(new Date());
            deviceManagerMapper.batchUpdate(Collections.singletonList(device));

            DeviceBean bean = findById(device.getId());
            bean.setOriginalOrgCode(oldOrgCode);
            if (null == bean.getExt()) {
                DeviceExt ext = new DeviceExt();
                bean.setExt(ext);
            }
            //安装地点、详细说明
            bean.getExt().setFirstName(firstName);
            bean.getExt().setLastName(lastName);
            return bean;
        }
        return null;
    }

    @Override
    @Transactional
    public void updateItemNameById(long id, String itemName) {
        deviceManagerMapper.updateSysCodeItemNameById(id, itemName);
    }

    @Override
    @Transactional
    public void initAlarmTypByCategory(List<String> alarmCodes) {
//        cviCpu00
        deviceManagerMapper.updateAlarmInputChannelAlarmType(alarmCodes);

//        box、cpu01-cpu16
        deviceManagerMapper.updateAlarmInputChannelAlarmTypeOther(alarmCodes);

//        cvi远程通道
        deviceManagerMapper.updateCviRemoteAlarmInputChannel(alarmCodes);

//        box远程通道
        deviceManagerMapper.updateBoxRemoteAlarmInputChannel(alarmCodes);
    }

    @Override
    @Transactional
    @LicenseCheck
    public void addImportDevice(DeviceBean deviceBean) {

        beforeSave(deviceBean);

        // 1.生成默认单元和通道
        generateDefaultUnitAndChannels(deviceBean);
        // 编码解码通道清晰流 保存
        StreamTypeFactory.generateStreamType(deviceBean);

        // 2.保存单个设备
        createOrUpdateSingleDevice(deviceBean);

        // 3.视频设备、报警设备，自动加入当前角色资源
        addRoleChannelPrivilegeInfo(deviceBean);
    }


    /**
     * 处理留观号码打点：缓存中存在而传入通道中不存在的编码通道，将其状态置为异常
     */
    private void handleStayNumberRule(String deviceCode, List<EncoderChannel> encoderUnits) {

        DeviceInfo deviceInfo = deviceCacheService.getDeviceInfo(deviceCode);
        if (deviceInfo != null) {

            List<Integer> cacheChannelSeqs = new ArrayList<>();

            for (DeviceUnitInfo deviceUnitInfo : deviceInfo.getUnits()) {
                if (UnitType.Encoder.getType().equals(deviceUnitInfo.getUnitType())) {
                    List<DeviceChannelInfo> deviceChannelInfoList = deviceUnitInfo.getChannels();
                    if (org.apache.commons.collections.CollectionUtils.isNotEmpty(deviceChannelInfoList)) {
                        cacheChannelSeqs.addAll(deviceChannelInfoList.stream().map(DeviceChannelInfo::getChannelSeq).collect(Collectors.toSet()));
                    }
                }
            }

            List<Integer> channelSeqs;

            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(encoderUnits)) {
                List<Integer> existChannelSeqs = encoderUnits.stream().map(EncoderChannel::getSeq).collect(Collectors.toList());
                //减去存在的通道，差集
                channelSeqs = ListUtils.subtractTargetList(cacheChannelSeqs, existChannelSeqs);
            } else {
                //如果没有通道直接用缓存里的
                channelSeqs = cacheChannelSeqs;
            }

            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(channelSeqs)) {

                List<String> channelIds = new ArrayList<>(channelSeqs.size());
                for (Integer channelSeq : channelSeqs) {
                    channelIds.add(deviceCode + "$1$0$" + channelSeq);
                }
                //将这批通道状态置为异常
                stayNumberRuleService.updateAbnormalByChannelIds(channelIds, true);
            }
        }
    }


    @Override
    @Transactional
    public void deleteDomainUnitAndChn(Long domainId, List<String> deviceCodes) {
        deleteDomainUnitAndChn(domainId, deviceCodes, null);
    }

    /**
     * 返回所有设备
     */
    @Override
    public List<Device> findAll() {
        return deviceManagerMapper.findDevices(new DeviceManagerQueryCondition());
    }

    @Override
    @Transactional
    public void updateUpgradePass(Long id, String pass) {
        deviceManagerMapper.updateUpgradePass(id, pass);
    }

    /**
     * 可作为视频源设备
     */
    public final static List<Integer> VIDEO_DEVICE_CATEGORY = Arrays.asList(new Integer[]{
            DeviceCategory.ENCODER_DEVICE.getCategory(), DeviceCategory.MATRIX_DEVICE.getCategory(),
            DeviceCategory.ITC_DEVICE.getCategory(), DeviceCategory.EMERGENCY_DEVICE.getCategory(),
            DeviceCategory.VIDEOWALL_CONTROL_DEVICE.getCategory()});

    /**
     * 支持作为平台设备
     */
    public final static List<String> VIDEO_DEVICE_TYPE = Arrays.asList(new String[]{
            DeviceType.NVR.getCode().toString(), DeviceType.EVS.getCode().toString(),
            DeviceType.IVSS.getCode().toString(), DeviceType.MCS.getCode().toString()});

    /**
     * 从录像计划、图片计划，文件夹抓拍计划中获取指定设备的通道信息
     */
    private List<String> getBindChannelsWithPlanByDeviceCode(String deviceCode) {
        Set<String> storageChannels = new HashSet<>();

        Set<String> rStorageChannels = recordPlanService.getStorageChannelsByDeviceCode(deviceCode);
        Set<String> pStorageChannels = patchPlanService.getStorageChannelsByDeviceCode(deviceCode);
        Set<String> fStorageChannels = filePatchPlanService.getStorageChannelsByDeviceCode(deviceCode);

        if (!rStorageChannels.isEmpty()) {
            storageChannels.addAll(rStorageChannels);
        }

        if (!pStorageChannels.isEmpty()) {
            storageChannels.addAll(pStorageChannels);
        }

        if (!fStorageChannels.isEmpty()) {
            storageChannels.addAll(fStorageChannels);
        }

        return new ArrayList<String>(storageChannels);
    }

    /**
     * 从录像计划或图片计划中获取指定通道信息
     */
    private List<String> getBindChannelsWithPlanByChannelIds(List<String> encoderChnIdList) {
        if (org.apache.commons.collections.CollectionUtils.isEmpty(encoderChnIdList)) {
            return new ArrayList<String>(0);
        }
        Set<String> storageChannels = new HashSet<>();
        Set<String> rStorageChannels = recordPlanService.getStorageChannelsByChannelIds(encoderChnIdList);
        Set<String> pStorageChannels = patchPlanService.getStorageChannelsByChannelIds(encoderChnIdList);

        if (!rStorageChannels.isEmpty()) {
            storageChannels.addAll(rStorageChannels);
        }

        if (!pStorageChannels.isEmpty()) {
            storageChannels.addAll(pStorageChannels);
        }
        return new ArrayList<String>(storageChannels);
    }

    /**
     * 检查IP+端口的重复性。
     */
    private boolean validIpAndPortDuplicate(DeviceBean deviceBean) {
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIp(deviceBean.getIp());
        condition.setPort(deviceBean.getPort());
        return validDeviceInfoDuplicate(deviceBean, condition, this::isIpInfoSame);
    }

    private boolean validDeviceInfoDuplicate(DeviceBean deviceBean, DeviceManagerQueryCondition condition, BiFunction<DeviceBean, Device, Boolean> function) {
        List<Device> list = deviceManagerMapper.findDevices(condition);

        if (CollectionUtils.isNotEmpty(list)) {

            if (deviceBean.isEdit()) {
                for (Device device : list) {

                    // 设备编码不同时，由比较函数判断是否重复
                    if (!StringUtils.equals(device.getDeviceCode(), deviceBean.getCode())) {
                        return function.apply(deviceBean, device);
                    }
                }
            } else {
                //新增时同一个IP+端口下，同一登录类型只能有一台设备
                List<String> loginTypes = list.stream().map(t -> t.getLoginType()).collect(Collectors.toList());
                if (loginTypes.contains(deviceBean.getLoginType())) {
                    return true;
                }
            }
        }
        return false;
    }


    private List<Long> deleteByChannels(Set<String> channels) {
        List<Long> ids = null;
        if (null != channels && !channels.isEmpty()) {
            List<String> channelList = new ArrayList<>(channels);
            ids = shopStatisticMapper.getDevChnRuleIdByChannels(channelList);
            if (!org.springframework.util.CollectionUtils.isEmpty(ids)) {
                shopStatisticMapper.deleteDevChnRuleByIds(ids);
            }
        }
        return ids;
    }

    @Override
    public List<? extends AbstractUnit> findUnitByCode(String deviceCode, Integer unitSeq, Class<? extends AbstractUnit> unitClass) {
        List<? extends AbstractUnit> units = null;
        if (unitClass == EncoderUnit.class) {
            units = deviceManagerMapper.getEncoderUnits(deviceCode);
        } else if (unitClass == DecoderUnit.class) {
            units = deviceManagerMapper.getDecoderUnits(deviceCode);
        } else if (unitClass == AlarmInputUnit.class) {
            units =deviceManagerMapper.getAlarmInputUnits(deviceCode);
        } else if (unitClass == AlarmOutputUnit.class) {
            units =deviceManagerMapper.getAlarmOutputUnits(deviceCode);
        } else if (unitClass == PosUnit.class) {
            units =deviceManagerMapper.getPosUnits(deviceCode);
        } else if (unitClass == LedUnit.class) {
            units =deviceManagerMapper.getLedUnits(deviceCode);
        } else if (unitClass == AccessControlUnit.class) {
            units =deviceManagerMapper.getAccessControlUnits(deviceCode);
        } else if (unitClass == VirtualUnit.class) {
            units =deviceManagerMapper.getVirtualUnits(deviceCode);
        } else if (unitClass == CviAlarmUnit.class) {
            units =deviceManagerMapper.getCviAlarmUnits(deviceCode);
        } else if (unitClass == BoxAlarmUnit.class) {
            units =deviceManagerMapper.getBoxAlarmUnits(deviceCode);
        } else if (unitClass == AudioLightAlarmUnit.class) {
            units =deviceManagerMapper.getAudioLightAlarmUnits(deviceCode);
        }

        if (CollectionUtils.isNotEmpty(units) && unitSeq != null) {
            return units.stream().filter(t -> unitSeq.equals(t.getSeq())).collect(Collectors.toList());
        } else {
            return new ArrayList<>(0);
        }
    }

    @Override
    @Transactional
    public void batchSaveOrUpdateUnitsAndChannels(List<DeviceBean> deviceBeans) {
        if (CollectionUtils.isNotEmpty(deviceBeans)) {
            deviceBeans.forEach(bean -> {
                if (bean != null) {
                    if (bean.getGroupedChannelBeans() == null) {
                        bean.setGroupedChannelBeans(groupChannels(bean));
                    }
                    batchSaveOrUpdateUnitsAndChannels(bean);
                }
            });
        }
    }

    /**
     * 根据设备编码获取Device集合
     */
    @Override
    public Map<String, Device> getDeviceMapByCode(Collection<String> deviceCodes) {
        Map<String, Device> deviceMap = new HashMap<String, Device>();
        if (null != deviceCodes && !deviceCodes.isEmpty()) {
            List<Device> deviceList = deviceManagerMapper.findByCodes(new ArrayList<>(deviceCodes));
            if (deviceList != null && !deviceList.isEmpty()) {
                for (Device device : deviceList) {
                    deviceMap.put(device.getDeviceCode(), device);
                }
            }
            return deviceMap;
        }
        return deviceMap;
    }

    /**
     * 根据设备编码、unitSeq、ChannelSeq获取EncoderChannel集合
     */
    @Override
    public Map<String, EncoderChannel> getEncoderMapByChannel(Collection<String> deviceCodes, Collection<Integer> unitSeqs, Collection<Integer> channelSeqs) {

        Map<String, EncoderChannel> encoderchannelMap = new HashMap<String, EncoderChannel>();
        if (null != deviceCodes && !deviceCodes.isEmpty() && null != unitSeqs && !unitSeqs.isEmpty() && null != channelSeqs && !channelSeqs.isEmpty()) {
            List<EncoderChannel> encoderList = deviceManagerMapper.queryEncoderByChannel(deviceCodes, unitSeqs, channelSeqs);
            if (encoderList != null && !encoderList.isEmpty()) {
                for (EncoderChannel encoderChannel : encoderList) {
                    encoderchannelMap.put(encoderChannel.getDeviceCode() + "$$" + encoderChannel.getUnitSeq() + "$$" + encoderChannel.getSeq(), encoderChannel);
                }
            }
            return encoderchannelMap;
        }
        return encoderchannelMap;
    }

    /**
     * 根据设备编码获取EncoderUnit集合
     */
    @Override
    public Map<String, EncoderUnit> getEncoderUnitMapByDevCodes(Collection<String> deviceCodes) {
        Map<String, EncoderUnit> encoderUnitMap = new HashMap<String, EncoderUnit>();
        if (null != deviceCodes && !deviceCodes.isEmpty()) {
            List<EncoderUnit> encoderUnitList = deviceManagerMapper.queryEncoderUnitByDevCodes(deviceCodes);
            if (encoderUnitList != null && !encoderUnitList.isEmpty()) {
                for (EncoderUnit encoderUnit : encoderUnitList) {
                    encoderUnitMap.put(encoderUnit.getDeviceCode(), encoderUnit);
                }
            }
            return encoderUnitMap;
        }
        return encoderUnitMap;
    }

    /**
     * 根据设备编码、unitSeq、ChannelSeq获取ScreenInputChannel集合
     */
    @Override
    public Map<String, ScreenInputChannel> getScreenCtrlinChnByChannel(Collection<String> deviceCodes, Collection<Integer> unitSeqs, Collection<Integer> channelSeqs) {
        Map<String, ScreenInputChannel> screenChannelMap = new HashMap<String, ScreenInputChannel>();
        if (null != deviceCodes && !deviceCodes.isEmpty() && null != unitSeqs && !unitSeqs.isEmpty() && null != channelSeqs && !channelSeqs.isEmpty()) {
            List<ScreenInputChannel> screenChannelList = deviceManagerMapper.queryScreenCtrlinChnByChannel(deviceCodes, unitSeqs, channelSeqs);
            if (screenChannelList != null && !screenChannelList.isEmpty()) {
                for (ScreenInputChannel screenChannel : screenChannelList) {
                    screenChannelMap.put(screenChannel.getDeviceCode() + "$$" + screenChannel.getUnitSeq() + "$$" + screenChannel.getSeq(), screenChannel);
                }
            }
            return screenChannelMap;
        }
        return screenChannelMap;
    }

    @Override
    public List<EncoderChannel> getEncoderChannelByDeviceCode(String deviceCode) {
        return deviceManagerMapper.getEncoderChannels(deviceCode);
    }

    @Override
    public List<String> queryEncoderChannelsByServerCode(String serverCode) {
        return deviceManagerMapper.queryEncoderChannelsByServerCode(serverCode);
    }

    @Override
    public List<String> getAccessctrlFaceCapabilityByDeviceCodes(List<String> deviceCodes) {
        return deviceManagerMapper.getAccessctrlFaceCapabilityByDeviceCodes(deviceCodes);
    }

    /**
     * 根据设备类别和设备类型查询设备
     *
     * @param deviceCategory 设备类别
     * @param deviceType     设备类型
     */
    @Override
    public List<Device> findByCategoryAndType(DeviceCategory deviceCategory, Integer deviceType) {
        return deviceManagerMapper.getDevicesByCategories(Arrays.asList(deviceCategory.getCategory()),
                Arrays.asList(deviceType), null);
    }

    @Override
    public Map<String, DecoderChannel> getDecoderChannelMap(List<String> channels) {
        Map<String, DecoderChannel> map = new HashMap<>();
        if (CollectionUtils.isEmpty(channels)) {
            return map;
        }
        Set<String> deviceCodes = new HashSet<>();
        Set<Integer> unitSeqs = new HashSet<>();
        Set<Integer> channelSeqs = new HashSet<>();

        for (String channel : channels) {
            String[] str = channel.split("\\$");
            deviceCodes.add(str[0]);
            unitSeqs.add(NumberUtils.toInt(str[1]));
            channelSeqs.add(NumberUtils.toInt(str[2]));
        }
        List<DecoderChannel> decoderChannels = deviceManagerMapper.queryDecoderChannels(deviceCodes, unitSeqs, channelSeqs);
        if (!CollectionUtils.isEmpty(decoderChannels)) {
            map = decoderChannels.stream().collect(Collectors.toMap(v -> v.getDeviceCode() + "$" + v.getUnitSeq() + "$" + v.getSeq(), decoderChannel -> decoderChannel, (v1, v2) -> v1));
        }
        return map;
    }

    @Override
    public List<Device> getDeviceList(Collection<String> deviceCodes) {
        return deviceManagerMapper.findByCodes(deviceCodes);
    }

    /**
     * 判断是否需要添加设备存储配置
     */
    @Override
    public boolean isNeedToDevStorageConfig(Integer category, String deviceType) {
        return DeviceCategory.ENCODER_DEVICE.getCategory().equals(category) && (DeviceType.EVS.getCode().toString().equals(deviceType)
                || DeviceType.IVSS.getCode().toString().equals(deviceType) || DeviceType.NVR.getCode().toString().equals(deviceType)
                || DeviceType.DVR.getCode().toString().equals(deviceType));
    }

}
