package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanManagerService;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceUsageBean;
import com.lanlavo.admin.biz.device.bean.ancient.DoorUsageInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.GroupedChannelBeans;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUsageInfo;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VisitorUsageInfo;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.mapper.ParkSpaceMapper;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.intelligenceanalysis.service.IntelligenceAnalysisRuleGroupService;
import com.lanlavo.admin.biz.omc.mapper.DeviceUpgradeMapper;
import com.lanlavo.admin.biz.videowall.service.VideoWallService;
import com.lanlavo.admin.biz.visitor.service.VisitorService;
import com.lanlavo.admin.cache.business.FaceCache;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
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
public class DeviceManagerServiceImpl implements DeviceManagerService {

    @Resource
    protected DeviceCacheService deviceCacheService;

    @Resource
    private AlarmPlanManagerService alarmPlanManagerService;

    @Resource
    private VideoWallService videoWallService;

    @Resource
    private IntelligenceAnalysisRuleGroupService intelligenceAnalysisRuleGroupService;

    @Resource
    private VisitorService visitorService;

    @Resource
    private DeviceUpgradeMapper deviceUpgradeMapper;

    @Resource
    private FaceCache faceCache;

    @Resource
    private ParkSpaceMapper parkSpaceMapper;


    @Override
    public DeviceUsageBean getDeviceUsageInfo(DeviceBean deviceBean) {
        if (deviceBean == null || StringUtils.isBlank(deviceBean.getCode())) {
            return null;
        }
        String deviceCode = deviceBean.getCode();
        //存储计划
        List<String> storageChannels = getBindChannelsWithPlanByDeviceCode(deviceCode);

        List<String> alarmSourceNodes = alarmPlanManagerService.getAlarmSourcesDeleteDevRelation(deviceBean);
        List<String> videoWallNames = videoWallService.getVideoWallNamesRelatedByDevice(deviceCode);
        List<String> alarmSourceCombinationNodes =alarmPlanManagerService.getAlarmSourcesCombinationDeleteDevRelation(deviceBean);

        Set<String> ruleGroups = intelligenceAnalysisRuleGroupService.getRuleGroupNameByDeviceChannels(deviceCode, null);

        DoorUsageInfoBean doorUsageInfoBean = null;
        List<String> parkingLots = null;
        LiftControllerUsageInfo liftControllerUsageInfo = null;
        VisitorUsageInfo visitorUsageInfo = visitorService.getVisitorUsageInfo(deviceCode);
        //设备升级计划
        List<String> deviceUpgradePlans = deviceUpgradeMapper.getUpgradeUsageInfo(deviceCode);
        //当前设备是否正在人脸布控
        boolean isControlFace = faceCache.isDeviceControlling(deviceCode);
        //门禁/梯控/前端设备
        if (DeviceCategory.ACCESS_CONTROL == DeviceCategory.getByCode(deviceBean.getCategory())) {
            //  门禁是否和访客有关联
            doorUsageInfoBean = InterfaceInvokeUtil.getInstance().getDoorUsageInfo(deviceCode);
        }
        if (DeviceCategory.LIFT_CONTROL == DeviceCategory.getByCode(deviceBean.getCategory())) {
            // 梯控和访客有关联
            liftControllerUsageInfo = InterfaceInvokeUtil.getInstance().getLiftControllerUsageInfo(deviceCode);
        }
        if (DeviceCategory.VIDEOINTERCOM_DEVICE == DeviceCategory.getByCode(deviceBean.getCategory()) &&
                (String.valueOf(DeviceType.VTO_UNIT.getCode()).equals(deviceBean.getType())
                        || String.valueOf(DeviceType.VTO_FENCE.getCode()).equals(deviceBean.getType()))) {
            // VTO和访客有关联
            // 二次判断，保证只有VTO装置和室外机才需要查询访客
            doorUsageInfoBean = InterfaceInvokeUtil.getInstance().getDoorUsageInfo(deviceCode);
            // 获取停车场
            parkingLots = InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }
        // 出入口/车牌识别/检测功能的编码器，获取停车场
        if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory())
                && (DeviceInfoUtil.isEncoderEntranceFunctions(deviceBean.getCode())
                || DeviceInfoUtil.isEncoderANPRFunctions(deviceBean.getCode())
                || DeviceInfoUtil.isDetectionFunctions(deviceCode))) {
            parkingLots = InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }

        if (DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory())) {
            parkingLots = InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }
        if (DeviceCategory.LED_DEVICE.getCategory().equals(deviceBean.getCategory())) {
            parkingLots = InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }

        List<String> sourceNames = deviceCacheService.getSourceNamesByCode(alarmSourceNodes);
        if (CollectionUtils.isNotEmpty(alarmSourceCombinationNodes)) {
            alarmSourceCombinationNodes.removeAll(sourceNames);
            sourceNames.addAll(alarmSourceCombinationNodes);
        }
        DeviceUsageBean deviceUsageBean = new DeviceUsageBean();
        deviceUsageBean.setDeviceCode(deviceCode);
        deviceUsageBean.setStoragePlans(storageChannels);
        deviceUsageBean.setAlarmPlans(sourceNames);
        deviceUsageBean.setVideoWalls(videoWallNames == null ? null : videoWallNames.stream().distinct().collect(Collectors.toList()));
        deviceUsageBean.setDoorUsageInfo(doorUsageInfoBean);
        deviceUsageBean.setParkingLots(parkingLots);
        deviceUsageBean.setRuleGroups(ruleGroups);
        deviceUsageBean.setVisitorUsageInfo(visitorUsageInfo);
        deviceUsageBean.setLiftControllerUsageInfo(liftControllerUsageInfo);
        deviceUsageBean.setDeviceUpgradePlans(deviceUpgradePlans);
        deviceUsageBean.setControlFace(isControlFace ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());

        return deviceUsageBean;
    }


    /**
     * 梯控控制器(只生成一个unit，通道数由参数指定)
     *
     * @param deviceBean 设备bean
     * @param channelCount 梯控通道数
     */
    private void generateLiftControlChannel(DeviceBean deviceBean, int channelCount) {
        if (deviceBean == null || channelCount <= 0) {
            return;
        }
        Map<Integer, LiftControllerChannel> channelBeanMap = deviceBean.getChannelBeanMap(
                UnitType.LiftController);
        List<LiftControllerUnit> liftUnits = new ArrayList<>();
        LiftControllerUnit liftControllerUnit = new LiftControllerUnit();
        liftControllerUnit.setChannelsCount(channelCount);
        fillCommonUnitInfo(liftControllerUnit, deviceBean);
        List<LiftControllerChannel> liftControllerChannels = new ArrayList<>();
        for (int i = 0; i < channelCount; i++) {
            LiftControllerChannel channel = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new LiftControllerChannel();
            channel.setOn(true);
            channel.setName(deviceBean.getName() + "_" + (i + 1));
            channel.setSeq(i);
            channel.setSn(String.valueOf(i));//sn为从0开始的连续数字
            fillCommonChannelInfo(channel, liftControllerUnit, i);
            String channelId = channel.getDeviceCode() + "$" + UnitType.LiftController.getType() + "$" + channel.getSeq() + "$" + i;
            channel.setChannelId(channelId);
            liftControllerChannels.add(channel);
        }
        liftControllerUnit.setChannels(liftControllerChannels);
        liftUnits.add(liftControllerUnit);

        deviceBean.setLiftControllerUnits(liftUnits);
    }


    @Override
    public DeviceUsageBean getForceDeviceUsageInfo(DeviceBean deviceBean) {
        if (deviceBean == null || StringUtils.isBlank(deviceBean.getCode())) {
            return null;
        }
        String deviceCode = deviceBean.getCode();

        DoorUsageInfoBean doorUsageInfoBean = null;
        //门禁/VTO设备
        if (DeviceCategory.ACCESS_CONTROL == DeviceCategory.getByCode(deviceBean.getCategory()) ||
                (DeviceCategory.VIDEOINTERCOM_DEVICE == DeviceCategory.getByCode(deviceBean.getCategory()) &&
                        (String.valueOf(DeviceType.VTO_UNIT.getCode()).equals(deviceBean.getType())
                                || String.valueOf(DeviceType.VTO_FENCE.getCode()).equals(deviceBean.getType())))) {
            //  门禁是否和访客有关联
            doorUsageInfoBean = InterfaceInvokeUtil.getInstance().getForceDoorUsageInfo(deviceCode);
        }

        //当前设备是否正在人脸布控
        boolean isControlFace = faceCache.isDeviceControlling(deviceCode);

        DeviceUsageBean deviceUsageBean = new DeviceUsageBean();
        deviceUsageBean.setDoorUsageInfo(doorUsageInfoBean);
        deviceUsageBean.setControlFace(isControlFace ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());

        return deviceUsageBean;
    }

    /**
     * 获取通道被使用的情况
     */
    private DeviceUsageBean getChnsUsageInfo(DeviceBean deviceBean) {
        if (deviceBean == null || StringUtils.isEmpty(deviceBean.getCode())
                || deviceBean.getGroupedChannelBeans() == null
                || deviceBean.getGroupedChannelBeans().getAllDeletedChannelBeans() == null
                || deviceBean.getGroupedChannelBeans().getAllDeletedChannelBeans().isEmpty()) {
            return null;
        }

        GroupedChannelBeans groupedChannelBeans = deviceBean.getGroupedChannelBeans();

        Set<String> parkingLots = new HashSet<>();
        HashSet<String> ruleGroups = new HashSet<>();
        Map<String, List<String>> map = InterfaceInvokeUtil.getInstance().getDeviceUseChannelIds(deviceBean.getDeviceCode());
        boolean iscontrolFace = faceCache.isDeviceControlling(deviceBean.getDeviceCode());
        VisitorUsageInfo visitorUsageInfo = new VisitorUsageInfo();

        List<String> updateParkingLotChannelIds = new ArrayList<>();
        List<Integer> updatePeopleFlowCameraChannelList = new ArrayList<>();
        List<AbstractChannel> updateEncoderChannelBeanList = Optional.ofNullable(groupedChannelBeans.getUpdatedChannelBeans(EncoderChannel.class)).orElseGet(() -> new ArrayList<>());
        // 编码器-更改通道功能(需去检测是否存在人脸抓拍/出入口检测功能)
        for (AbstractChannel object : updateEncoderChannelBeanList) {
            EncoderChannel channelBean = (EncoderChannel) object;
            if (channelBean.getCapabilityChange()) {
                // 人脸抓拍功能改变 获取引用人脸抓拍的规则组
                if (!(ChannelCapability.hasCapability(channelBean.getCapability(), ChannelCapability.PEOPLE_FLOW_CAMERA))) {
                    updatePeopleFlowCameraChannelList.add(channelBean.getSeq());
                }
                // 出入口检测功能改变 获取引用出入口检测的访客和停车场
                if (!(ChannelCapability.hasCapability(channelBean.getCapability(), ChannelCapability.ENTRANCE_DETECTION))) {
                    updateParkingLotChannelIds.add(channelBean.getDeviceCode() + "$1$0$" + channelBean.getSeq());
                }
            }
        }
        if (CollectionUtils.isNotEmpty(updateParkingLotChannelIds)) {
            parkingLots.addAll(getUseParkingLots(updateParkingLotChannelIds, Optional.ofNullable(map).orElseGet(() -> new HashMap<>())));
            visitorService.getVisitorUsageInfo(updateParkingLotChannelIds, visitorUsageInfo);
        }
        if (CollectionUtils.isNotEmpty(updatePeopleFlowCameraChannelList)) {
            ruleGroups.addAll(intelligenceAnalysisRuleGroupService.getRuleGroupNameByDeviceChannels(deviceBean.getDeviceCode(), updatePeopleFlowCameraChannelList));
        }

        // 删除的车位检测通道，占用了停车场
        List<AbstractChannel> deleteParkingSpaceChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(ParkingSpaceChannel.class);
        List<AbstractChannel> deleteLedPartitionChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(LedPartitionChannel.class);
        List<String> parkingChannels = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(deleteParkingSpaceChannelBeanList)) {
            parkingChannels.addAll(deleteParkingSpaceChannelBeanList.stream().map(x -> ChannelIdUtils.toChannelId(x.getDeviceCode(), x.getUnitType(), x.getUnitSeq(), x.getChannelSeq())).collect(Collectors.toList()));
        }
        if (CollectionUtils.isNotEmpty(deleteLedPartitionChannelBeanList)) {
            parkingChannels.addAll(deleteLedPartitionChannelBeanList.stream().map(x -> ChannelIdUtils.toChannelId(x.getDeviceCode(), x.getUnitType(), x.getUnitSeq(), x.getChannelSeq())).collect(Collectors.toList()));
        }
        if(CollectionUtils.isNotEmpty(parkingChannels)){
            parkingLots.addAll(getUseParkingLots(parkingChannels, Optional.ofNullable(map).orElseGet(() -> new HashMap<>())));
        }

        // 删除的编码器通道，占用了停车场，规则组，访客
        List<AbstractChannel> deleteEncoderChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(EncoderChannel.class);
        List<String> encoderChnIdList = null;
        if (!CollectionUtils.isEmpty(deleteEncoderChannelBeanList)) {
            encoderChnIdList = new ArrayList<>();
            updatePeopleFlowCameraChannelList = new ArrayList<>();
            for (AbstractChannel channelBean : deleteEncoderChannelBeanList) {
                encoderChnIdList.add(channelBean.getNodeCode());
                updatePeopleFlowCameraChannelList.add(channelBean.getSeq());
            }
            parkingLots.addAll(getUseParkingLots(encoderChnIdList, Optional.ofNullable(map).orElseGet(() -> new HashMap<>())));
            ruleGroups.addAll(intelligenceAnalysisRuleGroupService.getRuleGroupNameByDeviceChannels(deviceBean.getDeviceCode(), updatePeopleFlowCameraChannelList));
            List<String> deleteEncoderChannelIds = new ArrayList<>();
            deleteEncoderChannelBeanList.forEach(channelBean -> deleteEncoderChannelIds.add(channelBean.getDeviceCode() + "$1$0$" + channelBean.getSeq()));
            visitorService.getVisitorUsageInfo(deleteEncoderChannelIds, visitorUsageInfo);
        }
        //删除停车场图层关联的通道
        if(!CollectionUtils.isEmpty(encoderChnIdList)){
            parkSpaceMapper.deleteLayerChannels(encoderChnIdList);
        }
        //删除的解码器，占用了视频墙的解码器通道或分屏
        List<AbstractChannel> deleteDecoderChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(DecoderChannel.class);
        List<Integer> decoderChannelSeqs = null;
        if (CollectionUtils.isNotEmpty(deleteDecoderChannelBeanList)) {
            decoderChannelSeqs = new ArrayList<>();
            for (AbstractChannel channelBean : deleteDecoderChannelBeanList) {
                decoderChannelSeqs.add(channelBean.getSeq());
            }
        }


        String deviceCode = deviceBean.getCode();
        //存储计划
        List<String> storageChannels = getBindChannelsWithPlanByChannelIds(encoderChnIdList);

        List<String> alarmSourceNodes = alarmPlanManagerService.getAlarmSourcesDeleteChnsRelation(deviceBean);
        List<String> alarmCombinationSourceNodes = alarmPlanManagerService.getAlarmCombinationSourcesDeleteChnsRelation(deviceBean);
        List<String> videoWallNames = videoWallService.getVideoWallNamesRelatedByChannelIds(deviceCode, decoderChannelSeqs);

        DoorUsageInfoBean doorUsageInfoBean = null;
        //删除的门禁通道，获取访客和门禁的引用情况
        List<AbstractChannel> deleteAccessControlChannelList = groupedChannelBeans.getDeletedChannelBeans(AccessControlChannel.class);
        if (CollectionUtils.isNotEmpty(deleteAccessControlChannelList)) {
            List<String> deleteeAccessControlChannelIds = new ArrayList<>();
            deleteAccessControlChannelList.forEach(channelBean -> deleteeAccessControlChannelIds.add(channelBean.getDeviceCode() + "$7$0$" + channelBean.getSeq()));
            visitorService.getVisitorUsageInfo(deleteeAccessControlChannelIds, visitorUsageInfo);
            doorUsageInfoBean = InterfaceInvokeUtil.getInstance().getAccessControlUsageInfoByChannelId(deleteeAccessControlChannelIds);
        }

        //删除的梯控通道，获取梯控的引用情况
        List<AbstractChannel> deleteLiftControllChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(LiftControllerChannel.class);
        List<String> deleteLiftControllChannelIds = null;
        if (CollectionUtils.isNotEmpty(deleteLiftControllChannelBeanList)) {
            deleteLiftControllChannelIds = new ArrayList<>();
            for (AbstractChannel channelBean : deleteLiftControllChannelBeanList) {
                deleteLiftControllChannelIds.add(deviceCode + "$50$0$" + channelBean.getSeq());
            }
        }
        LiftControllerUsageInfo liftControllerUsageInfo = null;
        if (CollectionUtils.isNotEmpty(deleteLiftControllChannelIds)) {
            liftControllerUsageInfo = InterfaceInvokeUtil.getInstance().getLiftControllerUsageInfoByChannelId(deleteLiftControllChannelIds);
        }

        List<String> sourceNames = deviceCacheService.getSourceNamesByCode(alarmSourceNodes);
        if (CollectionUtils.isNotEmpty(alarmCombinationSourceNodes)) {
            alarmCombinationSourceNodes.removeAll(sourceNames);
            sourceNames.addAll(alarmCombinationSourceNodes);
        }

        DeviceUsageBean deviceUsageBean = new DeviceUsageBean();
        deviceUsageBean.setDeviceCode(deviceCode);
        deviceUsageBean.setDeviceName(deviceBean.getName());
        deviceUsageBean.setStoragePlans(storageChannels);
        deviceUsageBean.setAlarmPlans(sourceNames);
        deviceUsageBean.setVideoWalls(videoWallNames);
        deviceUsageBean.setDoorUsageInfo(doorUsageInfoBean);
        deviceUsageBean.setParkingLots(new ArrayList<>(parkingLots));
        deviceUsageBean.setRuleGroups(ruleGroups);
        deviceUsageBean.setVisitorUsageInfo(visitorUsageInfo);
        deviceUsageBean.setLiftControllerUsageInfo(liftControllerUsageInfo);
        deviceUsageBean.setControlFace(iscontrolFace ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());
        return deviceUsageBean;
    }

    private List<String> getUseParkingLots(List<String> channelIds, Map<String, List<String>> map) {
        List<String> parkingLots = new ArrayList<>();
        if(!map.isEmpty()){
            Iterator<Map.Entry<String, List<String>>> entries = map.entrySet().iterator();

            while (entries.hasNext()) {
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

    private String getErrCode(String errorJsonMsg) {
        return errorJsonMsg.split(":")[1].split("}")[0].trim();
    }


    /**
     * 设备名称超长时按通道数截取
     *
     * @param deviceBean 设备bean
     * @param channelCount 通道数
     */

    private String formatDeviceName(DeviceBean deviceBean, Integer channelCount) {
        String deviceName = deviceBean.getName();
        if (deviceName.length() <= 45) {
            return deviceName;
        }
        if (channelCount == null) {
            return deviceName;
        }
        String s = deviceName + "_" + channelCount.toString();
        int length = s.length();
        if (length > 50) {
            return deviceName.substring(0, 100 - length);
        }
        return deviceName;
    }

    private String formatChannelName(String channelName) {
        if (StringUtil.isBlank(channelName)) {
            return "";
        }
        int length = channelName.length();
        if (length > 50) {
            return channelName.substring(0, 50);
        }
        return channelName;
    }
}
