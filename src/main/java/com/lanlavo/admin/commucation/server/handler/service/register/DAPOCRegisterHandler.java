/*
 * Manages DA_POC registration and unregistration in the ServiceContainer singleton, keyed by the
 * DA_POC type and the current video code. registerToServer asks DAPocRestApiService for the server
 * port and builds an online entry at the web center IP. It replaces any existing entry, and only
 * on success pushes users and full group data to DA_POC and publishes an online status message.
 * offlineToServer removes the entry, marks it unregistered in the property file, sets it offline
 * in the database and may record a STOP resource fault. It then resets talk group state, clears
 * the group call status cache and publishes an offline status message.
 */
package com.lanlavo.admin.commucation.server.handler.service.register;

import com.lanlavo.admin.biz.grouptalk.bean.DAPocConfigResponse;
import com.lanlavo.admin.biz.grouptalk.handler.DAPocUserHandler;
import com.lanlavo.admin.biz.grouptalk.service.DAPocRestApiService;
import com.lanlavo.admin.biz.grouptalk.service.TalkGroupRegisterService;
import com.lanlavo.admin.biz.grouptalk.service.TalkGroupService;
import com.lanlavo.admin.biz.omc.bean.fault.OmcResourceFault;
import com.lanlavo.admin.biz.omc.constants.ResourceCategoryEnum;
import com.lanlavo.admin.biz.omc.service.OmcService;
import com.lanlavo.admin.biz.service.bean.Service;
import com.lanlavo.admin.biz.service.service.ServiceService;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.common.constants.OnlineStatus;
import com.lanlavo.admin.common.constants.ServiceCategory;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.IpAddressPort;
import com.lanlavo.admin.commucation.server.base.ServerRegister;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.constants.OmcFaultTypeEnum;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.eventnotify.info.service.DAPocStatusMsgInfo;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.admin.util.PropertyFileUtil;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * DAPOC 服务注册
 **/
@Component
public class DAPOCRegisterHandler extends ServiceRegisterHandler {
	/**
	 * Source of the DA_POC server port; a failed or empty answer stops registration.
	 */
	@Resource
	private DAPocRestApiService daPocRestApiService;
	
	/**
	 * Resource type written on the fault record created when the service goes offline.
	 */
	private static final Integer RESOURCE_TYPE = 0;
	
	@Override
	protected boolean accept(ServiceType serviceType) {
		// Compares enum constants by identity, so a null service type simply returns false.
		return ServiceType.DA_POC == serviceType;
	}
	
	/**
	 * Builds the same shape of entry as the DA_BSID handler: one endpoint, the given online status
	 * and the current time as last date.
	 */
	private HttpService buildHttpService(Integer onlineStatus, String ip, Integer port) {
		HttpService httpService = new HttpService(ServiceType.DA_POC.getType(), ip,
		                                          HotDataConsts.CURRENT_VIDEO_CODE);
		//设置Service Unit
		httpService.setType(ServiceType.DA_POC.getType());
		httpService.setUnit(ServiceType.DA_POC.getName());
		List<IpAddressPort> ipAddressPorts = new ArrayList<IpAddressPort>();
		ipAddressPorts.add(new IpAddressPort(ip, port));
		httpService.setIpPorts(ipAddressPorts);
		//设置service在线状态
		httpService.setOnlineStatus(onlineStatus);
		httpService.setLastDate(new Date());
		return httpService;
	}
	
