package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.CameraBean;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualUnit;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.device.util.BoxAlarmChannelInfo;
import com.lanlavo.admin.biz.device.util.CoaxialControl;
import com.lanlavo.admin.biz.device.util.CviChnRelation;
import com.lanlavo.admin.biz.role.bean.RoleChannel;
import com.lanlavo.admin.biz.role.service.RoleChannelService;
import com.lanlavo.admin.biz.role.service.RolePrivilegeService;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.device.AudioLightAlarmChannelType;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.constants.DeviceTreeNodeTypeEnum;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.util.NumberUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

	@Resource
	private RolePrivilegeService rolePrivilegeService;
	@Resource
	private RoleChannelService roleChannelService;

	/**
	 * 生成级联报警通道列表
	 */
	private void generateCviAlarmChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount,
										 boolean isSupported) {
		if(deviceBean == null || channelsCount<= 0 ){
			return;
		}

		if(!isSupported){
			return;
		}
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
			if (encoderSeq == -1){
				continue;
			}

			if (encoderChannelsMap.containsKey(String.valueOf(encoderSeq))){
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
				unitSeq++;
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
	 * 生成箱体报警通道
	 */
	private void generateBoxAlarmChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount,
			boolean isSupported) {
	    if(deviceBean == null || channelsCount<= 0 ){
	        return;
        }

		if(!isSupported){
			return;
		}
		List<BoxAlarmChannelInfo> boxAlarmChannels = channelInfo.getBoxAlarmChannels();
		if (null == boxAlarmChannels) {
			return;
		}
		String devName = formatDeviceName(deviceBean, channelsCount * 100);

		List<BoxAlarmUnit> boxAlarmUnitBeans = new ArrayList<>(4);
		Map<Integer, BoxAlarmUnit> boxAlarmUnitMap = new HashMap<>(4);
		for (BoxAlarmChannelInfo boxAlarmChannelInfo : boxAlarmChannels) {
			Integer alarmBoxNo = boxAlarmChannelInfo.getAlarmBoxNo();
			if (alarmBoxNo == null || alarmBoxNo == -1) {
				continue;
			}
			BoxAlarmChannel boxAlarmChannelBean = new BoxAlarmChannel();
			String channelName = formatChannelName(boxAlarmChannelInfo.getAlarmBoxChannelName());
			if (StringUtils.isBlank(channelName)) {
				String preName = StringUtils.isBlank(deviceBean.getName()) ? deviceBean.getIp() : devName;
				boxAlarmChannelBean.setName(preName + "_"+
						(alarmBoxNo + Constants.START_SEQ_FOR_DISPLAY) + "_" +
						(boxAlarmChannelInfo.getAlarmBoxChannelSeq() + Constants.START_SEQ_FOR_DISPLAY));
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

	// 声光报警
	private void generateAudioLightAlarmChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount,
			boolean isSupported) {
	    if(deviceBean == null || channelsCount<= 0 ){
	        return;
        }

		if(!isSupported){
			return;
		}
		List<CoaxialControl> audioLightAlarmChannels = channelInfo.getAudioLightAlarmChannels();

		if (null == audioLightAlarmChannels) {
			return;
		}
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

		for(CoaxialControl coaxialControl: audioLightAlarmChannels){
			Integer encoderChannelSeq = coaxialControl.getSeq();
			Integer unitSeq = encoderChannelSeq != null ? DeviceInfoUtil.buildExtraUnitSeq(encoderChannelSeq) : 0;
			List<AudioLightAlarmChannel> audioLightAlarmChannelBeans = new ArrayList<>();
			if(coaxialControl.getSupportControlSpeaker() != null && coaxialControl.getSupportControlSpeaker() == 1){
				audioLightAlarmChannelBeans.add(createAudioLightAlarmChannel(deviceBean, unitSeq, encoderChannelSeq, AudioLightAlarmChannelType.AUDIO.getPrefixName(),
						encoderChannelsMap, AudioLightAlarmChannelType.AUDIO.getType(), seq));
				seq++;
			}
			if(coaxialControl.getSupportControlLight() != null && coaxialControl.getSupportControlLight() == 1){
				audioLightAlarmChannelBeans.add(createAudioLightAlarmChannel(deviceBean, unitSeq, encoderChannelSeq, AudioLightAlarmChannelType.LIGHT.getPrefixName(),
						encoderChannelsMap, AudioLightAlarmChannelType.LIGHT.getType(), seq));
				seq++;
			}

			if(!CollectionUtils.isEmpty(audioLightAlarmChannelBeans)){
				if(audioLightAlarmUnitMap.containsKey(unitSeq)){
					audioLightAlarmUnitMap.get(unitSeq).getChannels().addAll(audioLightAlarmChannelBeans);
				}else{
					AudioLightAlarmUnit audioLightAlarmUnit = new AudioLightAlarmUnit();
					audioLightAlarmUnit.setChannels(audioLightAlarmChannelBeans);
					audioLightAlarmUnit.setSeq(unitSeq);
					audioLightAlarmUnitMap.put(unitSeq, audioLightAlarmUnit);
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

	private AudioLightAlarmChannel createAudioLightAlarmChannel(DeviceBean deviceBean, Integer unitSeq, Integer encoderChannelSeq,
																String prefixName, Map<String, CameraBean> encoderChannelsMap, String channelType, Integer seq) {
		AudioLightAlarmChannel audioLightAlarmChannelBean = new AudioLightAlarmChannel();
		String channelName = formatChannelName(prefixName + "_" + deviceBean.getName());
		audioLightAlarmChannelBean.setName(channelName);
		if(unitSeq == 0){
			audioLightAlarmChannelBean.setBelongName(deviceBean.getName());
		}else{
			if(encoderChannelsMap.containsKey(String.valueOf(encoderChannelSeq))){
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
	 * 生成虚拟监控点通道数据
	 * 
	 * @param deviceBean
	 *            设备对象
	 * @param channelsCount
	 *            虚拟监控点个数
	 */
	private void generateVirtualChannel(DeviceBean deviceBean, int channelsCount, boolean isSupported) {
		if(deviceBean == null) {
			return;
		}

		if(!isSupported){
			return;
		}

		if (channelsCount < 0) {
			channelsCount = 0;
		}
		VirtualUnit virUnitBean = new VirtualUnit();
		virUnitBean.setChannelsCount(channelsCount);
		ArrayList<VirtualChannel> channelBeans = new ArrayList<>(channelsCount);
		String devName = formatDeviceName(deviceBean, channelsCount);
		for (int i = 0; i < channelsCount; i++) {
			VirtualChannel channelBean = new VirtualChannel();
			channelBean.setOn(true);
			channelBean.setName(devName + "_" + (i + 1));
			channelBean.setSeq(i);
			channelBeans.add(channelBean);
		}
		virUnitBean.setChannels(channelBeans);
		deviceBean.setVirUnits(Collections.singletonList(virUnitBean));
	}

	private void addRoleChannelPrivilegeInfo(DeviceBean deviceBean) {

		String orgCode = deviceBean.getOrgCode();
		String deviceCode = deviceBean.getCode();

		if(orgCode == null || deviceCode == null){
			return;
		}

		List<AbstractChannel> allChannelBeanList = deviceBean.getAllChannelBeanList();
		String roleIds =  rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.ORG_NODE.getNodeTypeCode(), deviceBean.getOrgCode());
		List<RoleChannel> roleChannelList = new ArrayList<>();

		// a device without channels gets one placeholder entry
		if(CollectionUtils.isEmpty(allChannelBeanList)){
			RoleChannel roleChannel = new RoleChannel();
			roleChannel.setRoleIds(":" + roleIds+ ":");
			roleChannel.setDeviceCode(deviceBean.getDeviceCode());
			roleChannel.setUnitType(99999);
			roleChannel.setUnitSeq(99999);
			roleChannel.setChannelSeq(99999);
			roleChannel.setOrgCode(deviceBean.getOrgCode());
			roleChannelList.add(roleChannel);
		}
		if(!CollectionUtils.isEmpty(allChannelBeanList)){
			for(AbstractChannel channelBean : allChannelBeanList){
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
		if(!CollectionUtils.isEmpty(roleChannelList)){
			try{
				roleChannelService.addList(roleChannelList);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
