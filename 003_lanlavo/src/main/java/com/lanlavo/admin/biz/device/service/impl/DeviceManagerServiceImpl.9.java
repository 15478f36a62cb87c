package com.lanlavo.admin.biz.device.service.impl;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceResetInfo;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceUsageBean;
import com.lanlavo.admin.biz.device.bean.ancient.SosoResult;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.handler.DeviceAsynchronousDeleteServiceHandler;
import com.lanlavo.admin.biz.device.handler.DeviceSynchronizationDeleteServiceHandler;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.mapper.ParkSpaceMapper;
import com.lanlavo.admin.biz.device.service.AccessControlChannelService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.streamtype.StreamTypeFactory;
import com.lanlavo.admin.biz.intelligenceanalysis.mapper.PeopleFlowChannelRuleMapper;
import com.lanlavo.admin.biz.map.mapper.ResourceGisRelationMapper;
import com.lanlavo.admin.biz.omc.mapper.DeviceUpgradeMapper;
import com.lanlavo.admin.biz.omc.service.DeviceUpgradePlanService;
import com.lanlavo.admin.biz.resourcebinding.service.ResourceBindingService;
import com.lanlavo.admin.biz.storage.service.DeviceStorageConfigService;
import com.lanlavo.admin.biz.vtalk.service.VtalkDeviceRegisterService;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.aop.annotation.LicenseCheck;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.admin.common.constants.SosoType2DeviceType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.server.notify.face.NotifyFaceRepository;
import com.lanlavo.admin.restapi.common.exception.SosoException;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.admin.util.ServiceUtils;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.ValidationException;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.commons.util.XMLUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Primary
@Service("deviceManagerService")
public class DeviceManagerServiceImpl implements DeviceManagerService {

    private final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    @Resource
    private PeopleFlowChannelRuleMapper peopleFlowChannelRuleMapper;
    @Resource
    private ResourceGisRelationMapper resourceGisRelationMapper;
    @Resource
    private ResourceBindingService resourceBindingService;
    @Resource
    private VtalkDeviceRegisterService vtalkDeviceRegisterService;
    @Resource
    private AccessControlChannelService accessControlChannelManager;

    @Resource
    private DeviceManagerMapper deviceManagerMapper;
    @Resource
    private DeviceSynchronizationDeleteServiceHandler deviceSynchronizationDeleteServiceHandler;
    @Resource
    private DeviceAsynchronousDeleteServiceHandler deviceAsynchronousDeleteServiceHandler;
    @Resource
    private DeviceUpgradeMapper deviceUpgradeMapper;
    @Resource
    private DeviceUpgradePlanService deviceUpgradePlanService;
    @Resource
    private DeviceStorageConfigService deviceStorageConfigService;

    @Resource
    private ParkSpaceMapper parkSpaceMapper;

    @Override
    public List<DeviceBean> getDeviceByDeviceCodes(String[] deviceCodes) {
        return findDeviceByCodes(Arrays.asList(deviceCodes));
    }

    @Override
    public List<DeviceBean> getDeviceByCode(String deviceCodes) {
        String[] codes = deviceCodes.split(",");
        List<String> codeList = Arrays.asList(codes);
        List<Device> result = this.deviceManagerMapper.findByCodes(codeList);
        return DeviceBean.convertToDeviceBeanList(result);
    }

    @Override
    public DeviceResetInfo getDeviceResetInfo(String deviceCode) {
        String mac = "14:a7:8b:5e:ec:01";
        String userName = "admin";
        String byInitStaus = "1";
        String manufacturer = "1";
        String result = ServiceUtils.getMessage("device.auto.search.url.password.reset.info",
                mac, userName, byInitStaus, manufacturer);
        DeviceResetInfo deviceResetInfo = GsonUtils.getAllFieldsGson().fromJson(result, DeviceResetInfo.class);
        if (deviceResetInfo.getResult() == null || !deviceResetInfo.getResult()) {
            logger.error("get device reset info fail , result :" + result);
            String errorMsg = ServiceUtils.getErrCode(String.valueOf(deviceResetInfo.getError()));
            throw new ValidationException(errorMsg);
        }
        return deviceResetInfo;
    }

    @Override
    public void resetDevicePassword(String deviceCode, String securityCode, String loginPass) {
        String mac = "14:a7:8b:5e:ec:01";
        String userName = "admin";
        String byInitStaus = "1";
        String manufacturer = "1";
        String pwdResetWay = "1";
        String result = ServiceUtils.getMessage("device.auto.search.url.password.reset",
                mac, userName, loginPass, securityCode, byInitStaus, manufacturer, pwdResetWay);
        SosoResult sosoResult = GsonUtils.getAllFieldsGson().fromJson(result, SosoResult.class);
        if (!sosoResult.getResult()) {
            logger.error("reset device password fail , result :" + result);
            String errorMsg = ServiceUtils.getErrCode(String.valueOf(sosoResult.getError()));
            throw new ValidationException(errorMsg);
        }
    }

