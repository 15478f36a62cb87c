package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.config.bean.Timezone;
import com.lanlavo.admin.biz.config.mapper.TimezoneMapper;
import com.lanlavo.admin.biz.config.service.ConfigService;
import com.lanlavo.admin.biz.device.bean.DeviceCategoryType;
import com.lanlavo.admin.biz.device.bean.DeviceManagerQueryCondition;
import com.lanlavo.admin.biz.device.bean.DeviceTimezoneBean;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.constants.DeviceOnlineStatus;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.device.util.TimezoneInfo;
import com.lanlavo.admin.biz.devicehealth.bean.AlarmStatus;
import com.lanlavo.admin.biz.devicehealth.mapper.AlarmStatusMapper;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.restapi.common.enums.TimezoneSyncStatusEnum;
import com.lanlavo.admin.restapi.common.exception.UnsupportedDeviceTypeException;
import com.lanlavo.admin.util.ModulePropertiesUtils;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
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

    private final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    @Resource
    private TimezoneMapper timezoneMapper;

    @Resource
    private ConfigService configService;

    @Resource
    private DeviceManagerMapper deviceManagerMapper;

    @Resource
    private AlarmStatusMapper alarmStatusMapper;

    /**
     * Video device type that is distinguished by device category.
     */
    public static final List<String> VIDEO_DEVICE_TYPE = Arrays.asList(DeviceType.NVR.getCode().toString(), DeviceType.EVS.getCode().toString(), DeviceType.IVSS.getCode().toString(),
            DeviceType.MCS.getCode().toString());

    @Override
    @Transactional
    public void updateDeviceStatusByDeviceType(String serverCode, int onlineStatus, List<DeviceType> deviceTypeList) {
        if (StringUtils.isBlank(serverCode) || CollectionUtils.isEmpty(deviceTypeList)) {
            return;
        }
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setOnlineStatus(onlineStatus);
        condition.setUpdateTime(System.currentTimeMillis());
        condition.setServerCode(serverCode);

        List<DeviceCategoryType> deviceCategoryTypeList = new ArrayList<DeviceCategoryType>(deviceTypeList.size());
        for (DeviceType deviceType : deviceTypeList) {
            deviceCategoryTypeList.add(new DeviceCategoryType(deviceType.getCategory().getCategory(), deviceType.getCode().toString()));
        }

        condition.setDeviceCategoryTypes(deviceCategoryTypeList);
        deviceManagerMapper.updateDeviceStatusByDeviceType(condition);

        if (onlineStatus == DeviceOnlineStatus.ONLINE.getStatus()) {
            //查询出所有视频设备的category和type
            condition.setDeviceTypes(VIDEO_DEVICE_TYPE);
            condition.setExclusiveCategories(VIDEO_DEVICE_CATEGORY);
        }

        deviceManagerMapper.updateDeviceEncoderChannelStatusByDeviceType(condition);
    }

    @Override
    @Transactional
    public void updateDeviceStatus(long domainId, int onlineStatus) {
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setOnlineStatus(onlineStatus);
        condition.setDomainId(domainId);
        condition.setUpdateTime(System.currentTimeMillis());

        deviceManagerMapper.updateDeviceStatusByDomainId(condition);

        if (onlineStatus == DeviceOnlineStatus.ONLINE.getStatus()) {
            condition.setDeviceTypes(VIDEO_DEVICE_TYPE);
            condition.setExclusiveCategories(VIDEO_DEVICE_CATEGORY);
        }

        deviceManagerMapper.updateDeviceEncoderChannelStatusByDomainId(condition);
    }

    @Override
    @Transactional
    public void updateARSDeviceIp(String deviceCode, String deviceIp, Integer devicePort) {
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIp(deviceIp);
        condition.setCode(deviceCode);
        condition.setPort(devicePort);
        deviceManagerMapper.updateDeviceIpByCode(condition);
    }

    /**
     * 根据性质上报本次数据作为告警上报状态
     * @param deviceBean
     */
    private void saveOrUpdateAlarmStatus(DeviceBean deviceBean){
        List<EncoderUnit> encoderUnits = deviceBean.getEncoderUnits();
        if (CollectionUtils.isNotEmpty(encoderUnits)) {
            updateAlarmStatusList(deviceBean.getCode(), encoderUnits.get(0), "0");
        }
        List<AlarmInputUnit> alarmInputUnits = deviceBean.getAlarmInputUnits();
        if (CollectionUtils.isNotEmpty(alarmInputUnits)) {
            updateAlarmStatusList(deviceBean.getCode(), alarmInputUnits.get(0), "1");
        }
    }

    private void updateAlarmStatusList(String deviceCode, AbstractUnit unitBean, String channelType) {
        List<? extends AbstractChannel> channels = unitBean.getChannels();
        List<AlarmStatus> statusList = alarmStatusMapper.getAlarmStatus(deviceCode, channelType);
        List<AlarmStatus> saveList = new ArrayList<>();
        List<Long> deleteList = new ArrayList<>();
        Date now = new Date();
        if (CollectionUtils.isEmpty(statusList)) {
            if (CollectionUtils.isNotEmpty(channels)) {
                for (AbstractChannel bean : channels) {
                    AlarmStatus stutas = new AlarmStatus();
                    stutas.setDeviceCode(deviceCode);
                    stutas.setChannelType(channelType);
                    stutas.setChannelSeq(bean.getSeq().toString());
                    stutas.setStatusUpdateTime(now.getTime());
                    saveList.add(stutas);
                }
            }
        } else {
            if (CollectionUtils.isEmpty(channels)) {
                deleteList.addAll(statusList.stream().map(AlarmStatus::getId).collect(Collectors.toList()));
            } else {
                List<Integer> seqList = channels.stream().map(AbstractChannel::getSeq).collect(Collectors.toList());
                for (AlarmStatus alarmStatus : statusList) {
                    String channelSeq = alarmStatus.getChannelSeq();
                    // 缓存的通道 -- 对应上报的通道值，应该也是数字
                    if (StringUtils.isNumeric(channelSeq) && !removeSeq(Integer.valueOf(channelSeq), seqList)) {
                        deleteList.add(alarmStatus.getId());
                    }
                }
                for (Integer seq : seqList) {
                    // 新上报的通道号
                    AlarmStatus stutas = new AlarmStatus();
                    stutas.setDeviceCode(deviceCode);
                    stutas.setChannelType(channelType);
                    stutas.setChannelSeq(seq.toString());
                    stutas.setStatusUpdateTime(now.getTime());
                    saveList.add(stutas);
                }
            }
        }
        if (!deleteList.isEmpty()) {
            alarmStatusMapper.batchDelete(deleteList);
        }
        if (!saveList.isEmpty()) {
            alarmStatusMapper.batchInsert(saveList);
        }
    }

    private boolean removeSeq(Integer seq, List<Integer> seqList) {
        Iterator<Integer> it = seqList.iterator();
        while (it.hasNext()) {
            Integer current = it.next();
            if (seq.intValue() == current.intValue()) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * 根据具体音视频服务模块的设备能力信息生成设备的默认通道信息
     *
     * @param deviceBean    设备信息
     */
    private void generateUnitAndChannels(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        DeviceCategory category = DeviceCategory.getByCode(deviceBean.getCategory());
        if (category == null) {
            logger.error("category is null");
            return;
        }
        String categoryStr = deviceBean.getCategory().toString();
        String deviceTypeStr = deviceBean.getType();
        String typeKey = categoryStr + "_" + deviceTypeStr;
        if (!ModulePropertiesUtils.isSupportedDeviceType(categoryStr, deviceTypeStr)) {
            throw new UnsupportedDeviceTypeException(typeKey);
        }
        Set<String> supportedUnitTypes = ModulePropertiesUtils.getSupportedUnitTypes(categoryStr, deviceTypeStr);

        this.generateEncoderChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getEncodeChannelNum(), 0), supportedUnitTypes.contains(UnitType.Encoder.getType().toString()));

        this.generateDecoderChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getDecoderChannelCount(), 0), supportedUnitTypes.contains(UnitType.Decoder.getType().toString()));

        this.generateAlarmInputChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getAlarminChannelNum(), 0), supportedUnitTypes.contains(UnitType.AlarmInput.getType().toString()));

        this.generateAlarmOutputChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getAlarmoutChannelNum(), 0), supportedUnitTypes.contains(UnitType.AlarmOutput.getType().toString()));

        this.generateAccessControlChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getAccessChannelCount(), 0), supportedUnitTypes.contains(UnitType.AccessControl.getType().toString()));

        this.generatePosChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getPosChannelCount(), 0), supportedUnitTypes.contains(UnitType.Pos.getType().toString()));

        this.generateVirtualChannel(deviceBean, NumberUtils.defaultInt(deviceBean.getVirtualChannelCount(), 0), supportedUnitTypes.contains(UnitType.Virtual.getType().toString()));
        // 设备通道默认应该添加一条电梯信息(type/capability待确定)
        this.generateLiftControllerChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getLiftChannelCount(), 0), supportedUnitTypes.contains(UnitType.LiftController.getType().toString()));
        if (DeviceCategory.LED_DEVICE == category) {
            this.generateLedChannel(deviceBean, null, 1, supportedUnitTypes.contains(UnitType.Led.getType().toString()));
        }
        // 设备通道默认应该添加一个车位信息
        this.generateParkingSpaceInfo(deviceBean, null, NumberUtils.defaultInt(deviceBean.getParkingSpaceCount(), 0));
    }

    /**
     * 根据设备现有信息新增默认通道信息
     *
     * @param deviceBean 设备信息
     */
    @Override
    public void generateDefaultUnitAndChannels(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        DeviceCategory category = DeviceCategory.getByCode(deviceBean.getCategory());
        if (category == null) {
            logger.error("category is null");
            return;
        }
        int encoderChannelCount = NumberUtils.defaultInt(deviceBean.getEncodeChannelNum(), 0);

        int decoderChannelCount = NumberUtils.defaultInt(deviceBean.getDecoderChannelCount(), 0);
        int alarmInputChannelCount = NumberUtils.defaultInt(deviceBean.getAlarminChannelNum(), 0);
        int alarmOutputChannelCount = NumberUtils.defaultInt(deviceBean.getAlarmoutChannelNum(), 0);

        int accessChannelCount = NumberUtils.defaultInt(deviceBean.getAccessChannelCount(), 0);
        int liftChannelCount = NumberUtils.defaultInt(deviceBean.getLiftChannelCount(), 0);
        int posChannelCount = 0;
        int ledChannelCount = 0;

        Set<String> supportedUnitTypes = ModulePropertiesUtils.getSupportedUnitTypes(category.getCategoryStr(), deviceBean.getType());
        this.generateEncoderChannel(deviceBean, null, encoderChannelCount, supportedUnitTypes.contains(UnitType.Encoder.getType().toString()));
        this.generateDecoderChannel(deviceBean, null, decoderChannelCount, supportedUnitTypes.contains(UnitType.Decoder.getType().toString()));
        this.generateAlarmInputChannel(deviceBean, null, alarmInputChannelCount, supportedUnitTypes.contains(UnitType.AlarmInput.getType().toString()));
        this.generateAlarmOutputChannel(deviceBean, null, alarmOutputChannelCount, supportedUnitTypes.contains(UnitType.AlarmOutput.getType().toString()));
        this.generateAccessControlChannel(deviceBean, null, accessChannelCount, supportedUnitTypes.contains(UnitType.AccessControl.getType().toString()));
        this.generatePosChannel(deviceBean, null, posChannelCount, supportedUnitTypes.contains(UnitType.Pos.getType().toString()));
        this.generateLedChannel(deviceBean, null, ledChannelCount, supportedUnitTypes.contains(UnitType.Led.getType().toString()));
        this.generateLiftControllerChannel(deviceBean, null, liftChannelCount, supportedUnitTypes.contains(UnitType.LiftController.getType().toString()));
    }

    /**
     * <p>根据SoSo返回的设备及通道信息填充设备的单元及通道信息</p>
     * <p>如果仅需<u>填充</u>设备的单元及通道信息而不需要返回处理后的设备通道信息，
     * 请直接调用 {@link #generateUnitAndChannelsFromSoso(DeviceBean)}</p>
     *
     * @param deviceBean 设备信息
     * @return 返回是否填充了设备及通道信息
     */
    @Override
    public boolean generateUnitAndChannelsFromSoso(DeviceBean deviceBean) {
        return generateUnitAndChannelsFromSosoWithDevChnInfo(deviceBean, null);
    }

    @Override
    public boolean generateUnitAndChannelsFromSosoWithDevChnInfo(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
        if (deviceBean == null) {
            return false;
        }

        com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfoTemp = getDeviceChannelInfoFromSoso(deviceBean);
        if (deviceChannelInfoTemp == null) {
            logger.error("deviceChannelInfo is null");
            return false;
        }
        if (DeviceCategory.LIFT_CONTROL.getCategoryStr().equals(deviceChannelInfoTemp.getCategory())) {
            deviceChannelInfoTemp.setAlarmOutChannel(Collections.EMPTY_LIST);
            deviceChannelInfoTemp.setAlarmOutNum(0);
        }
        DeviceChannelInfoBean channelInfoBean = this.generateUnitAndChannelsFromSoso0(deviceBean, deviceChannelInfoTemp, true);
        if (channelInfoBean == null) {
            return false;
        }

        generateDeviceTimeZoneInfoFromSoso(deviceBean, deviceChannelInfoTemp, channelInfoBean);

        // 使deviceChannelInfo的引用保持不变，而内容为deviceChannelInfoTemp所有
        try {
            if (deviceChannelInfo != null) {
                EnhancedBeanUtils.copyProperties(deviceChannelInfoTemp, deviceChannelInfo);
            }
        } catch (Exception e) {
            logger.error("convert deviceChannelInfo failed!", e);
        }

        return true;
    }

    @Override
    public void generateDeviceTimeZoneInfoFromSoso(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo, DeviceChannelInfoBean channelInfoBean) {
        // SoSo接口返回的offset不为空时，说明接口返回了时区信息，否则，没有返回时区信息
        TimezoneInfo timezoneInfo = deviceChannelInfo.getTimezoneInfo();
        if (timezoneInfo != null && StringUtils.isNotBlank(timezoneInfo.getOffset())) {
            DeviceTimezoneBean timezoneBean = deviceBean.getTimezoneBean();
            Timezone timezoneDic;
            if (StringUtils.isNotBlank(timezoneInfo.getDesc())) {
                List<Timezone> timezoneDics = timezoneMapper.findUniqueByTimezoneOffsetAndDescription(timezoneInfo);
                if (CollectionUtils.isEmpty(timezoneDics)) {
                    timezoneDics = timezoneMapper.findUniqueByTimezoneOffsetAndMEMO(timezoneInfo);
                }
                if (CollectionUtils.isNotEmpty(timezoneDics)) {
                    timezoneDic = (Timezone) ListUtils.safeGetFirstRecord(timezoneDics);
                } else {
                    timezoneDic = timezoneMapper.findUniqueByTimezoneOffset(timezoneInfo.getOffset());
                }
            } else {
                timezoneDic = timezoneMapper.findUniqueByTimezoneOffset(timezoneInfo.getOffset());
            }

            if (timezoneDic != null) {
                timezoneBean.setTimezoneId(timezoneDic.getId());
                timezoneBean.setTimezoneName(timezoneDic.getTimezoneName());
                if (timezoneInfo.getDstInfo() == null || timezoneInfo.getDstInfo().getBeginTime() == null) {
                    channelInfoBean.setTimezoneInfo(timezoneDic);
                }
            }
            timezoneBean.setEnableDst(channelInfoBean.getEnableDst());
            timezoneBean.setDstType(channelInfoBean.getDstType());
            timezoneBean.setDstBeginTime(channelInfoBean.getDstBeginTime());
            timezoneBean.setDstEndTime(channelInfoBean.getDstEndTime());
            timezoneBean.setSyncStatus(TimezoneSyncStatusEnum.SUCCESS.getCode());
        } else {
            // SoSo没返回时区信息,设置默认时区信息
            DeviceTimezoneBean timezoneBean = deviceBean.getTimezoneBean();
            Timezone serverTimezone = configService.getServerTimezone();
            if (serverTimezone != null) {
                deviceBean.setTimezoneBean((DeviceTimezoneBean) EnhancedBeanUtils.createAndCopyToObject(serverTimezone, DeviceTimezoneBean.class, "dstBeginTime", "dstEndTime"));
                timezoneBean = deviceBean.getTimezoneBean();
                timezoneBean.setTimezoneId(serverTimezone.getId());
                timezoneBean.setTimezoneName(ResourceBundleUtil.get(serverTimezone.getTimezoneName(), currentLocale()));
                timezoneBean.setDstBeginTime(DeviceTimezoneBean.convertToDstTimeInfo(serverTimezone.getDstBeginDate(), serverTimezone.getDstBeginTime()));
                timezoneBean.setDstEndTime(DeviceTimezoneBean.convertToDstTimeInfo(serverTimezone.getDstEndDate(), serverTimezone.getDstEndTime()));
            }
            // 时区信息为SoSo未返回,使用默认时区信息
            timezoneBean.setSyncStatus(TimezoneSyncStatusEnum.FAILED.getCode());
        }
    }

    /**
     * <p>根据SoSo返回的设备及通道信息填充设备的单元及通道信息</p>
     * <p>如果返回处理后的设备通道信息，请调用 {@link #generateUnitAndChannelsFromSosoWithDevChnInfo(DeviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo)}</p>
     *
     * @param deviceBean 设备信息
     */
    private void generateUnitAndChannelsFromSoso(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
        this.generateUnitAndChannelsFromSoso0(deviceBean, deviceChannelInfo, false);
    }

}
