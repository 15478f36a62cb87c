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
import com.lanlavo.admin.biz.device.bean.ancient.DecoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceExt;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceUsageBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedUnit;
import com.lanlavo.admin.biz.device.bean.ancient.PosUnit;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualUnit;
import com.lanlavo.admin.biz.device.constants.DeviceDeleteReasonEnum;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceClusterService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.service.UnAuthDeviceService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.device.util.streamtype.StreamTypeFactory;
import com.lanlavo.admin.biz.organization.bean.OrganizationBean;
import com.lanlavo.admin.biz.organization.service.OrganizationService;
import com.lanlavo.admin.biz.shop.mapper.ShopStatisticMapper;
import com.lanlavo.admin.biz.storageplan.service.FilePatchPlanService;
import com.lanlavo.admin.biz.storageplan.service.PatchPlanService;
import com.lanlavo.admin.biz.storageplan.service.RecordPlanService;
import com.lanlavo.admin.biz.vtalk.service.VtalkDeviceRegisterService;
import com.lanlavo.admin.cache.business.UserDeviceCache;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.aop.annotation.LicenseCheck;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.constants.server.ServerUnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.StringUtil;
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

    private final EnhancedLogger logger = EnhancedLogger.getLogger(this.getClass());

    @Resource
    protected DeviceCacheService deviceCacheService;

    @Resource
    private UnAuthDeviceService unAuthDeviceService;

    @Resource
    private RecordPlanService recordPlanService;

    @Resource
    private PatchPlanService patchPlanService;

    @Resource
    private FilePatchPlanService filePatchPlanService;

    @Resource
    private OrganizationService organizationService;

    @Resource
    private VtalkDeviceRegisterService vtalkDeviceRegisterService;

    @Resource
    private StayNumberRuleService stayNumberRuleService;

    @Resource
    private DeviceManagerMapper deviceManagerMapper;

    @Resource
    private ShopStatisticMapper shopStatisticMapper;

    @Resource
    private DeviceClusterService deviceClusterService;

    private void fillCommonUnitInfo(AbstractUnit unitBean, DeviceBean deviceBean) {
        if (unitBean == null) {
            return;
        }
        if (unitBean.getSeq() == null) {
            unitBean.setSeq(0);
        }
        if (deviceBean != null && StringUtils.isBlank(unitBean.getDeviceCode())) {
            unitBean.setDeviceCode(deviceBean.getCode());
        }
    }

    private void fillCommonChannelInfo(AbstractChannel channelBean, AbstractUnit unitBean, int channelSeq) {
        if (channelBean == null) {
            return;
        }
        if (channelBean.getSeq() == null) {
            channelBean.setSeq(channelSeq);
        }
        if (unitBean != null) {
            if (channelBean.getUnitSeq() == null) {
                channelBean.setUnitSeq(unitBean.getSeq());
            }
            if (channelBean.getUnitType() == null) {
                channelBean.setUnitType(unitBean.getType().getType());
            }
            if (StringUtils.isBlank(channelBean.getDeviceCode())) {
                channelBean.setDeviceCode(unitBean.getDeviceCode());
            }
        }
    }


    /**
     * delete device to unauth.
     *
     * @param deviceBean
     */
    @Transactional
    public void changeDeviceToUnAuth(DeviceBean deviceBean,DeviceDeleteReasonEnum reason) {
        if (deviceBean == null) {
            logger.warn("deviceBean is null");
            return;
        }
        DeviceUsageBean deviceUsageBean = deleteDevice(deviceBean,Constants.ORDINARY_MODE);
        if (deviceUsageBean != null && deviceUsageBean.isUsed()) {
            throw new BusinessException("change device to unAuth fail:device is in use.");
        }
        //远程可视对讲从群组中移除
        if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceBean.getCategory()) || DeviceType.isDoorVTO(deviceBean)) {
            InterfaceInvokeUtil.getInstance().deleteIntercomDevFromGroup(
                    deviceBean.getCode(), deviceBean.getId(), deviceBean.getCategory(), deviceBean.getType());
            if (DeviceType.VTO_CONFIRM.getCode().toString().equals(deviceBean.getType())
                    && null != deviceBean.getExt() && !StringUtil.isEmpty(deviceBean.getExt().getSipId())) {
                vtalkDeviceRegisterService.notifyVthSipStatus(deviceBean.getExt().getSipId());
            }
        }
        // to unauth.
        deviceClusterService.deleteDeviceToServer(Collections.singletonList(deviceBean.convertToDeviceInfo()),reason);
        UserDeviceCache.updateCache(UserDeviceCache.CacheUpdateType.DELETE_DEVICE, deviceBean.getCode());

        Long userId = (deviceBean.getUpdatedUserId() != null) ? deviceBean.getUpdatedUserId() : deviceBean.getCreatedUserId();
        unAuthDeviceService.refreshUnAuthDeviceAndSendMsgs(deviceBean.convertToUnAuthDeviceBean(), userId);
    }

    /**
     * delete device force.
     *
     * @param deviceBean
     */
    @Transactional
    public void deleteDeviceForce(DeviceBean deviceBean,DeviceDeleteReasonEnum reason) {
        if (deviceBean == null) {
            logger.warn("deviceBean is null");
            return;
        }
        DeviceUsageBean deviceUsageBean = deleteDevice(deviceBean,Constants.FORCE_MODE);
        if (deviceUsageBean != null && deviceUsageBean.isUsed()) {
            throw new BusinessException("change device to unAuth fail:device is in use.");
        }
        //远程可视对讲从群组中移除
        if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceBean.getCategory()) || DeviceType.isDoorVTO(deviceBean)) {
            InterfaceInvokeUtil.getInstance().deleteIntercomDevFromGroup(
                    deviceBean.getCode(), deviceBean.getId(), deviceBean.getCategory(), deviceBean.getType());
            if (DeviceType.VTO_CONFIRM.getCode().toString().equals(deviceBean.getType())
                    && null != deviceBean.getExt() && !StringUtil.isEmpty(deviceBean.getExt().getSipId())) {
                vtalkDeviceRegisterService.notifyVthSipStatus(deviceBean.getExt().getSipId());
            }
        }
        deviceClusterService.deleteDeviceToServer(Collections.singletonList(deviceBean.convertToDeviceInfo()),reason);
        // update device cache.
        UserDeviceCache.updateCache(UserDeviceCache.CacheUpdateType.DELETE_DEVICE, deviceBean.getCode());
    }

    public String getChannelIdByKeyCode(String keyCode) {
        if (StringUtils.isBlank(keyCode)) {
            return null;
        }
        List<EncoderChannel> channels = deviceManagerMapper.getEncoderChannelIdByKeyCode(keyCode);
        EncoderChannel channel = ListUtils.safeGetFirstRecord(channels);
        return channel == null ? null : ChannelIdUtils.toChannelId(channel.getDeviceCode()
                , UnitType.Encoder.getType(), channel.getUnitSeq(), channel.getSeq());
    }

    public boolean isServerUsedByDevice(String serverCode) {
        if (StringUtils.isBlank(serverCode)) {
            return false;
        }
        long count = deviceManagerMapper.countServerUsedByDevice(
                ServerUnitType.VIDEO.getPrefix() + serverCode,
                ServerUnitType.ITC.getPrefix() + serverCode,
                DeviceCategory.getNonServerUsedCategories());
        return (count > 0);
    }

    @Transactional
    @LicenseCheck
    public DeviceBean updateImportDevice(DeviceBean deviceBean){

        String firstName = deviceBean.getExt().getFirstName();
        String lastName = deviceBean.getExt().getLastName();


        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIp(deviceBean.getIp());
        condition.setPort(deviceBean.getPort());
        List<Device> devices = deviceManagerMapper.findDevices(condition);
        if(CollectionUtils.isEmpty(devices) || devices.size() != 1 || devices.get(0) == null){
            return null;
        }
        Device device = devices.get(0);
        OrganizationBean organizationBean = organizationService.getById(device.getOrgId());
        String oldOrgCode = null != organizationBean ? organizationBean.getOrgCode():null;
        //数据库存在，说明是更新，此时不需再次检查机构是否启用和权限是否足够，可直接修改
        deviceBean.copyPropertiesNotNullValuesToDevice(device);
        device.setUpdatedDate(new Date());
        deviceManagerMapper.batchUpdate(Collections.singletonList(device));
        DeviceBean bean = findById(device.getId());
        bean.setOriginalOrgCode(oldOrgCode);

        if(null == bean.getExt()){
            DeviceExt ext = new DeviceExt();
            bean.setExt(ext);
        }
        bean.getExt().setFirstName(firstName);
        bean.getExt().setLastName(lastName);

        return bean;

    }

    @Transactional
    public void updateItemNameById(long id, String itemName) {
        deviceManagerMapper.updateSysCodeItemNameById(id, itemName);
    }

    @Transactional
    public void initAlarmTypByCategory(List<String> alarmCodes) {
        deviceManagerMapper.updateAlarmInputChannelAlarmType(alarmCodes);
        deviceManagerMapper.updateAlarmInputChannelAlarmTypeOther(alarmCodes);
        deviceManagerMapper.updateCviRemoteAlarmInputChannel(alarmCodes);
        deviceManagerMapper.updateBoxRemoteAlarmInputChannel(alarmCodes);
    }

    /**
     * 描述：用于导入的时候的新增设备<br>
     *
     * @param deviceBean
     */
    @Transactional
    @LicenseCheck
    public void addImportDevice(DeviceBean deviceBean) {
        // 处理开机密码的校验和加密。
        beforeSave(deviceBean);
        // 检查设备单元集合，如果该集合为空，生成默认的设备单元。
        generateDefaultUnitAndChannels(deviceBean);
        StreamTypeFactory.generateStreamType(deviceBean);

        createOrUpdateSingleDevice(deviceBean);
        //对相关用户角色信息中的通道权限信息进行更新
        addRoleChannelPrivilegeInfo(deviceBean);
    }

    private void handleStayNumberRule(String deviceCode, List<EncoderChannel> encoderUnits) {
        // handle stay number rule.
        DeviceInfo deviceInfo = deviceCacheService.getDeviceInfo(deviceCode);
        if (deviceInfo != null) {
            List<Integer> cacheChannelSeqs = new ArrayList<>();
            for (DeviceUnitInfo deviceUnitInfo : deviceInfo.getUnits()) {
                if (UnitType.Encoder.getType().equals(deviceUnitInfo.getUnitType())) {
                    List<DeviceChannelInfo> deviceChannelInfoList = deviceUnitInfo.getChannels();
                    if (CollectionUtils.isNotEmpty(deviceChannelInfoList)) {
                        cacheChannelSeqs.addAll(deviceChannelInfoList.stream()
                                .map(DeviceChannelInfo::getChannelSeq).collect(Collectors.toSet()));
                    }
                }
            }
            List<Integer> channelSeqs;
            if (CollectionUtils.isNotEmpty(encoderUnits)) {
                List<Integer> existChannelSeqs = encoderUnits.stream().map(AbstractChannel::getSeq).collect(Collectors.toList());
                channelSeqs = ListUtils.subtractTargetList(cacheChannelSeqs, existChannelSeqs);
            } else {
                channelSeqs = cacheChannelSeqs;
            }
            if (CollectionUtils.isNotEmpty(channelSeqs)) {
                List<String> channelIds = new ArrayList<>(channelSeqs.size());
                for (Integer channelSeq : channelSeqs) {
                    channelIds.add(deviceCode + "$1$0$" + channelSeq);
                }
                stayNumberRuleService.updateAbnormalByChannelIds(channelIds, true);
            }
        }
    }

    /**
     * 删除相应的domain中的通道及其对应的设备单元信息（慎用）
     *
     * @param domainId
     * @param deviceCodes
     */
    @Transactional
    public void deleteDomainUnitAndChn(Long domainId, List<String> deviceCodes) {
        deleteDomainUnitAndChn(domainId, deviceCodes, null);

    }

    /**
     * 查询所有设备，不加任何条件（特殊场景，慎用）
     * @return
     */
    public List<Device> findAll() {
        return deviceManagerMapper.findDevices(new DeviceManagerQueryCondition());
    }

    /**
     * 更新设备升级密码
     * @param id
     * @param pass
     */
    @Transactional
    public void updateUpgradePass(Long id, String pass){
        deviceManagerMapper.updateUpgradePass(id, pass);
    }
    public static final List<Integer> VIDEO_DEVICE_CATEGORY = Arrays.asList(
            DeviceCategory.ENCODER_DEVICE.getCategory(),
            DeviceCategory.MATRIX_DEVICE.getCategory(),
            DeviceCategory.ITC_DEVICE.getCategory(),
            DeviceCategory.EMERGENCY_DEVICE.getCategory(),
            DeviceCategory.VIDEOWALL_CONTROL_DEVICE.getCategory()
    );
    public static final List<String> VIDEO_DEVICE_TYPE = Arrays.asList(
            DeviceType.NVR.getCode().toString(),
            DeviceType.EVS.getCode().toString(),
            DeviceType.IVSS.getCode().toString(),
            DeviceType.MCS.getCode().toString()
    );

    /**
     * 根据设备编码获取该设备下所有存储计划的通道
     *
     * @param deviceCode
     * @return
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

        return new ArrayList<>(storageChannels);
    }

    /**
     * 根据通道ID集合获取该通道集合中配置了存储计划的通道
     *
     * @param encoderChnIdList
     * @return
     */
    private List<String> getBindChannelsWithPlanByChannelIds(List<String> encoderChnIdList) {
        if (CollectionUtils.isEmpty(encoderChnIdList)) {
            return new ArrayList<>(0);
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
        return new ArrayList<>(storageChannels);
    }

    /**
     * 验证ip+端口是否被占用
     *
     * @param deviceBean
     * @return
     */
    private boolean validIpAndPortDuplicate(DeviceBean deviceBean) {
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIp(deviceBean.getIp());
        condition.setPort(deviceBean.getPort());
        return validDeviceInfoDuplicate(deviceBean, condition, this::isIpInfoSame);
    }


    /**
     * 验证 ip+port 或者 deviceCode 等相关信息与已有设备是否重复
     *
     * @param deviceBean
     * @param condition
     * @return
     */
    private boolean validDeviceInfoDuplicate(DeviceBean deviceBean, DeviceManagerQueryCondition condition,
                                             BiFunction<DeviceBean, Device, Boolean> function) {
        List<Device> list = deviceManagerMapper.findDevices(condition);
        if (CollectionUtils.isNotEmpty(list)) {
            // 对于编辑操作，用第一条非本设备的记录进行比较
            if (deviceBean.isEdit()) {
                for (Device device : list) {
                    // 跟编辑的设备是同一个设备，则跳过。
                    if (!StringUtils.equals(device.getDeviceCode(), deviceBean.getCode())) {
                        return function.apply(deviceBean, device);
                    }
                }
            } else {
                List<String> loginTypes = list.stream().map(t -> t.getLoginType()).collect(Collectors.toList());
                if (loginTypes.contains(deviceBean.getLoginType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 删除通道对应的设备通道规则，返回规则ID
     *
     * @param channels
     */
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

    public List<? extends AbstractUnit> findUnitByCode(String deviceCode, Integer unitSeq, Class<? extends AbstractUnit> unitClass) {
        List<? extends AbstractUnit> units = null;
        if (unitClass == EncoderUnit.class) {
            units = deviceManagerMapper.getEncoderUnits(deviceCode);
        } else if (unitClass == DecoderUnit.class) {
            units = deviceManagerMapper.getDecoderUnits(deviceCode);
        } else if (unitClass == AlarmInputUnit.class) {
            units = deviceManagerMapper.getAlarmInputUnits(deviceCode);
        } else if (unitClass == AlarmOutputUnit.class) {
            units = deviceManagerMapper.getAlarmOutputUnits(deviceCode);
        } else if (unitClass == PosUnit.class) {
            units = deviceManagerMapper.getPosUnits(deviceCode);
        } else if (unitClass == LedUnit.class) {
            units = deviceManagerMapper.getLedUnits(deviceCode);
        } else if (unitClass == AccessControlUnit.class) {
            units = deviceManagerMapper.getAccessControlUnits(deviceCode);
        } else if (unitClass == VirtualUnit.class) {
            units = deviceManagerMapper.getVirtualUnits(deviceCode);
        } else if (unitClass == CviAlarmUnit.class) {
            units = deviceManagerMapper.getCviAlarmUnits(deviceCode);
        } else if (unitClass == BoxAlarmUnit.class) {
            units = deviceManagerMapper.getBoxAlarmUnits(deviceCode);
        } else if (unitClass == AudioLightAlarmUnit.class) {
            units = deviceManagerMapper.getAudioLightAlarmUnits(deviceCode);
        }

        if(CollectionUtils.isNotEmpty(units) && unitSeq != null){
            return units.stream().filter(t -> unitSeq.equals(t.getSeq())).collect(Collectors.toList());
        }
        return new ArrayList<>(0);

    }

    /**
     * 批量保存设备（导入使用）
     * @param deviceBeans
     */
    @Transactional
    public void batchSaveOrUpdateUnitsAndChannels(List<DeviceBean> deviceBeans) {
        if(CollectionUtils.isNotEmpty(deviceBeans)){
            deviceBeans.forEach(bean -> {
                if(bean != null){
                    if(bean.getGroupedChannelBeans() == null){
                        bean.setGroupedChannelBeans(groupChannels(bean));
                    }
                    batchSaveOrUpdateUnitsAndChannels(bean);
                }
            });
        }
    }

    public Map<String, Device> getDeviceMapByCode(Collection<String> deviceCodes) {
        Map<String, Device> deviceMap = new HashMap<>();
        if (deviceCodes == null || deviceCodes.isEmpty()) {
            return deviceMap;
        }
        List<Device> deviceList = deviceManagerMapper.findByCodes(new ArrayList<>(deviceCodes));
        if (deviceList != null && !deviceList.isEmpty()) {
            for (Device device : deviceList) {
                deviceMap.put(device.getDeviceCode(), device);
            }
        }
        return deviceMap;
    }

    public Map<String, EncoderChannel> getEncoderMapByChannel(Collection<String> deviceCodes,
            Collection<Integer> unitSeqs, Collection<Integer> channelSeqs) {
        Map<String, EncoderChannel> encoderchannelMap = new HashMap<>();
        if (deviceCodes == null || deviceCodes.isEmpty() || unitSeqs == null || unitSeqs.isEmpty()
                || channelSeqs == null || channelSeqs.isEmpty()) {
            return encoderchannelMap;
        }
        List<EncoderChannel> encoderList = deviceManagerMapper
                .queryEncoderByChannel(deviceCodes, unitSeqs, channelSeqs);
        if (encoderList != null && !encoderList.isEmpty()) {
            for (EncoderChannel encoderChannel : encoderList) {
                encoderchannelMap.put(encoderChannel.getDeviceCode() + "$$" + encoderChannel.getUnitSeq() + "$$" + encoderChannel.getSeq(), encoderChannel);
            }
        }
        return encoderchannelMap;
    }

}
