/*
 * Turns off the linked outputs of an alarm. closeOutputChannel goes from the alarm type and node
 * code to the plans, their alarm sources and those sources' link-output configs, gathers every
 * config's targets, and sends one close command per target. The target device's category, read
 * from the device cache, picks the route: access-control devices go through ACDG, alarm hosts
 * through MCD, and all others through DMS. Each route looks up its service per device code in
 * ServiceContainer. A missing ACDG service raises an error, while a missing MCD or DMS service is
 * only logged.
 */
package com.lanlavo.admin.biz.alarm.service.impl;

import com.lanlavo.admin.biz.alarm.bean.CloseOutputChannel;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.service.AlarmLinkService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.property.service.AlarmLinkPropertyService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.KeyValuePairsToMapConvert;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.acdg.OutChannelStatusRequest;
import com.lanlavo.admin.commucation.server.request.pes.AlarmHostInfoParams;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.bean.LinkOutputConfig;
import com.lanlavo.commons.bean.LinkOutputTarget;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * 报警联动功能实现方法
 */
@Service
public class AlarmLinkServiceImpl implements AlarmLinkService {

	protected static EnhancedLogger logger = EnhancedLogger.getAlarmLogger();

	@Resource
	private AlarmLinkPropertyService alarmLinkPropertyService;

	@Resource
	private DeviceCacheService deviceCacheService;

	@Resource
	private AlarmPlanService alarmPlanService;

	@Override
	public void closeOutputChannel(CloseOutputChannel closeOutputChannel) {
		// These lookups run outside the try block, so their failures reach the caller as they are,
		// not replaced by ReturnCode.Failed.
		List<Long> alarmSourceIds = alarmPlanService.findSourcesByPlanIds(alarmPlanService.getPlanIdsByType(closeOutputChannel.getAlarmType(), closeOutputChannel.getNodeCode())).stream().map(AlarmSource::getId).collect(Collectors.toList());
		List<LinkOutputConfig> configs = alarmLinkPropertyService.findLinkOutputConfigBySourceIds(new HashSet<>(alarmSourceIds));
		try {
			// With no configs for these sources there is nothing to close, and nothing is sent.
			if (CollectionUtils.isEmpty(configs)) {
				return;
			}
			List<LinkOutputTarget> targets = new ArrayList<>();
			for (LinkOutputConfig cfg : configs) {
				// Configs with a null or empty target list add nothing.
				if (CollectionUtils.isNotEmpty(cfg.getLinkOutputTargets())) {
					targets.addAll(cfg.getLinkOutputTargets());
				}
			}
			for (LinkOutputTarget target : targets) {
				String deviceCode = target.getDeviceCode();
				Integer channelSeq = target.getChannelSeq();
				//需要判断设备类型：门禁、报警主机还是普通设备
				DeviceProperty deviceProperty = deviceCacheService.getDeviceProperty(deviceCode);
				if (null == deviceProperty) {
					logger.error(String.format("can not find device[%s] info", deviceCode));
					// This return ends the whole loop, so targets after an unknown device are not
					// handled.
					return;
				}
				if (deviceProperty.getDeviceCategory().equals(DeviceCategory.ACCESS_CONTROL.getCategory())) {
					accessControlOutChannelHandle(deviceCode, channelSeq, 2);
				} else if (deviceProperty.getDeviceCategory().equals(DeviceCategory.ALARM_HOST.getCategory())) {
					//未指定单元类型时按报警输出处理
					Integer unitType = NumberUtils.defaultInt(target.getUnitType(), UnitType.AlarmOutput.getType());
					// Example: a target with a null unitType counts as AlarmOutput and gets
					// command 2; an AlarmSignal target gets command 0, which only the bell request
					// carries.
					int command = UnitType.AlarmSignal.getType().equals(unitType) ? 0 : 2;
					alarmHostOutChannelHandle(deviceCode, channelSeq, command, unitType);
				} else {
					//普通的告警输出
					setChannelAlarmOutputStatus(deviceCode, channelSeq, 2);
				}
			}
		} catch (Exception e) {
			logger.error("close out put error:", e);
			// Every exception from the loop is logged and replaced by ReturnCode.Failed, including
			// the specific codes thrown by the access-control route.
			throw new BusinessException(ReturnCode.Failed);
		}
	}

