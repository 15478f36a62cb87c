/*
 * Takes a registered service offline when its connection drops. offline runs the before hook, then
 * removes the session from ServiceContainer. It then marks the service unregistered and offline in
 * storage, raises an OMC stop fault for known categories, and may mark an inactive MTS server
 * offline. The after hook runs last in a finally block. Subclasses call the protected
 * updateDeviceStatus helpers to set a server's devices offline. Those helpers then go through
 * notifyDeviceStatus, which writes device and channel statuses to the cache and sends one offline
 * event for the matching devices.
 */
package com.lanlavo.admin.commucation.server.handler.service.offline;

import com.lanlavo.admin.biz.device.bean.DeviceStatus;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.mapper.DeviceMapper;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.service.DeviceService;
import com.lanlavo.admin.biz.omc.bean.fault.OmcResourceFault;
import com.lanlavo.admin.biz.omc.constants.ResourceCategoryEnum;
import com.lanlavo.admin.biz.omc.service.OmcService;
import com.lanlavo.admin.biz.server.bean.Server;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.biz.service.bean.Service;
import com.lanlavo.admin.biz.service.service.ServiceService;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.OnlineStatus;
import com.lanlavo.admin.common.constants.ServiceCategory;
import com.lanlavo.admin.common.constants.SleepStatus;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.constants.server.ServerStatus;
import com.lanlavo.admin.common.constants.server.ServerType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServerRegister;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.handler.service.ServiceHelper;
import com.lanlavo.admin.constants.OmcFaultTypeEnum;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.admin.util.PropertyFileUtil;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public abstract class ServiceOfflineHandler {
	
	protected EnhancedLogger logger = EnhancedLogger.getServiceLogger();
	
	/**
	 * These services are looked up from the Spring context once, when the handler instance is
	 * constructed, and shared by all calls on it.
	 */
	private OmcService omcService = SpringContextUtils.getBean(OmcService.class);
	private DeviceService deviceService = SpringContextUtils.getBean(DeviceService.class);
	private DeviceCacheService deviceCacheService = SpringContextUtils.getBean(DeviceCacheService.class);
	
	/**
	 * Written as the resource type of every fault this class raises.
	 */
	private static final Integer RESOURCE_TYPE = 0;
	
	protected abstract boolean accept(ServiceType type);
	
	/**
	 * No-op by default. It runs first inside the try, so an exception here skips the whole offline
	 * body, but after still runs.
	 */
	protected void before(HttpService service){
		
	}

	public void offline(HttpService httpService){
		try{
			before(httpService);
			String session = httpService.getSession();
			/**
			 * 首先根据session判断容器中是否存在同样的session注册
			 * 如果不存在，则说明注册过程中间已报掉线，注册服务端缓存并未添加任何该服务，直接返回
			 * 如果存在，则按照正常掉线进行处理
			 */
			if(null != ServiceContainer.getInstance().getService(session)){
				String serverCode = httpService.getServerCode();
				String serviceName = httpService.getServiceName();
				String category=ServiceType.getService(httpService.getType()).getCatagory();
				// The session is removed before any storage update. A later failure therefore
				// still leaves it out of the container, and a repeated offline for the same
				// session is skipped by the check above.
				ServiceContainer.getInstance().removeService(session);
				logger.info(String.format("service %s offline, delete service cache:server=%s, session=%s", serviceName,serverCode,session));
				
				PropertyFileUtil.updateServerStat(httpService.getUnit(), "unregister");
				logger.info(String.format("service %s offline, update register status : server=%s, status=%s", serviceName, serverCode, "unregister"));
				
				BaseCache baseCache = ((BaseCache)SpringContextUtils.getContext().getBean("baseCache"));
				// The server entry from the SERVER_INFO hash in Redis is used only for the parent
				// resource name of the fault.
				ServerRegister serverCache = baseCache.<ServerRegister>hashGet(CacheName.SERVER_INFO.getName(), serverCode, ServerRegister.class);
				
				ServiceService serviceService = SpringContextUtils.getBean(ServiceService.class);
				
				// param carries the filter (server code and category) and the new values (offline
				// status, peer socket address as memo, update time) for
				// updateServiceStatusByParam.
				Service param = new Service();
				param.setServerCode(serverCode);
				param.setType(category);
				
				param.setStatus(OnlineStatus.OFFLINE_STATUS.getStatus());
				
				param.setMemo(httpService.getChannelSocketAddress());
				
				param.setUpdateTime(DateUtil.getDateTimestamp());
			
				serviceService.updateServiceStatusByParam(param);
				logger.info(String.format("service %s offline, update service status:server=%s, session=%s", serviceName,serverCode,session));
				
				// A fault is raised only when the category string maps to a ServiceCategory.
				// Integer.valueOf below needs it to be numeric; otherwise the exception jumps to
				// the catch and the server-status steps are skipped.
				if(null != ServiceCategory.getByCode(category)){
					Service service = serviceService.getService(null, serverCode, ServiceCategory.getByCode(category));
					
					OmcResourceFault resourceFault = new OmcResourceFault();
					resourceFault.setResourceType(RESOURCE_TYPE);
					resourceFault.setFaultType(OmcFaultTypeEnum.STOP.getKey());
					resourceFault.setStatus(TrueFalse.TRUE.getIntCode());
					resourceFault.setResourceName(serviceName);
					resourceFault.setOrgCode(Constants.ORG_ROOT_CODE);
					resourceFault.setResourceIp(service.getIp());
					resourceFault.setResourceCode(service.getCode());
					resourceFault.setOrgName(Constants.ORG_ROOT_NAME);
					resourceFault.setResourceSubType(Integer.valueOf(category));
					resourceFault.setResourceCategory(ResourceCategoryEnum.SERVER.getType());
					
					resourceFault.setParentResourceCode(serverCode);
					resourceFault.setParentResourceName(serverCache.getName());
					
					omcService.addResourceFaults(resourceFault);
				}
				
				logger.info(String.format("service %s offline, update db offline:category=%s, memo=%s", httpService.getServiceName(),category,httpService.getChannelSocketAddress()));
				
				// The server registration in the container decides whether the server itself must
				// be taken offline. Without it there is nothing more to do.
				ServerRegister serviceInfo = ServiceContainer.getInstance().getServer(httpService.getServerCode());
				if(null == serviceInfo){
					logger.info(String.format("not get server by %s, not do nothing", httpService.getServerCode()));
					return;
				}
				if(!serviceInfo.isActive()){
					logger.info(String.format("server %s not active, nothing to do", httpService.getServerCode()));
					// Only an MTS service on an inactive server marks the server offline, both in
					// the container entry and in the database row.
					if(ServiceType.MTS.getType() == httpService.getType()){
						serviceInfo.setStatus(ServerStatus.OFFLINE.getCode());
						ServerService serverService = SpringContextUtils.getBean(ServerService.class);
						Server server = serverService.getServerByCode(httpService.getServerCode());
						server.setStatus(ServerStatus.OFFLINE.getCode());
						serverService.updateServer(server);
					}
				}

			}
		} catch(Exception e){
			// Errors are logged and swallowed, so callers never see a failed offline.
			logger.error("service offline error:",e);
		} finally {
			try{
				// after runs even when the session was not registered or the body failed. Its own
				// errors are logged separately so they cannot escape.
				after(httpService);
			} catch(Exception e){
				logger.error(String.format("after %s %s service offline,process error:", httpService.getServiceName(),httpService.getServerCode()),e);
			}
		}
		
	}
	
	protected void after(HttpService service){
		
	}
	
	/**
	 * Sets every device of a server offline and awake, but only when the server row in the
	 * database is ACTIVE.
	 */
	protected void updateDeviceStatus(HttpService service){
		ServerService serverService = SpringContextUtils.getBean(ServerService.class);
		Server serverInfo = serverService.getServerByCode(service.getServerCode());
		if(!ServerStatus.ACTIVE.getCode().equals(serverInfo.getStatus())){
			logger.info(String.format("service %s status is %s", service.getServerCode(),serverInfo.getStatus()));
			return;
		}
		String serverCode = null;
		String serverName=null;
		// A backup server is mapped to its sub-server code, and serverName stays null. If no sub
		// server is found, serverCode stays null and no device is touched.
		if(ServerType.BACKUP.getCode().equals(serverInfo.getType())){
			serverCode = ServiceHelper.getInstance().getSubServerCodeByBackupServerCode(serverInfo.getCode());
		} else {
			serverCode = service.getServerCode();
			serverName=service.getServiceName();
		}
		logger.info(String.format("offline device of service %s", service.getServerCode()));
		if(null != serverCode){
			DeviceMapper deviceMapper = (DeviceMapper)SpringContextUtils.getBean("deviceMapper");
			
			DeviceStatus deviceStatus = new DeviceStatus();
			Date now = new Date();
			deviceStatus.setStatusUpdateTime(now.getTime());
			deviceStatus.setServerCode(serverCode);
			// 设备状态修改为offline
			deviceStatus.setStatus(OnlineStatus.OFFLINE_STATUS.getStatus());
			deviceStatus.setSleepStatus(SleepStatus.WAKE_STATUS.getStatus());
			
			deviceMapper.updateDeviceStatus(deviceStatus);
			
			// A null category list and null device types mean notifyDeviceStatus notifies every
			// device of this server that passes its domain and server checks.
			notifyDeviceStatus(serverCode, serverName, null, null);
		}
	}

	/**
	 * Passing null device types means notifyDeviceStatus selects devices by category alone.
	 */
	protected void updateDeviceStatus(HttpService service,List<DeviceCategory> categorys){
		updateDeviceStatus(service,categorys,null);
	}
	
	protected void updateDeviceStatus(HttpService service,List<DeviceCategory> categorys,List<DeviceType> deviceTypes){
		if(null == service || null == categorys || categorys.isEmpty()){
			logger.error("service is null or categorys is null or empty");
			return;
		}
		
		// A main server uses its own code, and a backup uses its home server code. An empty or
		// null result stops here, and no devices change.
		String homeServerCode = getHomeServerCodeByCode(service.getServerCode());
		if(null == homeServerCode || "".equals(homeServerCode)){
			logger.info("not get homeServerCode, backupServerCode=" + service.getServerCode());
			return;
		}
		
		DeviceManagerService deviceManager = (DeviceManagerService)SpringContextUtils.getBean("deviceManagerService");
		deviceManager.updateDeviceStatus(homeServerCode, OnlineStatus.OFFLINE_STATUS.getStatus(),categorys);
		// Device rows are first set offline by category and then by device type. deviceTypes may
		// be null here.
		deviceManager.updateDeviceStatusByDeviceType(homeServerCode, OnlineStatus.OFFLINE_STATUS.getStatus(), deviceTypes);

		// Categories become their integer codes so they can be compared with
		// DeviceInfo.getCategory in notifyDeviceStatus.
		List<Integer> categoryList =new ArrayList<>();
		for(DeviceCategory deviceCategory:categorys) {
			categoryList.add(deviceCategory.getCategory());
		}
		
		notifyDeviceStatus(homeServerCode, service.getServiceName(), categoryList, deviceTypes);
		
	}
	
	/**
	 * The server must be registered in ServiceContainer. Types other than MAIN and BACKUP give
	 * null, which callers treat as "skip".
	 */
	protected String getHomeServerCodeByCode(String serverCode){
		ServerRegister server = ServiceContainer.getInstance().getServer(serverCode);
		if(ServerType.MAIN.getCode().equals(server.getType())){
			return serverCode;
		} else if(ServerType.BACKUP.getCode().equals(server.getType())){
			return server.getHomeServerCode();
		}
		return null;
	}
	
	/**
	 * Builds offline and awake statuses for the selected devices of one server, plus their encoder
	 * channels. It stores them in the device cache and fires one offline event.
	 */
	private void notifyDeviceStatus(String serverCode, String serviceName, List<Integer> categoryList, List<DeviceType> deviceTypes){
		List<String> deviceCodes = deviceService.findDeviceCodesByServerCodes(Arrays.asList(serverCode));
		if(CollectionUtils.isEmpty(deviceCodes)){
			logger.info(String.format("service %s offline, notify deviceCodes is empty", serviceName));
			return;
		}
		
		// Codes with no cached DeviceInfo are skipped in the loop below.
		Map<String, DeviceInfo> deviceInfoMap = deviceCacheService.getDeviceInfoMapByCodes(deviceCodes);
		List<DeviceChannelStatus> deviceChannelStatuss = new ArrayList<>();
		
		List<String> notifyDevices = new ArrayList<>(deviceCodes.size());
		for(String deviceCode : deviceCodes){
			DeviceInfo deviceInfo = deviceInfoMap.get(deviceCode);
			if(deviceInfo == null){
				continue;
			}
			DeviceType deviceType = DeviceType.getDeviceType(deviceInfo.getCategory(), deviceInfo.getType());
			// A device is kept only if this server is its video server and its domainId is null or
			// at most 0.
			if (!serverCode.equals(deviceInfo.getVideoServerCode()) || (null != deviceInfo.getDomainId() && deviceInfo.getDomainId() > 0)) {
				continue;
			}
			// A null categoryList selects every remaining device. Otherwise a device matches by
			// category or by device type. Example: categories [1] and types [T] select a device of
			// category 2 whose type is T.
			if (categoryList == null || categoryList.contains(deviceInfo.getCategory()) || (deviceTypes != null && deviceTypes.contains(deviceType))) {
				notifyDevices.add(deviceCode);
				// 下线后的设备休眠状态为 唤醒
				deviceChannelStatuss.add(new DeviceChannelStatus(deviceCode, OnlineStatus.OFFLINE_STATUS.getStatus(), SleepStatus.WAKE_STATUS.getStatus()));
				List<DeviceUnitInfo> units = deviceInfo.getUnits();
				if (null == units || units.isEmpty()){
					continue;
				}
				for(DeviceUnitInfo unit : units){
					// Only channels of encoder units get their own status entry.
					if(unit.getUnitType() != UnitType.Encoder.getType()){
						continue;
					}
					// When syncChannelStauts is true for the device, no channel entries are added
					// for it; only the device entry above is written.
					if (DeviceInfoUtil.syncChannelStauts(deviceInfo)) {
						continue;
					}
					List<DeviceChannelInfo> channels = unit.getChannels();
					if(null == channels || channels.isEmpty()){
						continue;
					}
					for(DeviceChannelInfo channel : channels){
						// 下线后的通道休眠状态为 唤醒
						deviceChannelStatuss.add(new DeviceChannelStatus(channel.getChannelId(), OnlineStatus.OFFLINE_STATUS.getStatus(), SleepStatus.WAKE_STATUS.getStatus(), null));
					}
				}
			}
		}
		// All statuses are written in one batch before the event is sent, even if the batch is
		// empty.
		deviceCacheService.putDeviceChannelStatus(deviceChannelStatuss);

		if(!CollectionUtils.isEmpty(notifyDevices)){
			// The event goes out only if at least one device was selected.
			DeviceEventNotify.getInstance().notifyDevOffline(notifyDevices);
		}
		
	}
	
	
}
