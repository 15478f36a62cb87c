/*
 * Keeps one process-wide registry of servers, keyed by server code, and of connected services,
 * keyed by a random session string, and answers lookups for which service of a given type should
 * handle a server, device or service id. initAllServer and resetCurrentServer build ServerRegister
 * entries from the server, dispatch and MTS service records in the database, while addService,
 * addServer and setBackupServer change the maps at runtime. Lookups answer from serverMap when the
 * target is this node's own server code and otherwise build a remote HttpService from a database
 * record. A scheduled task started by the constructor raises each service's heartbeat counter,
 * then closes and offlines services whose counter reaches the timeout.
 */
package com.lanlavo.admin.commucation.server.base;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.server.bean.Server;
import com.lanlavo.admin.biz.server.bean.ServerDispatch;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.biz.service.bean.Service;
import com.lanlavo.admin.biz.service.service.ServiceService;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.constants.server.ServerStatus;
import com.lanlavo.admin.common.constants.server.ServerType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.handler.service.ServiceHandler;
import com.lanlavo.admin.commucation.server.handler.service.ServiceHelper;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ServerUtils;
import com.lanlavo.commons.util.SpringContextUtils;

import io.netty.channel.ChannelHandlerContext;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ServiceContainer {

	private EnhancedLogger logger = EnhancedLogger.getServiceLogger();
	
	/**
	 * Limit for a service's heartbeat counter; reaching it ends the session in the scheduled
	 * check.
	 */
	private long SESSION_MAX_TIMEOUT = 100;
	/**
	 * Seconds between runs of the heartbeat check in clearExpiredService.
	 */
	private long SESSION_CHECK_PERIOD = 10;
	// heartbeat counter increment applied on every check run
	private long TIME_STEP = SESSION_MAX_TIMEOUT/ SESSION_CHECK_PERIOD;
	
	/**
	 * Spring beans are looked up when the instance is built, so the Spring context must be ready
	 * before the first getInstance call.
	 */
	private DeviceCacheService deviceCacheService = (DeviceCacheService) SpringContextUtils.getBean(DeviceCacheService.class);
	private ServerService serverService = (ServerService) SpringContextUtils.getBean(ServerService.class);
	
	private static ServiceContainer serviceContainer;
	
	/**
	 * Counts lookups that go past the local shortcuts in getServiceByServerCode; every 100th one
	 * is logged.
	 */
	private static int findFromDbNum = 0;
	
	private static final SecureRandom SESSION_RANDOM = new SecureRandom();
	
	/**
	 * Server code to its register; each register also holds the connected services of that server,
	 * keyed by service type.
	 */
	private Map<String, ServerRegister> serverMap = new ConcurrentHashMap<String, ServerRegister>();
	/**
	 * Session string from addService to the connected service.
	 */
	private Map<String, HttpService> serviceMap = new ConcurrentHashMap<String, HttpService>();
	/**
	 * Highest service index taken from the MTS service codes; it becomes the serviceIndex of
	 * registers and grows by one for each new server in addServer.
	 */
	private volatile int maxServerNumber = 1;
	/**
	 * Digit width of the server index part of a service code.
	 */
	private static int SERVER_INDEX_OFFSET = 3;
	/**
	 * Digit width of the service index part of a service code, and of the MTS code suffix read in
	 * initAllServer.
	 */
	private static int SERVICE_INDEX_OFFSET = 2;
	/**
	 * Rebuilt on every heartbeat run and used only to log the sessions handled in that run.
	 */
	private List<String> sessionList = null;
	
	/**
	 * Starting the heartbeat scheduler here means it runs once per instance, which getInstance
	 * keeps to one.
	 */
	private ServiceContainer(){
		clearExpiredService();
	}
	
	public static synchronized ServiceContainer getInstance() {
		if (null == serviceContainer) {
			serviceContainer = new ServiceContainer();
		}
		return serviceContainer;
	}
	
	/**
	 * Builds a register for each server record this node should manage and puts it into serverMap.
	 * On a non-center node only the server whose IP matches WEB_SERVER_IP is registered. It
	 * returns early, with maxServerNumber unchanged, when the database has no servers.
	 */
	public void initAllServer() {
    	logger.info("init service container");
    	ServerService serverService = (ServerService) SpringContextUtils.getBean(ServerService.class);
    	ServiceService serviceService = (ServiceService) SpringContextUtils.getBean(ServiceService.class);
    	List<Server> serverList = serverService.getServer(null, null);
    	if(null == serverList || serverList.isEmpty()) {
    		return; 
    	}
    	Map<String,Server> serverInfoMap = new HashMap<String, Server>();
    	for(Server server:serverList) {
    		serverInfoMap.put(server.getCode(), server);
    	}
    	
    	Map<String, List<String>> serverDispatchMap = null;
    	Map<String, List<ServerDispatch>> serverDispatchInfoMap = null;
    	Map<String, Integer> serverStatusMap = null;
    	// Turns the dispatch records into three maps keyed by home server code: backup codes, full
    	// dispatch records, and a "home@backup" key to its active flag.
    	List<ServerDispatch> serverDispatchList = serverService.getAllServerDispatches();
    	if(null != serverDispatchList && !serverDispatchList.isEmpty()) {
    		serverDispatchMap = new HashMap<String, List<String>>();
    		serverDispatchInfoMap = new HashMap<String, List<ServerDispatch>>();
    		serverStatusMap = new HashMap<String, Integer>();
    		for(ServerDispatch serverDispatch:serverDispatchList) {
    			String homeServerCode = serverDispatch.getSubServerCode();
    			String backupServerCode = serverDispatch.getBackupServerCode();
    			List<String> backupServerCodeList = serverDispatchMap.get(homeServerCode);
    			if(null == backupServerCodeList) {
    				backupServerCodeList = new ArrayList<String>();
    				serverDispatchMap.put(homeServerCode, backupServerCodeList);
    			}
    			backupServerCodeList.add(backupServerCode);
    			
    			// key format: homeServerCode@backupServerCode
    			StringBuilder sb = new StringBuilder();
    			String key = sb.append(homeServerCode).append("@").append(backupServerCode).toString();
    			serverStatusMap.put(key, serverDispatch.getActive());
    			
    			List<ServerDispatch> backupServerList = serverDispatchInfoMap.get(homeServerCode);
    			if(null == backupServerList) {
    				backupServerList = new ArrayList<ServerDispatch>();
    				serverDispatchInfoMap.put(homeServerCode, backupServerList);
    			}
    			backupServerList.add(serverDispatch);
    		}
    	}
    	
    	// Keeps, for each server code, the MTS service code with the largest numeric value, for
    	// example "7" over "5". Codes must parse as int, or parseInt throws.
    	Map<String, String> mtsCodeMap = new HashMap<String, String>();
    	List<Service> mtsServices = serviceService.getService(ServiceType.MTS.getCatagory());
    	if(null != mtsServices) {
    		for(Service service:mtsServices) {
    			if(!mtsCodeMap.containsKey(service.getServerCode())) {
    				mtsCodeMap.put(service.getServerCode(), service.getCode());
    			}
    			else {
    				String serverCode = mtsCodeMap.get(service.getServerCode());
    				if(Integer.parseInt(serverCode)<Integer.parseInt(service.getCode())) {
    					mtsCodeMap.put(service.getServerCode(), service.getCode());
    				}
    			}
    		}
    	}
    	
    	int serverIndex = 0;
    	String serverCode = null;
    	String serverType = null;
    	for (Server server : serverList) {
    		serverCode = server.getCode();
    		if(mtsCodeMap.containsKey(serverCode)) {
    			String mtsServiceCode = mtsCodeMap.get(serverCode);
	            // The last two digits of the chosen MTS code give the index, for example a code
	            // ending in "07" gives 7. This happens before the filter below, so servers this
	            // node skips still raise maxServerNumber.
	            String no = mtsServiceCode.substring(mtsServiceCode.length()-ServiceContainer.SERVICE_INDEX_OFFSET);
	            serverIndex = Integer.parseInt(no);
	            if (maxServerNumber < serverIndex) {
	    			maxServerNumber = serverIndex;
	    		}
    		}
    		// Non-center nodes skip every server whose IP is not their own.
    		if(!ServerUtils.isCenter() && !HotDataConsts.WEB_SERVER_IP.equals(server.getIp())) {
            	continue;
    		}
    			    		
    		serverType = server.getType();
    		ServerRegister serverRegister = new ServerRegister();
    		serverRegister.setIndex(server.getId().intValue());
    		serverRegister.setName(server.getName());
    		serverRegister.setIp(server.getIp());
    		serverRegister.setCode(serverCode);
    		serverRegister.setType(serverType);
    		serverRegister.setStat(server.getStat());
    		// A main server gets its backup lists, and lastBackupServerCode comes from the first
    		// active "home@backup" pair, in map iteration order, whose key starts with this code.
    		if(ServerType.MAIN.getCode().equals(serverType) && null != serverDispatchMap && serverDispatchMap.containsKey(serverCode)) {    			
    			serverRegister.setBackupServers(serverDispatchMap.get(serverCode));
    			
    			serverRegister.setBackupServer(serverDispatchInfoMap.get(serverCode));
    			
    			if(null != serverStatusMap) {
    				Iterator<Entry<String, Integer>> iter = serverStatusMap.entrySet().iterator();
    				Entry<String, Integer> entry;
    				Integer isActive = null;
    				while(iter.hasNext()) {
    					entry = iter.next();
    					if(entry.getKey().startsWith(serverCode)) {
    						isActive = entry.getValue();
    						if(isActive == TrueFalse.TRUE.getIntCode()) {
    							serverRegister.setLastBackupServerCode(entry.getKey().split("@")[1]);
    							break;
    						}
    					}
    				}
    			}
    		}
    		else if(ServerType.BACKUP.getCode().equals(serverType) && null != serverStatusMap) {
				Iterator<Entry<String, Integer>> iter = serverStatusMap.entrySet().iterator();
				Entry<String, Integer> entry;
				Integer isActive = null;
				while(iter.hasNext()) {
					entry = iter.next();
					if(entry.getKey().endsWith(serverCode)) {
						isActive = entry.getValue();
						if(isActive == TrueFalse.TRUE.getIntCode()) {
							serverRegister.setHomeServerCode(entry.getKey().split("@")[0]);
							break;
						}
					}
				}
    		}
    		// Every register starts OFFLINE, whatever status the database holds.
    		serverRegister.setStatus(ServerStatus.OFFLINE.getCode());
    		serverRegister.setActive(true);
    		
    		// maxServerNumber is updated within this same loop, so each server gets the largest
    		// index seen so far, its own included.
    		serverRegister.setServiceIndex(maxServerNumber);
            // Reattaches services that are already connected to this server, so a rebuild does not
            // lose sessions recorded in serviceMap.
            Iterator<Entry<String, HttpService>> iter = serviceMap.entrySet().iterator();
            while(iter.hasNext()) {
            	Map.Entry<String, HttpService> service = iter.next();
    			HttpService httpService = service.getValue();
                if(server.getCode().equals(httpService.getServerCode())) {
                	serverRegister.getServiceMap().put(httpService.getType(), httpService);
                }
    		}
    		serverMap.put(serverCode, serverRegister);
    		// Center nodes also publish each register to the shared SERVER_INFO Redis cache.
    		if(HotDataConsts.IS_CENTER) {
        		Cache cache = CacheManager.getInstance().getRedisCache(CacheName.SERVER_INFO.getName());
        		cache.put(serverCode, serverRegister);
    		}
    		logger.info(String.format("init server %s, index %s", serverCode, serverRegister.getIndex()));
    	}
    	
    	logger.info("init maxServerNumber:"+maxServerNumber);
    }
	
	/**
	 * Reloads this node's own register (CURRENT_VIDEO_CODE) from the database, running
	 * initAllServer first if it is missing. It returns null when the database has no servers. The
	 * same register object is updated in place, so its service map is kept, and unlike
	 * initAllServer it takes the status from the database, with OFFLINE when that is null.
	 */
	public ServerRegister resetCurrentServer() {
		ServerRegister serverRegister = serverMap.get(HotDataConsts.CURRENT_VIDEO_CODE);
		if(null == serverRegister) {
			initAllServer();
			serverRegister = serverMap.get(HotDataConsts.CURRENT_VIDEO_CODE);
		}
		
    	ServerService serverService = (ServerService) SpringContextUtils.getBean(ServerService.class);
    	ServiceService serviceService = (ServiceService) SpringContextUtils.getBean(ServiceService.class);
    	List<Server> serverList = serverService.getServer(null, null);
    	if(null == serverList || serverList.isEmpty()) {
    		return null; 
    	}
    	
    	Map<String, List<String>> serverDispatchMap = null;
    	Map<String, Integer> serverStatusMap = null;
    	List<ServerDispatch> serverDispatchList = serverService.getAllServerDispatches();
    	if(null != serverDispatchList && !serverDispatchList.isEmpty()) {
    		serverDispatchMap = new HashMap<String, List<String>>();
    		serverStatusMap = new HashMap<String, Integer>();
    		for(ServerDispatch serverDispatch:serverDispatchList) {
    			String homeServerCode = serverDispatch.getSubServerCode();
    			String backupServerCode = serverDispatch.getBackupServerCode();
    			List<String> backupServerCodeList = serverDispatchMap.get(homeServerCode);
    			if(null == backupServerCodeList) {
    				backupServerCodeList = new ArrayList<String>();
    				serverDispatchMap.put(homeServerCode, backupServerCodeList);
    			}
    			backupServerCodeList.add(backupServerCode);
    			
    			StringBuilder sb = new StringBuilder();
    			String key = sb.append(homeServerCode).append("@").append(backupServerCode).toString();
    			serverStatusMap.put(key, serverDispatch.getActive());
    		}
    	}
    	
    	Map<String, String> mtsCodeMap = new HashMap<String, String>();
    	List<Service> mtsServices = serviceService.getService(ServiceType.MTS.getCatagory());
    	if(null != mtsServices) {
    		for(Service service:mtsServices) {
    			if(!mtsCodeMap.containsKey(service.getServerCode())) {
    				mtsCodeMap.put(service.getServerCode(), service.getCode());
    			}
    			else {
    				String serverCode = mtsCodeMap.get(service.getServerCode());
    				if(Integer.parseInt(serverCode)<Integer.parseInt(service.getServerCode())) {
    					mtsCodeMap.put(service.getServerCode(), service.getCode());
    				}
    			}
    		}
    	}
    	// Only the record whose code equals this node's code is applied; other servers in the list
    	// are skipped.
    	String serverCode = null;
    	String serverType = null;
    	for (Server server : serverList) {
    		if(!HotDataConsts.CURRENT_VIDEO_CODE.equals(server.getCode()))
    			continue;
    		serverCode = server.getCode();
    		serverType = server.getType();
    		serverRegister.setIndex(server.getId().intValue());
    		serverRegister.setName(server.getName());
    		serverRegister.setIp(server.getIp());
    		serverRegister.setCode(serverCode);
    		serverRegister.setType(serverType);
    		serverRegister.setStat(server.getStat());
    		serverRegister.setStatus(null == server.getStatus()?ServerStatus.OFFLINE.getCode():server.getStatus());
    		if(ServerType.MAIN.getCode().equals(serverType) && null != serverDispatchMap && serverDispatchMap.containsKey(serverCode)) {    			
    			serverRegister.setBackupServers(serverDispatchMap.get(serverCode));
    			
    			Integer isActive = null;
    			if(null != serverStatusMap) {
    				Iterator<Entry<String, Integer>> iter = serverStatusMap.entrySet().iterator();
    				Entry<String, Integer> entry;
    				while(iter.hasNext()) {
    					entry = iter.next();
    					if(entry.getKey().startsWith(serverCode)) {
    						isActive = entry.getValue();
    						if(isActive == TrueFalse.TRUE.getIntCode()) {
    							serverRegister.setLastBackupServerCode(entry.getKey().split("@")[1]);
    							break;
    						}
    					}
    				}
    			}
    		}
    		else if(ServerType.BACKUP.getCode().equals(serverType) && null != serverStatusMap) {
				Iterator<Entry<String, Integer>> iter = serverStatusMap.entrySet().iterator();
				Entry<String, Integer> entry;
				Integer isActive = null;
				while(iter.hasNext()) {
					entry = iter.next();
					if(entry.getKey().endsWith(serverCode)) {
						isActive = entry.getValue();
						if(isActive == TrueFalse.TRUE.getIntCode()) {
							serverRegister.setHomeServerCode(entry.getKey().split("@")[0]);
							break;
						}
					}
				}
    		}
    		
    		// maxServerNumber is not recomputed here; the current value is reused.
    		serverRegister.setServiceIndex(maxServerNumber);
    		serverMap.put(serverCode, serverRegister);
    	}
		logger.info("reset server:"+serverRegister.toString());
		return serverRegister;
	}
	
	/**
	 * Draws a random int from 0 up to but not including Integer.MAX_VALUE as a decimal string, and
	 * draws again while that string is already a session key. addService is synchronized, so two
	 * adds cannot pick the same free value.
	 */
	private String generateSession() {
		String session = String.valueOf(SESSION_RANDOM.nextInt(Integer.MAX_VALUE));
		while(serviceMap.containsKey(session)) {
			session = String.valueOf(SESSION_RANDOM.nextInt(Integer.MAX_VALUE));
		}
		return session;
	}
	
	/**
	 * Counts the services in serviceMap whose type equals the argument.
	 */
	private int countService(int type) {
		Iterator<String> it = serviceMap.keySet().iterator();
		String key;
		HttpService service;
		int index = 0;
		while(it.hasNext()) {
			key = it.next();
			service = serviceMap.get(key);
			if(service.getType() == type)
				index ++;		
		}
		return index;
	}
	
	/**
	 * Builds the type followed by the count of that type plus one, padded to SERVICE_INDEX_OFFSET
	 * digits with '0'; for example type 3 with four existing services gives "305".
	 */
	private String generateServiceCode(int type, int totalLength, char pad) {
		int index = countService(type);
		index ++;
		String serviceCode = stringConcat(type, SERVICE_INDEX_OFFSET, '0', index);
		return serviceCode;
	}
	
	// prefix followed by tail left-padded with pad up to totalLength digits
	private String stringConcat(int prefix, int totalLength, char pad, int tail) {
		// Example: prefix 3, totalLength 3, pad '0', tail 7 gives "3" + "00" + "7" = "3007". When
		// tail already has totalLength digits or more, the loop adds no padding.
		int length = String.valueOf(tail).length();
		StringBuilder code = new StringBuilder(String.valueOf(prefix));
		for(int i = 0; i<totalLength-length; i++) {
			code.append(pad);
		}
		code.append(tail);
		return code.toString();
	}

	/**
	 * Gives the service a fresh session and an id, then stores it under that session. The
	 * service's server code must already be in serverMap, because the server's index and
	 * serviceIndex are read from that register. The service is not put into the register's own
	 * service map here.
	 */
	public synchronized String addService(HttpService service) {
		if(null == service) {
			logger.error("service is null , add failed!");
			return null;
		}
		String session = generateSession();
		service.setSession(session);
		ServerRegister server =  serverMap.get(service.getServerCode());
		// service code = type + server index (3 digits) + service index (2 digits)
		String serviceCode = stringConcat(service.getType(), SERVER_INDEX_OFFSET, '0', server.getIndex());
		// Worked example: type 3, server index 12 and serviceIndex 5 give "3012" in the first
		// step, then "3012" + "05" = "301205".
		serviceCode = stringConcat(Integer.parseInt(serviceCode), SERVICE_INDEX_OFFSET, '0', server.getServiceIndex());
		service.setId(serviceCode);
		serviceMap.put(session, service);
		logger.info(String.format("add new service, serverCode=%s, serviceCode=%s", service.getServerCode(), serviceCode));
		return session;
	}
	
	/**
	 * Returns null for an unknown session.
	 */
	public HttpService getService(String session) {
		if(serviceMap.containsKey(session)) {
			return serviceMap.get(session);
		}
		return null;
	}
	
	/**
	 * Resolves the device's video server through the device cache and then looks up that server
	 * with backup resolution switched on. It returns null when the device is not in the cache.
	 */
	public HttpService getServiceByDeviceCode(int type , String deviceCode, Boolean... isOriginal) {
		DeviceProperty deviceInfo = deviceCacheService.getDeviceProperty(deviceCode, false);
		if (null != deviceInfo) {
			return getServiceByServerCode(type, deviceInfo.getVideoServerCode(), true);
		}
		logger.error("can not find deviceInfo by deviceCode:"+deviceCode); 
		return null;
	}
	
	public HttpService getServiceByServerCode(int type , String serverCode) {
		return getServiceByServerCode(type, serverCode, true);
	}
	
	/**
	 * Tries these steps in order: a missing server code goes to the center service. CMS_CLIENT
	 * types and this node's own code are answered only from serverMap. Without a local register it
	 * goes straight to the database. An active backup whose home server is requested answers with
	 * its own local service. Otherwise, when isUseBackupServer is set, the code is first mapped
	 * through ServiceHelper.getRunningServerCode and the database is then searched.
	 */
	public HttpService getServiceByServerCode(int type , String serverCode, boolean isUseBackupServer) {
		if(null == serverCode || serverCode.isEmpty()) {
			logger.info("serverCode is null, will find from center");
			return getCenterService(type);
		}
		if(type == ServiceType.CMS_CLIENT.getType()) {
			// CMS_CLIENT services are only ever read from the local register map, even for another
			// server's code, so the result is null when that server is not registered here.
			return getLocalHttpService(serverCode, type);
		}
		if(HotDataConsts.CURRENT_VIDEO_CODE.equals(serverCode)) {
			return getLocalHttpService(serverCode, type); 
		}
		ServerRegister server =  ServiceContainer.getInstance().getServer(HotDataConsts.CURRENT_VIDEO_CODE);
		if(null == server) {
			logger.error("get null server by "+HotDataConsts.CURRENT_VIDEO_CODE);
			return findHttpServiceInDB(ServiceType.getService(type), serverCode, null);
		}
		// an active backup server serves its home server's requests locally
		if(ServerType.BACKUP.getCode().equals(server.getType())
    		&& ServerStatus.ACTIVE.getCode().equals(server.getStatus())
    		) {
			if(serverCode.equals(server.getHomeServerCode())) {
				return getLocalHttpService(HotDataConsts.CURRENT_VIDEO_CODE, type);
			}
		}
		 
		if((++findFromDbNum)%100==0) {
			logger.info("find service info from DB number:"+findFromDbNum);
		}
		if(isUseBackupServer) {
			logger.debug("input servercode:"+serverCode);
			serverCode = ServiceHelper.getInstance().getRunningServerCode(serverCode);
			logger.debug("output servercode:"+serverCode);
		}
		
		return findHttpServiceInDB(ServiceType.getService(type), serverCode, null);
	}
	
	/**
	 * Same lookup without mapping the server code to a running backup.
	 */
	public HttpService getOriServiceByServerCode(int type , String serverCode) {
		return getServiceByServerCode(type, serverCode, false);
	} 
	
	/**
	 * An empty service id falls back to the center service; otherwise the database is searched by
	 * id alone, with no server code.
	 */
	public HttpService getServiceByServiceId(int type , String serviceId) {
		if(null == serviceId || serviceId.isEmpty()) {
			return getCenterService(type);
		}
		return findHttpServiceInDB(ServiceType.getService(type), null, serviceId);
	}
	
	/**
	 * Takes the first service record matching the server code, the type's category and, when
	 * given, the single service id. A record that belongs to this node is answered with the
	 * locally connected service, which is null if none of that type is connected. Any other record
	 * becomes a remote descriptor.
	 */
	private HttpService findHttpServiceInDB(ServiceType serviceType, String serverCode, String serviceId) {
		Optional<Service> optional = serverService.findServicesByCondition(serverCode, serviceType.getCatagory(), 
				StringUtils.isEmpty(serviceId) ? null : Arrays.asList(serviceId)).values().stream().findFirst();
		if(optional.isPresent()) {
			Service bean = optional.get();	
			if(bean.getServerCode().equals(HotDataConsts.CURRENT_VIDEO_CODE)) {
				return getLocalHttpService(bean.getServerCode(), serviceType.getType());
			}else {
				return buildRemoteHttpService(bean);
			}
		}		
		return null;
	}
	
	/**
	 * Returns null when the server is not registered or has no connected service of that type.
	 */
	private HttpService getLocalHttpService(String serverCode, int type) {
		ServerRegister server = serverMap.get(serverCode);
		return Objects.nonNull(server) ? server.getServiceMap().get(type) : null;
	}
	
	/**
	 * A category that ServiceType does not know gives the type -1; the id and addresses are copied
	 * from the database record.
	 */
	private HttpService buildRemoteHttpService(Service bean) {
		ServiceType serviceType = ServiceType.getServiceByCatagory(bean.getType());
		
		HttpService httpService = new HttpService(null == serviceType?-1:serviceType.getType(), bean.getServerIp(), bean.getServerCode());
		httpService.setId(bean.getCode());
		httpService.setIpPorts(bean.convertIpAddress());
		return httpService;
	}
	
	/**
	 * Finds the server whose IP matches WEB_CENTER_IP, then that server's service of the given
	 * type in the database; returns null when no such server exists.
	 */
	public HttpService getCenterService(int type) {
		Optional<Server> server = serverService.getServer(null, HotDataConsts.WEB_CENTER_IP).stream().findFirst();	
		return server.isPresent() ? findHttpServiceInDB(ServiceType.getService(type), server.get().getCode(), null) 
				: null;
	}
	
	/**
	 * For CMS_CLIENT, collects the matching connected service of every registered server. For
	 * other types it lists this node's connected service first, but only if its online status is
	 * TRUE, and then a remote descriptor for each database record with status TRUE on another
	 * server. A record that throws is logged and skipped, so one bad entry does not drop the rest.
	 */
	public List<HttpService> getService(int type) {
		List<HttpService> services =new ArrayList<HttpService>();
		ServiceType serviceType = ServiceType.getService(type);
		
		if (serviceType == ServiceType.CMS_CLIENT) {
			Iterator<String> it = serverMap.keySet().iterator();
			ServerRegister server;
			while (it.hasNext()){
				server=serverMap.get(it.next());	
				if(server!=null){
					HttpService service=server.getServiceMap().get(type);	
					if (service!=null){
						services.add(service);
					}
				}      
			}
		}else {
			Map<String, Service> map = serverService.findServicesByCondition(null, serviceType.getCatagory(), null);
			
			HttpService localHttpService = getLocalHttpService(HotDataConsts.CURRENT_VIDEO_CODE, serviceType.getType());
			if (Objects.nonNull(localHttpService) && Objects.nonNull(localHttpService.getOnlineStatus())
					&& TrueFalse.TRUE.getIntCode() == localHttpService.getOnlineStatus()) {
				services.add(localHttpService);
			}
			
	
			for (Map.Entry<String, Service> entry : map.entrySet()) {
				try {
					Service bean = entry.getValue(); 
					
					if (Objects.nonNull(bean.getStatus())&& TrueFalse.TRUE.getIntCode() == bean.getStatus()){
						// Records for this node are skipped here because the local connected
						// service was already handled above.
						if(!bean.getServerCode().equals(HotDataConsts.CURRENT_VIDEO_CODE)) {
							services.add(buildRemoteHttpService(bean));
						}
					}
					
				} catch (Exception e) {
					logger.error("get service error, type=[" + type + "]", e);
				}
			}
		}
		return services.stream().filter(Objects::nonNull).collect(Collectors.toList());
	}

	public void removeService(HttpService service) {
		if(null == service)
			return;
		String session = service.getSession();
		removeService(session);
	}
	
	/**
	 * Drops the session from serviceMap and then from its server's register. The register entry is
	 * removed only when it still holds this same session, so a newer connection of the same type
	 * that replaced it stays registered.
	 */
	public void removeService(String session) {
		if(serviceMap.containsKey(session)) {
			HttpService service = serviceMap.remove(session);
			if(null != service) {
				ServerRegister server = serverMap.get(service.getServerCode());
				if(null != server) {
					Map<Integer, HttpService> services = server.getServiceMap();
					if(null != services 
							&& services.containsKey(service.getType())) {
						HttpService serverService = services.get(service.getType());
						if(session.equals(serverService.getSession())) {
							services.remove(service.getType());
						}
					}
				}
			}
		}
	}
	
	public boolean containsService(String session) {
		return serviceMap.containsKey(session);
	}
	
	/**
	 * Each call creates a new single-thread scheduler whose first run is after 1 second and then
	 * every SESSION_CHECK_PERIOD seconds. An exception thrown out of the task stops all later
	 * runs, as ScheduledExecutorService does for periodic tasks.
	 */
	public void clearExpiredService(){
		ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(
	            () -> {
    				Iterator<String> it = serviceMap.keySet().iterator();
    				
	                sessionList = new ArrayList<String>();
    				while(it.hasNext()) {
    					String session = it.next();
    					sessionList.add(session);

    					HttpService httpService=serviceMap.get(session);
    					if (null == httpService) {
		    				logger.error("not get service by session: "+session);
    						continue;
		            	}
    					// DA_POC and DA_BSID services are exempt from heartbeat timeout
    					if(ServiceType.DA_POC.getName().equals(httpService.getUnit())||ServiceType.DA_BSID.getName().equals(httpService.getUnit())) {
    						continue;
    					}
    					
    					// With a counter starting at 0, ten runs of +10 reach the limit of 100, so
    					// a session times out after about 100 seconds unless its counter is
    					// lowered in between.
    					long newTime = httpService.getHeartbeatTime().addAndGet(TIME_STEP);
		    			logger.debug( session +" : "+httpService.getHeartbeatTime().get() +",nowTime= "+httpService.getLastDate());
		    			if(newTime >= SESSION_MAX_TIMEOUT) {
		    				ChannelHandlerContext ctx = httpService.getChannelHandlerContext();
		    				// Without a channel context the service is only logged; it stays in
		    				// serviceMap and its counter keeps rising on each run.
		    				if (null == ctx) {
		    					logger.error("not get service context by session: "+session);
		    					continue;
			    			}
		    				ctx.close();
		    				logger.info(String.format("service heartbeat timeout: channel=%s, serviceCode=%s, serviceName=%s, nowTime=%s, %s", ctx.channel().remoteAddress().toString(), httpService.getServerCode(), httpService.getServiceName(), httpService.getLastDate(), httpService.getHeartbeatTime().get()));
		    				ServiceHandler handler = new ServiceHandler();
		    				// Closing the channel alone does not change the service's state;
		    				// offline is called as well.
		    				handler.offline(httpService);
		    				
		    			}										
    				}
    				logger.info( "handle service session: "+sessionList.toString());
	            },
	            1,
	            SESSION_CHECK_PERIOD,
	            TimeUnit.SECONDS);
	}
	
	/**
	 * Re-registering a known code keeps the old index, serviceIndex and connected services, so
	 * active sessions survive. A new code takes the current maxServerNumber as its serviceIndex
	 * and raises it by one, for example 5 is given out and maxServerNumber becomes 6.
	 */
	public synchronized void addServer(ServerRegister server) {
		if(serverMap.containsKey(server.getCode())) {
			ServerRegister old = serverMap.get(server.getCode());
			server.setIndex(old.getIndex());
			server.setServiceIndex(old.getServiceIndex());
			server.setServiceMap(old.getServiceMap());
		} else {
			server.setServiceIndex(maxServerNumber++);
		}
		serverMap.put(server.getCode(), server);
	}
	
	/**
	 * Returns null when the code is not registered.
	 */
	public ServerRegister getServer(String serverCode) {
		return serverMap.get(serverCode);
	}
	
	/**
	 * True only when the service's first address IP differs from its registered server's IP. It is
	 * false when the server is not registered or the service has no addresses; later addresses are
	 * not checked.
	 */
	public boolean isUpdateIp(HttpService service) {
		ServerRegister serverRegister = serverMap.get(service.getServerCode());
		if(null == serverRegister)
			return false;
		if(null == service.getIpPorts() || service.getIpPorts().isEmpty())
			return false;
		
		String ip = service.getIpPorts().get(0).getIp(); 
		if(!ip.equals(serverRegister.getIp())) {
			return true;
		}
		return false;
	}
	
	public void removeServer(String serverCode) {
		serverMap.remove(serverCode);
	}
	
	/**
	 * Does nothing unless both codes are registered. The home server becomes MAIN and ACTIVE with
	 * the backup code added once, and the backup becomes BACKUP and IDLE, which is the state
	 * getIdleBackupServer looks for.
	 */
	public void setBackupServer(String homeServerCode, String backupServerCode) {
		if(!serverMap.containsKey(homeServerCode))
			return;
		if(!serverMap.containsKey(backupServerCode))
			return;
		ServerRegister homeServer = serverMap.get(homeServerCode);
		homeServer.setType(ServerType.MAIN.getCode());
		homeServer.setStatus(ServerStatus.ACTIVE.getCode());
		List<String> backupServers = homeServer.getBackupServers();
		if(null == backupServers) {
			backupServers = new ArrayList<String>();
			homeServer.setBackupServers(backupServers);
		}
		if(!backupServers.contains(backupServerCode)){
			backupServers.add(backupServerCode);
		}
		
		ServerRegister backupServer = serverMap.get(backupServerCode);
		backupServer.setType(ServerType.BACKUP.getCode());
		backupServer.setStatus(ServerStatus.IDLE.getCode());

	}
	
	/**
	 * Returns the first backup, in list order, that is registered and IDLE, or null when there is
	 * none.
	 */
	public String getIdleBackupServer(String homeServerCode) {
		if(!serverMap.containsKey(homeServerCode))
			return null;
		ServerRegister homeServer = serverMap.get(homeServerCode);
		List<String> backupServers = homeServer.getBackupServers();
		if(null == backupServers || backupServers.isEmpty())
			return null;
		for(String serverCode:backupServers) {
			if(!serverMap.containsKey(serverCode))
				continue;
			ServerRegister backupServer = serverMap.get(serverCode);
			if(ServerStatus.IDLE.getCode().equals(backupServer.getStatus())) {
				return serverCode;
			}
		}
		return null;
	}
	
	public boolean containsServer(String serverCode) {
		return serverMap.containsKey(serverCode);
	}

	/**
	 * Returns the live map itself, so callers' changes affect this registry directly.
	 */
	public Map<String, ServerRegister> getServerMap() {
		return serverMap;
	}

	/**
	 * Returns the live session map that the heartbeat task also walks.
	 */
	public Map<String, HttpService> getServiceMap() {
		return serviceMap;
	}

	/**
	 * Maps each of this node's database service records of the type to the locally connected
	 * service. A BusinessException for one record is ignored, and records with no connected
	 * service drop out in the null filter.
	 */
	public List<HttpService> getLocalServiceByType(int type) {
		List<HttpService> services =new ArrayList<HttpService>();
		ServiceType serviceType = ServiceType.getService(type);
		Map<String, Service> map = serverService.findServicesByCondition(HotDataConsts.CURRENT_VIDEO_CODE, serviceType.getCatagory(), null);
		for (Map.Entry<String, Service> entry : map.entrySet()) {
			try {
				Service bean = entry.getValue();
				services.add(getLocalHttpService(bean.getServerCode(), serviceType.getType()));
			} catch (BusinessException e) {
			}
		}	
		return services.stream().filter(s->Objects.nonNull(s)).collect(Collectors.toList());
	}
}
