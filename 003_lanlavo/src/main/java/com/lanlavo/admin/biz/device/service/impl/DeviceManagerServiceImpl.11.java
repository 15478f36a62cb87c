package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputUnit;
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
import java.util.ArrayList;
import java.util.Arrays;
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
	 * 生成设备的音视频图像通道
	 * 
	 * @param deviceBean
	 * @param channelInfo 装载单元信息
	 * @param channelsCount
	 * @param isSupported
	 */
	private void generateEncoderChannel(DeviceBean deviceBean,
			DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
		if (deviceBean == null) {
			return;
		}
		//设备是否支持编码通道
		if(!isSupported) {
			return;
		}
		if(channelsCount < 0) {
			channelsCount = 0;
		}
		Map<Integer, EncoderChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.Encoder);
		DeviceType deviceType = deviceBean.getDeviceType();
		String devName = formatDeviceName(deviceBean, channelsCount);
		List<EncoderUnit> encoderUnits = new ArrayList<EncoderUnit>();
		EncoderChannel encoderChannelBean = null;
		EncoderUnit encoderUnitBean = new EncoderUnit();
		encoderUnitBean.setChannelsCount(channelsCount);
		
		//编码辅流参数配置
		if(channelInfo != null && channelInfo.getAssistStream() != null){
			encoderUnitBean.setAssistStream(channelInfo.getAssistStream());
		}else{
			encoderUnitBean.setAssistStream(Constants.DEFAULT_STREAM_TYPE);
		}
		
		if(channelInfo != null && channelInfo.getZeroChnEncode() != null){
			int zeroChnEncode = 0;
			try {
				zeroChnEncode = Integer.parseInt(channelInfo.getZeroChnEncode());
			} catch (Exception e) {
				zeroChnEncode = TrueFalse.FALSE.getIntCode();
			}
			encoderUnitBean.setZeroChnEncode(zeroChnEncode);
		}
		
		fillCommonUnitInfo(encoderUnitBean, deviceBean);
		boolean ivs = false;
		ChannelIntelligent channelIntelligent = null;
		if(DeviceType.IVS == deviceType) {
			ivs = true;
		}
		Integer cameraFunctions = null;
		Integer s = 1;
		List<EncoderChannel> channels = new ArrayList<EncoderChannel>();
		for (int i = 0; i < channelsCount; i++) {
			encoderChannelBean = new EncoderChannel();
			if (ivs) {
				encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
			}
			
			if(channelInfo != null && channelInfo.getEncoderChannels() != null){
				String model = (channelInfo.getModel() !=null)? channelInfo.getModel() : "";
				if (!channelInfo.getEncoderChannels().isEmpty() 
						&& i < channelInfo.getEncoderChannels().size()) {
					CameraBean camera = channelInfo.getEncoderChannels().get(i);
					if (camera != null) {
						Integer seq = NumberUtils.toInt(camera.getChannelSeq(), i);
						if (channelBeanMap.containsKey(seq)) {
							encoderChannelBean = channelBeanMap.get(seq);
						}
						if(StringUtils.isNotBlank(camera.getChannelName())){
							encoderChannelBean.setName(camera.getChannelName());
						}
						if (camera.getCameraFunctions() != null) {
							cameraFunctions = camera.getCameraFunctions();
							if(5 == cameraFunctions) {
								cameraFunctions = 1;
							}
							encoderChannelBean.setCameraFunctions(cameraFunctions);
							List<CameraFunction> cameraFunctionList = CameraFunction.convertToCameraFunctions(cameraFunctions);
							if(CollectionUtils.isNotEmpty(cameraFunctionList)) {
								for(CameraFunction cameraFunction : cameraFunctionList) {
									encoderChannelBean.addCapability(cameraFunction.getChannelCapability());
								}
							}
						}
						if(StringUtils.isNotBlank(camera.getCameraType())){
							encoderChannelBean.setCameraType(camera.getCameraType());
						}
						if(StringUtils.isNotBlank(camera.getChannelSeq())){
							encoderChannelBean.setSeq(NumberUtils.toInt(camera.getChannelSeq(), null));
						}
						if(StringUtils.isNotBlank(camera.getChannelType())){
							encoderChannelBean.setChannelRemoteType(camera.getChannelType());
						}
						if(StringUtils.isNotBlank(camera.getChannelSubtype())){
							encoderChannelBean.setChannelSubtype(camera.getChannelSubtype());
							if("1".equals(camera.getChannelSubtype())
									|| "2".equals(camera.getChannelSubtype())) {
								encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
							}
						}
						if (DeviceType.IPC == deviceType) {
							// 人脸功能
							if (StringUtils.containsIgnoreCase(model, "FR")) {
								encoderChannelBean.setFaceFunctions(FaceFunction.RECOGNITION.getCode());
								encoderChannelBean.addCapability(ChannelCapability.FACE_RECOGNITION);
							} else if (StringUtils.containsIgnoreCase(model, "FD")) {
								encoderChannelBean.setFaceFunctions(FaceFunction.DETECTION.getCode());
								encoderChannelBean.addCapability(ChannelCapability.FACE_DETECTION);
							}
						}
						if (Arrays.asList(DeviceType.IPC, DeviceType.NVR).contains(deviceType) 
								&& StringUtils.containsIgnoreCase(model, "Smart")) {
							encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
						}
						if(DeviceType.TC == deviceType) {
							encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
						}
						if(DeviceType.IVS == deviceType) {
							encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
						}
						if (s.equals(channelInfo.getMainSub()) ) {
							if("1".equals(encoderChannelBean.getCameraType())) {
								encoderChannelBean.addCapability(ChannelCapability.MAIN_SUB_TRACK);  //主辅流追踪
							}
						}
						if (s.equals(camera.getRadar())) {
							encoderChannelBean.addCapability(ChannelCapability.RADAR_SD_LINK);  //雷达联动可见光
						}
						if (s.equals(camera.getPeopleFlow())) {
							encoderChannelBean.addCapability(ChannelCapability.PEOPLE_FLOW_CAMERA);  	//是否支持客流相机
						}
						if(DeviceType.TC == deviceType) {
							encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
						}
						// 人脸遮蔽
						if (s.equals(camera.getHumanFacePrivacy())) {       //是否支持人脸遮蔽验证
							encoderChannelBean.addCapability(ChannelCapability.PRIVACY_MASKING);
						}
						if(DeviceType.IPC == deviceType) {						//如果设备类型是IPC的情况
							if (s.equals(camera.getFaceAnalysis())) {
								encoderChannelBean.setFaceFunctions(FaceFunction.RECOGNITION.getCode());
								encoderChannelBean.addCapability(ChannelCapability.FACE_RECOGNITION);
							}
						}else {
							channelIntelligent = camera.getChannelIntelligent();
							if(channelIntelligent != null) {
								if(s.equals(channelIntelligent.getFaceAnalysis())) {
									encoderChannelBean.setFaceFunctions(FaceFunction.RECOGNITION.getCode());
									encoderChannelBean.addCapability(ChannelCapability.FACE_RECOGNITION);
								}
							}
						}

						if (s.equals(camera.getFaceDetect())) {			//是否支持人脸检测
							encoderChannelBean.setFaceFunctions(FaceFunction.DETECTION.getCode());
							encoderChannelBean.addCapability(ChannelCapability.FACE_DETECTION);
						}
						
						// 如配置打开智能功能 也要打开智能报警功能
						if (s.equals(camera.getSmartAlarm())) {
							encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
						}
						if (s.equals(camera.getAnpr())) {       //车牌检测
							encoderChannelBean.addCapability(ChannelCapability.ANPR_DETECTION);
						}
						if (s.equals(camera.getObjectDetect())) {       //目标检测
							encoderChannelBean.addCapability(ChannelCapability.TARGET_DETECTION);
						}
						if (s.equals(camera.getPortraitDetect())) {       //人像检测
							encoderChannelBean.addCapability(ChannelCapability.PORTRAIT_DETECT);
						}
						encoderChannelBean.removeCapability(ChannelCapability.HEAT_MAP_PRECISE_ANALYSIS);		//热图叠加并回显图像
						encoderChannelBean.removeCapability(ChannelCapability.HEAT_MAP_STATISTICS);		//热图数据统计
						if (s.equals(camera.getHeatMapGraphDetection())) {       //热图叠加并回显图像
							encoderChannelBean.addCapability(ChannelCapability.HEAT_MAP_PRECISE_ANALYSIS);
						} else if (s.equals(camera.getNormalHeatMap())) {       //热图数据统计
							encoderChannelBean.addCapability(ChannelCapability.HEAT_MAP_STATISTICS);
						}
						if (s.equals(camera.getTrafficParking())) {       //交通停车
							encoderChannelBean.addCapability(ChannelCapability.INDOOR_DETECTION);
						}
						if(s.equals(camera.getSupportEptzLink())){
							encoderChannelBean.addCapability(ChannelCapability.LINKAGE_TRACK);
						}
					}

				}
			}
			
			if(StringUtils.isBlank(encoderChannelBean.getCameraType())){
				encoderChannelBean.setCameraType("2");
			}

			if(encoderChannelBean.getName() == null || "".equals(encoderChannelBean.getName()) || 
					!Pattern.matches("^(?!.*[><]).*", encoderChannelBean.getName())){
				encoderChannelBean.setName(devName + "_" +(i+1));
			}
			
			if(StringUtils.isBlank(encoderChannelBean.getChannelRemoteType())){
				if(DeviceType.NVD == deviceType || DeviceType.SCREEN == deviceType) {
					encoderChannelBean.setChannelRemoteType(EncoderChannelRemoteType.COLLECT.getCodeStr());
				}else if(DeviceType.MATRIX == deviceType) {
					encoderChannelBean.setChannelRemoteType(EncoderChannelRemoteType.ENCODE.getCodeStr());
				}
			}
			
			encoderChannelBean.setSnChanged(Boolean.toString(true));
			encoderChannelBean.setKeyBoardCodeChanged(Boolean.toString(true));
			encoderChannelBean.setMulticastChanged(true);
			encoderChannelBean.setOn(true);
			encoderChannelBean.setPcFlag(TrueFalse.FALSE.getIntCode());
			//如果是出入口一体机，只设置出入口检测能力
			if(DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory())
					&& DeviceType.ENTRANCE_CAPTURE.getCode().toString().equals(deviceBean.getType())) {
				encoderChannelBean.setCapabilityCodes(ChannelCapability.ENTRANCE_DETECTION.getCode()+"");
			}
			//如果是ITC设备，配置通道类型为抓拍通道
			if(DeviceCategory.ITC_DEVICE == deviceType.getCategory()) {
				encoderChannelBean.setChannelType(ChannelCategory.VideoItcChannel.getCategory());
			}
			fillCommonChannelInfo(encoderChannelBean,encoderUnitBean, i);
			channels.add(encoderChannelBean);
		}
		encoderUnitBean.setChannels(channels);
		encoderUnits.add(encoderUnitBean);
		deviceBean.setEncoderUnits(encoderUnits);
	}

	/**
	 * 生成设备的报警输出通道
	 * 
	 * @param deviceBean
	 * @param channelInfo 装载单元信息
	 * @param channelsCount
	 * @param isSupported
	 */
	private void generateAlarmOutputChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, 
			int channelsCount, boolean isSupported) {
		if (deviceBean == null) {
			return;
		}
		if(!isSupported) {
			return;
		}
		if(channelsCount < 0) {
			channelsCount = 0;
		}
		if(DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())) {	//门禁设备外接门
			if(!(DeviceType.ACCESS_VTO_UNIT_2ND.getCode().toString().equals(deviceBean.getType()))
					&& !(DeviceType.ACCESS_VTO_FENCH_2ND.getCode().toString().equals(deviceBean.getType()))){	
				return ;
			}
		}
		Map<Integer, AlarmOutputChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.AlarmOutput);
		String devName = formatDeviceName(deviceBean, channelsCount);
		List<AlarmOutputUnit> alarmOutputUnits = new ArrayList<AlarmOutputUnit>();
		AlarmOutputUnit alarmOutputUnitBean = new AlarmOutputUnit();
		alarmOutputUnitBean.setChannelsCount(channelsCount);
		fillCommonUnitInfo(alarmOutputUnitBean, deviceBean);
		AlarmOutputChannel alarmOutputChannelBean = null;
		List<AlarmOutputChannel> channels = new ArrayList<AlarmOutputChannel>();
		for (int i = 0; i < channelsCount; i++) {
			alarmOutputChannelBean = channelBeanMap.get(i) != null? channelBeanMap
					.get(i) : new AlarmOutputChannel();
			if(channelInfo != null && channelInfo.getAlarmOutChannels() != null){
				if (!channelInfo.getAlarmOutChannels().isEmpty() 
					&& i < channelInfo.getAlarmOutChannels().size()) {
					CameraBean camera = channelInfo.getAlarmOutChannels().get(i);
					if (camera != null) {
						if(StringUtils.isNotBlank(camera.getChannelName())){
							alarmOutputChannelBean.setName(camera.getChannelName());
						}
						if(StringUtils.isNotBlank(camera.getChannelSeq())){
							alarmOutputChannelBean.setSeq(NumberUtils.toInt(camera.getChannelSeq(), null));
						}
					}
				}
			}
			
			if(alarmOutputChannelBean.getName() == null || "".equals(alarmOutputChannelBean.getName()) || 
					!Pattern.matches("^(?!.*[><]).*", alarmOutputChannelBean.getName())){
				alarmOutputChannelBean.setName(devName + "_" +(i+1));
			}
			alarmOutputChannelBean.setOn(true);
			fillCommonChannelInfo(alarmOutputChannelBean, alarmOutputUnitBean, i);
			channels.add(alarmOutputChannelBean);
		}
		alarmOutputUnitBean.setChannels(channels);
		alarmOutputUnits.add(alarmOutputUnitBean);
		deviceBean.setAlarmOutputUnits(alarmOutputUnits);
	}

	/**
	 * 生成设备的告警输入通道
	 * 
	 * @param deviceBean
	 * @param channelInfo 装载单元信息
	 * @param channelsCount
	 * @param isSupported
	 */
	private void generateAlarmInputChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, 
			int channelsCount, boolean isSupported) {
		if (deviceBean == null) {
			return;
		}
		if(!isSupported) {
			return;
		}
		if(channelsCount < 0) {
			channelsCount = 0;
		}
		Map<Integer, AlarmInputChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.AlarmInput);
		List<AlarmInputUnit> alarmInputUnits = new ArrayList<AlarmInputUnit>();
		String devName = formatDeviceName(deviceBean, channelsCount);
		AlarmInputUnit alarmInputUnitBean = new AlarmInputUnit();
		alarmInputUnitBean.setChannelsCount(channelsCount);
		fillCommonUnitInfo(alarmInputUnitBean, deviceBean);
		AlarmInputChannel alarmInputChannelBean = null;
		List<AlarmInputChannel> channels = new ArrayList<AlarmInputChannel>();
		for (int i = 0; i < channelsCount; i++) {
			alarmInputChannelBean = channelBeanMap.get(i) != null? channelBeanMap
					.get(i) : new AlarmInputChannel();
			if(channelInfo != null && channelInfo.getAlarmInChannels() != null){
				if (!channelInfo.getAlarmInChannels().isEmpty() 	//通道序号从0开始
					&& i < channelInfo.getAlarmInChannels().size()) {
					CameraBean camera = channelInfo.getAlarmInChannels().get(i);
					if (camera != null) {
						if(StringUtils.isNotBlank(camera.getChannelName())){
							alarmInputChannelBean.setName(camera.getChannelName());
						}
						if(StringUtils.isNotBlank(camera.getChannelSeq())){
							alarmInputChannelBean.setSeq(NumberUtils.toInt(camera.getChannelSeq(), null));
						}
					}
				}
			}
			
			if(alarmInputChannelBean.getName() == null || "".equals(alarmInputChannelBean.getName()) || 
					!Pattern.matches("^(?!.*[><]).*", alarmInputChannelBean.getName())){
				alarmInputChannelBean.setName(devName + "_" +(i+1));
			}
			
			alarmInputChannelBean.setBelongName(deviceBean.getName());
			alarmInputChannelBean.setAlarmLevel("1");
			if(DeviceCategory.ALARM_HOST.getCategory().equals(deviceBean.getCategory())){  //如果是报警主机
				alarmInputChannelBean.setAlarmType("81");
			}else{
				alarmInputChannelBean.setAlarmType("2");
			}
			alarmInputChannelBean.setOn(true);
			fillCommonChannelInfo(alarmInputChannelBean, alarmInputUnitBean, i);
			channels.add(alarmInputChannelBean);
		}
		alarmInputUnitBean.setChannels(channels);
		alarmInputUnits.add(alarmInputUnitBean);
		deviceBean.setAlarmInputUnits(alarmInputUnits);
	}
}
