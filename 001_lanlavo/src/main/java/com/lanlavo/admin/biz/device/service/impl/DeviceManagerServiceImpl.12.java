package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmSignalChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmSignalChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmSignalUnit;
import com.lanlavo.admin.biz.device.bean.ancient.CameraBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.constants.EncoderChannelRemoteType;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.ChannelIntelligent;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.ChannelCategory;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.CameraFunction;
import com.lanlavo.admin.common.constants.device.FaceFunction;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service(value = "deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

    private String formatChannelName(String channelName, Integer seq) {

        if (StringUtil.isBlank(channelName)) {
            return "";
        }

        if (channelName.length() <= 45) {
            return channelName;
        }

        if (seq == null) {
            return channelName;
        }

        String newChannelName = channelName + "_" + seq.toString();
        int len = newChannelName.length();

        if (len <= 50) {
            return channelName;
        } else {

            return channelName.substring(0, 100 - len);
        }
    }

    /**
     * 生成编码器单元及其视频通道
     */
    private void generateEncoderChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount, boolean supported) {

        if (deviceBean == null) {
            return;
        }
        if (!supported) {

            return;
        }

        if (channelsCount < 0) {
            channelsCount = 0;
        }

        Map<Integer, EncoderChannel> deviceBeanChannelsBeanMap = deviceBean.getChannelBeanMap(UnitType.Encoder);
        DeviceType deviceType = deviceBean.getDeviceType();
        String devName = formatDeviceName(deviceBean, channelsCount);
        List<EncoderUnit> units = new ArrayList<>();
        EncoderUnit unitBean = new EncoderUnit();
        unitBean.setChannelsCount(channelsCount);

        if (channelInfo != null && channelInfo.getAssistStream() != null) {
            unitBean.setAssistStream(channelInfo.getAssistStream());
        } else {
            unitBean.setAssistStream(Constants.DEFAULT_STREAM_TYPE);
        }
        //海康设备使用主码流
        if (deviceBean.isHaikangDevice()) {
            unitBean.setAssistStream(Constants.STREAM_TYPE_MAIN);
        }
        //零通道编码信息
        if (channelInfo != null && channelInfo.getZeroChnEncode() != null) {
            int zeroChnEncode;

            try {
                zeroChnEncode = Integer.parseInt(channelInfo.getZeroChnEncode());
            } catch (Exception e) {
                zeroChnEncode = TrueFalse.FALSE.getIntCode();
            }

            unitBean.setZeroChnEncode(zeroChnEncode);
        }

        fillCommonUnitInfo(unitBean, deviceBean);

        boolean ivs = DeviceType.IVS == deviceType;
        Integer is = 1;
        List<EncoderChannel> channels = new ArrayList();

        for (int i = 0; i < channelsCount; ++i) {
            //将从设备拿到的通道信息拼接给channelBean，然后把channelBean添加到通道列表中

            EncoderChannel channelBean = new EncoderChannel();

            if (ivs) {
                channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
            }

            if (channelInfo != null && channelInfo.getEncoderChannels() != null) {

                String isModel = channelInfo.getModel() != null ? channelInfo.getModel() : "";

                /**
                 * 此处空间分配，存在风险：比如某设备的内部并没有为某一通道分配空间
                 * 那么映入channelInfo读取时要看下有没有索引，才返回camera对象，否则为空
                 */
                if (!channelInfo.getEncoderChannels().isEmpty() && i < channelInfo.getEncoderChannels().size()) {

                    CameraBean _camera = channelInfo.getEncoderChannels().get(i);

                    if (_camera != null) {
                        Integer index = NumberUtils.toInt(_camera.getChannelSeq(), i);
                        if(deviceBeanChannelsBeanMap.containsKey(index)){
                            channelBean = deviceBeanChannelsBeanMap.get(index);
                        }

                        if (StringUtils.isNotBlank(_camera.getChannelName())) {
                            //依此名称为准
                            channelBean.setName(_camera.getChannelName());
                        }

                        if (_camera.getCameraFunctions() != null) {
                            Integer cameraFunctions = _camera.getCameraFunctions();
                            if (5 == cameraFunctions.intValue()) {
                                cameraFunctions = 1;
                            }
                            channelBean.setCameraFunctions(cameraFunctions);

                            // 将摄像机功能与'ChannelCapability'进行转换
                            List<CameraFunction> cameraFunctionList = CameraFunction.convertToCameraFunctions(cameraFunctions);
                            if (CollectionUtils.isNotEmpty(cameraFunctionList)) {
                                for (CameraFunction cameraFunction : cameraFunctionList) {
                                    channelBean.addCapability(cameraFunction.getChannelCapability());
                                }
                            }
                        }

                        if (StringUtils.isNotBlank(_camera.getCameraType())) {
                            channelBean.setCameraType(_camera.getCameraType());
                        }

                        if (StringUtils.isNotBlank(_camera.getChannelSeq())) {
                            channelBean.setSeq(NumberUtils.toInt(_camera.getChannelSeq(), null));
                        }

                        if (StringUtils.isNotBlank(_camera.getChannelType())) {
                            channelBean.setChannelRemoteType(_camera.getChannelType());
                        }

                        if (StringUtils.isNotBlank(_camera.getChannelSubtype())) {
                            channelBean.setChannelSubtype(_camera.getChannelSubtype());

                            if ("1".equals(_camera.getChannelSubtype()) || "2".equals(_camera.getChannelSubtype())) {
                                channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
                            }
                        }
                        //设备是IPC并且型号包含FR人脸识别，就添加FaceFunction.RECOGNITION
                        if (DeviceType.IPC == deviceType) {
                            if (StringUtils.containsIgnoreCase(isModel, "FR")) {
                                channelBean.setFaceFunctions(FaceFunction.RECOGNITION.getCode());
                                channelBean.addCapability(ChannelCapability.FACE_RECOGNITION);
                            } else if (StringUtils.containsIgnoreCase(isModel, "FD")) {
                                channelBean.setFaceFunctions(FaceFunction.DETECTION.getCode());
                                channelBean.addCapability(ChannelCapability.FACE_DETECTION);
                            }
                        }
                        //设备是IPC或者NVR，并且型号包含Smart，就添加ChannelCapability.INTELLIGENCE_ALARM
                        if (Arrays.asList(DeviceType.IPC, DeviceType.NVR).contains(deviceType) && StringUtils.containsIgnoreCase(isModel, "Smart")) {
                            channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
                        }
                        //设备是TC，就添加ChannelCapability.INTELLIGENCE_ALARM
                        if (DeviceType.TC == deviceType) {
                            channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
                        }
                        //设备是IVS，就添加ChannelCapability.INTELLIGENCE_ALARM
                        if (DeviceType.IVS == deviceType) {
                            channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
                        }
                        //主子追踪
                        if (is.equals(channelInfo.getMainSub()) && "1".equals(channelBean.getCameraType())) {
                            channelBean.addCapability(ChannelCapability.MAIN_SUB_TRACK);
                        }

                        //雷视
                        if (is.equals(_camera.getRadar())) {
                            channelBean.addCapability(ChannelCapability.RADAR_SD_LINK);
                        }
                        //客流量
                        if (is.equals(_camera.getPeopleFlow())) {
                            channelBean.addCapability(ChannelCapability.PEOPLE_FLOW_CAMERA);

                            if (is.equals(_camera.getSupportScheduleReport())
                                    && _camera.getSupportPeriod() != null
                                    && _camera.getSupportPeriod().contains(5)) {
                            }
                        }

                        if (DeviceType.TC == deviceType) {
                            channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
                        }

                        //隐私保护
                        if (is.equals(_camera.getHumanFacePrivacy())) {
                            channelBean.addCapability(ChannelCapability.PRIVACY_MASKING);
                        }
                        // 人脸识别
                        if (DeviceType.IPC == deviceType) {
                            if (is.equals(_camera.getFaceAnalysis())) {
                                channelBean.setFaceFunctions(FaceFunction.RECOGNITION.getCode());
                                channelBean.addCapability(ChannelCapability.FACE_RECOGNITION);
                            }
                        } else {
                            ChannelIntelligent channelIntelligent = _camera.getChannelIntelligent();
                            if (channelIntelligent != null && is.equals(channelIntelligent.getFaceAnalysis())) {
                                channelBean.setFaceFunctions(FaceFunction.RECOGNITION.getCode());
                                channelBean.addCapability(ChannelCapability.FACE_RECOGNITION);
                            }
                        }

                        if (is.equals(_camera.getFaceDetect())) {
                            channelBean.setFaceFunctions(FaceFunction.DETECTION.getCode());
                            channelBean.addCapability(ChannelCapability.FACE_DETECTION);
                        }
                        //智能分析
                        if (is.equals(_camera.getSmartAlarm())) {
                            channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
                        }

                        //车牌识别：ANPR
                        if (is.equals(_camera.getAnpr())) {
                            channelBean.addCapability(ChannelCapability.ANPR_DETECTION);
                        }
                        //目标检测
                        if (is.equals(_camera.getObjectDetect())) {
                            channelBean.addCapability(ChannelCapability.TARGET_DETECTION);
                        }

                        if (is.equals(_camera.getPortraitDetect())) {
                            channelBean.addCapability(ChannelCapability.PORTRAIT_DETECT);
                        }

                        /**
                         * 热力图统一抽取到以下两个能力上：精准分析和一般热度统计
                         */

                        // 热力图
                        channelBean.removeCapability(ChannelCapability.HEAT_MAP_PRECISE_ANALYSIS);
                        channelBean.removeCapability(ChannelCapability.HEAT_MAP_STATISTICS);
                        if (is.equals(_camera.getHeatMapGraphDetection())) {
                            channelBean.addCapability(ChannelCapability.HEAT_MAP_PRECISE_ANALYSIS);
                        } else if (is.equals(_camera.getNormalHeatMap())) {
                            channelBean.addCapability(ChannelCapability.HEAT_MAP_STATISTICS);
                        }

                        //室内室外检测
                        if (is.equals(_camera.getTrafficParking())) {
                            channelBean.addCapability(ChannelCapability.INDOOR_DETECTION);
                        }

                        if (is.equals(_camera.getTrafficParkingOutDoor())) {
                            channelBean.addCapability(ChannelCapability.OUTDOOR_DETECTION);
                        }

                        //联动追踪
                        if (is.equals(_camera.getSupportEptzLink())) {
                            channelBean.addCapability(ChannelCapability.LINKAGE_TRACK);
                        }

                        //非海康设备的通道码流取单元的辅码流
                        if(unitBean.getAssistStream() != null){
                            if(deviceBean.isHaikangDevice() == false){
                                channelBean.setStreamType(unitBean.getAssistStream());
                            }
                        }


                    }
                }

            }

            // 到此为止，channelBean已经包含了设备和摄像机信息，接下来处理相同的部分

            if (StringUtils.isBlank(channelBean.getCameraType())) {
                channelBean.setCameraType("2");
            }

            //名称为空、空串或含尖括号时使用默认名称
            if (channelBean.getName() == null || "".equals(channelBean.getName()) || !Pattern.matches("^(?!.*[><]).*", channelBean.getName())) {
                channelBean.setName(devName + "_" + (i + 1));
            }


            if (StringUtils.isBlank(channelBean.getChannelRemoteType())) {
                if (DeviceType.NVD != deviceType && DeviceType.SCREEN != deviceType) {
                    if (DeviceType.MATRIX == deviceType) {
                        channelBean.setChannelRemoteType(EncoderChannelRemoteType.ENCODE.getCodeStr());
                    }
                } else {
                    channelBean.setChannelRemoteType(EncoderChannelRemoteType.COLLECT.getCodeStr());
                }
            }

            if (channelBean.getStreamType() == null) {
                if (deviceBean.isAddTypeOnvif() || deviceBean.isHaikangDevice()) {
                    channelBean.setStreamType(Constants.STREAM_TYPE_MAIN);
                } else {
                    channelBean.setStreamType(Constants.DEFAULT_STREAM_TYPE);
                }
            }

            channelBean.setSnChanged(Boolean.toString(true));
            channelBean.setKeyBoardCodeChanged(Boolean.toString(true));
            channelBean.setMulticastChanged(true);

            // 通道开启或禁用状态
            channelBean.setOn(true);

            channelBean.setPcFlag(TrueFalse.FALSE.getIntCode());

            if (DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory()) && DeviceType.ENTRANCE_CAPTURE.getCode().toString().equals(deviceBean.getType())) {
                channelBean.setCapabilityCodes(ChannelCapability.ENTRANCE_DETECTION.getCode() + "");
            }
            if (DeviceCategory.ITC_DEVICE == deviceType.getCategory()) {
                channelBean.setChannelType(ChannelCategory.VideoItcChannel.getCategory());
            }
            //设置完每个通道的信息之后，将其添加到channels
            fillCommonChannelInfo(channelBean, unitBean, i);

            channels.add(channelBean);
        }

        //当前设备单元填充channels
        unitBean.setChannels(channels);

        //设备单元放进列表中
        units.add(unitBean);
        //单元列表保存到设备
        deviceBean.setEncoderUnits(units);
    }

    /**
     * 构建admin的告警输出通道
     */
    private void generateAlarmOutputChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo,
                                            int channelCount, boolean isSupport) {
        if (deviceBean == null) {
            return;
        }

        if (!isSupport) {
            return;
        }

        int channelCountA = channelCount;
        if (channelCountA < 0) {
            channelCountA = 0;
        }

        // 门禁设备中，除ACCESS_VTO_UNIT_2ND和ACCESS_VTO_FENCH_2ND类型外，不生成告警输出通道
        if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())
                && !DeviceType.ACCESS_VTO_UNIT_2ND.getCode().toString().equals(deviceBean.getType())
                && !DeviceType.ACCESS_VTO_FENCH_2ND.getCode().toString().equals(deviceBean.getType())) {
            return;
        }

        Map<Integer, AlarmOutputChannel> deviceChannelBeanMap = deviceBean.getChannelBeanMap(UnitType.AlarmOutput);
        String deviceName = formatDeviceName(deviceBean, channelCountA);
        List<AlarmOutputUnit> units = new ArrayList<>();

        AlarmOutputUnit unitBean = new AlarmOutputUnit();
        unitBean.setChannelsCount(channelCountA);

        fillCommonUnitInfo(unitBean, deviceBean);

        List<AlarmOutputChannel> channels = new ArrayList<>();
        for (int i = 0; i < channelCountA; i++) {
            // 创建通道信息
            AlarmOutputChannel channelBean = null;

            if (deviceChannelBeanMap.get(i) != null) {
                channelBean = deviceChannelBeanMap.get(i);
            } else {
                channelBean = new AlarmOutputChannel();
            }

            // 是否存在通道捕获到的数据
            if (channelInfo != null
                    && channelInfo.getAlarmOutChannels() != null
                    && !channelInfo.getAlarmOutChannels().isEmpty()
                    && i < channelInfo.getAlarmOutChannels().size()) {
                CameraBean _camera = channelInfo.getAlarmOutChannels().get(i);

                if (_camera != null) {
                    if (StringUtils.isNotBlank(_camera.getChannelName())) {
                        channelBean.setName(_camera.getChannelName());
                    }

                    if (StringUtils.isNotBlank(_camera.getChannelSeq())) {
                        channelBean.setSeq(NumberUtils.toInt(_camera.getChannelSeq(), null));
                    }
                }
            }

            // 名称为空、空串或含尖括号时使用默认名称
            if (channelBean.getName() == null
                    || "".equals(channelBean.getName())
                    || !Pattern.matches("^(?!.*[><]).*", channelBean.getName())) {

                channelBean.setName(deviceName + "_" + (i + 1));
            }

            // 通道开启或禁用状态
            channelBean.setOn(true);
            //设置完每个通道的信息之后，将其添加到channels
            fillCommonChannelInfo(channelBean, unitBean, i);
            channels.add(channelBean);
        }

        unitBean.setChannels(channels);

        //设备单元放进列表中
        units.add(unitBean);
        //单元列表保存到设备
        deviceBean.setAlarmOutputUnits(units);
    }

    /**
     * 警报信号通道抽取
     */
    private void generateAlarmSignalChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo,
                                            int channelCount, boolean supported) {

        if (deviceBean == null) {
            return;
        }

        if (!supported) {
            return;
        }

        if (channelCount < 0) {
            channelCount = 0;
        }

        Map<Integer, AlarmSignalChannel> deviceChannelBeanMap = deviceBean.getChannelBeanMap(UnitType.AlarmSignal);
        String deviceName = formatDeviceName(deviceBean, channelCount);
        List<AlarmSignalUnit> units = new ArrayList<>();

        AlarmSignalUnit unitBean = new AlarmSignalUnit();
        unitBean.setChannelsCount(channelCount);
        unitBean.setUnitType(UnitType.AlarmSignal.getType());

        fillCommonUnitInfo(unitBean, deviceBean);

        List<AlarmSignalChannel> channels = new ArrayList<>();
        for (int i = 0; i < channelCount; i++) {
            AlarmSignalChannel channelBean = null;

            if (deviceChannelBeanMap.get(i) != null) {
                channelBean = deviceChannelBeanMap.get(i);
            } else {
                channelBean = new AlarmSignalChannel();
            }

            if (channelInfo != null
                    && channelInfo.getAlarmSignalChannels() != null
                    && !channelInfo.getAlarmSignalChannels().isEmpty()
                    && i < channelInfo.getAlarmSignalChannels().size()) {

                AlarmSignalChannelInfoBean _camera = channelInfo.getAlarmSignalChannels().get(i);

                if (_camera != null) {
                    if (StringUtils.isNotBlank(_camera.getChannelName())) {
                        channelBean.setName(_camera.getChannelName());
                    }

                    if (StringUtils.isNotBlank(_camera.getChannelSeq())) {
                        channelBean.setSeq(NumberUtils.toInt(_camera.getChannelSeq(), i + 1) - 1);
                    }


                    if (StringUtils.isNotBlank(_camera.getSn())) {
                        channelBean.setSn(_camera.getSn());
                    }
                }
            }

            if (channelBean.getName() == null
                    || "".equals(channelBean.getName())
                    || !Pattern.matches("^(?!.*[><]).*", channelBean.getName())) {

                channelBean.setName(deviceName + "_" + (i + 1));
            }

            channelBean.setOn(true);
            //设置完每个通道的信息之后，将其添加到channels
            fillCommonChannelInfo(channelBean, unitBean, i);
            channels.add(channelBean);
        }

        unitBean.setChannels(channels);

        //设备单元放进列表中
        units.add(unitBean);
        //单元列表保存到设备
        deviceBean.setAlarmSignalUnits(units);
    }
}
