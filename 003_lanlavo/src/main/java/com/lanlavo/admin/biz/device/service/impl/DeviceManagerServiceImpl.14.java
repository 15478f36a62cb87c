package com.lanlavo.admin.biz.device.service.impl;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceManagerQueryCondition;
import com.lanlavo.admin.biz.device.bean.P2PDeviceInfo;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceUsageBean;
import com.lanlavo.admin.biz.device.bean.ancient.DynEnvUnit;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUnit;
import com.lanlavo.admin.biz.device.bean.ancient.PosUnit;
import com.lanlavo.admin.biz.device.bean.ancient.ScreenOutputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.VoiceUnit;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.constants.Manufacturer;
import com.lanlavo.admin.biz.device.constants.ProtocolType;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.service.DeviceClusterService;
import com.lanlavo.admin.biz.device.service.DeviceGroupService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.service.DeviceService;
import com.lanlavo.admin.biz.device.service.UnAuthDeviceService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.device.util.streamtype.StreamTypeFactory;
import com.lanlavo.admin.biz.intelligenceanalysis.service.IntelligenceAnalysisRuleGroupService;
import com.lanlavo.admin.biz.role.bean.RoleChannel;
import com.lanlavo.admin.biz.role.bean.RolePrivilege;
import com.lanlavo.admin.biz.role.mapper.RolePrivilegeMapper;
import com.lanlavo.admin.biz.role.service.RoleChannelService;
import com.lanlavo.admin.biz.role.service.RolePrivilegeService;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.biz.vtalk.service.VtalkDeviceRegisterService;
import com.lanlavo.admin.cache.business.UserDeviceCache;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.exception.DeleteChannelsInUseException;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.constants.DeviceTreeNodeTypeEnum;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil;
import com.lanlavo.admin.util.GlobalParamUtil;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.StringUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 设备管理设备服务实现
 */
