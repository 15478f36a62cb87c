package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.CameraBean;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.DoorCapabilityInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.DoorReaderInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.DoorSubController;
import com.lanlavo.admin.biz.device.bean.ancient.DoorSubControllerInfoBean;
import com.lanlavo.admin.biz.device.constants.DecoderChannelType;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.device.util.AlarmInChannelInfo;
import com.lanlavo.admin.biz.device.util.ExtraAlarmInChannelInfo;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.NumberUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

    /**
     * 生成报警输入信息
     */
    private void generateAlarmInputChannel(DeviceBean deviceBean, DeviceChannelInfoBean devChannelInfoBean, int channelsCount, boolean isSupport) {
        if (deviceBean == null) {
            return;
        }
        // 如果该单元不支持则不生成
        if (!isSupport) {
            return;
        }
        if (channelsCount < 0) {
            channelsCount = 0;
        }
        Map<Integer, AlarmInputChannel> avalidChannelMap = deviceBean.getChannelBeanMap(UnitType.AlarmInput);

        List<AlarmInputUnit> alarmInUnitLs = new ArrayList<AlarmInputUnit>();

        String devName = formatDeviceName(deviceBean, channelsCount);
        /*********************** 报警单元信息 *******************************/
        AlarmInputUnit alarmInputUnitBean = new AlarmInputUnit();
        alarmInputUnitBean.setChannelsCount(channelsCount);
        fillCommonUnitInfo(alarmInputUnitBean, deviceBean);

        /*********************** 报警通道信息 *******************************/
        List<AlarmInputChannel> alarmInputChannels = new ArrayList<AlarmInputChannel>();
        for (int i = 0; i < channelsCount; i++) {
            AlarmInputChannel alarmInputChannelBean = (avalidChannelMap.get(i) != null) ? avalidChannelMap.get(i) : new AlarmInputChannel();
            /***************************** 如果能获取到报警通道信息 *********************************/
            if (devChannelInfoBean != null) {
                if (devChannelInfoBean.getAlarmInChannels() != null && !devChannelInfoBean.getAlarmInChannels().isEmpty()) {
                    if (i < devChannelInfoBean.getAlarmInChannels().size()) {
                        CameraBean alarmChanInfo = devChannelInfoBean.getAlarmInChannels().get(i);
                        if (alarmChanInfo != null) {
                            if (StringUtils.isNotBlank(alarmChanInfo.getChannelName())) {
                                // 通道名称
                                alarmInputChannelBean.setName(alarmChanInfo.getChannelName());
                            }
                            if (StringUtils.isNotBlank(alarmChanInfo.getChannelSeq())) {
                                // 通道编号
                                alarmInputChannelBean.setSeq(NumberUtils.toInt(alarmChanInfo.getChannelSeq(), null));
                            }
                            //报警输入报警类型
                            Integer supportPirSensor = alarmChanInfo.getSupportPirSensor();
                            if (Objects.nonNull(supportPirSensor) && supportPirSensor == TrueFalse.TRUE.getIntCode()) {
                                alarmInputChannelBean.setAlarmType(String.valueOf(AlarmType.ALARM_PASSIVE_INFRARED.getType()));
                            }
                        }
                    }
                }
            }
            if (alarmInputChannelBean.getName() == null
                    || "".equals(alarmInputChannelBean.getName())
                    || !Pattern.matches("^(?!.*[><]).*",
                    alarmInputChannelBean.getName())) {
                // 通道名称为空或不合法的处理
                // 通道名称
                alarmInputChannelBean.setName(devName + "_" + (i + 1));
            }
            alarmInputChannelBean.setBelongName(deviceBean.getName());
            // 报警等级
            alarmInputChannelBean.setAlarmLevel("1");
            if (DeviceCategory.ALARM_HOST.getCategory().equals(deviceBean.getCategory())) {
                alarmInputChannelBean.setAlarmType("81");
            } else if ("1".equals(alarmInputChannelBean.getType())) {
                alarmInputChannelBean.setAlarmType("2");
            }
            //默认启用
            alarmInputChannelBean.setOn(true);
            fillCommonChannelInfo(alarmInputChannelBean, alarmInputUnitBean, i);
            alarmInputChannels.add(alarmInputChannelBean);

        }
        alarmInputUnitBean.setChannels(alarmInputChannels);
        alarmInUnitLs.add(alarmInputUnitBean);
        deviceBean.setAlarmInputUnits(alarmInUnitLs);
    }

    private void generatExtraAlarmInChannel(DeviceBean deviceBean, DeviceChannelInfoBean devChannelInfoBean, Integer extraAlarmInChannelCount,
                                            boolean isSupport) {
        if (deviceBean == null) {
            return;
        }
        //如果总报警通道数小于零则不生成扩展报警输入
        if (extraAlarmInChannelCount < 0) {
            return;
        }
        // 如果该单元不支持则不生成
        if (!isSupport) {
            return;
        }
        List<AlarmInputUnit> extraAlarmInputUnits =
                Optional.ofNullable(deviceBean.getAlarmInputUnits()).orElse(new ArrayList<>());

        //获取编码通道
        List<CameraBean> encoderChannels = devChannelInfoBean.getEncoderChannels();
        Map<Integer, CameraBean> encoderChannelsMap = new HashMap<>();
        if (!(encoderChannels == null || CollectionUtils.isEmpty(encoderChannels))) {
            encoderChannels.forEach(encoderChannelBean -> {
                CameraBean bean = encoderChannelsMap.put(Integer.valueOf(encoderChannelBean.getChannelSeq()), encoderChannelBean);
            });
        }

        Map<Integer, AlarmInputUnit> extraAlarmInUnitInfo = new HashMap<>(16);
        // 存储扩展的报警输入通道与编码通道的映射关系
        Map<Integer, List<AlarmInChannelInfo>> devChannelExtraAlarmInfo = new HashMap<>();
        if (null != devChannelInfoBean.getExtraAlarmInChannels()) {
            for (ExtraAlarmInChannelInfo extraAlarmInChannelInfo : devChannelInfoBean.getExtraAlarmInChannels()) {
                if (extraAlarmInChannelInfo.getVideoSeq() == null || extraAlarmInChannelInfo.getAlarmInChannelInfo() == null) {
                    continue;
                }
                devChannelExtraAlarmInfo.put(
                        extraAlarmInChannelInfo.getVideoSeq(),
                        extraAlarmInChannelInfo.getAlarmInChannelInfo());
            }
        }

        if (!devChannelExtraAlarmInfo.isEmpty()) {
            Iterator<Map.Entry<Integer, List<AlarmInChannelInfo>>> iterator = devChannelExtraAlarmInfo.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, List<AlarmInChannelInfo>> entry = iterator.next();
                //摄像机编码通道号
                Integer encoderSeq = entry.getKey();
                //生成单元号
                Integer unitSeq = DeviceInfoUtil.buildExtraUnitSeq(encoderSeq);
                //该摄像机对应的扩展报警输入通道信息
                List<AlarmInChannelInfo> value = Optional.ofNullable(entry.getValue()).orElse(new ArrayList<>());
                for (AlarmInChannelInfo alarmInChannelInfo : value) {
                    Integer seq = alarmInChannelInfo.getSeq();
                    //去除非法的扩展报警输入通道
                    if ((seq == null) || (seq == -1)) {
                        continue;
                    }
                    AlarmInputChannel alarmInputChannel = new AlarmInputChannel();
                    String preName = formatChannelName(encoderChannelsMap.get(encoderSeq).getChannelName(),
                            seq + Constants.START_SEQ_FOR_DISPLAY);
                    alarmInputChannel.setName(preName + "_" +
                            (seq + Constants.START_SEQ_FOR_DISPLAY));
                    alarmInputChannel.setEncoderChnSeq(encoderSeq);
                    alarmInputChannel.setBelongName(preName);
                    alarmInputChannel.setSeq(seq);
                    alarmInputChannel.setUnitSeq(unitSeq);
                    alarmInputChannel.setDeviceCode(deviceBean.getDeviceCode());
                    alarmInputChannel.setAlarmType(AlarmType.ALARM_REMOTE_EXTERNAL_ALARM.getType() + "");
                    if (extraAlarmInUnitInfo.containsKey(unitSeq)) {
                        extraAlarmInUnitInfo.get(unitSeq).getChannels().add(alarmInputChannel);
                        continue;
                    }

                    AlarmInputUnit alarmInputUnit = new AlarmInputUnit();
                    alarmInputUnit.setSeq(unitSeq);
                    List<AlarmInputChannel> channels = new ArrayList<>();
                    channels.add(alarmInputChannel);
                    alarmInputUnit.setChannels(channels);
                    extraAlarmInUnitInfo.put(unitSeq, alarmInputUnit);
                }
            }
        }

        Iterator<Map.Entry<Integer, AlarmInputUnit>> iterator = extraAlarmInUnitInfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AlarmInputUnit> entry = iterator.next();
            AlarmInputUnit alarmInputUnit = entry.getValue();
            List<AlarmInputChannel> channels = alarmInputUnit.getChannels();
            Collections.sort(channels);
            alarmInputUnit.setChannelsCount(channels.size());
            alarmInputUnit.setDeviceCode(channels.get(0).getDeviceCode());
            extraAlarmInputUnits.add(alarmInputUnit);
        }

        //扩展的报警输入单元排序
        extraAlarmInputUnits.sort(Comparator.comparing(AbstractUnit::getSeq));
        deviceBean.setAlarmInputUnits(extraAlarmInputUnits);
    }

    /**
     * 生成解码通道信息
     */
    private void generateDecoderChannel(DeviceBean deviceBean, DeviceChannelInfoBean devChannelInfoBean, int channelsCount, boolean isSupport) {
        if (deviceBean == null) {
            return;
        }
        if (!isSupport) {
            return;
        }
        if (channelsCount < 0) {
            channelsCount = 0;
        }
        Map<Integer, DecoderChannel> avalidChannelMap = deviceBean.getChannelBeanMap(UnitType.Decoder);

        String devName = formatDeviceName(deviceBean, channelsCount);
        /*********************** 解码单元信息 *******************************/
        List<DecoderUnit> decoderUnitLs = new ArrayList<DecoderUnit>();
        DecoderUnit decoderUnitBean = ListUtils.safeGetFirstRecord(deviceBean.getDecoderUnits());
        if (decoderUnitBean == null) {
            decoderUnitBean = new DecoderUnit();
        }
        if (StringUtils.isBlank(decoderUnitBean.getMode())) {
            if (StringUtils.isNotBlank(deviceBean.getDecoderMode())) {
                decoderUnitBean.setMode(deviceBean.getDecoderMode());
            } else {
                decoderUnitBean.setMode("1");
            }
        }

        if (decoderUnitBean.getConbineStatus() == null) {
            //如果视频级联
            if (NumberUtils.defaultInt(deviceBean.getExt().getIsVideoNexus(), 0) == 1) {
                decoderUnitBean.setConbinable(true);
            } else if (deviceBean.getConbineStatus() != null) {
                decoderUnitBean.setConbinable(NumberUtils.defaultInt(
                        deviceBean.getConbineStatus(), 0) == 1);
            } else if (devChannelInfoBean != null && devChannelInfoBean.getConbineStatus() != null) {
                decoderUnitBean.setConbinable(NumberUtils.defaultInt(
                        devChannelInfoBean.getConbineStatus(), 0) == 1);
            } else {
                decoderUnitBean.setConbinable(false);
            }
        }

        decoderUnitBean.setStreamMode(TrueFalse.FALSE.getStrCode()); // 主子码流设置
        decoderUnitBean.setChannelsCount(channelsCount);
        fillCommonUnitInfo(decoderUnitBean, deviceBean);

        /*********************** 解码通道信息 *******************************/
        List<DecoderChannel> decoderChannelLs = new ArrayList<DecoderChannel>();
        for (int i = 0; i < channelsCount; i++) {
            DecoderChannel decoderChannelBean = (avalidChannelMap.get(i) != null) ? avalidChannelMap.get(i) : new DecoderChannel();
            decoderChannelBean.setOn(true);
            /***************************** 如果能获取到解码通道信息 *********************************/
            if (devChannelInfoBean != null && devChannelInfoBean.getDecoderChannels() != null) {
                if (!devChannelInfoBean.getDecoderChannels().isEmpty()) {
                    if (i < devChannelInfoBean.getDecoderChannels().size()) {
                        CameraBean decChannelInfo = devChannelInfoBean.getDecoderChannels().get(i);
                        if (decChannelInfo != null) {
                            if (StringUtils.isNotBlank(decChannelInfo.getChannelName())) {
                                // 通道名称
                                decoderChannelBean.setName(decChannelInfo.getChannelName());
                            }
                            if (!(decChannelInfo.getSplitMode() == null || decChannelInfo.getSplitMode().isEmpty())) {
                                // 最大分屏数量
                                List<Integer> spiltModeLs = decChannelInfo.getSplitMode();
                                Integer maxSplitNum = getMaxSplitNum(spiltModeLs);
                                decoderChannelBean.setMaxSplitNum(maxSplitNum);
                            }
                            if (StringUtils.isNotBlank(decChannelInfo.getChannelSeq())) {
                                // 通道编号
                                decoderChannelBean.setSeq(NumberUtils.toInt(decChannelInfo.getChannelSeq(), null));
                            }
                            if (StringUtils.isNotBlank(decChannelInfo.getChannelType())) {
                                // 通道类型
                                decoderChannelBean.setChannelType(decChannelInfo.getChannelType());
                            }
                        }
                    }
                }
            } else {
                if ("5".equals(deviceBean.getType())) {
                    //无解码通道信息时, 对于UDS设备默认设置最大分屏数量
                    decoderChannelBean.setMaxSplitNum(Constants.DEFAULT_MAX_SPLITNUM_UDS);
                } else {
                    //无解码通道信息时, 对于NVD设备默认设置最大分屏数量
                    decoderChannelBean.setMaxSplitNum(Constants.DEFAULT_MAX_SPLITNUM_NVD);
                }
            }

            if (decoderChannelBean.getName() == null
                    || "".equals(decoderChannelBean.getName())
                    || !Pattern.matches("^(?!.*[><]).*",
                    decoderChannelBean.getName())) {
                // 通道名称
                decoderChannelBean.setName(devName + "_" + (i + 1));
            }
            if (StringUtils.isBlank(decoderChannelBean.getChannelType())) {
                // 通道类型 默认为解码通道
                decoderChannelBean.setChannelType(DecoderChannelType.DECODE.getCodeStr());
            }
            // 解码通道接口类型
            decoderChannelBean.setInterfaceType("VGA");
            decoderChannelBean.setSnChanged(Boolean.toString(true));
            fillCommonChannelInfo(decoderChannelBean, decoderUnitBean, i);
            decoderChannelLs.add(decoderChannelBean);

        }
        decoderUnitBean.setChannels(decoderChannelLs);
        decoderUnitLs.add(decoderUnitBean);
        deviceBean.setDecoderUnits(decoderUnitLs);
    }

    /**
     * 通过最大屏切割模式, 求出设备的最大分屏数量
     */
    private Integer getMaxSplitNum(List<Integer> spiltModeLs) {
        Integer tempSpiltNum, maxSpiltNum = Constants.DEFAULT_MAX_SPLITNUM_NVD;
        for (Integer spiltModel : spiltModeLs) {
            tempSpiltNum = spiltModel;
            if (tempSpiltNum > maxSpiltNum) {
                maxSpiltNum = tempSpiltNum;
            }
        }
        return maxSpiltNum;
    }

    /**
     * 生成门禁
     */
    private void generateAccessControlChannel(DeviceBean deviceBean, DeviceChannelInfoBean devChannelInfoBean, int channelsCount,
                                              boolean isSupport) {
        if (deviceBean == null) {
            return;
        }
        // 如果该单元不支持则不生成
        if (!isSupport) {
            return;
        }
        if (channelsCount < 0) {
            channelsCount = 0;
        }
        Map<Integer, AccessControlChannel> avalidChannelMap = deviceBean.getChannelBeanMap(UnitType.AccessControl);
        Map<Integer, DoorReaderInfoBean> readerMap = new HashMap<>();
        if (devChannelInfoBean != null && !CollectionUtils.isEmpty(devChannelInfoBean.getDoorSubControllers())) {
            List<DoorSubController> beans = new ArrayList<>();
            for (DoorSubControllerInfoBean doorSubControllerInfoBean : devChannelInfoBean.getDoorSubControllers()) {
                DoorSubController bean = new DoorSubController();
                bean.setSubControllerSeq(doorSubControllerInfoBean.getSubControllerSeq());
                bean.setSubControllerName(doorSubControllerInfoBean.getSubControllerName());
                bean.setProperty(doorSubControllerInfoBean.getProperty());
                bean.setDeviceCode(deviceBean.getDeviceCode());
                beans.add(bean);
                List<DoorReaderInfoBean> readerInfo = doorSubControllerInfoBean.getReaderInfo();
                if (!CollectionUtils.isEmpty(readerInfo)) {
                    for (DoorReaderInfoBean readerInfoBean : readerInfo) {
                        readerMap.put(readerInfoBean.getDoorId(), readerInfoBean);
                    }
                }
            }
            deviceBean.setDoorSubControllers(beans);
        }

        String devName = formatDeviceName(deviceBean, channelsCount);

        /*********************** 门禁单元信息 *******************************/
        List<AccessControlUnit> units = new ArrayList<AccessControlUnit>();
        AccessControlUnit unitBean = new AccessControlUnit();
        unitBean.setThirdPartyControlOn(true);
        unitBean.setChannelsCount(channelsCount);
        if (devChannelInfoBean != null && devChannelInfoBean.getDoorCapability() != null) {
            DoorCapabilityInfoBean doorCapability = devChannelInfoBean.getDoorCapability();
            unitBean.setFingerPrintAuth(doorCapability.getFingerPrintAuth());
            unitBean.setCardAuth(doorCapability.getCardAuth());
            unitBean.setFaceAuth(doorCapability.getFaceAuth());
            unitBean.setUserIsolate(doorCapability.getUserIsolate());
            unitBean.setUnlockModes(doorCapability.getUnlockModes());
            unitBean.setMultiFace(doorCapability.getMultiFace());
        }
        fillCommonUnitInfo(unitBean, deviceBean);

        List<AccessControlChannel> channels = new ArrayList<AccessControlChannel>();
        for (int i = 0; i < channelsCount; i++) {
            AccessControlChannel channelBean = (avalidChannelMap.get(i) != null) ? avalidChannelMap.get(i) : new AccessControlChannel();
            /***************************** 如果能获取到门禁通道信息 *********************************/
            if (devChannelInfoBean != null) {
                if (devChannelInfoBean.getAccessChannels() != null && !devChannelInfoBean.getAccessChannels().isEmpty()) {
                    if (i < devChannelInfoBean.getAccessChannels().size()) {
                        CameraBean alarmChanInfo = devChannelInfoBean.getAccessChannels().get(i);
                        if (alarmChanInfo != null) {
                            if (StringUtils.isNotBlank(alarmChanInfo.getChannelName())) {
                                // 通道名称
                                channelBean.setName(alarmChanInfo.getChannelName());
                            }
                            if (StringUtils.isNotBlank(alarmChanInfo.getChannelSeq())) {
                                // 通道编号
                                channelBean.setSeq(NumberUtils.toInt(alarmChanInfo.getChannelSeq(), null));
                            }
                        }
                    }
                }
            }
            if (channelBean.getName() == null || "".equals(channelBean.getName()) ||
                    !Pattern.matches("^(?!.*[><]).*",
                            channelBean.getName())) {
                // 通道名称为空或不合法的处理
                // 通道名称
                channelBean.setName(devName + "_" + (i + 1));
            }
            channelBean.setOn(true);
            channelBean.setType("1");
            fillCommonChannelInfo(channelBean, unitBean, i);
            channelBean.setChannelId(channelBean.getDeviceCode() + "$" + channelBean.getUnitType() + "$0" + channelBean.getSeq());
            if (readerMap.isEmpty()) {
                if (devChannelInfoBean != null && devChannelInfoBean.getProperty() != null && devChannelInfoBean.getProperty() == 1) {
                    channelBean.setReadId(2 * i + 1 + "," + (2 * i + 2));
                } else {
                    channelBean.setReadId(String.valueOf(i + 1));
                }
                channels.add(channelBean);
            } else {
                DoorReaderInfoBean doorReaderInfoBean = readerMap.get(i);
                if (doorReaderInfoBean != null) {
                    if (channelBean.getSeq() == null) {
                        channelBean.setSeq(i);
                    }
                    channelBean.setSubControllerSeq(doorReaderInfoBean.getSubControllerSeq());
                    channelBean.setReadId(doorReaderInfoBean.getReadIdStr());
                    channels.add(channelBean);
                }
            }
        }
        unitBean.setChannels(channels);
        unitBean.setChannelsCount(channels.size());
        units.add(unitBean);
        deviceBean.setAccessControlUnits(units);
    }


}
