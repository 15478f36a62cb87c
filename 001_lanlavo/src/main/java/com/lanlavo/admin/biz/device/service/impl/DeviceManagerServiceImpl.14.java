package com.lanlavo.admin.biz.device.service.impl;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.biz.device.bean.AudioLightChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.CameraBean;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.LedChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LedUnit;
import com.lanlavo.admin.biz.device.bean.ancient.PosBean;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;
import com.lanlavo.admin.biz.device.bean.ancient.PosUnit;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualUnit;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.device.util.BoxAlarmChannelInfo;
import com.lanlavo.admin.biz.device.util.CviChnRelation;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.device.AudioLightAlarmChannelType;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.restapi.api.v1s0.vo.device.LedShowContentInfo;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.util.NumberUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

    /**
     * 生成POS通道数据
     * 1、根据显控配置和设备实际支持能力生成
     * 2、如果通道名称为空或含有非法字符，则通道名称默认格式：设备名称_1
     *
     * @param channelInfo 设备通道信息
     * @param channelsCount   支持数
     * @param isSupported 是否支持
     */
    private void generatePosChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
        if (deviceBean == null) {
            return;
        }

        // 是否支持
        if (!isSupported) {
            return;
        }

        // 通道数
        if (channelsCount < 0) {
            channelsCount = 0;
        }

        // 已配置的POS通道
        Map<Integer, PosChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.Pos);

        List<PosUnit> posUnits = new ArrayList<>();
        PosUnit posUnitBean = new PosUnit();
        posUnitBean.setChannelsCount(channelsCount);
        fillCommonUnitInfo(posUnitBean, deviceBean);

        String devName = formatDeviceName(deviceBean, channelsCount);

        List<PosChannel> channels = new ArrayList<>();
        for (int i = 0; i < channelsCount; i++) {
            PosChannel channelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new PosChannel();
            channelBean.setOn(true);

            if (channelInfo != null
                    && channelInfo.getPosChannels() != null
                    && !channelInfo.getPosChannels().isEmpty()
                    && i < channelInfo.getPosChannels().size()) {
                // 设备上报的POS通道信息
                PosBean posBean = channelInfo.getPosChannels().get(i);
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

            if (StringUtils.isBlank(channelBean.getName()) || !Pattern.matches("^(?!.*[><]).*", channelBean.getName())) {
                channelBean.setName(devName + "_" + (i + 1));
            }

            fillCommonChannelInfo(channelBean, posUnitBean, i);

            channels.add(channelBean);
        }
        posUnitBean.setChannels(channels);

        posUnits.add(posUnitBean);
        deviceBean.setPosUnits(posUnits);
    }

    /**
     * 生成LED通道数据
     *
     * @param channelInfo     设备通道信息
     * @param channelsCount   支持数
     * @param isSupported     是否支持
     */
    private void generateLedChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
        if (deviceBean == null) {
            return;
        }

        // 是否支持
        if (!isSupported) {
            return;
        }

        // 通道数
        if (channelsCount < 0) {
            channelsCount = 0;
        }

        // 已配置的LED通道
        Map<Integer, LedChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.Led);

        List<LedUnit> ledUnits = new ArrayList<>();
        LedUnit ledUnitBean = new LedUnit();
        ledUnitBean.setChannelsCount(channelsCount);
        fillCommonUnitInfo(ledUnitBean, deviceBean);

        String devName = formatDeviceName(deviceBean, channelsCount);

        List<LedChannel> channels = new ArrayList<>();
        for (int i = 0; i < channelsCount; i++) {
            LedChannel channelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new LedChannel();
            channelBean.setOn(true);
            channelBean.setName(devName + "_" + (i + 1));
            channelBean.setSeq(i);
            channelBean.setSn(String.valueOf(i));
            channelBean.setHeight(null == deviceBean.getHeight() ? 16 : deviceBean.getHeight());
            channelBean.setWidth(null ==  deviceBean.getWidth() ? 32 : deviceBean.getWidth());
            channelBean.setColor(2);
            channelBean.setZeroDisplayType(0);
            channelBean.setFixedContentType(0);
            channelBean.setFixedContent("");
            channelBean.setRollType(1);
            channelBean.setRollSpeed(65);
            List<LedShowContentInfo> ledShowContentInfos = new ArrayList<>();
            channelBean.setDefaultText(JSON.toJSONString(ledShowContentInfos));

            fillCommonChannelInfo(channelBean, ledUnitBean, i);

            channels.add(channelBean);
        }
        ledUnitBean.setChannels(channels);

        ledUnits.add(ledUnitBean);
        deviceBean.setLedUnits(ledUnits);
    }

    /**
     * 生成Cvi告警通道
     *
     * @param channelInfo  设备通道信息
     * @param channelsCount   支持数
     * @param isSupported 是否支持
     */
    private void generateCviAlarmChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
        if (deviceBean == null || channelsCount <= 0) {
            return;
        }

        // 是否支持
        if (!isSupported) {
            return;
        }

        // 告警通道
        List<CviChnRelation> cviChnRelations = channelInfo.getCviChnRelations();
        if (null == cviChnRelations) {
            return;
        }

        List<CameraBean> encoderChannels = channelInfo.getEncoderChannels();
        Map<String, CameraBean> encoderChannelsMap = new HashMap<>();
        if (encoderChannels != null && !CollectionUtils.isEmpty(encoderChannels)) {
            encoderChannels.forEach(bean -> {
                CameraBean bean1 = encoderChannelsMap.put(bean.getChannelSeq(), bean);
            });
        }

        Map<Integer, CviAlarmUnit> cviAlarmUnitMap = new HashMap<>();

        int unitSeq = -1;
        List<CviAlarmUnit> cviAlarmUnitBeans = new ArrayList<>();

        for (CviChnRelation chnRelation : cviChnRelations) {
            int encoderSeq = NumberUtils.toInt(chnRelation.getEncoderChnId(), -1);

            // 编码器通道号无效则跳过
            if (encoderSeq == -1) {
                continue;
            }

            if (encoderChannelsMap.containsKey(String.valueOf(encoderSeq))) {
                CameraBean cameraBean = encoderChannelsMap.get(String.valueOf(encoderSeq));
                chnRelation.setEncoderChnName(cameraBean.getChannelName());
            }

            CviAlarmChannel cviAlarmChannelBean = new CviAlarmChannel();
            cviAlarmChannelBean.setName(formatChannelName(chnRelation.getAlarmChnName()));
            cviAlarmChannelBean.setSeq(Integer.valueOf(chnRelation.getAlarmChnId()));
            cviAlarmChannelBean.setEncoderChnSeq(encoderSeq);
            cviAlarmChannelBean.setEncoderChnName(formatChannelName(chnRelation.getEncoderChnName()));
            cviAlarmChannelBean.setCviAlarmType(String.valueOf(AlarmType.ALARM_REMOTE_EXTERNAL_ALARM.getType()));
            cviAlarmChannelBean.setUnitType(UnitType.CviAlarm.getType());

            if (!cviAlarmUnitMap.containsKey(encoderSeq)) {
                CviAlarmUnit cviAlarmUnitBean = new CviAlarmUnit();

                unitSeq = unitSeq + 1;
                cviAlarmUnitBean.setSeq(unitSeq);

                List<CviAlarmChannel> channels = new ArrayList<>();
                channels.add(cviAlarmChannelBean);
                cviAlarmUnitBean.setChannels(channels);

                cviAlarmUnitBean.setChannelsCount(1);
                cviAlarmUnitBeans.add(cviAlarmUnitBean);
                cviAlarmUnitMap.put(encoderSeq, cviAlarmUnitBean);
            } else {
                CviAlarmUnit cviAlarmUnitBean = cviAlarmUnitMap.get(encoderSeq);
                List<CviAlarmChannel> cviAlarmChns = cviAlarmUnitBean.getChannels();
                cviAlarmChns.add(cviAlarmChannelBean);
                cviAlarmUnitBean.setChannelsCount(cviAlarmUnitBean.getChannelsCount() + 1);
            }
        }

        deviceBean.setCviAlarmUnits(cviAlarmUnitBeans);
    }

    /**
     * 生成盒子告警通道
     *
     * @param channelInfo  设备通道信息
     * @param channelsCount   支持数
     * @param isSupported 是否支持
     */
    private void generateBoxAlarmChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
        if (deviceBean == null || channelsCount <= 0) {
            return;
        }

        // 是否支持
        if (!isSupported) {
            return;
        }

        // 报警盒子通道
        List<BoxAlarmChannelInfo> boxAlarmChannels = channelInfo.getBoxAlarmChannels();
        if (null == boxAlarmChannels) {
            return;
        }

        /* 通道名称为空时默认格式为 设备名称_盒子序号_通道序号
         * */
        String devName = formatDeviceName(deviceBean, channelsCount * 100);
        List<BoxAlarmUnit> boxAlarmUnitBeans = new ArrayList<>(4);
        Map<Integer, BoxAlarmUnit> boxAlarmUnitMap = new HashMap<>(4);

        for (BoxAlarmChannelInfo boxAlarmChannelInfo : boxAlarmChannels) {
            Integer alarmBoxNo = boxAlarmChannelInfo.getAlarmBoxNo();
            if (null != alarmBoxNo && alarmBoxNo != -1) {
                BoxAlarmChannel boxAlarmChannelBean = new BoxAlarmChannel();
                String channelName = formatChannelName(boxAlarmChannelInfo.getAlarmBoxChannelName());

                if (StringUtils.isBlank(channelName)) {
                    // 设备名称为空用ip代替
                    String preName = StringUtils.isBlank(deviceBean.getName()) ? deviceBean.getIp() : devName;
                    boxAlarmChannelBean.setName(preName + "_" + (alarmBoxNo + Constants.START_SEQ_FOR_DISPLAY) + "_" + (boxAlarmChannelInfo.getAlarmBoxChannelSeq() + Constants.START_SEQ_FOR_DISPLAY));
                } else {
                    boxAlarmChannelBean.setName(channelName);
                }
                boxAlarmChannelBean.setSeq(boxAlarmChannelInfo.getAlarmBoxChannelSeq());
                boxAlarmChannelBean.setBoxAlarmNo(alarmBoxNo);
                boxAlarmChannelBean.setUnitSeq(alarmBoxNo);
                boxAlarmChannelBean.setUnitType(UnitType.BoxAlarm.getType());
                boxAlarmChannelBean.setBoxAlarmType(String.valueOf(AlarmType.ALARM_REMOTE_EXTERNAL_ALARM.getType()));
                boxAlarmChannelBean.setDeviceCode(deviceBean.getDeviceCode());

                if (boxAlarmUnitMap.containsKey(alarmBoxNo)) {
                    boxAlarmUnitMap.get(alarmBoxNo).getChannels().add(boxAlarmChannelBean);
                } else {
                    BoxAlarmUnit boxAlarmUnitBean = new BoxAlarmUnit();
                    List<BoxAlarmChannel> boxAlarmChannelBeans = new ArrayList<>(16);
                    boxAlarmChannelBeans.add(boxAlarmChannelBean);
                    boxAlarmUnitBean.setChannels(boxAlarmChannelBeans);
                    boxAlarmUnitMap.put(alarmBoxNo, boxAlarmUnitBean);
                }
            }
        }

        for (Map.Entry<Integer, BoxAlarmUnit> entry : boxAlarmUnitMap.entrySet()) {
            BoxAlarmUnit boxAlarmUnitBean = entry.getValue();

            List<BoxAlarmChannel> channels = boxAlarmUnitBean.getChannels();
            Collections.sort(channels);
            boxAlarmUnitBean.setSeq(channels.get(0).getUnitSeq());
            boxAlarmUnitBean.setChannelsCount(channels.size());
            boxAlarmUnitBean.setDeviceCode(channels.get(0).getDeviceCode());

            boxAlarmUnitBeans.add(boxAlarmUnitBean);
        }

        boxAlarmUnitBeans.sort(Comparator.comparing(AbstractUnit::getSeq));
        deviceBean.setBoxAlarmUnits(boxAlarmUnitBeans);
    }

    /**
     * 生成语音灯光报警通道
     *
     * @param channelInfo  设备通道信息
     * @param channelsCount   支持数
     * @param isSupported  是否支持
     */
    private void generateAudioLightAlarmChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
        if (deviceBean == null) {
            return;
        }

        // 是否支持
        if (!isSupported) {
            return;
        }

        // 通道数
        if (channelsCount < 0) {
            channelsCount = 0;
        }

        // 告警通道
        List<AudioLightChannelInfoBean> audioLightAlarmChannels = channelInfo.getAudioLightAlarmChannels();

        List<CameraBean> encoderChannels = channelInfo.getEncoderChannels();
        Map<String, CameraBean> encoderChannelsMap = new HashMap<>();
        if (encoderChannels != null && !CollectionUtils.isEmpty(encoderChannels)) {
            encoderChannels.forEach(bean -> {
                CameraBean bean1 = encoderChannelsMap.put(bean.getChannelSeq(), bean);
            });
        }

        List<AudioLightAlarmUnit> audioLightAlarmUnits = new ArrayList<>(16);
        Map<Integer, AudioLightAlarmUnit> audioLightAlarmUnitMap = new HashMap<>(16);

        Integer seq = 0;
        for (int i = 0; i < channelsCount; i++) {
            if (i < audioLightAlarmChannels.size()) {
                AudioLightChannelInfoBean channelInfoBean = audioLightAlarmChannels.get(i);
                if (channelInfoBean == null) {
                    continue;
                }
                Integer encoderChannelSeq = channelInfoBean.getEncoderChannelSeq();
                Integer unitSeq = encoderChannelSeq != null ? DeviceInfoUtil.buildExtraUnitSeq(encoderChannelSeq).intValue() : 0;
                List<AudioLightAlarmChannel> audioLightAlarmChannelBeans = new ArrayList<>();

                // 音频
                if (AudioLightAlarmChannelType.AUDIO.getType().equals(channelInfoBean.getChannelType())) {
                    audioLightAlarmChannelBeans.add(createAudioLightAlarmChannel(deviceBean, unitSeq,
                            encoderChannelSeq, AudioLightAlarmChannelType.AUDIO.getPrefixName(), encoderChannelsMap,
                            AudioLightAlarmChannelType.AUDIO.getType(), seq));
                    seq++;
                }

                // 添加灯光通道
                if (AudioLightAlarmChannelType.LIGHT.getType().equals(channelInfoBean.getChannelType())) {
                    audioLightAlarmChannelBeans.add(createAudioLightAlarmChannel(deviceBean, unitSeq, encoderChannelSeq, AudioLightAlarmChannelType.LIGHT.getPrefixName(),
                            encoderChannelsMap, AudioLightAlarmChannelType.LIGHT.getType(), seq));
                    seq++;
                }

                if (!CollectionUtils.isEmpty(audioLightAlarmChannelBeans)) {
                    if (audioLightAlarmUnitMap.containsKey(unitSeq)) {
                        audioLightAlarmUnitMap.get(unitSeq).getChannels().addAll(audioLightAlarmChannelBeans);
                    } else {
                        AudioLightAlarmUnit audioLightAlarmUnit = new AudioLightAlarmUnit();
                        audioLightAlarmUnit.setChannels(audioLightAlarmChannelBeans);
                        audioLightAlarmUnit.setSeq(unitSeq);
                        audioLightAlarmUnitMap.put(unitSeq, audioLightAlarmUnit);
                    }
                }
            }
        }

        for (Map.Entry<Integer, AudioLightAlarmUnit> entry : audioLightAlarmUnitMap.entrySet()) {
            AudioLightAlarmUnit audioLightAlarmUnitBean = entry.getValue();

            List<AudioLightAlarmChannel> channels = audioLightAlarmUnitBean.getChannels();
            Collections.sort(channels);
            audioLightAlarmUnitBean.setChannelsCount(channels.size());
            audioLightAlarmUnitBean.setDeviceCode(channels.get(0).getDeviceCode());

            audioLightAlarmUnits.add(audioLightAlarmUnitBean);
        }

        audioLightAlarmUnits.sort(Comparator.comparing(AbstractUnit::getSeq));
        deviceBean.setAudioLightAlarmUnits(audioLightAlarmUnits);
    }

    /**
     * 创建语音灯光告警通道
     */
    private AudioLightAlarmChannel createAudioLightAlarmChannel(DeviceBean deviceBean, Integer unitSeq,
            Integer encoderChannelSeq, String prefixName, Map<String, CameraBean> encoderChannelsMap, String channelType, Integer seq) {
        AudioLightAlarmChannel audioLightAlarmChannelBean = new AudioLightAlarmChannel();
        String channelName = formatChannelName(prefixName + "_" + deviceBean.getName());
        audioLightAlarmChannelBean.setName(channelName);

        if (unitSeq == 0) {
            audioLightAlarmChannelBean.setBelongName(deviceBean.getName());
        } else {
            if (encoderChannelsMap.containsKey(String.valueOf(encoderChannelSeq))) {
                CameraBean cameraBean = encoderChannelsMap.get(String.valueOf(encoderChannelSeq));
                audioLightAlarmChannelBean.setBelongName(cameraBean.getChannelName());
            }
            audioLightAlarmChannelBean.setEncoderChnSeq(encoderChannelSeq);
        }

        audioLightAlarmChannelBean.setDeviceCode(deviceBean.getDeviceCode());
        audioLightAlarmChannelBean.setUnitType(UnitType.AudioLightAlarm.getType());

        audioLightAlarmChannelBean.setChannelType(channelType);
        audioLightAlarmChannelBean.setSeq(seq);
        audioLightAlarmChannelBean.setUnitSeq(unitSeq);
        return audioLightAlarmChannelBean;
    }

    /**
     * 生成虚拟通道数据
     *
     * @param channelsCount 支持数
     * @param isSupported 是否支持
     */
    private void generateVirtualChannel(DeviceBean deviceBean, int channelsCount, boolean isSupported) {
        if (deviceBean == null) {
            return;
        }

        // 是否支持
        if (!isSupported) {
            return;
        }

        // 通道数
        if (channelsCount < 0) {
            channelsCount = 0;
        }

        VirtualUnit virUnitBean = new VirtualUnit();
        virUnitBean.setChannelsCount(channelsCount);
        virUnitBean.setUnitType(UnitType.Virtual.getType());

        List<VirtualChannel> channelBeans = new ArrayList<>(channelsCount);
        String devName = formatDeviceName(deviceBean, channelsCount);
        for (int i = 0; i < channelsCount; i++) {
            VirtualChannel channelBean = new VirtualChannel();
            channelBean.setOn(true);
            channelBean.setName(devName + "_" + (i + 1));
            channelBean.setSeq(i);
            channelBean.setUnitType(UnitType.Virtual.getType());

            channelBeans.add(channelBean);
        }
        virUnitBean.setChannels(channelBeans);

        deviceBean.setVirUnits(Collections.singletonList(virUnitBean));
    }

}