@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

    private final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    @Resource
    private UnAuthDeviceService unAuthDeviceService;
    @Resource
    private DeviceGroupService deviceGroupService;
    @Resource
    private VtalkDeviceRegisterService vtalkDeviceRegisterService;
    @Resource
    private RolePrivilegeService rolePrivilegeService;
    @Resource
    private RoleChannelService roleChannelService;
    @Resource
    private RolePrivilegeMapper rolePrivilegeMapper;
    @Resource
    private DeviceManagerMapper deviceManagerMapper;
    @Resource
    private DeviceService deviceService;
    @Resource
    private DeviceClusterService deviceClusterService;
    @Resource
    private IntelligenceAnalysisRuleGroupService intelligenceAnalysisRuleGroupService;
    @Resource
    private ServerService serverService;
    /**
     * 更新角色通道权限信息
     */
    private void updateRoleChannelPrivilegeInfo(DeviceBean deviceBean) {
        String orgCode = deviceBean.getOrgCode();
        String deviceCode = deviceBean.getCode();
        if (orgCode == null || deviceCode == null) {
            return;
        }

        List<AbstractChannel> allChannelBeanList = deviceBean.getAllChannelBeanList();

        // 获取所在组织对应的角色Id集合
        String roleIdsOrg = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.ORG_NODE.getNodeTypeCode(), orgCode);
        //获取原始的组织角色ID集合
        String roleIdsOriginalOrg = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.ORG_NODE.getNodeTypeCode(), deviceBean.getOriginalOrgCode());
        // 获取设备对应的角色ID集合
        String roleIdsDev = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.DEVICE_NODE.getNodeTypeCode(), deviceCode);
        //获取此设备下所有通道的角色权限
        List<RolePrivilege> rolesChannelIds = rolePrivilegeService.getChannelIdsBydeviceCode(deviceCode);
        Set<String> set = new TreeSet<>(EnhancedStringUtils.toSet(roleIdsOriginalOrg, ":", String.class));
        //向set里添加角色ID
        set.addAll(EnhancedStringUtils.toSet(roleIdsOrg, ":", String.class));
        set.addAll(EnhancedStringUtils.toSet(roleIdsDev, ":", String.class));

        List<RoleChannel> roleChannelList = new ArrayList<>();
        // 设备下无任何通道时,设置默认通道
        if (CollectionUtils.isEmpty(allChannelBeanList)) {

            String[] roleIdArray = set.toArray(new String[]{});
            String roleIds = ":" + StringUtils.join(roleIdArray, ":") + ":";
            RoleChannel roleChannel = new RoleChannel();
            roleChannel.setRoleIds(roleIds);
            roleChannel.setDeviceCode(deviceCode);
            roleChannel.setUnitType(99999);
            roleChannel.setUnitSeq(99999);
            roleChannel.setChannelSeq(99999);
            roleChannel.setOrgCode(orgCode);
            roleChannelList.add(roleChannel);
        }

        // 得到最新通道信息，与旧通道信息(集合)比较，从而得到已经删除的通道信息(集合)
        if (!CollectionUtils.isEmpty(allChannelBeanList)) {
            //获取设备之前所拥有的全部通道ID
            List<String> oldChannelIds = rolePrivilegeMapper.getChannelIds(deviceCode);
            //获取之前的客流分析ID
            List<String> oldPassengerFlowChannelIds = intelligenceAnalysisRuleGroupService.getChannelIds(deviceCode);
            List<String> afterUpdateChannelIds = new ArrayList<>();
            // 获取更新后的最新通道信息的channelIds集合
            for (AbstractChannel channelBean : allChannelBeanList) {
                afterUpdateChannelIds.add(channelBean.getDeviceCode() + "$" + channelBean.getUnitType() + "$"
                        + channelBean.getUnitSeq() + "$" + channelBean.getSeq());
            }
            // 比较得到已删除的通道信息
            if (oldChannelIds != null && oldChannelIds.size() > 0 && afterUpdateChannelIds.size() > 0) {
                Set<String> deleteChannelIds = new HashSet<>();
                for (String oldChannelId : oldChannelIds) {
                    if (!afterUpdateChannelIds.contains(oldChannelId)) {
                        deleteChannelIds.add(oldChannelId);
                    }
                }
                // 已删除的通道信息
                if (deleteChannelIds.size() > 0) {
                    // 已经删除的通道信息删除
                    rolePrivilegeMapper.deleteByChannelIds(deleteChannelIds);
                }
            }
            if (!CollectionUtils.isEmpty(oldPassengerFlowChannelIds) && afterUpdateChannelIds.size() > 0) {
                Set<String> deleteChannelIds = new HashSet<>();
                for (String oldPassengerFlowChannelId : oldPassengerFlowChannelIds) {
                    if (!afterUpdateChannelIds.contains(oldPassengerFlowChannelId)) {
                        deleteChannelIds.add(oldPassengerFlowChannelId);
                    }
                }
                if (deleteChannelIds.size() > 0) {
                    // 已经删除的通道信息删除
                    intelligenceAnalysisRuleGroupService.deleteByChannelIds(deleteChannelIds);
                }
            }

            // 重组通道信息
            for (AbstractChannel channelBean : allChannelBeanList) {
                RoleChannel roleChannel = new RoleChannel();

                // 角色Id
                Set<String> setRole = new TreeSet<>();
                // 每个通道的id
                String channel = channelBean.getDeviceCode() + "$" + channelBean.getUnitType() + "$"
                        + channelBean.getUnitSeq() + "$" + channelBean.getSeq();
                // 已有权限的角色
                for (RolePrivilege rolesChannelId : rolesChannelIds) {
                    if (rolesChannelId.getNodeCode().equals(channel)) {
                        setRole.add(rolesChannelId.getRoleId() + "");
                    }
                }
                setRole.addAll(set);
                //去掉[]符号，空格，逗号变成:号
                String roleIds = StringUtils.join(new String[]{Arrays.toString(setRole.toArray())}).replaceAll("]", "")
                        .replaceAll("\\[", "").replaceAll(",", ":").replaceAll(" ", "");
                roleChannel.setRoleIds(":" + roleIds + ":");
                roleChannel.setDeviceCode(channelBean.getDeviceCode());
                roleChannel.setUnitType(channelBean.getUnitType());
                roleChannel.setUnitSeq(channelBean.getUnitSeq());
                roleChannel.setChannelSeq(channelBean.getSeq());
                roleChannel.setOrgCode(deviceBean.getOrgCode());
                roleChannel.setChannelName(channelBean.getName());
                roleChannelList.add(roleChannel);
            }
        }

        if (!CollectionUtils.isEmpty(roleChannelList)) {
            //根据设备code删除设备角色通道关联
            roleChannelService.deleteByDeviceCode(deviceCode);
            //新增设备角色通道关联
            roleChannelService.addList(roleChannelList);
        }

        deviceGroupService.updatePrivilege(Collections.singletonList(deviceCode), orgCode);
    }

    private StringBuilder getManufacturerAttrIfNeed(DeviceCategory deviceCategory, String manufacturer) {
        StringBuilder urlSuffix = new StringBuilder();
        String MANUFACTURER = "manufacturer={0}";
        urlSuffix.append("&");
        urlSuffix.append(MessageFormat.format(MANUFACTURER, manufacturer));
        return urlSuffix;
    }

    @Override
    public List<DeviceBean> findDeviceByCodes(List<String> deviceCodes) {
        if (CollectionUtils.isEmpty(deviceCodes)) {
            return new ArrayList<>(0);
        }
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setCodes(deviceCodes);
        List<Device> result = deviceManagerMapper.findDevices(condition);
        return DeviceBean.convertToDeviceBeanList(result);
    }

    private DeviceBean getDeviceInfoFromP2PServer(String serverCode, String deviceSn) {
        String serverAddress = serverService.getServerAddressByServerCode(serverCode);
        ResponseInfo responseInfo = InterfaceInvokeUtil.getInstance().getDeviceInfoFromP2PServer(serverAddress, deviceSn);
        if (responseInfo == null) {
            throw new BusinessException("responseInfo is null");
        }
        if (responseInfo.getCode() != ReturnCode.Success.getCode()) {
            throw new BusinessException(String.valueOf(responseInfo.getCode()), responseInfo.getDesc(),
                    responseInfo.getDesc());
        }

        String deviceInfoStr = (String) responseInfo.getData();
        P2PDeviceInfo deviceInfo = JSON.parseObject(deviceInfoStr, P2PDeviceInfo.class);
        DeviceBean deviceBean = null;
        if (deviceInfo != null) {
            deviceBean = deviceInfo.convertToDeviceBean();
        }

        return deviceBean;
    }

    private void beforeSave(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        if (StringUtils.isBlank(deviceBean.getOrgCode())) {
            deviceBean.setOrgCode(Constants.ORG_ROOT_CODE);
        }
        if(StringUtils.isBlank(deviceBean.getVideoServerCode())) {
            deviceBean.setVideoServerCode("video#local");
        }
        if (deviceBean.getCategory() == null) {
            deviceBean.setCategory(DeviceCategory.ENCODER_DEVICE.getCategory());
        }
        if (StringUtils.isBlank(deviceBean.getType())) {
            DeviceType deviceType = DeviceType.getDefaultDeviceType(DeviceCategory.getByCode(deviceBean.getCategory()));
            if (null != deviceType) {
                deviceBean.setType(String.valueOf(deviceType.getCode()));
            }
        }
        if (StringUtils.isBlank(deviceBean.getManufacturer())) {
            deviceBean.setManufacturer(ProtocolType.DAHUA2.getMappingCode());
        }
        if (StringUtils.isBlank(deviceBean.getManufacturerName())) {
            deviceBean.setManufacturerName(Manufacturer.DAHUA.getMappingCode());
        }
        DeviceCategory category = DeviceCategory.getByCode(deviceBean.getCategory());
        if (DeviceCategory.ALARM_HOST == category) {
            deviceBean.setModel("11");
        } else if (DeviceCategory.ACCESS_CONTROL == category) {
            deviceBean.setModel("4");
        } else if (DeviceCategory.ITC_DEVICE == category && deviceBean.getModel() == null) {
            deviceBean.setModel("3");
        }
    }

    private void updateDeviceInner(DeviceBean deviceBean) {
        beforeSave(deviceBean);
        StreamTypeFactory.generateStreamType(deviceBean);
        if (deviceBean.getEncoderUnits() != null) {
            this.validateDuplicateKeyBoardCode(deviceBean, deviceBean.getEncoderUnits());
            this.validateFaceFunctionChanged(deviceBean, deviceBean.getEncoderUnits());
        }
        deviceBean.setGroupedChannelBeans(groupChannels(deviceBean));
        DeviceUsageBean deleteChnsUsageInfo = getChnsUsageInfo(deviceBean);
        if (null != deleteChnsUsageInfo && deleteChnsUsageInfo.isUsed()) {
            String jsonString = JSON.toJSONString(deleteChnsUsageInfo);
            throw new DeleteChannelsInUseException(jsonString);
        }
        createOrUpdateDevice(deviceBean);
        updateRoleChannelPrivilegeInfo(deviceBean);
    }


    @Override
    public long countDevices(DeviceCategory category) {
        if (category == null) {
            return 0;
        }
        return deviceManagerMapper.countDevicesByCategory(category.getCategory());
    }

    @Override
    public long countChannels(DeviceCategory category, UnitType unitType) {
        if (category == null || unitType == null) {
            return 0;
        }
        return deviceManagerMapper.countChannelsByCategoryAndUnitType(unitType.getChnTableName(), category.getCategory());
    }

    @Override
    public long countChannels(UnitType unitType, LoginType loginType) {
        if (unitType == null || loginType == null) {
            return 0;
        }
        return deviceManagerMapper.countChannelsByLoginTypeAndUnitType(unitType.getChnTableName(), loginType.getType());
    }

    @Override
    public long countVTHRooms() {
        int buildingEnable = GlobalParamUtil.getVideointercomBuildingEnable();
        int unitEnable = GlobalParamUtil.getVideointercomUnitEnable();
        List<String> sipIds = deviceManagerMapper.getVthSipIds(DeviceType.VTH.getCategory().getCategory(),
                DeviceType.VTH.getCode());
        if (sipIds != null) {
            Set<String> roomSet = new LinkedHashSet<>();
            final String SPLIT_KEY = "#";
            for (String sipId : sipIds) {
                // sip为空或不含分隔符的VTH设备不参与统计
                if (StringUtils.isBlank(sipId) || !sipId.contains(SPLIT_KEY)) {
                    continue;
                }
                String[] sipIdArr = sipId.split(SPLIT_KEY);
                if (buildingEnable == 1 && unitEnable == 1) {
                    if (sipIdArr.length == 4) {
                        roomSet.add(sipIdArr[0] + SPLIT_KEY + sipIdArr[1] + SPLIT_KEY + sipIdArr[2]);
                    }
                } else if (buildingEnable == 1 && unitEnable == 0) {
                    if (sipIdArr.length == 3) {
                        roomSet.add(sipIdArr[0] + SPLIT_KEY + sipIdArr[1]);
                    }
                } else if (buildingEnable == 0 && unitEnable == 0) {
                    if (sipIdArr.length == 2) {
                        roomSet.add(sipIdArr[0]);
                    }
                }
            }
            return roomSet.size();
        } else {
            return 0;
        }
    }

    /**
     * 处理设备类型变更逻辑
     */
    private void afterDeviceCategoryChanged(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        if (deviceBean.isDeviceCategoryChanged()) {
            DeviceCategory category = DeviceCategory.getByCode(deviceBean.getOldCategory());
            if (DeviceCategory.ENCODER_DEVICE == category || DeviceCategory.ITC_DEVICE == category) {
                deviceBean.setEncoderUnits(Collections.singletonList(new EncoderUnit()));
            } else if (DeviceCategory.DECODER_DEVICE == category || DeviceCategory.MATRIX_DEVICE == category) {
                deviceBean.setDecoderUnits(Collections.singletonList(new DecoderUnit()));
            } else if (DeviceCategory.SCREEN == category) {
                deviceBean.setScreenOutputUnits(Collections.singletonList(new ScreenOutputUnit()));
            } else if (DeviceCategory.ALARM_HOST == category) {
                deviceBean.setAlarmInputUnits(Collections.singletonList(new AlarmInputUnit()));
            } else if (DeviceCategory.ACCESS_CONTROL == category) {
                deviceBean.setAccessControlUnits(Collections.singletonList(new AccessControlUnit()));
            } else if (DeviceCategory.POS_DEVICE == category) {
                deviceBean.setPosUnits(Collections.singletonList(new PosUnit()));
            } else if (DeviceCategory.DYN_ENV == category) {
                deviceBean.setDynEnvUnits(Collections.singletonList(new DynEnvUnit()));
            } else if (DeviceCategory.VIDEOINTERCOM_DEVICE == category) {
                deviceBean.setVoiceUnits(Collections.singletonList(new VoiceUnit()));
            } else if (DeviceCategory.LED_DEVICE == category) {
                deviceBean.setLedUnits(Collections.singletonList(new LedUnit()));
            } else if (DeviceCategory.VIDEOWALL_CONTROL_DEVICE == category) {
                deviceBean.setDecoderUnits(Collections.singletonList(new DecoderUnit()));
            } else if (DeviceCategory.LIFT_CONTROL == category) {
                deviceBean.setLiftControllerUnits(Collections.singletonList(new LiftControllerUnit()));
            }
            deviceService.setDefaultModel(deviceBean);
        }
    }

    /**
     * 填充通用单元信息
     */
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

    /**
     * 填充通用通道信息
     */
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

    @Override
    @Transactional
    public void changeDeviceToUnAuth(DeviceBean deviceBean) {
        if (deviceBean == null) {
            logger.warn("deviceBean is null");
            return;
        }

        DeviceUsageBean deviceUsageBean = deleteDevice(deviceBean, Constants.ORDINARY_MODE);
        if (deviceUsageBean != null && deviceUsageBean.isUsed()) {
            throw new BusinessException("change device to unAuth fail:device is in use.");
        }

        if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceBean.getCategory()) || DeviceType.isDoorVTO(deviceBean)) {
            InterfaceInvokeUtil.getInstance().deleteIntercomDevFromGroup(deviceBean.getCode(), deviceBean.getId(), deviceBean.getCategory(),
                    deviceBean.getType());
            if (DeviceType.VTO_CONFIRM.getCode().toString().equals(deviceBean.getType())
                    && null != deviceBean.getExt() && !StringUtil.isEmpty(deviceBean.getExt().getSipId())) {
                vtalkDeviceRegisterService.notifyVthSipStatus(deviceBean.getExt().getSipId());
            }
        }

        deviceClusterService.deleteDeviceToServer(Collections.singletonList(deviceBean.convertToDeviceInfo()));

        UserDeviceCache.updateCache(UserDeviceCache.CacheUpdateType.DELETE_DEVICE, deviceBean.getCode());
        Long userId = deviceBean.getUpdatedUserId() != null ? deviceBean.getUpdatedUserId() : deviceBean.getCreatedUserId();
        unAuthDeviceService.refreshUnAuthDeviceAndSendMsgs(deviceBean.convertToUnAuthDeviceBean(), userId);
    }
}