	/**
	 * 注册DAPOC服务，成功后同步用户和群组并发送在线状态消息
	 */
	public void registerToServer() {
		// User and group sync and the status message happen only when registration returns true;
		// on failure the error has already been logged and nothing else runs.
		boolean success = registerToServer0();
		if (success) {
			// 查看集群用户，添加到对讲服务，并通知对讲服务新创建组
			DAPocUserHandler.batchNotifyAddUsersToDAPOC();
			DAPocUserHandler.notifyFullGroupInfosToDAPOC();
			// 发送DAPOC状态消息
			GeneralProducerMessage message = new GeneralProducerMessage();
			// The status is sent as the string form of the ONLINE status code, keyed by the
			// current video code.
			DAPocStatusMsgInfo daPocStatusMsgInfo = new DAPocStatusMsgInfo(HotDataConsts.CURRENT_VIDEO_CODE,
			                                                               String.valueOf(OnlineStatus.ONLINE_STATUS.getStatus()));
			message.setId(MessageUtil.generateId());
			message.setInfo(daPocStatusMsgInfo);
			message.setMethod(MessageMethodEnum.NOTIFY_DA_POC_STATUS.getType());
			// The message is serialized with its generated id, info and method before it is sent;
			// the producer bean is looked up from the Spring context on every call.
			String messageStr = MessageUtil.generateMsg(message);
			CommonMessageProducer producer = SpringContextUtils.getBean(CommonMessageProducer.class);
			producer.sendMsg(messageStr);
		}
	}
	
	private boolean registerToServer0() {
		// The 0 is only a starting value: every path that fails to read a real port returns false
		// before buildHttpService, so 0 never reaches the entry.
		Integer port = 0;
		try {
			DAPocConfigResponse daPocConfigInfo = daPocRestApiService.getDAPocConfigInfo();
			// A null response and a response without a server port are both treated as failure, as
			// is any exception thrown by the REST call.
			if (null == daPocConfigInfo || null == daPocConfigInfo.getServerPort()) {
				logger.error("build DA_POC httpService get request error: daPocConfigInfo is null");
				return false;
			}
			port = daPocConfigInfo.getServerPort();
		} catch (Exception e) {
			logger.error("build DA_POC httpService get request error", e);
			return false;
		}
		// 构造ServiceBean
		HttpService httpService = buildHttpService(OnlineStatus.ONLINE_STATUS.getStatus(),
		                                           HotDataConsts.WEB_CENTER_IP,
		                                           port);
		
		// 获取当前指定类型的服务
		HttpService serviceBean = ServiceContainer.getInstance()
		                                          .getServiceByServerCode(ServiceType.DA_POC.getType(),
		                                                                  HotDataConsts.CURRENT_VIDEO_CODE);
		// 已存在同类服务时先删除
		if (null != serviceBean) {
			// The old entry is removed by its session before the new one is registered, so both
			// are not held at once.
			ServiceContainer.getInstance().removeService(serviceBean.getSession());
		}
		ServiceContainer.getInstance()
		                .getServiceByServerCode(ServiceType.DA_POC.getType(),
		                                        HotDataConsts.CURRENT_VIDEO_CODE);
		//注册服务
		registerService(httpService);
		// True means registerService returned without throwing.
		return true;
	}
	
	
	/********************************* 服务下线处理 ******************************/
	
	public void offlineToServer() {
		// Container and database cleanup runs first. The resets, cache clear and offline message
		// below still run when no DA_POC entry was found, because offlineToServer0 just logs and
		// returns in that case.
		offlineToServer0();
		
		// These beans are fetched from the Spring context at call time rather than injected as
		// fields.
		TalkGroupRegisterService talkGroupRegisterService = SpringContextUtils.getBean(TalkGroupRegisterService.class);
		TalkGroupService talkGroupService = SpringContextUtils.getBean(TalkGroupService.class);
		// 重置在线推流poc
		talkGroupRegisterService.resetAllPocStatus();
		// 重置所有群组在线推流poc
		talkGroupService.resetAllGroupStatus();
		// 清理 历史组呼缓存信息
		CacheManager.getInstance().getCache(CacheName.TALK_GROUP_CALL_STATUS.getName()).clear();
		
		// 发送DAPOC状态消息
		GeneralProducerMessage message = new GeneralProducerMessage();
		// Mirrors the online message in registerToServer, but carries the OFFLINE status code.
		DAPocStatusMsgInfo daPocStatusMsgInfo = new DAPocStatusMsgInfo(HotDataConsts.CURRENT_VIDEO_CODE,
		                                                               String.valueOf(OnlineStatus.OFFLINE_STATUS.getStatus()));
		message.setId(MessageUtil.generateId());
		message.setInfo(daPocStatusMsgInfo);
		message.setMethod(MessageMethodEnum.NOTIFY_DA_POC_STATUS.getType());
		String messageStr = MessageUtil.generateMsg(message);
		CommonMessageProducer producer = SpringContextUtils.getBean(CommonMessageProducer.class);
		producer.sendMsg(messageStr);
	}
	
