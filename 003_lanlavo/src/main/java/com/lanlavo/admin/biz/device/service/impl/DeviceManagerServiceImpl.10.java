package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanManagerService;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceUsageBean;
import com.lanlavo.admin.biz.device.bean.ancient.DoorUsageInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.GroupedChannelBeans;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUsageInfo;
import com.lanlavo.admin.biz.device.bean.ancient.VisitorUsageInfo;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.mapper.ParkSpaceMapper;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.intelligenceanalysis.mapper.IntelligenceAnalysisRuleGroupMapper;
import com.lanlavo.admin.biz.omc.mapper.DeviceUpgradeMapper;
import com.lanlavo.admin.biz.videowall.service.VideoWallService;
import com.lanlavo.admin.biz.visitor.service.VisitorService;
import com.lanlavo.admin.cache.business.FaceCache;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService
{
    @Resource
    private AlarmPlanManagerService alarmPlanManagerService;
    @Resource
    private VideoWallService videoWallService;
    @Resource
    private IntelligenceAnalysisRuleGroupMapper intelligenceAnalysisRuleGroupMapper;
    @Resource
    private VisitorService visitorService;
    @Resource
    private DeviceUpgradeMapper deviceUpgradeMapper;
    @Resource
    private FaceCache faceCache;
    @Resource
    private ParkSpaceMapper parkSpaceMapper;
    
    @Override
    public DeviceUsageBean getDeviceUsageInfo(DeviceBean deviceBean)
    {
        if(deviceBean == null || StringUtils.isBlank(deviceBean.getCode()))
            return null;
        String deviceCode = deviceBean.getCode();
        List<String> storageChannels = getBindChannelsWithPlanByDeviceCode(deviceCode);
       
        List<String> alarmSourceNodes = alarmPlanManagerService.getAlarmSourcesDeleteDevRelation(deviceBean);
        List<String> videoWallNames = videoWallService.getVideoWallNamesRelatedByDevice(deviceCode);
        //智能分析规则组
        Set<String> ruleGroups =
            intelligenceAnalysisRuleGroupMapper.getRuleGroupNameByRelationDeviceCode(deviceCode);
        
        //门禁使用信息
        DoorUsageInfoBean doorUsageInfoBean = null;
        List<String> parkingLots = null;
        LiftControllerUsageInfo liftControllerUsageInfo = null;
        VisitorUsageInfo visitorUsageInfo = visitorService.getVisitorUsageInfo(deviceCode);
        List<String> upgradePlans = deviceUpgradeMapper.getUpgradeUsageInfo(deviceCode);
        boolean controlFace = faceCache.isDeviceControlling(deviceCode);
        if (DeviceCategory.ACCESS_CONTROL == DeviceCategory.getByCode(deviceBean.getCategory()))
        {
            doorUsageInfoBean =
                InterfaceInvokeUtil.getInstance().getDoorUsageInfo(deviceCode);
        }

        if (DeviceCategory.LIFT_CONTROL == DeviceCategory.getByCode(deviceBean.getCategory()))
        {
            liftControllerUsageInfo =
                InterfaceInvokeUtil.getInstance().getLiftControllerUsageInfo(deviceCode);
        }
        if ((DeviceCategory.VIDEOINTERCOM_DEVICE == DeviceCategory
            .getByCode(deviceBean.getCategory()))
            && ((String.valueOf(DeviceType.VTO_UNIT.getCode()).equals(deviceBean.getType()))
            || (String.valueOf(DeviceType.VTO_FENCE.getCode())
            .equals(deviceBean.getType()))))
        {
            
            doorUsageInfoBean =
                InterfaceInvokeUtil.getInstance().getDoorUsageInfo(deviceCode);
            parkingLots =
                InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }
        //车道功能、ANPR功能和检测功能停车场信息提取
        if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory()))
        {
            if(DeviceInfoUtil.isEncoderEntranceFunctions(deviceBean.getCode())
                    || DeviceInfoUtil.isEncoderANPRFunctions(deviceBean.getCode())
                    || DeviceInfoUtil.isDetectionFunctions(deviceCode)){
                parkingLots =
                        InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
            }
        }
        if(DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory())){
            parkingLots =
                    InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }
        //LED设备停车场信息提取
        if (DeviceCategory.LED_DEVICE.getCategory().equals(deviceBean.getCategory()))
        {
            parkingLots =
                    InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }
        DeviceUsageBean deviceUsageBean = new DeviceUsageBean();
        deviceUsageBean.setDeviceCode(deviceCode);
        deviceUsageBean.setStoragePlans(storageChannels);
        deviceUsageBean.setAlarmPlans(alarmSourceNodes);
        deviceUsageBean
            .setVideoWalls(videoWallNames != null ? videoWallNames.stream().distinct().collect(Collectors.toList()) : null);
        deviceUsageBean.setDoorUsageInfo(doorUsageInfoBean);
        deviceUsageBean.setParkingLots(parkingLots);
        deviceUsageBean.setRuleGroups(ruleGroups);
        deviceUsageBean.setVisitorUsageInfo(visitorUsageInfo);
        deviceUsageBean.setLiftControllerUsageInfo(liftControllerUsageInfo);
        deviceUsageBean.setDeviceUpgradePlans(upgradePlans);
        deviceUsageBean.setControlFace(controlFace ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());
        return deviceUsageBean;
    }
    
    
    
    private void generateLiftControlChannel(DeviceBean deviceBean, int liftChannelCount){
        if(null == deviceBean || liftChannelCount <= 0) return;
        Map<Integer, LiftControllerChannel> channelBeanMap =
                deviceBean.getChannelBeanMap(UnitType.LiftController);
        List<LiftControllerUnit> units = new ArrayList<>();
        LiftControllerUnit unit = new LiftControllerUnit();
        unit.setChannelsCount(liftChannelCount);
        fillCommonUnitInfo(unit, deviceBean);
        List<LiftControllerChannel> channels = new ArrayList<>();

        for (int i = 0; i < liftChannelCount; i++) {
            LiftControllerChannel channelBean =
                    (channelBeanMap.get(i) != null) ? channelBeanMap.get(i) : new LiftControllerChannel();
            channelBean.setOn(true);
            channelBean.setName(deviceBean.getName() + "_" + (i + 1));
            channelBean.setSeq(i);
            channelBean.setSn(String.valueOf(i));
            fillCommonChannelInfo(channelBean, unit, i);
            channelBean.setChannelId(channelBean.getDeviceCode() + "$"
                    + UnitType.LiftController.getType() + "$" + channelBean.getSeq() + "$"
                    + i);
            channels.add(channelBean);
        }
        unit.setChannels(channels);
        units.add(unit);
        deviceBean.setLiftControllerUnits(units);
    }
    
    @Override
    public DeviceUsageBean getForceDeviceUsageInfo(DeviceBean deviceBean)
    {
        if(deviceBean == null || StringUtils.isBlank(deviceBean.getCode()))
            return null;
        String deviceCode = deviceBean.getCode();
        //门禁使用信息
        DoorUsageInfoBean doorUsageInfoBean = null;
        if (DeviceCategory.ACCESS_CONTROL == DeviceCategory.getByCode(deviceBean.getCategory())
            || (DeviceCategory.VIDEOINTERCOM_DEVICE == DeviceCategory
                .getByCode(deviceBean.getCategory()))
                && ((String.valueOf(DeviceType.VTO_UNIT.getCode()).equals(deviceBean.getType()))
                    || (String.valueOf(DeviceType.VTO_FENCE.getCode())
                        .equals(deviceBean.getType())))
            )
        {
            doorUsageInfoBean =
                InterfaceInvokeUtil.getInstance().getForceDoorUsageInfo(deviceCode);
        }
        boolean controlFace = faceCache.isDeviceControlling(deviceCode);
        DeviceUsageBean deviceUsageBean = new DeviceUsageBean();
        deviceUsageBean.setDoorUsageInfo(doorUsageInfoBean);
        deviceUsageBean.setControlFace(controlFace ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());
        return deviceUsageBean;
    }
    
    /**
     * 编辑设备时获取删除及修改能力的通道的使用情况
     */
    private DeviceUsageBean getChnsUsageInfo(DeviceBean deviceBean)
    {
        if(deviceBean == null || StringUtils.isEmpty(deviceBean.getCode())
            || deviceBean.getGroupedChannelBeans() == null
            || deviceBean.getGroupedChannelBeans().getAllDeletedChannelBeans() == null
            || deviceBean.getGroupedChannelBeans().getAllDeletedChannelBeans().isEmpty()
        )
            return null;
        
        GroupedChannelBeans groupedChannelBeans = deviceBean.getGroupedChannelBeans();
        List<String> parkingLosts = new ArrayList<>();
        HashSet<String> groups = new HashSet<>();
        //停车场使用的通道
        Map<String,List<String>> map = InterfaceInvokeUtil.getInstance().getDeviceUseChannelIds(deviceBean.getDeviceCode());
        boolean iscontrolFace = faceCache.isDeviceControlling(deviceBean.getDeviceCode());
        
        VisitorUsageInfo visitorUsageInfo = new VisitorUsageInfo();
        //修改能力的通道
        List<String> updateParkingLotChannelIds = new ArrayList<>();
        List<String> updatePeopleFlowCameraChannelIds = new ArrayList<>();
        List<AbstractChannel> updateEncoderChannelBeanList = Optional.ofNullable(groupedChannelBeans.getUpdatedChannelBeans(EncoderChannel.class))
            .orElseGet(() -> new ArrayList<>());
        for (AbstractChannel object : updateEncoderChannelBeanList)
        {
            EncoderChannel channelBean = (EncoderChannel) object;
            if (channelBean.getCapabilityChange())
            {
                if(!ChannelCapability.hasCapability(channelBean.getCapability(),
                    ChannelCapability.PEOPLE_FLOW_CAMERA))
                {
                    updatePeopleFlowCameraChannelIds.add(channelBean.getDeviceCode() +
                        "$1$0$" + channelBean.getSeq());
                }
                if(!ChannelCapability.hasCapability(channelBean.getCapability(),
                    ChannelCapability.ENTRANCE_DETECTION))
                {
                    updateParkingLotChannelIds.add(channelBean.getDeviceCode() +
                        "$1$0$" + channelBean.getSeq());
                }
            }
        }
        if (CollectionUtils.isNotEmpty(updateParkingLotChannelIds))
        {
            parkingLosts.addAll(getUseParkingLots(updateParkingLotChannelIds,
                Optional.ofNullable(map).orElseGet(() -> new HashMap<>())));
            visitorService.getVisitorUsageInfo(updateParkingLotChannelIds,visitorUsageInfo);
        }
        if (CollectionUtils.isNotEmpty(updatePeopleFlowCameraChannelIds))
        {
            groups.addAll(intelligenceAnalysisRuleGroupMapper.getRuleGroupIdByChannels(updatePeopleFlowCameraChannelIds));
        }
        
        List<AbstractChannel> deleteEncoderChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(EncoderChannel.class);
        List<String> encoderChnIdList = null;
        if (!CollectionUtils.isEmpty(deleteEncoderChannelBeanList))
        {
            encoderChnIdList = new ArrayList<>();
            for (AbstractChannel channelBean : deleteEncoderChannelBeanList)
            {
                encoderChnIdList.add(channelBean.getNodeCode());
            }
            parkingLosts.addAll(getUseParkingLots(encoderChnIdList,
                Optional.ofNullable(map).orElseGet(() -> new HashMap<>())));
            groups.addAll(intelligenceAnalysisRuleGroupMapper.getRuleGroupIdByChannels(encoderChnIdList));
            List<String> deleteEncoderChannelIds = new ArrayList<>();
            deleteEncoderChannelBeanList.forEach(channelBean -> deleteEncoderChannelIds.add(
                channelBean.getDeviceCode() + "$1$0$" + channelBean.getSeq()));
    
            //访客相关使用信息
            visitorService.getVisitorUsageInfo(deleteEncoderChannelIds,visitorUsageInfo);
        }
        if(!CollectionUtils.isEmpty(encoderChnIdList)){
            parkSpaceMapper.deleteLayerChannels(encoderChnIdList);
        }
        List<AbstractChannel> deleteDecoderChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(DecoderChannel.class);
        List<Integer> decoderChannelSeqs = null;
        if (CollectionUtils.isNotEmpty(deleteDecoderChannelBeanList))
        {
            decoderChannelSeqs = new ArrayList<>();
            for (AbstractChannel channelBean : deleteDecoderChannelBeanList)
            {
                decoderChannelSeqs.add(channelBean.getSeq());
            }
        }
        
        String deviceCode = deviceBean.getCode();
        List<String> storageChannels =
                getBindChannelsWithPlanByChannelIds(encoderChnIdList);
        List<String> alarmSourceNodes = alarmPlanManagerService.getAlarmSourcesDeleteChnsRelation(deviceBean);
        List<String> videoWallNames = videoWallService.getVideoWallNamesRelatedByChannelIds(deviceCode,decoderChannelSeqs);

        //门禁使用信息
        DoorUsageInfoBean doorUsageInfoBean = null;
        List<AbstractChannel> deleteAccessControlChannelList = groupedChannelBeans.getDeletedChannelBeans(AccessControlChannel.class);
        if (CollectionUtils.isNotEmpty(deleteAccessControlChannelList))
        {
            List<String> deleteeAccessControlChannelIds = new ArrayList<>();
            deleteAccessControlChannelList.forEach(channelBean -> deleteeAccessControlChannelIds.add(
                channelBean.getDeviceCode() + "$7$0$" + channelBean.getSeq()));
            visitorService.getVisitorUsageInfo(deleteeAccessControlChannelIds,visitorUsageInfo);
            doorUsageInfoBean =
                InterfaceInvokeUtil.getInstance().getAccessControlUsageInfoByChannelId(deleteeAccessControlChannelIds);
        }
    
        List<AbstractChannel> deleteLiftControllChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(LiftControllerChannel.class);
        List<String> deleteLiftControllChannelIds = null;
        if (CollectionUtils.isNotEmpty(deleteLiftControllChannelBeanList))
        {
            deleteLiftControllChannelIds = new ArrayList<>();
            for (AbstractChannel channelBean: deleteLiftControllChannelBeanList)
            {
                deleteLiftControllChannelIds.add(deviceCode + "$50$0$" + channelBean.getSeq());
            }
        }
    
        LiftControllerUsageInfo liftControllerUsageInfo = null;
        if (CollectionUtils.isNotEmpty(deleteLiftControllChannelIds)){
            liftControllerUsageInfo =
                InterfaceInvokeUtil.getInstance().getLiftControllerUsageInfoByChannelId(deleteLiftControllChannelIds);
        }
    
        DeviceUsageBean deviceUsageBean = new DeviceUsageBean();
        deviceUsageBean.setDeviceCode(deviceCode);
        deviceUsageBean.setDeviceName(deviceBean.getName());
        deviceUsageBean.setStoragePlans(storageChannels);
        deviceUsageBean.setAlarmPlans(alarmSourceNodes);
        deviceUsageBean.setVideoWalls(videoWallNames);
        deviceUsageBean.setDoorUsageInfo(doorUsageInfoBean);
        deviceUsageBean.setParkingLots(parkingLosts);
        deviceUsageBean.setRuleGroups(groups);
        deviceUsageBean.setVisitorUsageInfo(visitorUsageInfo);
        deviceUsageBean.setLiftControllerUsageInfo(liftControllerUsageInfo);
        deviceUsageBean.setControlFace(iscontrolFace ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());
        return deviceUsageBean;
    }
    
    
    
    /**
     * 获取使用的停车场名字
     */
    private  List<String> getUseParkingLots(List<String> channelIds, Map<String,List<String>> map){
        List<String> parkingLots = new ArrayList<>();
        if(!map.isEmpty()){
  
            for (Iterator<Map.Entry<String, List<String>>> entries = map.entrySet().iterator(); entries.hasNext();)
            {
                Map.Entry<String, List<String>> entry = entries.next();
                String key = entry.getKey();
                List<String> value = entry.getValue();
                channelIds.forEach(channel -> {
                    if (value.contains(channel)) {
                        parkingLots.add(key);
                    }
                });
            }
        }
        return parkingLots.stream().distinct().collect(Collectors.toList());
    }
    
    private String getErrCode(String errorJsonMsg)
    {
        return errorJsonMsg.split(":")[1].split("}")[0].trim();
    }
    
    private String formatDeviceName(DeviceBean deviceBean, Integer channelCount)
    {
        String deviceName = deviceBean.getName();
        if (deviceName.length() <= 45)
        {//通道名字最大长度50，留出后缀余量
            return deviceName;
        }
        
        if (channelCount == null)
            return deviceName;
        String s = deviceName + "_" + channelCount.toString();
        
        int length = s.length();
        if (length > 50)
        {
            return deviceName.substring(0, 100 - length);
        }
        
        else
        {
            return deviceName;
        }
        
    }
    
    private String formatChannelName(String channelName)
    {
        if (StringUtil.isBlank(channelName))
            return "";
        int length = channelName.length();
        if (length > 50)
        {
            return channelName.substring(0, 50);
        }
        
        else
        {
            return channelName;
        }
    }
   
}
