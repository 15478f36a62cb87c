package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceManagerQueryCondition;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.GroupedChannelBeans;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.service.ChannelAddDeleteService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.map.bean.ResourceGisRelation;
import com.lanlavo.admin.biz.map.mapper.RadarRegionMapper;
import com.lanlavo.admin.biz.map.mapper.ResourceGisRelationMapper;
import com.lanlavo.admin.biz.resourcebinding.service.ResourceBindingService;
import com.lanlavo.admin.biz.shop.service.ShopDeviceService;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.admin.util.AutoIncreamentUtils;
import com.lanlavo.admin.util.enums.LocationType;
import com.lanlavo.commons.constants.ErrorCode;
import com.lanlavo.commons.exception.ValidationException;
import com.lanlavo.commons.util.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService{

    private final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    @Resource
    private RadarRegionMapper radarRegionMapper;
    @Resource
    private ResourceGisRelationMapper resourceGisRelationMapper;

    @Resource
    private ChannelAddDeleteService channelAddDeleteManager;

    @Resource
    private ResourceBindingService resourceBindingService;
    @Resource
    private ShopDeviceService shopDeviceService;

    /* Database Objects ================================================================================================= */



    @Resource
    private DeviceManagerMapper deviceManagerMapper;


    /* Private Methods ================================================================================================= */


    private <T extends AbstractUnit> void saveOrUpdateUnitsAndChannels(final UnitType type, final DeviceBean deviceBean, final List<? extends AbstractUnit<? extends AbstractChannel>> unitBeans, final Class<? extends AbstractChannel> channelPojoClass, final Function<List<AbstractUnit>, Integer> function) {
        //1.删除存在的数据（单选型）===============================================
        if (type.getSingleton()) {//单例存在，而非像索引卡一样具有多个同一种类
            deviceManagerMapper.deleteUnitsByCode(type.getUnitTableName(), deviceBean.getCode());
        } else {
            deviceManagerMapper.deleteUnitsByCodeAndType(type.getUnitTableName(), deviceBean.getCode(), type.getType());
        }

        //如果单元数据为空，则不需要做更新/插入操作
        if (CollectionUtils.isEmpty(unitBeans)) {
            return;
        }

        int unitSeq = Constants.START_SEQ_FOR_DB;//同一个设备中相同单元的属性
        int startedChannelSeq = Constants.START_SEQ_FOR_DB;//通道的绝对编号
        //逐个保存相应的单元
        List<AbstractUnit> units = new ArrayList<>();
        for (AbstractUnit unitBean : unitBeans) {
            if (unitBean != null) {
                if (unitBean.getSeq() == null) {
                    unitBean.setSeq(unitSeq);
                }
                unitBean.setDeviceCode(deviceBean.getCode());
                unitBean.setDomainId(deviceBean.getDomainId());

                saveOrUpdateChannels(deviceBean, channelPojoClass, unitBean, startedChannelSeq);
                // 未设置通道数的单元不保存
                if (unitBean.getChannelsCount() == null) {
                    continue;
                }
                startedChannelSeq += unitBean.getChannelsCount().intValue();
                units.add(unitBean);
                unitSeq++;
            }
        }

        if (CollectionUtils.isNotEmpty(units)) {
            function.apply(units);
        }
    }

    private void saveOrUpdateChannels(final DeviceBean deviceBean, final Class<? extends AbstractChannel> channelPojoClass, final AbstractUnit unitBean, final int startedChannelSeq) {
        GroupedChannelBeans groupedChannels = deviceBean.getGroupedChannelBeans();

        List<AbstractChannel> insertedChannels;  // 所有新增的通道信息
        if (deviceBean.isEdit()) {
            // 更新
            AbstractChannel channelBean = null;
            Class channelBeanClass = unitBean.getChannelClass();
            try {
                channelBean = (AbstractChannel) channelBeanClass.newInstance();
            } catch (Exception e) {
                logger.error(e);
            }

            // 1. 更新所有被修改的通道信息
            List<AbstractChannel> updatedChannels = groupedChannels.getUpdatedChannelBeans(channelBeanClass, unitBean.getSeq());
            if (CollectionUtils.isNotEmpty(updatedChannels)) {
                batchUpdateChannels(unitBean.getType(), updatedChannels);
            }

            // 2. 删除所有被删除的通道
            List<AbstractChannel> deleteChannels = groupedChannels.getDeletedChannelBeans(channelBeanClass);
            if (CollectionUtils.isNotEmpty(deleteChannels)) {
                Set<String> filterChnList = new HashSet<>();
                Set<String> mapChnIds = new HashSet<>();
                for (AbstractChannel deletedChannel : deleteChannels) {
                    if (UnitType.Encoder.getType().intValue() == deletedChannel.getUnitType().intValue()) {
                        filterChnList.add(deletedChannel.getDeviceCode() + "$" + deletedChannel.getSeq());
                    }
                    mapChnIds.add(deletedChannel.getDeviceCode() + "$" + deletedChannel.getUnitType() + "$" + deletedChannel.getUnitSeq() + "$" + deletedChannel.getSeq());
                }
                //商铺删除通道,删除对应关联表数据
                if (!filterChnList.isEmpty() && UnitType.Encoder == unitBean.getType()) {
                    shopDeviceService.deleteDeviceAreaByChannel(filterChnList, unitBean.getType());
                }
                //地图删除
                List<ResourceGisRelation> gisResList = resourceGisRelationMapper.getByResourceIds(new ArrayList<>(mapChnIds));
                gisResList.forEach(gisRes -> {
                    gisRes.setGpsX(null);
                    gisRes.setGpsY(null);
                });
                radarRegionMapper.batchDeleteByResourceIds(mapChnIds);
                resourceGisRelationMapper.batchDeleteByResourceIds(mapChnIds);
                //通知更新地图区域
                DeviceEventNotify.getInstance().notifyDevOrChannelLocationDetail(gisResList, LocationType.LOCATION_CHN.getType(), 3);
            }

            UnitType unitType = unitBean.getType();
            channelAddDeleteManager.deleteChannels(groupedChannels, channelBeanClass, unitType, channelBean);
            //删除绑定关系暂存的缓存和绑定关系
            resourceBindingService.deleteBindRelationFromCache(deleteChannels, unitType);
            // 3. 插入被添加的通道
            insertedChannels = groupedChannels.getInsertedChannelBeans(channelBeanClass, unitBean.getSeq());
        } else {
            // 插入新增
            insertedChannels = unitBean.getChannels();
            //Pos单元添加通道绑定关系
            if (UnitType.Pos == unitBean.getType()) {
                resourceBindingService.addPosChannelBind(unitBean.getChannels());
            }
        }
        // 将前端传递来的通道信息变成标准格式
        List<AbstractChannel> channels = (List<AbstractChannel>) generateChannelPojoListAndSaveChannelOrgRelation(deviceBean, unitBean, insertedChannels, channelPojoClass, startedChannelSeq);

        // 4. 插入所有新增通道信息
        insertChannels(unitBean.getType(), channels);
    }

    private int batchUpdateChannels(final UnitType type, final List<? extends AbstractChannel> channels) {
        if (CollectionUtils.isEmpty(channels)) {
            return 0;
        }
        if (UnitType.Encoder == type) {
            return deviceManagerMapper.updateEncoderChannels(channels);
        } else if (UnitType.Decoder == type) {
            return deviceManagerMapper.updateDecoderChannels(channels);
        } else if (UnitType.AlarmInput == type) {
            return deviceManagerMapper.updateAlarmInputChannels(channels);
        } else if (UnitType.AlarmOutput == type) {
            return deviceManagerMapper.updateAlarmOutputChannels(channels);
        } else if (UnitType.AccessControl == type) {
            return deviceManagerMapper.updateAccessControlChannels(channels);
        } else if (UnitType.Pos == type) {
            return deviceManagerMapper.updatePosChannels(channels);
        } else if (UnitType.Led == type) {
            return deviceManagerMapper.updateLedChannels(channels);
        } else if (UnitType.Virtual == type) {
            return deviceManagerMapper.updateVirtualChannels(channels);
        } else if (UnitType.CviAlarm == type) {
            return deviceManagerMapper.updateCviAlarmChannels(channels);
        } else if (UnitType.BoxAlarm == type) {
            return deviceManagerMapper.updateBoxAlarmChannels(channels);
        } else if (UnitType.AudioLightAlarm == type) {
            return deviceManagerMapper.updateAudioLightAlarmChannels(channels);
        } else if (UnitType.LiftController == type) {
            return deviceManagerMapper.updateLiftControlChannels(channels);
        } else if (UnitType.ParkingSpace == type) {
            return deviceManagerMapper.updateVirtualChannels(channels);
        } else if (UnitType.LedPartition == type) {
            return deviceManagerMapper.updateVirtualChannels(channels);
        } else if (UnitType.Eas == type) {
            return deviceManagerMapper.updateVirtualChannels(channels);
        } else if (UnitType.AlarmSignal == type) {
            return deviceManagerMapper.updateVirtualChannels(channels);
        }
        return 0;
    }

    private int insertChannels(final UnitType type, final List<AbstractChannel> channels) {
        if (CollectionUtils.isEmpty(channels)) {
            return 0;
        }
        if (UnitType.Encoder == type) {
            return deviceManagerMapper.insertEncoderChannels(channels);
        } else if (UnitType.Decoder == type) {
            return deviceManagerMapper.insertDecoderChannels(channels);
        } else if (UnitType.AlarmInput == type) {
            return deviceManagerMapper.insertAlarmInputChannels(channels);
        } else if (UnitType.AlarmOutput == type) {
            return deviceManagerMapper.insertAlarmOutputChannels(channels);
        } else if (UnitType.AccessControl == type) {
            return deviceManagerMapper.insertAccessControlChannels(channels);
        } else if (UnitType.Pos == type) {
            return deviceManagerMapper.insertPosChannels(channels);
        } else if (UnitType.Led == type) {
            return deviceManagerMapper.insertLedChannels(channels);
        } else if (UnitType.Virtual == type) {
            return deviceManagerMapper.insertVirtualChannels(channels);
        } else if (UnitType.CviAlarm == type) {
            return deviceManagerMapper.insertCviAlarmChannels(channels);
        } else if (UnitType.BoxAlarm == type) {
            return deviceManagerMapper.insertBoxAlarmChannels(channels);
        } else if (UnitType.AudioLightAlarm == type) {
            return deviceManagerMapper.insertAudioLightAlarmChannels(channels);
        } else if (UnitType.LiftController == type) {
            return deviceManagerMapper.insertLiftControlChannels(channels);
        } else if (UnitType.ParkingSpace == type) {
            return deviceManagerMapper.insertVirtualChannels(channels);
        } else if (UnitType.LedPartition == type) {
            return deviceManagerMapper.insertVirtualChannels(channels);
        } else if (UnitType.Eas == type) {
            return deviceManagerMapper.insertVirtualChannels(channels);
        } else if (UnitType.AlarmSignal == type) {
            return deviceManagerMapper.insertVirtualChannels(channels);
        }
        return 0;
    }

    private void throwValidationException(DeviceBean deviceBean) {
        Map<String, String> errMsgs = new HashMap<>(8);
        errMsgs.put("domain", ErrorCode.DUPLICATE_DOMAIN_AND_PORT);
        errMsgs.put("ip", ErrorCode.DUPLICATE_IP_AND_PORT);
        errMsgs.put("ipScope", ErrorCode.DUPLICATE_IP_AND_PORT);
        errMsgs.put("sn", ErrorCode.DUPLICATE_IP_AND_PORT);
        String errMsgContainerIdSuffix = deviceBean.getAddType();
        if (deviceBean.isAddTypeRegist()) {
            errMsgs.put("regist", ErrorCode.DUPLICATE_IP_AND_PORT);
            errMsgContainerIdSuffix = "ip";
        }
        ValidationException exception = new ValidationException(errMsgs.get(deviceBean.getAddType()));
        exception.setErrMsgContainerId("validationError_" + errMsgContainerIdSuffix);
        throw exception;
    }

    /**
     * throw a validation exception for duplicate device sn.
     */
    private void throwValidationDetailDuplicateDeviceSnException() {
        ValidationException exception = new ValidationException(ErrorCode.DUPLICATE_DEVICE_SN);
        exception.setErrMsgContainerId("validationErrorId");
        throw exception;
    }

    /**
     * Throw a validation exception for duplicate register device code
     */
    private void throwValidationDuplicateRegisterDeviceCodeException() {
        ValidationException exception = new ValidationException(ErrorCode.DUPLICATE_REGISTER_DEVICE_CODE);
        exception.setErrMsgContainerId("validationError_regist");
        throw exception;
    }

    public boolean isIpDomainPortDuplicate(DeviceBean deviceBean) {
        // 有域ID的设备不校验ip
        if (deviceBean.getDomainId() != null) {
            return false;
        }
        // sn、regist校验不用过滤ip,port的重复性
        if ((deviceBean.isAddTypeRegist() || deviceBean.isAddTypeSn()) && (!deviceBean.isKeepIpAndPort())) {
            return false;
        }
        return validIpAndPortDuplicate(deviceBean);
    }

    /**
     * Validate the duplicate of device sn.
     *
     * @param deviceBean device bean
     * @return true if duplication exist, false otherwise
     */
    private boolean isDeviceSnDuplicate(DeviceBean deviceBean) {
        if ("sn".equals(deviceBean.getAddType())) {
            String deviceSn = deviceBean.getSn();
            if (StringUtils.isNotBlank(deviceSn)) {
                DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
                condition.setSn(deviceSn);
                condition.setLoginType(deviceBean.getLoginType());

                return validDeviceInfoDuplicate(deviceBean, condition, (t, u) -> true);
            }
        }
        return false;
    }

    /**
     * Validate the duplicate of register device code
     */
    private boolean isRegisterDeviceCodeDuplicate(DeviceBean deviceBean) {
        if (deviceBean.isAddTypeRegist()) {
            DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
            condition.setRegisterDeviceCode(deviceBean.getRegistDeviceCode());
            return validDeviceInfoDuplicate(deviceBean, condition, this::isRegistDeviceCodeSame);
        }
        return false;
    }

    @SuppressWarnings("squid:AvoidPrimitivesObject")
    private boolean isIpInfoSame(DeviceBean deviceBean, Device device) {
        return device.getDeviceIp().equals(deviceBean.getIp())
                && device.getDevicePort().equals(deviceBean.getPort())
                && device.getLoginType().equals(deviceBean.getLoginType());
    }

    private boolean isRegistDeviceCodeSame(DeviceBean deviceBean, Device device) {
        return deviceBean.getRegistDeviceCode().equals(device.getRegisterDeviceCode());
    }

    private boolean isItcDevice(Integer category) {
        return DeviceCategory.ITC_DEVICE.getCategory().equals(category);
    }

    @SuppressWarnings("all")
    private int fetchChannelsCount(List unitBeans) {
        if (CollectionUtils.isNotEmpty(unitBeans)) {
            return toInt(((AbstractUnit) unitBeans.get(0)).getChannelsCount());
        }
        return 0;
    }

    private Long getStartedChannelSortForBatchCreate(final DeviceBean deviceBean, final int groupCount) {
        int channelCount = 0;
        if (CollectionUtils.isNotEmpty(deviceBean.getEncoderUnits())) {
            channelCount += toInt(((EncoderUnit) ListUtils.safeGetFirstRecord(deviceBean.getEncoderUnits())).getChannelsCount());
        }
        if (CollectionUtils.isNotEmpty(deviceBean.getAlarmInputUnits())) {
            channelCount += toInt(((AlarmInputUnit) ListUtils.safeGetFirstRecord(deviceBean.getAlarmInputUnits())).getChannelsCount());
        }
        if (CollectionUtils.isNotEmpty(deviceBean.getAlarmOutputUnits())) {
            channelCount += toInt(((AlarmOutputUnit) ListUtils.safeGetFirstRecord(deviceBean.getAlarmOutputUnits())).getChannelsCount());
        }
        return AutoIncreamentUtils.generateChannelSortAndAdd(channelCount * groupCount);
    }

    /**
     * Null is treated as 0.
     */
    private int toInt(final Integer integer) {
        return integer != null ? integer : 0;
    }

    @Override
    public boolean validateIntercomIpAndPort(DeviceBean deviceBean) {
        return validIpAndPortDuplicate(deviceBean);
    }

}
