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
import com.lanlavo.admin.biz.device.service.DeviceGroupService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.service.DeviceService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.streamtype.StreamTypeFactory;
import com.lanlavo.admin.biz.intelligenceanalysis.service.IntelligenceAnalysisRuleGroupService;
import com.lanlavo.admin.biz.role.bean.RoleChannel;
import com.lanlavo.admin.biz.role.bean.RolePrivilege;
import com.lanlavo.admin.biz.role.mapper.RolePrivilegeMapper;
import com.lanlavo.admin.biz.role.service.RoleChannelService;
import com.lanlavo.admin.biz.role.service.RolePrivilegeService;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.exception.DeleteChannelsInUseException;
import com.lanlavo.admin.constants.DeviceTreeNodeTypeEnum;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil;
import com.lanlavo.admin.util.GlobalParamUtil;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.ListUtils;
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

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {


    @Resource
    private DeviceGroupService deviceGroupService;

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
    private IntelligenceAnalysisRuleGroupService intelligenceAnalysisRuleGroupService;

    @Resource
    private ServerService serverService;

    private void addRoleChannelPrivilegeInfo(DeviceBean deviceBean) {
        String orgCode = deviceBean.getOrgCode();
        String deviceCode = deviceBean.getCode();
        if (orgCode == null || deviceCode == null) {
            return;
        }
        List<AbstractChannel> allChannelBeanList = deviceBean.getAllChannelBeanList();

        String roleIds = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.ORG_NODE.getNodeTypeCode(),
                deviceBean.getOrgCode());

        List<RoleChannel> roleChannelList = new ArrayList<>();
        if (CollectionUtils.isEmpty(allChannelBeanList)) {
            RoleChannel roleChannel = new RoleChannel();
            roleChannel.setRoleIds(":" + roleIds + ":");

            roleChannel.setDeviceCode(deviceBean.getDeviceCode());
            roleChannel.setUnitType(99999);
            roleChannel.setUnitSeq(99999);
            roleChannel.setChannelSeq(99999);

            roleChannel.setOrgCode(deviceBean.getOrgCode());
            roleChannelList.add(roleChannel);
        }
        if (!CollectionUtils.isEmpty(allChannelBeanList)) {
            for (AbstractChannel channelBean : allChannelBeanList) {
                RoleChannel roleChannel = new RoleChannel();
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
            try {
                roleChannelService.addList(roleChannelList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateRoleChannelPrivilegeInfo(DeviceBean deviceBean) {
        String orgCode = deviceBean.getOrgCode();
        String deviceCode = deviceBean.getCode();
        if (orgCode == null || deviceCode == null) {
            return;
        }
        List<AbstractChannel> allChannelBeanList = deviceBean.getAllChannelBeanList();

        String roleIdsOrg = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.ORG_NODE.getNodeTypeCode(),
                orgCode);
        String roleIdsOriginalOrg = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.ORG_NODE.getNodeTypeCode(),
                deviceBean.getOriginalOrgCode());
        String roleIdsDev = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.DEVICE_NODE.getNodeTypeCode(),
                deviceCode);

        List<RolePrivilege> rolesChannelIds = rolePrivilegeService.getChannelIdsBydeviceCode(deviceCode);
        Set<String> set = new TreeSet<>(
                EnhancedStringUtils.toSet(roleIdsOriginalOrg, ":", String.class));
        set.addAll(EnhancedStringUtils.toSet(roleIdsOrg, ":", String.class));
        set.addAll(EnhancedStringUtils.toSet(roleIdsDev, ":", String.class));

        List<RoleChannel> roleChannelList = new ArrayList<>();
        if (CollectionUtils.isEmpty(allChannelBeanList)) {
            String[] roleIdArray = set.toArray(new String[0]);
            String roleIds = new StringBuilder(":")
                    .append(StringUtils.join(roleIdArray, ":"))
                    .append(":").toString();
            RoleChannel roleChannel = new RoleChannel();
            roleChannel.setRoleIds(roleIds);

            roleChannel.setDeviceCode(deviceCode);
            roleChannel.setUnitType(99999);
            roleChannel.setUnitSeq(99999);
            roleChannel.setChannelSeq(99999);

            roleChannel.setOrgCode(orgCode);
            roleChannelList.add(roleChannel);
        }

        if (!CollectionUtils.isEmpty(allChannelBeanList)) {
            List<String> oldChannelIds = rolePrivilegeMapper.getChannelIds(deviceCode);
            List<String> oldCrossLineChanelIds = intelligenceAnalysisRuleGroupService.getChannelIdsHaveCrossRule(deviceCode);
            List<String> oldAreaChanelIds = intelligenceAnalysisRuleGroupService.getChannelIdsHaveAreaRule(deviceCode);

            List<String> afterUpdateChannelIds = new ArrayList<>();

            for (AbstractChannel channelBean : allChannelBeanList) {
                afterUpdateChannelIds.add(channelBean.getDeviceCode() + "$"
                        + channelBean.getUnitType() + "$"
                        + channelBean.getUnitSeq() + "$"
                        + channelBean.getSeq());
            }
            if (oldChannelIds != null && oldChannelIds.size() > 0 && afterUpdateChannelIds.size() > 0) {
                Set<String> deleteChannelIds = new HashSet<String>();
                for (String oldChannelId : oldChannelIds) {
                    if (!afterUpdateChannelIds.contains(oldChannelId)) {
                        deleteChannelIds.add(oldChannelId);
                    }
                }

                if (deleteChannelIds.size() > 0) {
                    rolePrivilegeMapper.deleteByChannelIds(deleteChannelIds);
                }
            }

            if (!CollectionUtils.isEmpty(oldCrossLineChanelIds) && !afterUpdateChannelIds.isEmpty()) {
                List<Integer> deleteCrossLineChannels = new ArrayList<>();
                for (String crossLineChanelId : oldCrossLineChanelIds) {
                    if (!afterUpdateChannelIds.contains(crossLineChanelId)) {
                        deleteCrossLineChannels.add(ChannelIdUtils.getChannelSeq(crossLineChanelId));
                    }
                }
                if (deleteCrossLineChannels.size() > 0) {
                    intelligenceAnalysisRuleGroupService.deleteCrossLineRuleByChannelIds(deviceCode, deleteCrossLineChannels);
                }

            }

            if (!CollectionUtils.isEmpty(oldAreaChanelIds) && !afterUpdateChannelIds.isEmpty()) {
                List<Integer> deleteAreaChannels = new ArrayList<>();
                for (String areaLineChanelId : oldAreaChanelIds) {
                    if (!afterUpdateChannelIds.contains(areaLineChanelId)) {
                        deleteAreaChannels.add(ChannelIdUtils.getChannelSeq(areaLineChanelId));
                    }
                }
                if (deleteAreaChannels.size() > 0) {
                    intelligenceAnalysisRuleGroupService.deleteAreaRuleByChannelIds(deviceCode, deleteAreaChannels);
                }

            }

            for (AbstractChannel channelBean : allChannelBeanList) {
                RoleChannel roleChannel = new RoleChannel();
                Set<String> setRole = new TreeSet<>();
                String channel = channelBean.getDeviceCode() + "$"
                        + channelBean.getUnitType() + "$"
                        + channelBean.getUnitSeq() + "$"
                        + channelBean.getSeq();
                for (RolePrivilege rolesChannelId : rolesChannelIds) {

                    if (rolesChannelId.getNodeCode().equals(channel)) {
                        setRole.add(rolesChannelId.getRoleId() + "");
                    }
                }
                setRole.addAll(set);

                String roleIds = StringUtils.join(new String[]{Arrays.toString(setRole.toArray())})
                        .replaceAll("]", "").replaceAll("\\[", "").replaceAll(",", ":").replaceAll(" ", "");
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
            roleChannelService.deleteByDeviceCode(deviceCode);
            roleChannelService.addList(roleChannelList);
        }
        deviceGroupService.updatePrivilege(Collections.singletonList(deviceCode), orgCode);
    }

    @SuppressWarnings("unused")
    private StringBuilder getManufacturerAttrIfNeed(DeviceCategory deviceCategory,
                                                    String manufacturer) {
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

        ResponseInfo responseInfo = InterfaceInvokeUtil.getInstance()
                .getDeviceInfoFromP2PServer(serverAddress, deviceSn);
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
        if (StringUtils.isBlank(deviceBean.getVideoServerCode())) {
            deviceBean.setVideoServerCode("video#local");
        }

        if (deviceBean.getCategory() == null) {
            deviceBean.setCategory(DeviceCategory.ENCODER_DEVICE.getCategory());
        }

        if (StringUtils.isBlank(deviceBean.getType())) {
            DeviceType deviceType = DeviceType.getDefaultDeviceType(
                    DeviceCategory.getByCode(deviceBean.getCategory()));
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
            AccessControlUnit unit = ListUtils.safeGetFirstRecord(deviceBean.getAccessControlUnits());
            deviceBean.setModel(unit != null && unit.getFaceAuth() != null && unit.getFaceAuth().intValue() == 1 ? "16" : "4");
        } else if (DeviceCategory.VIDEOINTERCOM_DEVICE == category) {
            AccessControlUnit unit = ListUtils.safeGetFirstRecord(deviceBean.getAccessControlUnits());
            deviceBean.setModel(unit != null && unit.getFaceAuth() != null && unit.getFaceAuth().intValue() == 1 ? "11" : "2");
        } else if (DeviceCategory.ITC_DEVICE == category && deviceBean.getModel() == null) {
            deviceBean.setModel("3");
        }
    }

    private void updateDeviceInner(DeviceBean deviceBean) {
        beforeSave(deviceBean);

        StreamTypeFactory.generateStreamType(deviceBean);

        if (deviceBean.getEncoderUnits() != null) {
            validateDuplicateKeyBoardCode(deviceBean, deviceBean.getEncoderUnits());
            validateFaceFunctionChanged(deviceBean, deviceBean.getEncoderUnits());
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


    public long countDevices(DeviceCategory category) {
        if (category == null) {
            return 0;
        }

        return deviceManagerMapper.countDevicesByCategory(category.getCategory());
    }

    public long countChannels(DeviceCategory category, UnitType unitType) {
        if (category == null || unitType == null) {
            return 0L;
        }

        return deviceManagerMapper.countChannelsByCategoryAndUnitType(unitType.getChnTableName(),
                category.getCategory());
    }

    public long countChannels(UnitType unitType, LoginType loginType) {
        if (unitType == null || loginType == null) {
            return 0L;
        }

        return deviceManagerMapper.countChannelsByLoginTypeAndUnitType(unitType.getChnTableName(), loginType.getType());
    }

    public long countVTHRooms() {
        int buildingEnable = GlobalParamUtil.getVideointercomBuildingEnable();
        int unitEnable = GlobalParamUtil.getVideointercomUnitEnable();
        List<String> sipIds = deviceManagerMapper.getVthSipIds(DeviceType.VTH.getCategory().getCategory(), DeviceType.VTH.getCode());
        if (sipIds != null) {
            Set<String> roomSet = new LinkedHashSet<>();
            String SPLIT_KEY = "#";
            for (String sipId : sipIds) {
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
        }
        return 0;
    }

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
}