	private void offlineToServer0() {
		// With no cached entry there is nothing to remove, so none of the property file, database
		// or fault updates happen.
		HttpService httpService = ServiceContainer.getInstance()
		                                          .getServiceByServerCode(ServiceType.DA_POC.getType(),
		                                                                  HotDataConsts.CURRENT_VIDEO_CODE);
		if (null == httpService) {
			logger.info("DAPOC httpService is not exists in cache");
			return;
		}
		// Session, server code, service name and category are read from the entry before
		// removeService, and the later updates use these saved values.
		String session = httpService.getSession();
		String serverCode = httpService.getServerCode();
		// 获取服务器信息
		BaseCache baseCache = (BaseCache) SpringContextUtils.getContext().getBean("baseCache");
		// Server details are read from the SERVER_INFO hash by server code; only the server name
		// is used, as the fault's parent resource name.
		ServerRegister serverCache = baseCache.hashGet(CacheName.SERVER_INFO.getName(), serverCode,
		                                               ServerRegister.class);
		String serviceName = httpService.getServiceName();
		// 获取服务类别
		String category = ServiceType.getService(httpService.getType()).getCatagory();
		// 删除服务缓存
		ServiceContainer.getInstance().removeService(session);
		logger.info(String.format("service %s offline, delete service cache:server=%s, session=%s",
		                          serviceName, serverCode, session));
		
		// 更新service在线记录平台，和ServiceContainer保持一致
		PropertyFileUtil.updateServerStat(ServiceType.DA_POC.getName(), "unregister");
		logger.info(String.format("service %s offline, update register status : server=%s, status=%s",
		                          serviceName, serverCode, "unregister"));
		
		// 更新数据库服务在线状态
		ServiceService serviceService = SpringContextUtils.getBean(ServiceService.class);
		// The database update is matched on server code and category type, and sets the OFFLINE
		// status with the current timestamp.
		Service param = new Service();
		param.setServerCode(serverCode);
		param.setType(category);
		param.setStatus(OnlineStatus.OFFLINE_STATUS.getStatus());
		param.setUpdateTime(DateUtil.getDateTimestamp());
		serviceService.updateServiceStatusByParam(param);
		logger.info(String.format("service %s offline, update service status:server=%s, session=%s",
		                          serviceName, serverCode, session));
		
		// 类别有效时记录资源故障
		if (null != ServiceCategory.getByCode(category)) {
			// A fault is recorded only when the category maps to a ServiceCategory. The service
			// row found by server code and that category supplies the fault's IP and resource
			// code.
			Service service = serviceService
					                  .getService(null,
					                              serverCode, ServiceCategory.getByCode(category));
			// The fault is a STOP fault with status TRUE under the root organization, and names
			// the service as resource and its server as parent.
			OmcResourceFault resourceFault = new OmcResourceFault();
			resourceFault.setResourceType(RESOURCE_TYPE);
			resourceFault.setFaultType(OmcFaultTypeEnum.STOP.getKey());
			resourceFault.setStatus(TrueFalse.TRUE.getIntCode());
			resourceFault.setResourceName(serviceName);
			resourceFault.setOrgCode(Constants.ORG_ROOT_CODE);
			resourceFault.setResourceIp(service.getIp());
			resourceFault.setResourceCode(service.getCode());
			resourceFault.setOrgName(Constants.ORG_ROOT_NAME);
			// The category string is parsed as a decimal integer for the sub type, so it must hold
			// only digits here.
			resourceFault.setResourceSubType(Integer.valueOf(category));
			resourceFault.setResourceCategory(ResourceCategoryEnum.SERVER.getType());
			resourceFault.setParentResourceCode(serverCode);
			resourceFault.setParentResourceName(serverCache.getName());
			OmcService omcService = SpringContextUtils.getBean(OmcService.class);
			omcService.addResourceFaults(resourceFault);
		}
		logger.info(String.format("service %s offline, update db offline:category=%s",
		                          httpService.getServiceName(), category));
	}
}