    @Override
    public String exportAuthInfo(String deviceCodes) {
        if (StringUtils.isEmpty(deviceCodes)) {
            return null;
        }
        Element root = DocumentHelper.createElement("rstinfo");
        Document document = DocumentHelper.createDocument(root);
        root.addElement("version").setText("1");
        Element userinfo = root.addElement("userinfo");
        userinfo.addElement("ip").setText("127.0.0.1");
        userinfo.addElement("mac").setText("0:0:0:0");
        root.addElement("create").setText("1970");
        Element devicelist = root.addElement("devicelist");
        String[] deviceCodeArr = deviceCodes.split(",");
        for (String deviceCode : deviceCodeArr) {
            String qrCode = deviceCode;
            Element device = devicelist.addElement("device");
            device.setText(qrCode);
        }
        return XMLUtils.formatXML(document);
    }

    @Override
    public void importAuthInfo(String authFile, String loginPass) {
        try {
            Document document = DocumentHelper.parseText(authFile);
            Element root = document.getRootElement();
            Element deviceList = root.element("devicelist");
            List<Element> devices = deviceList.elements("device");
            if (devices != null) {
                for (Element device : devices) {
                    List<Element> codeList = device.elements("code");
                    Element codeEle = ListUtils.safeGetLastRecord(codeList);
                    if (null == codeEle) {
                        continue;
                    }
                    String securityCode = codeEle.getTextTrim();
                    resetDevicePassword("", securityCode, loginPass);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public com.lanlavo.admin.biz.device.util.DeviceChannelInfo getDeviceChannelInfoFromSoso(DeviceBean deviceBean) {
        String channelMsg = getChannelMsgFromSoso(deviceBean);
        DeviceCategory deviceCategory = DeviceCategory.getByCode(deviceBean.getCategory());
        if (!StringUtils.isBlank(channelMsg) && deviceCategory != null) {
            return resolveChannelMsg(channelMsg, deviceCategory);
        }
        return null;
    }

    private String getChannelMsgFromSoso(DeviceBean deviceBean) {
        DeviceCategory deviceCategory = DeviceCategory.getByCode(deviceBean.getCategory());
        if (deviceCategory == null) {
            throw new SosoException("device category is null");
        }
        String channelMsg;
        try {
            StringBuilder urlSuffix = getManufacturerAttrIfNeed(deviceCategory, deviceBean.getManufacturer());
            String deviceIp = deviceBean.getIp();
            Integer devicePort = deviceBean.getPort();
            if (deviceBean.isAddTypeSn() || deviceBean.isAddTypeRegist()) {
                DeviceInfo deviceInfo = deviceBean.convertToDeviceInfo();
                deviceIp = DeviceInfoUtil.getDeviceProxyIp(deviceInfo);
                devicePort = DeviceInfoUtil.getDeviceProxyPort(deviceInfo);
            }
            Integer operatorType = deviceBean.getOpertorType() != null ?
                    deviceBean.getOpertorType().intValue() : TrueFalse.FALSE.getIntCode();
            channelMsg = InterfaceInvokeUtil.getInstance().getDeviceInfoFromSoso(
                    deviceBean.getVideoServerCode(),
                    "device.auto.search.url.channel",
                    urlSuffix.toString(),
                    true,
                    deviceIp,
                    String.valueOf(devicePort),
                    deviceBean.getLoginName(),
                    EnhancedStringUtils.encoderByBase64(deviceBean.getLoginPass()),
                    deviceCategory.getCategoryStr(),
                    operatorType,
                    1);
        } catch (Exception e) {
            throw new SosoException("get channels info fail", e);
        }
        if (channelMsg.contains("\"error\" : ")) {
            logger.error("get channels info fail : " + channelMsg);
            String errCode = getErrCode(channelMsg);
            throw new SosoException(errCode, "get channels info fail");
        }
        return channelMsg;
    }

    private com.lanlavo.admin.biz.device.util.DeviceChannelInfo resolveChannelMsg(String channelMsg, DeviceCategory deviceCategory) {
        if (!StringUtils.isBlank(channelMsg) && deviceCategory != null) {
            com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo = JSON.parseObject(channelMsg, com.lanlavo.admin.biz.device.util.DeviceChannelInfo.class);
            String model = deviceChannelInfo.getModel();
            String sosoType = deviceChannelInfo.getType();
            Integer vtoDeviceType = deviceChannelInfo.getVtoDeviceType();
            Integer vtoType = deviceChannelInfo.getVtoType();
            Integer subType = deviceChannelInfo.getSubType();
            SosoType2DeviceType sosoType2DeviceType = SosoType2DeviceType.getSosoType2DeviceType(sosoType, model);
            if (sosoType2DeviceType != null) {
                deviceChannelInfo.setCategory(sosoType2DeviceType.getCategory());
                deviceChannelInfo.setType(sosoType2DeviceType.getDeviceType());
                if (DeviceCategory.ACCESS_CONTROL.getCategoryStr().equals(sosoType2DeviceType.getCategory())
                        && subType != null && subType.intValue() == 2) {
                    deviceChannelInfo.setType(DeviceType.ACCESS_CONTROL_2ND.getCode().toString());
                }
            }
            if (sosoType.equals(SosoType2DeviceType.INTERCOM_VTO_FENCE.getType())) {
                if (null != vtoDeviceType && vtoDeviceType.intValue() == 5) {
                    deviceChannelInfo.setType(DeviceType.VTO_CONFIRM.getCode() + "");
                } else if (null != vtoType && vtoType.intValue() == 1) {
                    deviceChannelInfo.setType(DeviceType.VTO_UNIT.getCode() + "");
                } else {
                    deviceChannelInfo.setType(DeviceType.VTO_FENCE.getCode() + "");
                }
            }
            if (SosoType2DeviceType.NET_BSC_SERIAL.getType().equals(sosoType) && Constants.VTO_DEVICE_TYPE.equals(vtoDeviceType)) {
                if (Constants.VTO_UNIT_TYPE.equals(vtoType)) {
                    deviceChannelInfo.setType(DeviceType.ACCESS_VTO_UNIT_2ND.getCode() + "");
                } else if (Constants.VTO_FENCE_TYPE.equals(vtoType)) {
                    deviceChannelInfo.setType(DeviceType.ACCESS_VTO_FENCH_2ND.getCode() + "");
                }
            }
            deviceChannelInfo.formatNames();
            return deviceChannelInfo;
        }
        return null;
    }

    @Override
    @Transactional
    public boolean updateSearchStatus(String deviceCode, Integer searchStatus) {
        if (!StringUtils.isBlank(deviceCode) && searchStatus != null) {
            try {
                this.deviceManagerMapper.updateSearchStatus(deviceCode, searchStatus);
                return true;
            } catch (Exception e) {
                logger.error("update device searchStatus fail", e);
                return false;
            }
        }
        return false;
    }

    @Override
    public List<String> getUnSearchedDeviceCodes() {
        List<String> deviceCodeList = deviceManagerMapper.getUnSearchedDeviceCodes(TrueFalse.FALSE.getIntCode());
        return deviceCodeList == null ? new ArrayList<>(0) : deviceCodeList;
    }

    @Override
    @Transactional
    public DeviceUsageBean deleteDeviceById(Long id) {
        DeviceBean deviceBean = findById(id);
        DeviceUsageBean deviceUsageBean = deleteDevice(deviceBean, null);

        // 当是室内机或门口机的时候，需要删除对讲组相关设备信息
        if (deviceUsageBean == null &&
                (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceBean.getCategory())
                        || DeviceType.isDoorVTO(deviceBean))) {
            InterfaceInvokeUtil.getInstance().deleteIntercomDevFromGroup(
                    deviceBean.getCode(), deviceBean.getId(), deviceBean.getCategory(), deviceBean.getType());

            // 如果是带SIP号的VTO_CONFIRM设备，删除完成后通知SIP状态
            if (DeviceType.VTO_CONFIRM.getCode().toString().equals(deviceBean.getType())
                    && null != deviceBean.getExt() && !StringUtil.isEmpty(deviceBean.getExt().getSipId())) {
                vtalkDeviceRegisterService.notifyVthSipStatus(deviceBean.getExt().getSipId());
            }
        }

        return deviceUsageBean;
    }

    @Override
    @Transactional
    public DeviceUsageBean deleteDevice(DeviceBean deviceBean, Integer mode) {
        if (!Constants.FORCE_MODE.equals(mode)) {
            DeviceUsageBean deviceUsageBean = this.getDeviceUsageInfo(deviceBean);
            // 不是强制删除操作才需要校验
            if (deviceUsageBean != null && deviceUsageBean.isUsed()) {
                return deviceUsageBean;
            }
            // 删除停车位关联关系
            parkSpaceMapper.deleteByDeviceCode(deviceBean.getDeviceCode());
        } else {
            DeviceUsageBean deviceUsageBean = this.getForceDeviceUsageInfo(deviceBean);
            if (deviceUsageBean != null && deviceUsageBean.isForceUsed()) {
                return deviceUsageBean;
            }
            // 同步删除处理
            this.deviceSynchronizationDeleteServiceHandler.handlerDelete(deviceBean);

            // 异步删除处理
            this.deviceAsynchronousDeleteServiceHandler.put(deviceBean);
        }

        this.deleteDeviceRelationInfos(Collections.singletonList(deviceBean.getCode()));

        // 删除设备相关的资源绑定通道
        resourceBindingService.deleteBindChannelWhenDeletingDevice(Collections.singletonList(deviceBean));

        // 删除设备关联的GIS图的信息
        resourceGisRelationMapper.deleteByDeviceCode(deviceBean.getCode());
        peopleFlowChannelRuleMapper.deleteCrossLineRuleByByDeviceCode(deviceBean.getCode());

        if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())) {
            this.accessControlChannelManager.deleteAcsChannelReader1InOutCache(deviceBean.getAccessControlUnits());
        } else if (DeviceCategory.ALARM_HOST.getCategory().equals(deviceBean.getCategory())) {
            InterfaceInvokeUtil.getInstance().deleteAlarmHost(deviceBean.getCode());
        }
        if (DeviceInfoUtil.isFaceRecognitionFunctions(deviceBean.getDeviceCode())) {
            // 人脸识别特性 -- 删除
            NotifyFaceRepository repository = new NotifyFaceRepository();
            repository.notifyDelete(deviceBean.getCode());
        }
        // 删除监控设备的各项存储配置信息
        if (isNeedToDevStorageConfig(deviceBean.getCategory(), deviceBean.getType())) {
            deviceStorageConfigService.deleteByDeviceCode(deviceBean.getDeviceCode());
        }
        // 删除设备相关升级任务
        List<String> taskIds = deviceUpgradeMapper.getUpgradeTaskIdsByDeviceCode(deviceBean.getDeviceCode());
        if (!CollectionUtils.isEmpty(taskIds)) {
            deviceUpgradePlanService.batchDeleteUpgradeTaskForDevices(taskIds.stream().collect(Collectors.joining(",")));
        }
        // 删除关联的停车层
        parkSpaceMapper.deleteLayerByDevice(deviceBean.getDeviceCode());
        return null;
    }

    @Override
    @Transactional
    @LicenseCheck
    public void updateDevice(DeviceBean deviceBean) {
        updateDeviceInner(deviceBean);
    }

    @Override
    @Transactional
    public void addDevice(DeviceBean deviceBean) {
        if ("sn".equals(deviceBean.getAddType())) {
            //如果是sn
            deviceBean.setLoginType(LoginType.P2P.getType());
            DeviceBean bean = getDeviceInfoFromP2PServer(deviceBean.getVideoServerCode(), deviceBean.getSn());
            if (bean != null) {
                deviceBean.setIp("");
                deviceBean.setPort(bean.getPort());
                deviceBean.setType(bean.getType());
                deviceBean.setSn(bean.getSn());
                deviceBean.setManufacturerName(bean.getManufacturerName());
            }
        } else if ("onvif".equals(deviceBean.getAddType())) {
            deviceBean.setLoginType(LoginType.ONVIF.getType());
        }

        beforeSave(deviceBean);
        generateDefaultUnitAndChannels(deviceBean);

        //生成码流类型信息
        StreamTypeFactory.generateStreamType(deviceBean);

        createOrUpdateDevice(deviceBean);
        addRoleChannelPrivilegeInfo(deviceBean);
    }

    @Override
    @Transactional
    @LicenseCheck
    public void addDeviceWithChannelInfo(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
        if ("sn".equals(deviceBean.getAddType())) {
            //如果是sn
            deviceBean.setLoginType(LoginType.P2P.getType());
            deviceBean.setSn(deviceBean.getRegistDeviceCode());
            DeviceBean bean = getDeviceInfoFromP2PServer(deviceBean.getVideoServerCode(), deviceBean.getSn());
            if (bean != null) {
                deviceBean.setIp("");
                if (bean.getPort() != null) {
                    deviceBean.setPort(bean.getPort());
                }
                if (!StringUtil.isBlank(bean.getType())) {
                    deviceBean.setType(bean.getType());
                }
                if (!StringUtil.isBlank(bean.getSn())) {
                    deviceBean.setSn(bean.getSn());
                }
                if (!StringUtil.isBlank(bean.getManufacturerName())) {
                    deviceBean.setManufacturerName(bean.getManufacturerName());
                }
            }
        }
        if (deviceChannelInfo != null && (deviceBean.isAddTypeIp() || deviceBean.isAddTypeDomain()) &&
                (deviceBean.isDahuaDevice() || deviceBean.isJiuZhouDevice())) {
            generateUnitAndChannelsFromSoso0(deviceBean, deviceChannelInfo, deviceBean.isCorrectDeviceType());
        } else {
            generateUnitAndChannels(deviceBean);
        }
        //生成码流类型信息
        StreamTypeFactory.generateStreamType(deviceBean);
        createOrUpdateDevice(deviceBean);
    }
}
