package com.lanlavo.admin.biz.device.service.impl;

import com.alibaba.fastjson.JSON;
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
import com.lanlavo.admin.biz.device.bean.ancient.LedChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LedUnit;
import com.lanlavo.admin.biz.device.bean.ancient.PosBean;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;
import com.lanlavo.admin.biz.device.bean.ancient.PosUnit;
import com.lanlavo.admin.biz.device.constants.DecoderChannelType;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.device.util.AlarmInChannelInfo;
import com.lanlavo.admin.biz.device.util.ExtraAlarmInChannelInfo;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.restapi.api.v1s0.vo.device.LedShowContentInfo;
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
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

    private void generatExtraAlarmInChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean, Integer extraAlarmInChannelCount, boolean isNvr) {
        if (null == deviceBean || extraAlarmInChannelCount < 0) {
            return;
        }
        if (!isNvr) {
            return;
        }

        List<AlarmInputUnit> alarmInputUnits = Optional.ofNullable(deviceBean.getAlarmInputUnits()).orElse(new ArrayList<>());
        List<CameraBean> encoderChannels = channelInfoBean.getEncoderChannels();

        // 摄像机通道 放入 <videoSeq,CameraBean> map中
        Map<Integer, CameraBean> encoderChannelsMap = new HashMap<>();
        if (null != encoderChannels && !CollectionUtils.isEmpty(encoderChannels)) {
            encoderChannels.forEach(bean -> encoderChannelsMap.put(Integer.valueOf(bean.getChannelSeq()), bean));
        }

        // 告警输入单元 数据主体 以 unitSeq 为主键
        Map<Integer, AlarmInputUnit> alarmInputUnitMap = new HashMap<>(16);

        /*
            解析扩展告警通道
            映射到告警单元
         */
        Map<Integer, List<AlarmInChannelInfo>> extraAlarmChannelMap = new HashMap<>();
        if (null != channelInfoBean.getExtraAlarmInChannels()) {
            for (ExtraAlarmInChannelInfo extraAlarmInChannelInfo : channelInfoBean.getExtraAlarmInChannels()) {
                if (null == extraAlarmInChannelInfo.getVideoSeq() || null == extraAlarmInChannelInfo.getAlarmInChannelInfo()) {
                    continue;
                }
                extraAlarmChannelMap.put(extraAlarmInChannelInfo.getVideoSeq(), extraAlarmInChannelInfo.getAlarmInChannelInfo());
            }
        }
        /*
            遍历解析告警单元
         */
        if (!extraAlarmChannelMap.isEmpty()) {
            for (Map.Entry<Integer, List<AlarmInChannelInfo>> entry : extraAlarmChannelMap.entrySet()) {
                // videoSeq
                Integer encoderSeq = entry.getKey();
                // 虚拟告警level
                Integer unitSeq = DeviceInfoUtil.buildExtraUnitSeq(encoderSeq);

                List<AlarmInChannelInfo> value = Optional.ofNullable(entry.getValue()).orElse(new ArrayList<>());
                /*
                    遍历告警通道
                 */
                for (AlarmInChannelInfo alarmInChannelInfo : value) {
                    Integer seq = alarmInChannelInfo.getSeq();
                    if (seq == null || seq == -1) {
                        continue;
                    }

                    AlarmInputChannel alarmInputChannel = new AlarmInputChannel();
                    String preName = encoderChannelsMap.get(encoderSeq).getChannelName();
                    alarmInputChannel.setName(preName + "_" + (alarmInChannelInfo.getSeq() + Constants.START_SEQ_FOR_DISPLAY));
                    alarmInputChannel.setEncoderChnSeq(encoderSeq);
                    alarmInputChannel.setBelongName(preName);
                    alarmInputChannel.setSeq(seq);
                    alarmInputChannel.setUnitSeq(unitSeq);
                    alarmInputChannel.setDeviceCode(deviceBean.getDeviceCode());
                    alarmInputChannel.setAlarmType(AlarmType.ALARM_REMOTE_EXTERNAL_ALARM.getType() + "");
                    /*
                        操作模型
                     */
                    if (alarmInputUnitMap.containsKey(unitSeq)) {
                        alarmInputUnitMap.get(unitSeq).getChannels().add(alarmInputChannel);
                    } else {
                        AlarmInputUnit alarmInputUnit = new AlarmInputUnit();
                        alarmInputUnit.setSeq(unitSeq);
                        List<AlarmInputChannel> alarmInChannels = new ArrayList<>();
                        alarmInChannels.add(alarmInputChannel);
                        alarmInputUnit.setChannels(alarmInChannels);
                        alarmInputUnitMap.put(unitSeq, alarmInputUnit);
                    }
                }
            }
            /*
                格式化模型数据
             */
            for (Iterator<Map.Entry<Integer, AlarmInputUnit>> iterator = alarmInputUnitMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, AlarmInputUnit> next = iterator.next();
                AlarmInputUnit alarmInputUnit = next.getValue();

                List<AlarmInputChannel> alarmInChannels = alarmInputUnit.getChannels();
                Collections.sort(alarmInChannels);
                alarmInputUnit.setChannelsCount(alarmInChannels.size());
                alarmInputUnit.setDeviceCode(alarmInChannels.get(0).getDeviceCode());

                alarmInputUnits.add(alarmInputUnit);
            }
        }

        alarmInputUnits.sort(Comparator.comparing(AbstractUnit::getSeq));

        deviceBean.setAlarmInputUnits(alarmInputUnits);
    }

    private void generateDecoderChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean, int decoderChannelCount,
                                       boolean isNvr) {
        if (null == deviceBean) {
            return;
        }
        if (!isNvr) {
            return;
        }
        if (decoderChannelCount < 0) {
            decoderChannelCount = 0;
        }
        Map<Integer, DecoderChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.Decoder);
        String devName = formatDeviceName(deviceBean, decoderChannelCount);
        List<DecoderUnit> decoderUnits = new ArrayList<DecoderUnit>(); // 单元初始化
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
            if (NumberUtils.defaultInt(deviceBean.getExt().getIsVideoNexus(), 0) == 1) {
                decoderUnitBean.setConbinable(true);
            } else if (deviceBean.getConbineStatus() != null) {
                decoderUnitBean
                        .setConbinable(NumberUtils.defaultInt(deviceBean.getConbineStatus(), 0) == 1);
            } else if ((channelInfoBean != null) && channelInfoBean.getConbineStatus() != null) {
                decoderUnitBean.setConbinable(
                        NumberUtils.defaultInt(channelInfoBean.getConbineStatus(), 0) == 1);
            } else {
                decoderUnitBean.setConbinable(false);
            }
        }
        decoderUnitBean.setStreamMode(TrueFalse.FALSE.getStrCode());
        decoderUnitBean.setChannelsCount(decoderChannelCount);
        fillCommonUnitInfo(decoderUnitBean, deviceBean);
        List<DecoderChannel> channels = new ArrayList<>();
        for (int i = 0; i < decoderChannelCount; i++) {
            DecoderChannel decoderChannelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new DecoderChannel();
            decoderChannelBean.setOn(true); // 默认开启
            if (channelInfoBean != null && channelInfoBean.getDecoderChannels() != null) {
                if (!channelInfoBean.getDecoderChannels().isEmpty() && i < channelInfoBean.getDecoderChannels().size()) {
                    CameraBean camera = channelInfoBean.getDecoderChannels().get(i);
                    if (camera != null) {
                        if (StringUtils.isNotBlank(camera.getChannelName())) {
                            decoderChannelBean.setName(camera.getChannelName());
                        }
                        if (camera.getSplitMode() != null && !camera.getSplitMode().isEmpty()) {

                            List<Integer> splitModes = camera.getSplitMode();

                            Integer maxSplitNum = getMaxSplitNum(splitModes);

                            decoderChannelBean.setMaxSplitNum(maxSplitNum);
                        }
                        if (StringUtils.isNotBlank(camera.getChannelSeq())) {
                            decoderChannelBean.setSeq(NumberUtils.toInt(camera.getChannelSeq(), null));
                        }
                        if (StringUtils.isNotBlank(camera.getChannelType())) {
                            decoderChannelBean.setChannelType(camera.getChannelType());
                        }
                    }
                }
            } else {
                if ("5".equals(deviceBean.getType())) {
                    decoderChannelBean.setMaxSplitNum(Constants.DEFAULT_MAX_SPLITNUM_UDS);
                } else {
                    decoderChannelBean.setMaxSplitNum(Constants.DEFAULT_MAX_SPLITNUM_NVD);
                }
            }

            // 名称为空或包含<>时使用默认名称
            if (decoderChannelBean.getName() == null || "".equals(decoderChannelBean.getName())
                    || !Pattern.matches("^(?!.*[><]).*", decoderChannelBean.getName())) {
                decoderChannelBean.setName(devName + "_" + (i + 1));
            }
            if (StringUtils.isBlank(decoderChannelBean.getChannelType())) {
                // 若未指定类型 默认设为解码类型
                decoderChannelBean.setChannelType(DecoderChannelType.DECODE.getCodeStr());
            }
            decoderChannelBean.setInterfaceType("VGA");
            decoderChannelBean.setSnChanged(Boolean.toString(true));
            fillCommonChannelInfo(decoderChannelBean, decoderUnitBean, i);
            channels.add(decoderChannelBean);/* 添加通道 */
        }
        decoderUnitBean.setChannels(channels);
        decoderUnits.add(decoderUnitBean);
        deviceBean.setDecoderUnits(decoderUnits);
    }

    /**
     * 获取最大的分屏数
     */
    private Integer getMaxSplitNum(List<Integer> splitModes) {
        Integer maxSplitNum = Constants.DEFAULT_MAX_SPLITNUM_NVD;
        for (Integer spiltModel : splitModes) {
            if (spiltModel > maxSplitNum) {
                maxSplitNum = spiltModel;
            }
        }
        return maxSplitNum;
    }

    private void generateAccessControlChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean,
                                             int accessControlChannelCount, boolean isNvr) {
        if (null == deviceBean) {
            return;
        }
        if (!isNvr) {
            return;
        }
        if (accessControlChannelCount < 0) {
            accessControlChannelCount = 0;
        }
        Map<Integer, AccessControlChannel> channelBeanMap = deviceBean
                .getChannelBeanMap(UnitType.AccessControl);
        Map<Integer, DoorReaderInfoBean> readerMap = new HashMap<Integer, DoorReaderInfoBean>();
        if (channelInfoBean != null && !CollectionUtils.isEmpty(channelInfoBean.getDoorSubControllers())) {
            List<DoorSubController> doorSubControllers = new ArrayList<DoorSubController>();
            for (DoorSubControllerInfoBean info : channelInfoBean.getDoorSubControllers()) {
                DoorSubController bean = new DoorSubController();
                bean.setSubControllerSeq(info.getSubControllerSeq());
                bean.setSubControllerName(info.getSubControllerName());
                bean.setProperty(info.getProperty());
                bean.setDeviceCode(deviceBean.getDeviceCode());
                doorSubControllers.add(bean);
                List<DoorReaderInfoBean> readerInfo = info.getReaderInfo();
                if (CollectionUtils.isEmpty(readerInfo)) {
                    continue;
                }
                for (DoorReaderInfoBean reader : readerInfo) {
                    readerMap.put(reader.getDoorId(), reader);
                }
            }
            deviceBean.setDoorSubControllers(doorSubControllers);
        }
        String devName = formatDeviceName(deviceBean, accessControlChannelCount);
        List<AccessControlUnit> accessControlUnits = new ArrayList<AccessControlUnit>(); // 单元初始化
        AccessControlUnit accessControlUnitBean = new AccessControlUnit();
        accessControlUnitBean.setThirdPartyControlOn(true);
        accessControlUnitBean.setChannelsCount(accessControlChannelCount);

        if (channelInfoBean != null && channelInfoBean.getDoorCapability() != null) {
            DoorCapabilityInfoBean doorCapability = channelInfoBean.getDoorCapability();
            accessControlUnitBean.setFingerPrintAuth(doorCapability.getFingerPrintAuth());
            accessControlUnitBean.setCardAuth(doorCapability.getCardAuth());
            accessControlUnitBean.setFaceAuth(doorCapability.getFaceAuth());
            accessControlUnitBean.setUserIsolate(doorCapability.getUserIsolate());
            accessControlUnitBean.setUnlockModes(doorCapability.getUnlockModes());
            accessControlUnitBean.setMultiFace(doorCapability.getMultiFace());
        }
        fillCommonUnitInfo(accessControlUnitBean, deviceBean);
        List<AccessControlChannel> channels = new ArrayList<AccessControlChannel>();
        for (int i = 0; i < accessControlChannelCount; i++) {
            AccessControlChannel accessControlChannelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i)
                    : new AccessControlChannel();
            if (channelInfoBean != null && channelInfoBean.getAccessChannels() != null) {
                if (!channelInfoBean.getAccessChannels().isEmpty()
                        && i < channelInfoBean.getAccessChannels().size()) {
                    CameraBean camera = channelInfoBean.getAccessChannels().get(i);
                    if (camera != null) {
                        if (StringUtils.isNotBlank(camera.getChannelName())) {
                            accessControlChannelBean.setName(camera.getChannelName());
                        }
                        if (StringUtils.isNotBlank(camera.getChannelSeq())) {
                            accessControlChannelBean.setSeq(NumberUtils.toInt(camera.getChannelSeq(), null));
                        }
                    }
                }
            }
            // 名称为空或包含<>时使用默认名称
            if (accessControlChannelBean.getName() == null || "".equals(accessControlChannelBean.getName())
                    || !Pattern.matches("^(?!.*[><]).*", accessControlChannelBean.getName())) {
                accessControlChannelBean.setName(devName + "_" + (i + 1));
            }
            accessControlChannelBean.setOn(true); // 默认开启
            accessControlChannelBean.setType("1"); // 门禁通道类型默认为1
            fillCommonChannelInfo(accessControlChannelBean, accessControlUnitBean, i);
            accessControlChannelBean.setChannelId(accessControlChannelBean.getDeviceCode() + '$'
                    + accessControlChannelBean.getUnitType() + "$0" + accessControlChannelBean.getSeq());
            if (readerMap.isEmpty()) {
                // 若读头信息不存在，则使用默认处理
                if (channelInfoBean != null && channelInfoBean.getProperty() != null
                        && channelInfoBean.getProperty() == 1) {
                    accessControlChannelBean.setReadId((2 * i + 1) + "," + (2 * i + 2));
                } else {
                    accessControlChannelBean.setReadId(String.valueOf(i + 1));
                }
                channels.add(accessControlChannelBean);
            } else {
                DoorReaderInfoBean reader = readerMap.get(i);
                if (reader == null) {
                    continue;
                }
                // 若有数据 则以读头信息为准
                if (accessControlChannelBean.getSeq() == null) {
                    accessControlChannelBean.setSeq(i);
                }
                accessControlChannelBean.setSubControllerSeq(reader.getSubControllerSeq());
                accessControlChannelBean.setReadId(reader.getReadIdStr());
                channels.add(accessControlChannelBean);
            }
        }
        accessControlUnitBean.setChannels(channels);
        accessControlUnitBean.setChannelsCount(channels.size());
        accessControlUnits.add(accessControlUnitBean);
        deviceBean.setAccessControlUnits(accessControlUnits);
    }

    private void generatePosChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean, int posChannelCount,
                                   boolean isNvr) {
        if (null == deviceBean) {
            return;
        }
        if (!isNvr) {
            return;
        }
        if (posChannelCount < 0) {
            posChannelCount = 0;
        }
        // 默认创建count个通道
        Map<Integer, PosChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.Pos);
        List<PosUnit> posUnits = new ArrayList<PosUnit>(); // 单元初始化
        PosUnit posUnitBean = new PosUnit();
        posUnitBean.setChannelsCount(posChannelCount);
        fillCommonUnitInfo(posUnitBean, deviceBean);

        String devName = formatDeviceName(deviceBean, posChannelCount);
        List<PosChannel> channels = new ArrayList<PosChannel>();
        for (int i = 0; i < posChannelCount; i++) {
            PosChannel channelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new PosChannel();
            channelBean.setOn(true); // 默认开启
            // 解析pos信息
            if (channelInfoBean != null && channelInfoBean.getPosChannels() != null) {
                if (!channelInfoBean.getPosChannels().isEmpty() && i < channelInfoBean.getPosChannels().size()) {
                    PosBean posBean = channelInfoBean.getPosChannels().get(i);
                    if (posBean != null) {
                        if (StringUtils.isNotBlank(posBean.getChannelName())) {
                            channelBean.setName(posBean.getChannelName());
                        }
                        if (posBean.getChannelSeq() != null) {
                            channelBean.setSeq(posBean.getChannelSeq());
                        }
                        channelBean.setLinkChannel(posBean.getLinkChannel());
                    }
                }
            }

            // POS通道名称
            if (StringUtils.isBlank(channelBean.getName()) || !Pattern.matches("^(?!.*[><]).*", channelBean.getName())) {
                channelBean.setName(devName + "_" + (i + 1));
            }
            fillCommonChannelInfo(channelBean, posUnitBean, i);
            channels.add(channelBean);/* 添加通道 */
        }
        posUnitBean.setChannels(channels);
        posUnits.add(posUnitBean);
        deviceBean.setPosUnits(posUnits);
    }

    private void generateLedChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean, int ledChannelCount,
                                    boolean isNvr) {
        if (null == deviceBean) {
            return;
        }
        if (!isNvr) {
            return;
        }
        if (ledChannelCount < 0) {
            ledChannelCount = 0;
        }
        // 默认创建count个通道
        Map<Integer, LedChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.Led);
        List<LedUnit> ledUnits = new ArrayList<>(); // 单元初始化
        LedUnit ledUnitBean = new LedUnit();
        ledUnitBean.setChannelsCount(ledChannelCount);
        fillCommonUnitInfo(ledUnitBean, deviceBean);
        List<LedChannel> channels = new ArrayList<>();
        for (int i = 0; i < ledChannelCount; i++) {
            LedChannel channelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new LedChannel();
            channelBean.setOn(true); // 默认开启

            // LED通道名称
            channelBean.setName(deviceBean.getName() + "_" + (i + 1));

            channelBean.setSeq(i);
            channelBean.setSn(String.valueOf(i));

            channelBean.setHeight(null == deviceBean.getHeight() ? 16 : deviceBean.getHeight());
            channelBean.setWidth(null == deviceBean.getWidth() ? 32 : deviceBean.getWidth());
            channelBean.setColor(2);
            channelBean.setZeroDisplayType(0);
            channelBean.setFixedContentType(0);
            channelBean.setFixedContent("");
            channelBean.setRollType(1);
            channelBean.setRollSpeed(65);

            List<LedShowContentInfo> ledShowContentInfos = new ArrayList<>();
            channelBean.setDefaultText(JSON.toJSONString(ledShowContentInfos));
            fillCommonChannelInfo(channelBean, ledUnitBean, i);

            channels.add(channelBean);/* 添加通道 */
        }
        ledUnitBean.setChannels(channels);
        ledUnits.add(ledUnitBean);
        deviceBean.setLedUnits(ledUnits);
    }
}
