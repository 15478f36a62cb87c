/*
 * Registers remote servers and their services. before() vets a registration and throws to reject
 * it. It checks that the center is reachable, then checks either the CMS client version or that
 * the source IP belongs to this host, and finally rejects closed servers and duplicate live
 * services. registerService() then updates the in-memory ServiceContainer, works out main/backup
 * active state from the BaseCache server hash, and hands the database writes and OMC fault records
 * to short-lived background threads. A server code not yet cached is registered through
 * registerServer() from inside the service path. Helpers notify ADS of address changes and push
 * the list of online PTS services to the center EAS service.
 */
package com.lanlavo.admin.commucation.server.handler.service.register;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.biz.omc.bean.fault.OmcResourceFault;
import com.lanlavo.admin.biz.omc.constants.ResourceCategoryEnum;
import com.lanlavo.admin.biz.omc.mapper.ResourceFaultMapper;
import com.lanlavo.admin.biz.omc.service.OmcService;
import com.lanlavo.admin.biz.server.bean.Server;
import com.lanlavo.admin.biz.server.mapper.ServerMapper;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.biz.service.bean.Service;
import com.lanlavo.admin.biz.service.service.ServiceService;
import com.lanlavo.admin.biz.version.bean.Version;
import com.lanlavo.admin.biz.version.service.VersionService;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.OnlineStatus;
import com.lanlavo.admin.common.constants.ServiceCategory;
import com.lanlavo.admin.common.constants.server.ServerOfflineReasonEnum;
import com.lanlavo.admin.common.constants.server.ServerStatus;
import com.lanlavo.admin.common.constants.server.ServerType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.KeyValuePairsToMapConvert;
import com.lanlavo.admin.commucation.convert.XmlToObjectConvert;
import com.lanlavo.admin.commucation.exception.CenterOfflineException;
import com.lanlavo.admin.commucation.exception.InvalidServerException;
import com.lanlavo.admin.commucation.exception.RepeatServerException;
import com.lanlavo.admin.commucation.http.HttpConst;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.IpAddressPort;
import com.lanlavo.admin.commucation.server.base.ServerRegister;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.handler.service.ServiceDeviceHelper;
import com.lanlavo.admin.commucation.server.handler.service.offline.ServerOfflineHandler;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.eas.PTSListRequest;
import com.lanlavo.admin.commucation.server.request.eas.PTSListRequestData;
import com.lanlavo.admin.commucation.server.request.eas.PTSListRequestDataInfo;
import com.lanlavo.admin.commucation.server.response.common.RegisterResponse;
import com.lanlavo.admin.configuration.common.CommonConfiguration;
import com.lanlavo.admin.constants.ColdDataConsts;
import com.lanlavo.admin.constants.OmcFaultTypeEnum;
import com.lanlavo.admin.util.PropertyFileUtil;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.IpUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public abstract class ServiceRegisterHandler {

    /**
     * The class object serves as the monitor, so it is shared by every instance and subclass. The
     * service lookup-then-insert in registerServiceToDb therefore runs one at a time across all
     * handlers in this process.
     */
    private final Object lock = ServiceRegisterHandler.class;

    /**
     * Owner code written into every server and service bean built here. Fault records use
     * Constants.ORG_ROOT_CODE instead.
     */
    protected final String ROOT_ORG_CODE = "001";
    protected EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    /**
     * Resource type stamped on every OMC fault record built here, for server-level and
     * service-level faults alike.
     */
    protected static final Integer RESOURCE_TYPE = 0;
    /**
     * Sub-type used only on server-level stop-fault clear records. Service-level records carry the
     * service category as their sub-type instead.
     */
    private static final Integer SERVER_RESOURCE_SUB_TYPE = 255;

    /**
     * Each subclass reports whether it handles the given service type.
     */
    protected abstract boolean accept(ServiceType serviceType);

    /**
     * Returns a server only when the cache entry was created or its offline reason changed, and
     * returns null when the server was already known and nothing changed, so callers must check
     * for null. The database save runs on its own thread, so the row may not exist yet when this
     * returns.
     */
    public ServerRegister registerServer(HttpService httpService) {
        // 注册服务器
        ServerRegister server = registerServerToCache(httpService);
        // A null result means no cache change, so no database write is started.
        if (null != server) {
            registerServerToDb(server);

            // 添加服务器日志
            logger.info(String.format("register server %s successfully: server=%s", server.getCode(), server.toString()));
        }

        return server;
    }

    /**
     * 重新上线服务，添加故障恢复记录.
     */
    private void addResourceFaultClear(String serverCode) {
        // When no row exists for the code, an empty Server takes its place so the getters below
        // return nothing rather than failing on an empty stream.
        ServerMapper serverMapper = (ServerMapper) SpringContextUtils.getBean(ServerMapper.class);
        Server server = serverMapper.getServersByServerCodes(Lists.newArrayList(serverCode)).stream().findAny().orElse(new Server());
        ResourceFaultMapper resourceFaultMapper = (ResourceFaultMapper) SpringContextUtils.getBean(ResourceFaultMapper.class);
        OmcResourceFault latestFault = resourceFaultMapper.getLatestFault(server.getCode(), OmcFaultTypeEnum.STOP.getKey());
        logger.debug("lastFault=" + JSONObject.toJSONString(latestFault));
        // A clear record is written only while the latest STOP fault is still open (status TRUE).
        // With no fault, or one already cleared, nothing is added, so repeated reconnects do not
        // stack clear records.
        if (latestFault != null && latestFault.getStatus().intValue() == TrueFalse.TRUE.getIntCode()) {
            // 清除故障
            OmcResourceFault resourceFault = new OmcResourceFault();
            resourceFault.setResourceType(RESOURCE_TYPE);
            resourceFault.setFaultType(OmcFaultTypeEnum.STOP.getKey());
            resourceFault.setStatus(TrueFalse.FALSE.getIntCode());
            resourceFault.setResourceName(server.getName());
            resourceFault.setOrgCode(Constants.ORG_ROOT_CODE);
            resourceFault.setResourceIp(server.getIp());
            resourceFault.setResourceCode(server.getCode());
            resourceFault.setOrgName(Constants.ORG_ROOT_NAME);
            resourceFault.setResourceSubType(SERVER_RESOURCE_SUB_TYPE);
            resourceFault.setResourceCategory(ResourceCategoryEnum.SERVER.getType());
            resourceFault.setParentResourceCode(server.getCode());
            resourceFault.setParentResourceName(server.getName());
            // The record goes to OmcService, which receives both open and clear records through
            // the same addResourceFaults call.
            OmcService omcService = (OmcService) SpringContextUtils.getBean(OmcService.class);
            omcService.addResourceFaults(resourceFault);
            logger.info("server-fault clear is done!");
        }
    }

    /**
     * For a known server code, only a CMS client registering on a center (other than under the
     * center's own code) can yield a result, through checkVersion. Every other known-code case
     * returns null. An unknown code always produces a fresh entry, which is added to the container
     * and returned.
     */
    @SuppressWarnings("unchecked")
    private ServerRegister registerServerToCache(HttpService httpService) {
        ServerRegister server = null;
        String serverCode = httpService.getServerCode();
        ServiceContainer instance = ServiceContainer.getInstance();
        if (instance.containsServer(serverCode)) {
            // 重新更新上线服务的服务故障恢复记录
            if (ServiceType.CMS_CLIENT.getType() == httpService.getType()) {
                this.addResourceFaultClear(serverCode);
                // Only a center rechecks versions, and never for its own server code.
                if ((HotDataConsts.IS_CENTER) && (!HotDataConsts.CURRENT_VIDEO_CODE.equals(serverCode))) {
                    ServerRegister serverCache = instance.getServer(serverCode);
                    if (null != serverCache) {
                        // 校验server版本是否一致
                        return checkVersion(serverCache, httpService);
                    }
                }
            }
            return null;
        }

        // 不存在此server 的情况
        server = new ServerRegister();
        server.setCode(serverCode);
        server.setOwnerCode(ROOT_ORG_CODE);
        server.setStatus(ServerStatus.OFFLINE.getCode());

        // 设置服务器类型
        logger.info("HotDataConsts.IS_CENTER =" + HotDataConsts.IS_CENTER);
        server.setType(ServerType.MAIN.getCode());
        server.setStat(TrueFalse.FALSE.getIntCode());
        if (HotDataConsts.IS_CENTER) {
            if (HotDataConsts.CURRENT_VIDEO_CODE.equals(serverCode)) {
                server.setStat(TrueFalse.TRUE.getIntCode());
            } else if (ServiceType.CMS_CLIENT.getType() == httpService.getType()) {
                // On a center, a version mismatch does not stop the new CMS client from being
                // cached. The exception's enum code is only kept as the offline reason, and an
                // exception with no enum leaves the reason unset.
                try {
                    compareVersion(httpService);
                } catch (InvalidServerException e) {
                    ServerOfflineReasonEnum reasonEnum = e.getReasonEnum();
                    if (null != reasonEnum) {
                        server.setReason(reasonEnum.getCode());
                    }
                }
            }
        }

        server.setActive(true);
        // The first address supplies both the IP and the display name. With no addresses both stay
        // unset.
        if (null != httpService.getIpPorts() && !httpService.getIpPorts().isEmpty()) {
            server.setIp(httpService.getIpPorts().get(0).getIp());
            server.setName(httpService.getIpPorts().get(0).getIp());
        }

        // The entry is added before the database thread starts, and that thread reads its fields
        // from this same object.
        ServiceContainer.getInstance().addServer(server);

        return server;
    }

    /**
     * Returns the server only when its stored reason changes. Example: reason null and versions
     * differ gives reason VERSION_MISMATCH and returns the server, and a second identical mismatch
     * then returns null. Example: reason VERSION_MISMATCH and versions now match clears the reason
     * and returns the server. A match with any other reason falls through and returns null.
     */
    private ServerRegister checkVersion(ServerRegister serverRegister, HttpService httpService) {
        try {
            // 版本是否一致
            compareVersion(httpService);

            // 原因为版本不匹配时清除reason 字段
            if (null != serverRegister.getReason() && ServerOfflineReasonEnum.VERSION_MISMATCH.getCode() == serverRegister.getReason()) {
                logger.info("server match, the reason will be changed.");
                serverRegister.setReason(null);
                // Re-adding puts the cleared reason back into the container entry.
                ServiceContainer.getInstance().addServer(serverRegister);

                return serverRegister;
            }
        } catch (InvalidServerException e) {
            ServerOfflineReasonEnum reasonEnum = e.getReasonEnum();
            // 不需更新reason 字段
            if (null != serverRegister.getReason() && reasonEnum.getCode() == serverRegister.getReason()) {
                return null;
            }
            logger.info("server mismatch, the reason will be changed.");
            serverRegister.setReason(reasonEnum.getCode());
            ServiceContainer.getInstance().addServer(serverRegister);

            return serverRegister;
        }

        return null;
    }

    /**
     * The save is fire-and-forget. Nothing here catches exceptions, so a failure ends only that
     * thread and the caller never sees it.
     */
    private void registerServerToDb(ServerRegister serverInfo) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // serverInfo is read when the thread runs, not when it is created, so any change
                // made to that cached object in between is what gets saved.
                saveServer(serverInfo.getCode());
            }

            private void saveServer(String serverCode) {
                Server server = new Server();
                server.setCode(serverCode);
                server.setOwnerCode(ROOT_ORG_CODE);
                server.setStatus(serverInfo.getStatus());
                server.setType(serverInfo.getType());
                server.setStat(serverInfo.getStat());
                server.setIp(serverInfo.getIp());
                server.setName(serverInfo.getName());
                server.setReason(serverInfo.getReason());

                ServerService serverService = (ServerService) SpringContextUtils.getBean(ServerService.class);
                Server dbServer = serverService.getServerByCode(serverCode);
                // A new row gets a system log entry before the insert. An existing row is updated
                // with no log entry.
                if (null == dbServer) {
                    // 添加服务器日志
                    serverService.addSystemLog(server);

                    serverService.insert(server);
                } else {
                    // 更新服务器状态
                    server.setId(dbServer.getId());
                    // The stored status and name are copied onto the bean, so the update keeps the
                    // database's status and name while the other fields come from the
                    // registration.
                    server.setStatus(dbServer.getStatus());
                    server.setName(dbServer.getName());
                    serverService.updateServer(server);
                }
            }
        }, "Thread_first_save_server_db");
        thread.start();
    }

    /**
     * The cache step must come first. It makes sure the server entry exists, settles main/backup
     * state, and sets the service name that the database thread reads later.
     */
    public void registerService(HttpService httpService) {
        registerServiceToCache(httpService);

        registerServiceToDb(httpService);

        // DA_POC services (matched by unit name) and DA_BSID services are logged without touching
        // the channel context. Every other service needs a non-null channel context here or the
        // log line throws.
        if (ServiceType.DA_POC.getName().equals(httpService.getUnit())
                || ServiceType.DA_BSID.getType() == httpService.getType()) {
            logger.info(String.format("Register successfully:code=%s,name=%s,session=%s", httpService.getServerCode(),
                    httpService.getServiceName(), httpService.getSession()));
            return;
        }

        logger.info(String.format("Register successfully:channel=%s,code=%s,name=%s,session=%s",
                httpService.getChannelHandlerContext().channel().remoteAddress().toString(),
                httpService.getServerCode(), httpService.getServiceName(), httpService.getSession()));
    }

    /**
     * updateServerCache may register the server itself. updateServerDb then queues dispatch
     * updates, for MTS registrations only.
     */
    private void registerServiceToCache(HttpService httpService) {
        ServerRegister server = updateServerCache(httpService);
        updateServerDb(httpService);

        logger.info("compare service type:" + ServiceType.MTS.getType() + " and " + httpService.getType());
        // An MTS registration drops the server code from ServerOfflineHandler.
        if (ServiceType.MTS.getType() == httpService.getType()) {
            ServerOfflineHandler.getInstance().remove(server.getCode());
        }

        ServiceContainer.getInstance().addService(httpService);
        // The name is the unit followed by the id in parentheses. For example, unit "PTS" with id
        // "12" gives "PTS(12)". It is set on the same object just added to the container, before
        // it is attached to the server.
        httpService.setServiceName(httpService.getUnit() + "(" + httpService.getId() + ")");

        server.addService(httpService);
    }

    /**
     * CMS client services are never stored as service rows. Every other type gets a background
     * thread that builds a Service bean from the registration and inserts or updates it, logging
     * and dropping any exception.
     */
    private void registerServiceToDb(HttpService httpService) {
        if (httpService.getType() == ServiceType.CMS_CLIENT.getType()) {
            return;
        }

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                ServiceService serviceService = (ServiceService) SpringContextUtils.getBean(ServiceService.class);
                // If no ServiceService bean is available, the thread ends without writing
                // anything.
                if (null == serviceService) {
                    return;
                }

                try {
                    Service serviceBean = new Service();
                    serviceBean.setCode(httpService.getId());
                    serviceBean.setName(httpService.getServiceName());
                    serviceBean.setPath(httpService.getServicePath());
                    serviceBean.setStatus(OnlineStatus.ONLINE_STATUS.getStatus());
                    serviceBean.setOwnerCode(ROOT_ORG_CODE);
                    // The stored type is the category of the ServiceType that matches the numeric
                    // registration type.
                    serviceBean.setType(ServiceType.getService(httpService.getType()).getCatagory());
                    serviceBean.setServerCode(httpService.getServerCode());
                    // The first address fills ip/port and a second fills ipExt/portExt. Further
                    // entries appear only in the joined ipPorts string. With no addresses,
                    // WEB_SERVER_IP and port 80 are used.
                    if (null != httpService.getIpPorts() && !httpService.getIpPorts().isEmpty()) {
                        serviceBean.setIp(httpService.getIpPorts().get(0).getIp());
                        serviceBean.setPort(httpService.getIpPorts().get(0).getPort());
                        if (httpService.getIpPorts().size() > 1) {
                            serviceBean.setIpExt(httpService.getIpPorts().get(1).getIp());
                            serviceBean.setPortExt(httpService.getIpPorts().get(1).getPort());
                        }
                    } else {
                        serviceBean.setIp(HotDataConsts.WEB_SERVER_IP);
                        serviceBean.setPort(80);
                    }
                    // The memo keeps the raw channel socket address of the registering connection.
                    serviceBean.setMemo(httpService.getChannelSocketAddress());

                    // An unknown category stops the thread before any database access or locking.
                    ServiceCategory serviceCategory = ServiceCategory.getByCode(serviceBean.getType());
                    if (null == serviceCategory) {
                        logger.error("not get service category by service type: " + serviceBean.getType());
                        return;
                    }

                    // The shared cache is read outside the lock. Its entry is used only to name
                    // the fault's parent in the update branch.
                    BaseCache baseCache = (BaseCache) SpringContextUtils.getContext().getBean("baseCache");
                    ServerRegister serverCache = baseCache.hashGet(CacheName.SERVER_INFO.getName(),
                            serviceBean.getServerCode(), ServerRegister.class);
                    // Holding the shared lock makes the lookup and the insert one step, so two
                    // registrations in this process for the same server and category cannot both
                    // insert.
                    synchronized (lock) {
                        // The lookup uses the server code and category only, with null as the
                        // first argument. The service id takes no part in it.
                        Service dbService = serviceService.getService(null, serviceBean.getServerCode(),
                                serviceCategory);
                        // 组装ipport
                        List<IpAddressPort> ipPorts = httpService.getIpPorts();
                        if (null == ipPorts) {
                            ipPorts = Collections.emptyList();
                        }
                        // Addresses are joined with "|". For example, two entries give "A|B",
                        // where each part comes from ipPort2Str(), and no entries give an empty
                        // string.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < ipPorts.size(); i++) {
                            if (i > 0) {
                                sb.append("|");
                            }
                            sb.append(ipPorts.get(i).ipPort2Str());
                        }
                        serviceBean.setIpPorts(sb.toString());

                        // Both branches write a service log and bump the unit's "registered" stat.
                        // Only the update branch also sends an OMC fault record.
                        if (null == dbService) {
                            serviceBean.setUpdateTime(DateUtil.getDateTimestamp());

                            // 添加服务器日志
                            serviceService.addServiceLog(serviceBean);

                            serviceService.insert(serviceBean);

                            // 增加集群注册和上线统计
                            PropertyFileUtil.updateServerStat(httpService.getUnit(), "registered");

                            logger.info(String.format("add service: name=%s, category=%s, ip=%s, port=%s, memo=%s",
                                    serviceBean.getName(), serviceBean.getType(), serviceBean.getIp(),
                                    serviceBean.getPort(), httpService.getChannelSocketAddress()));
                        } else {
                            // 添加服务器日志
                            serviceService.addServiceLog(serviceBean);

                            serviceService.update(serviceBean);

                            // 增加集群注册和上线统计
                            PropertyFileUtil.updateServerStat(httpService.getUnit(), "registered");

                            logger.info(String.format("update service: name=%s, category=%s, ip=%s, port=%s, memo=%s",
                                    serviceBean.getName(), serviceBean.getType(), serviceBean.getIp(),
                                    serviceBean.getPort(), httpService.getChannelSocketAddress()));

                            // 发送资源故障上报，已上线数据恢复
                            OmcResourceFault resourceFault = new OmcResourceFault();
                            resourceFault.setResourceType(RESOURCE_TYPE);
                            resourceFault.setFaultType(OmcFaultTypeEnum.STOP.getKey());
                            // The fault status is the inverse of the service status: a TRUE
                            // (online) service yields a cleared fault (FALSE), and anything else
                            // yields an open one (TRUE).
                            if (serviceBean.getStatus().intValue() == TrueFalse.TRUE.getIntCode()) {
                                resourceFault.setStatus(TrueFalse.FALSE.getIntCode());
                            } else {
                                resourceFault.setStatus(TrueFalse.TRUE.getIntCode());
                            }
                            resourceFault.setResourceName(serviceBean.getName());
                            resourceFault.setOrgCode(Constants.ORG_ROOT_CODE);
                            resourceFault.setResourceIp(serviceBean.getIp());
                            resourceFault.setResourceCode(serviceBean.getCode());
                            resourceFault.setOrgName(Constants.ORG_ROOT_NAME);
                            // Service faults use the service category as their sub-type, unlike
                            // the fixed server-level sub-type.
                            resourceFault.setResourceSubType(
                                    Integer.valueOf(ServiceType.getService(httpService.getType()).getCatagory()));
                            resourceFault.setResourceCategory(ResourceCategoryEnum.SERVER.getType());
                            resourceFault.setParentResourceCode(serviceBean.getServerCode());
                            // The parent name comes from the cache entry read before the lock.
                            resourceFault.setParentResourceName(serverCache.getName());

                            OmcService omcService = (OmcService) SpringContextUtils.getBean(OmcService.class);
                            omcService.addResourceFaults(resourceFault);

                            logger.info(String.format("add omcResource: name=%s, category=%s, ip=%s, port=%s, memo=%s",
                                    serviceBean.getName(), serviceBean.getType(), serviceBean.getIp(),
                                    serviceBean.getPort(), httpService.getChannelSocketAddress()));
                        }
                    }
                } catch (Exception e) {
                    // Every failure in the thread ends here with the service name in the log, so
                    // the registration itself is never affected.
                    String errorMsg = String.format("update service failed: name=%s", httpService.getServiceName());
                    logger.error(errorMsg, e);
                }
            }
        }, "Thread_update_service_db");
        thread.start();
    }

    /**
     * An unseen server code is registered first, and that fresh entry is returned at once without
     * the main/backup logic. Otherwise a non-MTS service gets the container entry unchanged. An
     * MTS registration refreshes the server's IP and settles its active flag and status from the
     * shared cache.
     */
    private ServerRegister updateServerCache(HttpService httpService) {
        ServerRegister server = null;
        String serverCode = httpService.getServerCode();
        boolean isCoreService = (ServiceType.MTS.getType() == httpService.getType());
        if (!ServiceContainer.getInstance().containsServer(serverCode)) {
            server = this.registerServer(httpService);
            if (null != server) {
                return server;
            }
        }
        // This is also reached when registerServer returned null because the server appeared in
        // the container meanwhile.
        server = ServiceContainer.getInstance().getServer(serverCode);

        if (!isCoreService) {
            return server;
        }

        // 更新服务器IP
        if (null != httpService.getIpPorts() && !httpService.getIpPorts().isEmpty()) {
            server.setIp(httpService.getIpPorts().get(0).getIp());
            server.setName(httpService.getIpPorts().get(0).getIp());
        }

        // serverCache is the shared-cache copy that holds the home and backup links, while server
        // is the container copy that is changed and re-added below.
        final BaseCache baseCache = (BaseCache) SpringContextUtils.getContext().getBean("baseCache");
        ServerRegister serverCache = baseCache.hashGet(CacheName.SERVER_INFO.getName(), serverCode,
                ServerRegister.class);
        logger.info("(NM)server info: " + serverCache.toString());

        // 主备归属关系更新
        if (isMainServer(serverCode)) {
            server.setActive(true);
            server.setStatus(ServerStatus.ACTIVE.getCode());
            if (!StringUtil.isEmpty(serverCache.getLastBackupServerCode())) {
                ServerRegister lastBackupServer = baseCache.hashGet(CacheName.SERVER_INFO.getName(),
                        serverCache.getLastBackupServerCode(), ServerRegister.class);
                if (lastBackupServer != null) {
                    logger.info("(NM)backup server info: " + lastBackupServer.toString());
                } else {
                    logger.info("(NM)backup server info is null ");
                }
                if (null != lastBackupServer && lastBackupServer.isActive()) {
                    if (ServerStatus.ACTIVE.eq(lastBackupServer.getStatus())) { // 备点上线且已激活
                        server.setActive(false);
                        server.setStatus(ServerStatus.IDLE.getCode());
                        logger.info(String.format(
                                "(NM)home server %s online, backup server %s already online and active",
                                server.getCode(), serverCache.getLastBackupServerCode()));
                    } else {
                        lastBackupServer.setActive(false);
                        lastBackupServer.setHomeServerCode("");
                        // The backup's cleared flags are written back to the shared cache hash,
                        // not to the container.
                        baseCache.addMap(CacheName.SERVER_INFO.getName(), lastBackupServer.getCode(),
                                lastBackupServer);
                    }
                }
            }
        } else if (isBackupServer(serverCode)) {
            // A backup starts inactive, IDLE and with no home. It takes over (active, ACTIVE, home
            // code restored) only when its recorded home server is found in the shared cache and
            // is not ACTIVE. If the home entry is missing, the backup stays idle.
            server.setActive(false);

            // 主备归属关系更新
            server.setHomeServerCode("");
            server.setStatus(ServerStatus.IDLE.getCode());
            if (!StringUtil.isEmpty(serverCache.getHomeServerCode())) {
                ServerRegister homeServer = baseCache.hashGet(CacheName.SERVER_INFO.getName(),
                        serverCache.getHomeServerCode(), ServerRegister.class);
                if (homeServer != null) {
                    logger.info("(NM)home server info: " + homeServer.toString());
                } else {
                    logger.info("(NM)home server info is null ");
                }
                if (null != homeServer && !ServerStatus.ACTIVE.eq(homeServer.getStatus())) {
                    server.setActive(true);
                    server.setHomeServerCode(serverCache.getHomeServerCode());
                    server.setStatus(ServerStatus.ACTIVE.getCode());
                    logger.info(String.format(
                            "(NM)backup server %s online, home server %s not online, backup server active",
                            server.getCode(), serverCache.getHomeServerCode()));
                }
            }
        } else {
            // A server that is neither main nor backup is set IDLE, and its active flag is left as
            // it was.
            server.setStatus(ServerStatus.IDLE.getCode());
            logger.error("unknown server type, serverCode=" + server.getCode());
        }

        // Re-adding puts the changes into the container, whose entry the updateServerDb thread
        // reads.
        ServiceContainer.getInstance().addServer(server);

        // 添加服务器日志
        logger.info(String.format("update server %s successfully: server=%s", serverCode, server.toString()));

        return server;
    }

    /**
     * This runs for MTS registrations only. Its thread reads the container when it runs, so it
     * sees the state that updateServerCache has just set.
     */
    private void updateServerDb(HttpService httpService) {
        boolean isCoreService = (ServiceType.MTS.getType() == httpService.getType());
        if (!isCoreService) {
            return;
        }

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                ServerRegister server = ServiceContainer.getInstance().getServer(httpService.getServerCode());
                if (null == server) {
                    logger.error("server is null by " + httpService.getServerCode());
                    return;
                }

                ServerService serverService = (ServerService) SpringContextUtils.getBean(ServerService.class);
                // An active main with at least one backup gets a dispatch update with no backup
                // code and flag FALSE.
                if (isMainServer(server.getCode())
                        && server.isActive()
                        && !(null == server.getBackupServers() || server.getBackupServers().isEmpty())) {
                    serverService.updateServerDispatch(httpService.getServerCode(), null,
                            TrueFalse.FALSE.getIntCode());
                } else if (isBackupServer(server.getCode()) && server.isActive()
                        && !(null == server.getHomeServerCode() || "".equals(server.getHomeServerCode()))) {
                    // An active backup with a home code updates dispatch from home to itself with
                    // flag TRUE, but only while the home server's container entry is inactive.
                    String homeServerCode = server.getHomeServerCode();
                    ServerRegister homeServer = ServiceContainer.getInstance().getServer(homeServerCode);
                    if (!homeServer.isActive()) {
                        serverService.updateServerDispatch(server.getHomeServerCode(), httpService.getServerCode(),
                                TrueFalse.TRUE.getIntCode());
                    }
                }
            }
        }, "Thread_update_server_db");
        thread.start();
    }

    /**
     * A pre-registration gate that rejects by throwing. A node that is neither center nor
     * connected to the center refuses every registration.
     */
    @SuppressWarnings("unchecked")
    public void before(HttpService httpService)
            throws RepeatServerException, InvalidServerException, CenterOfflineException {
        if (!HotDataConsts.IS_CENTER && !HotDataConsts.CMS_ONLINE) {
            throw new CenterOfflineException("unconnected center");
        }

        // 注册服务为CMS 客户端时校验版本，产品名或版本不匹配时拒绝服务器注册
        if (httpService.getType() == ServiceType.CMS_CLIENT.getType()) {
            compareVersion(httpService);
        } else {
            // 判断注册IP 是否合法
            String str = httpService.getChannelSocketAddress();
            if (str != null && str.length() > 0 && !str.contains(ColdDataConsts.IP_127_0_0_1)) {
                str = str.substring(1).split(":")[0];
                if (!IpUtil.getAllEthernetIp().contains(str)) {
                    throw new InvalidServerException("illegal operate, no register");
                }
            }
        }

        String serverCode = httpService.getServerCode();
        // For a cached server, stat FALSE means closed. A registration is a duplicate only if the
        // server already has a service of the same type whose session is still live in the
        // container. A stale entry whose session is gone may register again.
        if (ServiceContainer.getInstance().containsServer(serverCode)) {
            ServerRegister server = ServiceContainer.getInstance().getServerMap().get(httpService.getServerCode());
            if (TrueFalse.FALSE.getIntCode() == server.getStat()) {
                throw new InvalidServerException("server is closed");
            }

            Map<Integer, HttpService> serviceMap = server.getServiceMap();
            if (null != serviceMap && serviceMap.containsKey(httpService.getType())) {
                HttpService cacheService = serviceMap.get(httpService.getType());
                if (ServiceContainer.getInstance().containsService(cacheService.getSession())) {
                    throw new RepeatServerException("repeat serverCode=" + httpService.getServerCode()
                            + ", service type=" + httpService.getType());
                }
            }
        } else if (!HotDataConsts.IS_CENTER) // 缓存中不存在此server且非调度器时报异常
        {
            // Unknown server codes are accepted only on a center, where registration then creates
            // them.
            throw new InvalidServerException("is not center");
        }
    }

    /**
     * Runs only when CommonConfiguration enables CMS client version checks. Both the product name
     * and the module version must equal the base version exactly, and a missing base version
     * counts as a mismatch. Both failures carry VERSION_MISMATCH, which the caching code stores as
     * the offline reason.
     */
    private void compareVersion(HttpService httpService) throws InvalidServerException {
        CommonConfiguration commonConfiguration = (CommonConfiguration) SpringContextUtils
                .getBean(CommonConfiguration.class);
        if (commonConfiguration.isValidateCmsClientVersion()) {
            VersionService versionService = (VersionService) SpringContextUtils.getBean(VersionService.class);
            Version version = versionService.getBaseVersion();

            if (version == null) {
                throw new InvalidServerException(ServerOfflineReasonEnum.VERSION_MISMATCH,
                        "version can not be null.");
            }

            if (!version.getProductName().equals(httpService.getPruduct())
                    || !version.getModuleVersion().equals(httpService.getVersion())) {
                throw new InvalidServerException(ServerOfflineReasonEnum.VERSION_MISMATCH,
                        "version no match, please upgrade all server to the same version.");
            }
        }
    }

    /**
     * Post-registration hook that does nothing here. Subclasses may override it.
     */
    public void after(HttpService httpService) {
        return;
    }

    /**
     * On success, time is the current epoch in whole seconds (12 345 678 ms becomes 12345), with
     * the service id and the session expiry. On failure, time and expiry are 0 and the id is "0".
     * The response is serialized to a string by XmlToObjectConvert.
     */
    public String buildRegisterResponse(HttpService httpService, boolean isOk) {
        RegisterResponse response = new RegisterResponse();
        if (isOk) {
            response.setTime(System.currentTimeMillis() / 1000L);
            response.setId(httpService.getId());
            response.setExpires(HttpConst.SESSION_EXPIRED_TIME);
        } else {
            response.setTime(0L);
            response.setId("0");
            response.setExpires(0);
        }

        String result = XmlToObjectConvert.getInstance().convert(response);
        return result;
    }

    /**
     * These two helpers delegate to the ServiceDeviceHelper singleton, so subclasses share its
     * device cache.
     */
    protected List<DeviceInfo> getDeviceFromCache() {
        return ServiceDeviceHelper.getInstance().getDeviceFromCache();
    }

    protected void clearServiceDeviceMap(String serverCode, String value) {
        ServiceDeviceHelper.getInstance().clearServiceDeviceMap(serverCode, value);
    }

    /**
     * Sends a fixed CU_FUN_MESSAGE to the ADS service registered under serverCode, with serverType
     * as param1. If no ADS is registered, it only logs.
     */
    protected void adsNotify(int serverType, String serverCode) {
        HttpService httpService = ServiceContainer.getInstance()
                .getOriServiceByServerCode(ServiceType.ADS.getType(), serverCode);
        if (null != httpService) {
            httpService.sendRequest(Cms2ServiceMessageEnum.CU_FUN_MESSAGE.getName(),
                    "code=" + 167 + "&fromtype=" + 3 + "&totype=" + 16 + "&param1=" + serverType + "&param2=" + 0
                            + "&msg2=&msg1=");

            logger.info("notify ADS(" + httpService.getServiceName() + "), serverCode=" + serverCode + ","
                    + ServiceType.getService(serverType).getName() + " address changed");
        } else {
            logger.info("not get any ADS, serverCode=" + serverCode);
        }
    }

    /**
     * Builds the list of online PTS services from the database and pushes it to the center's EAS
     * service. Nothing is sent when there is no EAS or no online PTS row. If every row is skipped,
     * an empty list is still sent.
     */
    @SuppressWarnings("unused")
    public void notifyPTSInfo() {
        // The parameter map is rebuilt for each PTS that has a live connection.
        Map<String, Object> getPtsInfoParams = null;

        // 1: 获取EAS,作为向EAS发送的请求
        HttpService easService = ServiceContainer.getInstance().getCenterService(ServiceType.EAS.getType());
        if (null == easService) {
            logger.info("eas service is null!");
            return;
        }

        // 2: 获取PTS列表
        ServiceService serviceService = (ServiceService) SpringContextUtils.getBean(ServiceService.class);
        Service param = new Service();
        param.setType(ServiceType.PTS.getCatagory());
        param.setStatus(OnlineStatus.ONLINE_STATUS.getStatus());
        List<Service> services = serviceService.getService(param);
        if (null != services && !services.isEmpty()) {
            List<PTSListRequestDataInfo> ptsInfos = new ArrayList<PTSListRequestDataInfo>();
            PTSListRequestDataInfo ptsInfo = null;
            for (Service service : services) {
                ptsInfo = new PTSListRequestDataInfo();
                ptsInfo.setId(service.getId());
                ptsInfo.setName(service.getName());
                ptsInfo.setIp(service.getIp());
                ptsInfo.setServerId(service.getCode());
                ptsInfo.setType(service.getType());

                // 2: 获取PTS端口
                HttpService ptsService = ServiceContainer.getInstance()
                        .getServiceByServiceId(ServiceType.PTS.getType(), service.getCode());
                // A PTS with no live connection gets the fixed fallback port 9115 without any
                // request.
                if (null == ptsService) {
                    ptsInfo.setPort(9115);
                } else {
                    // 1：获取GetServerDesc，参数
                    getPtsInfoParams = new LinkedHashMap<String, Object>();
                    getPtsInfoParams.put("serverCode", ptsService.getServerCode());
                    getPtsInfoParams.put("serverType", ptsService.getType());
                    getPtsInfoParams.put("domainID", ptsService.getId());

                    // 2: 调用GetServerDesc,获取返回结果
                    HttpResult result = ptsService.sendRequest(Cms2ServiceMessageEnum.PTS_GET_SERVER_DESC.getName(),
                            KeyValuePairsToMapConvert.getInstance().convert(getPtsInfoParams), true);

                    // 3：解析GetServerDesc 结果
                    String resultContent = result.getData();
                    SAXReader reader = new SAXReader();
                    try {
                        // 禁止解析外部实体
                        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

                        Document doc = reader
                                .read(new ByteArrayInputStream(resultContent.getBytes(StandardCharsets.UTF_8)));

                        // 4：获取根节点
                        Element rootElement = doc.getRootElement();

                        // 5：获取名称为Platform 的子元素
                        Iterator<Element> iterator = rootElement.elementIterator("Platform");

                        // 6：获取第一个Platform 元素
                        Element element = iterator.next();

                        // 7，获取Server 元素的端口
                        Attribute attribute = element.element("Server").attribute("port");
                        // Any failure along the way lands in the catch below and the port falls
                        // back to 9115. This covers a null reply body, XML that will not parse, no
                        // Platform element, no Server child or port attribute, or a non-numeric
                        // value. Only the first Platform element is read.
                        String portVal = attribute.getValue();
                        int port = Integer.parseInt(portVal);
                        ptsInfo.setPort(port);
                    } catch (Exception e) {
                        e.printStackTrace();
                        logger.error("get pts port error:" + e);
                        ptsInfo.setPort(9115);
                    }
                }
                // The coding field takes the service's owner code.
                ptsInfo.setCoding(service.getOwnerCode());

                // 2: 获取端口
                if (null == service.getPort()) {
                    // A service whose stored port is null is left out of the list entirely, even
                    // though a descriptor request may already have been sent for it.
                    logger.error("service's port is null, serviceCode=" + service.getCode());
                    continue;
                }
                ptsInfo.setPicPort(service.getPort());

                ptsInfos.add(ptsInfo);
            }

            // The list is wrapped and serialized, then its size is taken as the UTF-8 byte count
            // rather than the character count. For example, 10 characters including one 3-byte
            // character give 12. The request is key-value encoded and sent to EAS with the flag
            // false.
            PTSListRequestData ptsList = new PTSListRequestData();
            ptsList.setPtsList(ptsInfos);
            String xml = XmlToObjectConvert.getInstance().convert(ptsList);

            // 封装EAS 请求参数，并将请求发送
            PTSListRequest request = new PTSListRequest();
            request.setSize(xml.getBytes(StandardCharsets.UTF_8).length);
            request.setXml(xml);
            String params = KeyValuePairsToMapConvert.getInstance().convert(request);

            easService.sendRequest(Cms2ServiceMessageEnum.EAS_FUNNOTIFYPTSLIST.getName(), params, false);
        }
    }

    /**
     * A null or empty code returns null without a container lookup.
     */
    protected ServerRegister getServer(String serverCode) {
        if (null == serverCode || "".equals(serverCode)) {
            return null;
        }

        return ServiceContainer.getInstance().getServer(serverCode);
    }

    /**
     * The type check uses the container entry, and an unknown code counts as not main. The backup
     * check below works the same way.
     */
    protected boolean isMainServer(String serverCode) {
        ServerRegister server = getServer(serverCode);
        if (null == server) {
            return false;
        }
        return ServerType.MAIN.getCode().equals(server.getType());
    }

    protected boolean isBackupServer(String serverCode) {
        ServerRegister server = getServer(serverCode);
        if (null == server) {
            return false;
        }
        return ServerType.BACKUP.getCode().equals(server.getType());
    }

    /**
     * These overloads apply the same type checks to a Server bean directly, and a null bean counts
     * as neither main nor backup.
     */
    protected boolean isMainServer(Server server) {
        if (null == server) {
            return false;
        }
        return ServerType.MAIN.getCode().equals(server.getType());
    }

    protected boolean isBackupServer(Server server) {
        if (null == server) {
            return false;
        }
        return ServerType.BACKUP.getCode().equals(server.getType());
    }
}
