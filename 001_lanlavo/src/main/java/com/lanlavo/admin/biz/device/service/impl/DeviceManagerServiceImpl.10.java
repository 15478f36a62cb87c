package com.lanlavo.admin.biz.device.service.impl;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.biz.accesscontrol.mapper.AccessAuthorityMapper;
import com.lanlavo.admin.biz.config.service.ConfigService;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceResetInfo;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceUsageBean;
import com.lanlavo.admin.biz.device.bean.ancient.SosoResult;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.handler.DeviceAsynchronousDeleteServiceHandler;
import com.lanlavo.admin.biz.device.handler.DeviceSynchronizationDeleteServiceHandler;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.mapper.LedPartitionMapper;
import com.lanlavo.admin.biz.device.mapper.ParkSpaceMapper;
import com.lanlavo.admin.biz.device.service.AccessControlChannelService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.streamtype.StreamTypeFactory;
import com.lanlavo.admin.biz.map.mapper.RadarRegionMapper;
import com.lanlavo.admin.biz.map.mapper.ResourceGisRelationMapper;
import com.lanlavo.admin.biz.omc.mapper.DeviceUpgradeMapper;
import com.lanlavo.admin.biz.omc.service.DeviceUpgradePlanService;
import com.lanlavo.admin.biz.omc.service.OmcService;
import com.lanlavo.admin.biz.resourcebinding.service.ResourceBindingService;
import com.lanlavo.admin.biz.storage.service.DeviceStorageConfigService;
import com.lanlavo.admin.biz.vtalk.service.VtalkDeviceRegisterService;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.aop.annotation.LicenseCheck;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.admin.common.constants.SosoType2DeviceType;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.server.notify.face.NotifyFaceRepository;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.admin.restapi.common.exception.SosoException;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.admin.util.ServiceUtils;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.constants.ErrorCode;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.ValidationException;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.commons.util.XMLUtils;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

    private final EnhancedLogger logger = EnhancedLogger.getLogger(this.getClass());

    @Resource
    private RadarRegionMapper radarRegionMapper;
    @Resource
    private ResourceGisRelationMapper resourceGisRelationMapper;
    @Resource
    private ResourceBindingService resourceBindingService;
    @Resource
    private ConfigService configService;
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
    @Resource
    private LedPartitionMapper ledPartitionMapper;
    @Resource
    private OmcService omcService;
    @Resource
    private AccessAuthorityMapper accessAuthorityMapper;



    public List<DeviceBean> getDeviceByDeviceCodes(String[] deviceCodes) {
        return findDeviceByCodes(Arrays.asList(deviceCodes));
    }

    /**
     * 根据设备编码，获取设备详细信息
     */
    public List<DeviceBean> getDeviceByCode(String deviceCodes){
        String []codes=deviceCodes.split(",");
        List<String> codeList = Arrays.asList(codes);
        List<Device> result =deviceManagerMapper.findByCodes(codeList);
        return DeviceBean.convertToDeviceBeanList(result);
    }

    /**
     * 获取设备的重置信息
     *
     * @param deviceCode 设备编码
     * @return DeviceResetInfo
     */
    public DeviceResetInfo getDeviceResetInfo(String deviceCode) {
        String mac = "14:a7:8b:5e:ec:01";
        String userName = "admin";
        String byInitStaus = "1";
        String manufacturer = "1";
        String result = ServiceUtils.getMessage("device.auto.search.url.password.reset.info", new Object[]{
                mac,
                userName,
                byInitStaus,
                manufacturer
        });
        DeviceResetInfo deviceResetInfo = GsonUtils.getAllFieldsGson().fromJson(result, DeviceResetInfo.class);
        if (deviceResetInfo.getResult() != null && deviceResetInfo.getResult()) {
            return deviceResetInfo;
        }
        logger.error("get device reset info fail , result :" + result);
        String errorMsg = ServiceUtils.getErrCode(String.valueOf(deviceResetInfo.getError()));
        throw new ValidationException(errorMsg);
    }

    /**
     * 重置设备密码
     *
     * @param deviceCode   设备编码
     * @param securityCode 安全码
     * @param loginPass    登陆密码
     */
    public void resetDevicePassword(String deviceCode, String securityCode, String loginPass) {
        String mac = "14:a7:8b:5e:ec:01";
        String userName = "admin";
        String byInitStaus = "1";
        String manufacturer = "1";
        String pwdResetWay = "1";
        String result = ServiceUtils.getMessage("device.auto.search.url.password.reset", new Object[]{
                mac,
                userName,
                loginPass,
                securityCode,
                byInitStaus,
                manufacturer,
                pwdResetWay
        });
        SosoResult sosoResult = GsonUtils.getAllFieldsGson().fromJson(result, SosoResult.class);
        if (!sosoResult.getResult()) {
            logger.error("reset device password fail , result :" + result);
            String errorMsg = ServiceUtils.getErrCode(String.valueOf(sosoResult.getError()));
            throw new ValidationException(errorMsg);
        }
    }

    public String exportAuthInfo(String deviceCodes) {
        if (StringUtils.isEmpty(deviceCodes)) {
            return null;
        }
        Element root = DocumentHelper.createElement("rstinfo");
        Document document = DocumentHelper.createDocument(root);

        Element version = root.addElement("version");
        version.setText("1");

        Element userinfo = root.addElement("userinfo");
        Element ip = userinfo.addElement("ip");
        ip.setText("127.0.0.1");

        Element mac = userinfo.addElement("mac");
        mac.setText("0:0:0:0");

        Element create = root.addElement("create");
        create.setText("1970");

        Element devicelist = root.addElement("devicelist");
        String[] deviceCodeArr = deviceCodes.split(",");
        for (String deviceCode : deviceCodeArr) {
            String qrCode = deviceCode;
            Element device = devicelist.addElement("device");
            device.setText(qrCode);
        }
        return XMLUtils.formatXML(document);
    }

    public void importAuthInfo(String authFile, String loginPass) {
        try {
            // 禁止DOCTYPE声明，防止外部实体注入
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = reader.read(new StringReader(authFile));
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
        if (StringUtils.isBlank(channelMsg) || deviceCategory == null) {
            return null;
        }
        // 处理通道信息
        return resolveChannelMsg(channelMsg, deviceCategory);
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
            Integer devicePort=deviceBean.getPort();
            if (deviceBean.isAddTypeSn() || deviceBean.isAddTypeRegist()) {
                DeviceInfo deviceInfo = deviceBean.convertToDeviceInfo();
                deviceIp = DeviceInfoUtil.getDeviceProxyIp(deviceInfo);
                devicePort = DeviceInfoUtil.getDeviceProxyPort(deviceInfo);
            }
            Integer operatorType = deviceBean.getOpertorType() != null ? deviceBean.getOpertorType() : TrueFalse.FALSE.getIntCode();
            channelMsg = InterfaceInvokeUtil.getInstance().getDeviceInfoFromSoso(deviceBean
                            .getVideoServerCode(), "device.auto.search.url.channel", urlSuffix.toString(),
                    true, deviceIp, String.valueOf(devicePort), deviceBean.getLoginName(),
                    EnhancedStringUtils.encoderByBase64(deviceBean.getLoginPass()), deviceCategory.getCategoryStr(), operatorType, 1);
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
        if (StringUtils.isBlank(channelMsg) || deviceCategory == null) {
            return null;
        }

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
            if (DeviceCategory.ACCESS_CONTROL.getCategoryStr().equals(sosoType2DeviceType.getCategory()) &&
                    subType != null && subType == 2) {
                //如果是门禁二代设备
                deviceChannelInfo.setType(DeviceType.ACCESS_CONTROL_2ND.getCode().toString());
            }
        }
        if (sosoType.equals(SosoType2DeviceType.INTERCOM_VTO_FENCE.getType())) {
            /**
             * VTO确认机/orVTO户户通则更换type
             * vtoDeviceType 5为VTO确认机
             */
            if (null != vtoDeviceType && vtoDeviceType == 5) {
                deviceChannelInfo.setType(DeviceType.VTO_CONFIRM.getCode() + "");
            } else if (null != vtoType && vtoType == 1) {
                deviceChannelInfo.setType(DeviceType.VTO_UNIT.getCode() + "");
            } else {
                deviceChannelInfo.setType(DeviceType.VTO_FENCE.getCode() + "");
            }
        }
        /**
         * 判断门禁二代VTO设备类型
         */
        if (SosoType2DeviceType.NET_BSC_SERIAL.getType().equals(sosoType) &&
                Constants.VTO_DEVICE_TYPE.equals(vtoDeviceType)) {
            if (Constants.VTO_UNIT_TYPE.equals(vtoType)) {
                deviceChannelInfo.setType(DeviceType.ACCESS_VTO_UNIT_2ND.getCode() + "");
            } else if (Constants.VTO_FENCE_TYPE.equals(vtoType)) {
                deviceChannelInfo.setType(DeviceType.ACCESS_VTO_FENCH_2ND.getCode() + "");
            }
        }
        deviceChannelInfo.formatNames();
        // 探测到雷达信息，补充查询雷达配置
        if (SosoType2DeviceType.NET_RADAR.getType().equals(sosoType)) {
            getRealRadarInfo(deviceChannelInfo);
        }
        return deviceChannelInfo;
    }

    @Transactional
    public boolean updateSearchStatus(String deviceCode, Integer searchStatus) {
        if (StringUtils.isBlank(deviceCode) || searchStatus == null) {
            return false;
        }
        try {
            deviceManagerMapper.updateSearchStatus(deviceCode, searchStatus);
        } catch (Exception e) {
            logger.error("update device searchStatus fail", e);
            return false;
        }
        return true;
    }

    public List<String> getUnSearchedDeviceCodes() {
        List<String> deviceCodeList = deviceManagerMapper.getUnSearchedDeviceCodes(TrueFalse.FALSE.getIntCode());
        return deviceCodeList != null ? deviceCodeList : new ArrayList<>(0);
    }

    @Transactional
    public DeviceUsageBean deleteDeviceById(Long id) {
        DeviceBean deviceBean = findById(id);
        DeviceUsageBean deviceUsageBean = deleteDevice(deviceBean, null);
        if (deviceUsageBean == null) {
            //删除视频对讲设备或者VTO门口机时，需要从对讲组中删除
            if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceBean.getCategory())
                    || DeviceType.isDoorVTO(deviceBean)) {
                InterfaceInvokeUtil.getInstance()
                        .deleteIntercomDevFromGroup(deviceBean.getCode(), deviceBean.getId(),
                                deviceBean.getCategory(), deviceBean.getType());
                // 删除VTO确认机通知信令服务器
                if (DeviceType.VTO_CONFIRM.getCode().toString().equals(deviceBean.getType())
                        && null != deviceBean.getExt() && !StringUtil.isEmpty(deviceBean.getExt().getSipId())) {
                    vtalkDeviceRegisterService.notifyVthSipStatus(deviceBean.getExt().getSipId());
                }
            }
        }
        return deviceUsageBean;
    }

    @Override
    @Transactional
    public DeviceUsageBean deleteDevice(DeviceBean deviceBean, Integer mode) {
        if (!Constants.FORCE_MODE.equals(mode)) {
            DeviceUsageBean deviceUsageBean = getDeviceUsageInfo(deviceBean);
            if (deviceUsageBean != null && deviceUsageBean.isUsed()) {
                return deviceUsageBean;
            }
            parkSpaceMapper.deleteByDeviceCode(deviceBean.getDeviceCode());
            ledPartitionMapper.deleteByDeviceCode(deviceBean.getCode());
            accessAuthorityMapper.deleteTasksByDeviceCode(deviceBean.getDeviceCode());
            accessAuthorityMapper.deleteFailureRecordsByDeviceCode(deviceBean.getDeviceCode());
            accessAuthorityMapper.deletePersonSnapshotsByDeviceCode(deviceBean.getDeviceCode());
        } else {
            DeviceUsageBean deviceUsageBean = getForceDeviceUsageInfo(deviceBean);
            if (deviceUsageBean != null && deviceUsageBean.isForceUsed()) {
                return deviceUsageBean;
            }
            deviceSynchronizationDeleteServiceHandler.handlerDelete(deviceBean);
            deviceAsynchronousDeleteServiceHandler.put(deviceBean);
        }

        deleteDeviceRelationInfos(Collections.singletonList(deviceBean.getCode()));

        resourceBindingService.deleteBindChannelWhenDeletingDevice(Collections.singletonList(deviceBean));
        if (DeviceCategory.OTHER_DEVICE.getCategory().equals(deviceBean.getCategory())) {
            this.radarRegionMapper.deleteByDeviceCode(deviceBean.getCode());
        }
        this.resourceGisRelationMapper.deleteByDeviceCode(deviceBean.getCode());

        // 如果是门禁设备，删除通道读头进出缓存
        if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())) {
            this.accessControlChannelManager.deleteAcsChannelReader1InOutCache(deviceBean.getAccessControlUnits());
            // 如果是报警主机，删除报警主机
        } else if (DeviceCategory.ALARM_HOST.getCategory().equals(deviceBean.getCategory())) {
            InterfaceInvokeUtil.getInstance().deleteAlarmHost(deviceBean.getCode());
        }
        // 删除人脸
        if (DeviceInfoUtil.isFaceRecognitionFunctions(deviceBean.getDeviceCode())) {
            NotifyFaceRepository repository = new NotifyFaceRepository();
            repository.notifyDelete(deviceBean.getCode());
        }
        if (isNeedToDevStorageConfig(deviceBean.getCategory(), deviceBean.getType())) {
            deviceStorageConfigService.deleteByDeviceCode(deviceBean.getDeviceCode());
        }
        // 删除有关的设备中心升级任务
        List<String> taskIds = deviceUpgradeMapper.getUpgradeTaskIdsByDeviceCode(deviceBean.getDeviceCode());
        if (!org.springframework.util.CollectionUtils.isEmpty(taskIds)) {
            deviceUpgradePlanService.batchDeleteUpgradeTaskForDevices(taskIds.stream().collect(Collectors.joining(",")));
        }

        // 删除有层数的设备层数信息
        parkSpaceMapper.deleteLayerByDevice(deviceBean.getDeviceCode());
        // 如果是DVR、NVR或IVSS编码设备，删除OMC数据
        if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory()) && (DeviceType.DVR.getCodeStr().equals(deviceBean.getType()) || DeviceType.NVR.getCodeStr().equals(deviceBean.getType()) || DeviceType.IVSS.getCodeStr().equals(deviceBean.getType()))) {
            omcService.deleteOmcData(deviceBean);
        }
        // 删除雷达可视化监控区域
        if (DeviceCategory.OTHER_DEVICE.getCategory().equals(deviceBean.getCategory()) && DeviceType.RADAR.getCodeStr().equals(deviceBean.getType())) {
            BaseCache baseCache = SpringContextUtils.getBean(BaseCache.class);
            String channelId = ChannelIdUtils.toChannelId(deviceBean.getDeviceCode(), UnitType.Virtual.getType(), 0, 0);
            baseCache.hashDelete(CacheName.RADAR_REGION_CONFIG.getName(), channelId);
        }

        // 删除门禁设备的提取时间配置
        if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())){
            this.deviceManagerMapper.deleteAcsExtractTime(deviceBean.getDeviceCode());
        }
        return null;
    }

    @Override
    @Transactional
    @LicenseCheck
    public void addDevice(DeviceBean deviceBean) {
        createOrUpdateDevice(deviceBean);
    }

    @Override
    @Transactional
    public void addDeviceWithChannelInfo(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
        if ("sn".equals(deviceBean.getAddType())) {
            if ("0".equals(configService.getP2PEnableConfig())) {
                throw new BusinessException(ReturnCode.ERROR_ADD_DEVICE_DISABLE_P2P.getCodeStr(),
                        ErrorCode.ERROR_P2P_SERVER_DISABLE, ErrorCode.ERROR_P2P_SERVER_DISABLE);
            }
            deviceBean.setLoginType(LoginType.P2P.getType());
            deviceBean.setSn(deviceBean.getRegistDeviceCode());
            DeviceBean bean = this.getDeviceInfoFromP2PServer(deviceBean.getVideoServerCode(), deviceBean.getSn());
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
        if (deviceChannelInfo != null
                && (DeviceInfoUtil.supportGenerateChannelFromSoso(deviceBean))) {
            //设置设备为已探测状态
            deviceBean.setSearchStatus(TrueFalse.TRUE.getIntCode());
            //根据探测到的通道信息生成单元和通道
            generateUnitAndChannelsFromSoso0(deviceBean, deviceChannelInfo, deviceBean.isCorrectDeviceType());
        } else {
            DeviceManagerServiceImpl.this.generateUnitAndChannels(deviceBean);
        }
        StreamTypeFactory.generateStreamType(deviceBean);
        SpringContextUtils.getBean(DeviceManagerService.class).addDevice(deviceBean);
    }

    @Override
    @Transactional
    @LicenseCheck
    public void updateDevice(DeviceBean deviceBean) {
        updateDeviceInner(deviceBean);
    }
}