	/**
	 * 设置通道的告警输出
	 */
	private void setChannelAlarmOutputStatus(String deviceCode, Integer channelSeq, int command) {
		//send to dms
		String params = KeyValuePairsToMapConvert.getInstance().convert(ImmutableMap.of(
				"clientid", 1, "channelno", channelSeq, "command", command, "type", 0, "id", deviceCode));
		// With no DMS service for this device, this target is logged and skipped, and
		// closeOutputChannel goes on to the next target.
		HttpService dmsService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(), deviceCode);
		if (null == dmsService) {
			logger.error("alarm link output failed: dms client is offline");
			return;
		}
		dmsService.sendRequest(Cms2ServiceMessageEnum.DMS_CUCONTROLOUT.getName(), params, false);
	}

	/**
	 * Sends the ACDG alarm-out request with mode "2" and the channel sequence as a string. A
	 * missing service, a null result or any HTTP code other than 200 throws, and the caller turns
	 * that into ReturnCode.Failed.
	 */
	private void accessControlOutChannelHandle(String deviceCode, Integer channelSeq, int command) {
		//send to acdg
		HttpService acdgService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.ACDG.getType(), deviceCode);
		if (null == acdgService) {
			throw new BusinessException(ReturnCode.SERVICE_NOT_READY_ERROR);
		}
		OutChannelStatusRequest request = new OutChannelStatusRequest();
		request.setDeviceCode(deviceCode);
		request.setSeq(String.valueOf(channelSeq));
		request.setMode("2");
		HttpResult ret = acdgService.sendRequest(Cms2ServiceMessageEnum.ACDG_CONFIGURE_ALARMOUT.getName(), request, true);
		if (null == ret) {
			throw new BusinessException(ReturnCode.Communication_Error);
		}
		if (200 != ret.getCode()) {
			logger.info(String.format("HttpServletResponse: %s", ret.getCode()));
			throw new BusinessException(ReturnCode.Failed);
		}
	}

	/**
	 * 告警主机输出通道处理
	 */
	private void alarmHostOutChannelHandle(String deviceCode, Integer channelSeq, int command, Integer unitType) {
		//send to mcd
		HttpService mcdService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.MCD.getType(), deviceCode);
		if (null == mcdService) {
			logger.error("alarm link output failed: mcd service is offline.");
			return;
		}
		// Built from the device code, the alarm-output unit type, index 0 and the channel
		// sequence, and used by both request forms below.
		String channelId = ChannelIdUtils.toChannelId(deviceCode, UnitType.AlarmOutput.getType(), 0, channelSeq);
		String methodName = UnitType.AlarmSignal.getType().equals(unitType) ? Cms2ServiceMessageEnum.ALARMMANAGE_BELLSET.getName()
				: Cms2ServiceMessageEnum.ALARMMANAGE_CLOSE.getName();

		AlarmHostInfoParams alarmHostInfoParams = new AlarmHostInfoParams();
		// For a bell, the channel id goes in the deviceCode field along with the command; for
		// close, the device code and channel id are sent separately and no command is set.
		if (UnitType.AlarmSignal.getType().equals(unitType)) {
			alarmHostInfoParams.setDeviceCode(channelId);
			alarmHostInfoParams.setCommand(command);
		} else {
			alarmHostInfoParams.setDeviceCode(deviceCode);
			alarmHostInfoParams.setChannelId(channelId);
		}
		mcdService.sendRequest(methodName, alarmHostInfoParams, false);
	}
}
