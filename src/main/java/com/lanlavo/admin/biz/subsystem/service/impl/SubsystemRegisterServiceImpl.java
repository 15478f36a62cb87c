/*
 * Registers subsystem plugin instances with this central node: a request is matched to a database
 * row by access key, checked against that subsystem's Redis cache entry, and on success given an
 * nginx route to the instance's HTTP and HTTPS ports. Each cache entry, keyed by the
 * SUBSYSTEM_PLUGIN cache name plus the subsystem code, holds the deployed, registered and version
 * state plus a set of per-IP registration results. initSubsystemRouteAndCache seeds these entries
 * at startup, registration rewrites them, and cancelSubsystemRoute removes an IP from them.
 * Registration depends on startup having run first, because a subsystem with no cache entry is
 * rejected. Server protocol versions read from a file are memoized in a static map shared by all
 * instances.
 */
package com.lanlavo.admin.biz.subsystem.service.impl;

import com.lanlavo.admin.biz.log.LogProcessor;
import com.lanlavo.admin.biz.server.bean.Server;
import com.lanlavo.admin.biz.server.mapper.ServerMapper;
import com.lanlavo.admin.biz.subsystem.bean.SubsystemBean;
import com.lanlavo.admin.biz.subsystem.bean.SubsystemRegister;
import com.lanlavo.admin.biz.subsystem.bean.SubsystemRegisterDetailResult;
import com.lanlavo.admin.biz.subsystem.bean.SubsystemRegisterResult;
import com.lanlavo.admin.biz.subsystem.mapper.SubsystemMapper;
import com.lanlavo.admin.biz.subsystem.service.SubsystemRegisterService;
import com.lanlavo.admin.biz.user.service.TokenRedisService;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.aop.type.LogContentEnum;
import com.lanlavo.admin.common.constants.MessageTypeEnum;
import com.lanlavo.admin.common.context.RequestContextHolder;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.configuration.init.InitAfterSystemStartup;
import com.lanlavo.admin.constants.ColdDataConsts;
import com.lanlavo.admin.constants.SubsystemEnum;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.admin.util.EncryptionUtils;
import com.lanlavo.admin.util.ProductDifferentiationUtils;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.constants.Constants;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.OSCategory;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.FilePathUtils;
import com.lanlavo.commons.util.FileUtil;
import com.lanlavo.commons.util.GlobalParamUtil;
import com.lanlavo.commons.util.NginxUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 子系统注册
 */
@Service
public class SubsystemRegisterServiceImpl extends BaseServiceImpl implements SubsystemRegisterService {

    private EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Resource
    private SubsystemMapper subsystemMapper;
    @Resource
    private ServerMapper serverMapper;
    @Resource
    private CommonMessageProducer commonMessageProducer;

    @Resource
    private TokenRedisService tokenRedisService;

    @Resource
    private BaseCache baseCache;

    // key: subsystem code value: protocol version
    public static ConcurrentHashMap<String, String> subsystemProtocolVersionMap = new ConcurrentHashMap<>(16);


    @Override
    public BaseMapper getMapper() {
        return null;
    }

    /**
     * Synchronized on this service so two registrations in this JVM cannot interleave the read,
     * update and write-back of the same cache entry. A missing access key, unknown code or absent
     * cache entry throws before anything is written. Otherwise the outcome is cached and logged
     * whether it passed or failed, and only then is the failure thrown, so failed IPs stay in the
     * address set.
     */
    @Override
    public synchronized SubsystemRegister subsystemRegister(SubsystemRegister subsystemRegister) {
        //校验accessKey，根据accessKey查询子系统信息，如果不存在则报错
        SubsystemBean subsystemBean = subsystemMapper.getOneByAccessKey(subsystemRegister.getAccessKey());
        if (null == subsystemBean) {
            throw new BusinessException(ReturnCode.PLUGIN_ACCESSKEY_NOT_EXISTS);
        }

        SubsystemEnum subsystemEnum = SubsystemEnum.valueOfByCode(subsystemBean.getSubCode());
        if (null == subsystemEnum) {
            throw new BusinessException(ReturnCode.PLUGIN_CODE_NOT_EXISTS);
        }

        // The key is the cache name joined directly to the subsystem code, the same form every
        // read and write in this class uses.
        SubsystemBean subsystemCache = baseCache.get(CacheName.SUBSYSTEM_PLUGIN.getName() +
                        subsystemEnum.getCode(),
                SubsystemBean.class
        );
        if (null == subsystemCache) {
            // 子系统服务没有启动过，redis缓存中没有
            throw new BusinessException(ReturnCode.PLUGIN_CACHE_NOT_INIT);
        }

        // checkRegister stops at the first failing check, so returnCode names exactly one reason.
        ReturnCode returnCode = checkRegister(subsystemRegister, subsystemBean, subsystemEnum, subsystemCache);
        boolean registerResult = ReturnCode.Success.equals(returnCode);
        logger.info(String.format("Subsystem %s: %s register result is %s, return code is %s.", subsystemEnum.getRouteName(),
                subsystemRegister.getIp(), registerResult, returnCode.getCode()));

        // Resolved with the JVM default locale, not the request locale, because the name goes into
        // the operation log.
        String i18nSubName = ResourceBundleUtil.get(subsystemEnum.getSubName(), Locale.getDefault());

        // The route is added before the cache is updated, so a cached TRUE result is only recorded
        // once its route exists.
        if (registerResult) {
            // 成功，nginx加路由
            addRoute(subsystemRegister, subsystemEnum);
            // 加缓存，包括结果
            addCache(subsystemRegister, subsystemBean, subsystemEnum, subsystemCache, registerResult);
            LogProcessor.getInstance().addLog(LogContentEnum.SUBSYSTEM_REGISTER_SUCCESS,
                    subsystemBean.getSubCode(), i18nSubName, null,
                    i18nSubName, subsystemRegister.getIp()
            );
        } else {
            addCache(subsystemRegister, subsystemBean, subsystemEnum, subsystemCache, registerResult);
            LogProcessor.getInstance().addLog(LogContentEnum.SUBSYSTEM_REGISTER_FAIL,
                    subsystemBean.getSubCode(), i18nSubName, null,
                    i18nSubName, subsystemRegister.getIp()
            );
        }

        // Thrown only after addCache and the log entry, so the caller still gets the specific
        // failure code while the attempt is already recorded.
        if (!registerResult) {
            throw new BusinessException(returnCode);
        }

        // The returned registration carries the platform access token, or null when none can be
        // obtained even after reinitialization.
        TokenInfo atToken = getAtToken();
        subsystemRegister.setToken((null == atToken) ? null : atToken.getToken());
        return subsystemRegister;
    }


    /**
     * Web容器重启后，需要根据查询到的子系统，初始化缓存，注意这里的子系统只是从数据库中查询出来的
     */
    @Override
    public void initSubsystemRouteAndCache() {
        // Rows whose sub code matches no SubsystemEnum get neither a route nor a cache entry.
        List<SubsystemBean> allSubsystems = subsystemMapper.findAllSubsystems();

        // Each route starts out pointed at loopback on this node's HTTP port and Tomcat HTTPS
        // port.
        String address = ColdDataConsts.IP_127_0_0_1 + ":"
                + HotDataConsts.WEB_CENTER_HTTP_PORT;

        String securityAddress = ColdDataConsts.IP_127_0_0_1 + ":"
                + GlobalParamUtil.getTomcatHttpsPort();

        for (SubsystemBean subsystem : allSubsystems) {
            SubsystemEnum subsystemEnum = SubsystemEnum.valueOfByCode(subsystem.getSubCode());
            if (null == subsystemEnum) {
                continue;
            }

            // 初始化nginx配置文件
            NginxUtils.initRouteBySubsystemName(address, securityAddress, subsystemEnum.getRouteName());

            // 判断子系统文件夹是否存在，进而确定是否已经部署
            String tomcatHome = System.getProperty("catalina.home");
            // catalina.home and the install path are joined without a separator, so the install
            // path must begin with its own separator.
            boolean deployed = FileUtil.existFile(tomcatHome + subsystemEnum.getInstallPath());

            // After a restart each entry is marked unregistered with no addresses, so every
            // instance, including the center, must register again before it is routed.
            subsystem.setDeployed(deployed ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());
            subsystem.setRegistered(TrueFalse.FALSE.getStrCode());
            subsystem.setAddressSet(new HashSet<>()); // 防止原数据有值
            baseCache.add(CacheName.SUBSYSTEM_PLUGIN.getName() +
                            subsystemEnum.getCode(),
                    subsystem
            );
        }
    }

    /**
     * Only the ENERGY subsystem's cache entry is examined; other enum values produce no records.
     * An entry missing from the cache yields nothing instead of an error.
     */
    @Override
    public List<SubsystemRegisterDetailResult> getSubsystemRegisterFailedRecord() {
        List<SubsystemRegisterDetailResult> registerDetailResults = new ArrayList<>();
        Locale locale = RequestContextHolder.getRequestContext().getLocale();
        for (SubsystemEnum subsystemEnum : SubsystemEnum.values()) {
            if(SubsystemEnum.ENERGY.equals(subsystemEnum)){
                SubsystemBean subsystemCache = baseCache.get(
                        CacheName.SUBSYSTEM_PLUGIN.getName() +
                                subsystemEnum.getCode(),
                        SubsystemBean.class
                );
                if (null == subsystemCache) {
                    // 子系统服务没有启动过，redis缓存中没有
                    continue;
                }

                // Unlike registration logging, names here follow the caller's request locale.
                String localName = ResourceBundleUtil.get(subsystemEnum.getSubName(), locale);
                for (SubsystemRegisterResult registerResult : subsystemCache.getAddressSet()) {
                    // An address counts as failed when its result is anything but TRUE; the
                    // center's own IP is left out even when it failed.
                    if (!TrueFalse.TRUE.getStrCode().equals(registerResult.getResult()) &&
                            !HotDataConsts.WEB_CENTER_IP.equals(registerResult.getIp())) {
                        SubsystemRegisterDetailResult registerDetailResult = new SubsystemRegisterDetailResult();
                        registerDetailResult.setSubsystemCode(subsystemEnum.getCode());
                        registerDetailResult.setSubsystemName(localName);
                        registerDetailResult.setSubsystemIp(registerResult.getIp());
                        registerDetailResults.add(registerDetailResult);
                    }
                }
            }
        }
        return registerDetailResults;
    }


    /**
     * 子系统下线后，取消对应的nginx路由
     *
     * @param address         IP+HTTP端口
     * @param securityAddress IP+HTTPS端口
     */
    @Override
    public void cancelSubsystemRoute(String address, String securityAddress, boolean isOfflineLine) {
        String ip = address.split(":")[0];
        if (isCenter(ip)) {
            return;
        }

        SubsystemEnum[] values = SubsystemEnum.values();
        // The address is withdrawn from the route of every SubsystemEnum value, whichever
        // subsystem it had registered for.
        for (SubsystemEnum subsystemEnum : values) {
            NginxUtils.cancelBySubsystemName(address, securityAddress, subsystemEnum.getRouteName());
            if (isOfflineLine) {
                // 子系统服务下线时，移除缓存中的子系统IP
                SubsystemBean subsystemCache = baseCache.get(CacheName.SUBSYSTEM_PLUGIN.getName() +
                                subsystemEnum.getCode(),
                        SubsystemBean.class
                );
                if (null != subsystemCache) {
                    // The probe carries only the IP, so it removes the stored result only if
                    // SubsystemRegisterResult equality ignores the result field.
                    SubsystemRegisterResult registerResult = new SubsystemRegisterResult();
                    registerResult.setIp(ip);
                    subsystemCache.getAddressSet().remove(registerResult);
                    baseCache.add(CacheName.SUBSYSTEM_PLUGIN.getName() +
                                    subsystemEnum.getCode(),
                            subsystemCache
                    );
                }
            }
            logger.info(String.format("Cancel %s route address: %s success", subsystemEnum.getRouteName(), address));
        }
    }


    /**
     * Checks run in a fixed order (signature, licensed code, enabled server, plugin version,
     * protocol version) and the first failure is returned. The server and version checks are
     * skipped for the center's IP, which sets the version others are compared with.
     */
    private ReturnCode checkRegister(SubsystemRegister subsystemRegister, SubsystemBean subsystemBean,
            SubsystemEnum subsystemEnum, SubsystemBean subsystemCache) {
        //首先校验签名
        String encryptMsg = EncryptionUtils.encryptBySha256(subsystemRegister.getTimestamp() + "",
                subsystemBean.getSecretKey());
        // The expected signature is encryptBySha256 over the timestamp's decimal text with the
        // row's secret key, compared as an exact string.
        if (!subsystemRegister.getSignature().equals(encryptMsg)) {
            return ReturnCode.INCORRECT_SIGNATURE_IN_PARAMETER;
        }

        //其次校验插件code跟服务端是否匹配
        Set<String> permissionMenuCodes = ProductDifferentiationUtils.getPermissionSubCodes();
        if (!permissionMenuCodes.contains(subsystemBean.getSubCode())) {
            return ReturnCode.PLUGIN_CODE_NOT_EXISTS;
        }

        // 再校验 IP 是否已启用
        if (!isCenter(subsystemRegister.getIp()) && !checkServerEnable(subsystemRegister.getIp())) {
            return ReturnCode.SERVER_ENABLE_NOT_OPEN;
        }

        //最后校验版本号
        if (!isCenter(subsystemRegister.getIp()) && !subsystemRegister.getVersion()
                .equals(subsystemCache.getVersion())) {
            return ReturnCode.PLUGIN_VERSION_INCONSISTENT;
        }

        // 校验协议版本号
        if (!checkProtocolVersion(subsystemEnum, subsystemRegister.getProtocolVersion())) {
            return ReturnCode.SERVER_PLUGIN_NOT_MATCH;
        }
        return ReturnCode.Success;
    }

    // 匹配启用的IP
    private boolean checkServerEnable(String serverIp) {
        // An IP passes only if it appears exactly, as a string, among the IPs of the servers
        // getAvailableServers returns.
        List<Server> servers = serverMapper.getAvailableServers();
        List<String> serverIps = servers.stream()
                .map(Server::getIp)
                .collect(Collectors.toList());

        return serverIps.contains(serverIp);
    }

    /**
     * 校验子系统协议版本
     *
     * @param subsystemProtocolVersion 子系统协议版本
     * @return 是否兼容
     */
    private boolean checkProtocolVersion(SubsystemEnum subsystemEnum, String subsystemProtocolVersion) {
        // A blank or absent map value means not yet loaded. A key missing from the file is never
        // cached, so the file is read again on each later check for that subsystem.
        String serverProtocolVersion = subsystemProtocolVersionMap.get(subsystemEnum.getCode());
        if (StringUtil.isBlank(serverProtocolVersion)) {
            // On Linux the fixed "/opt/dss" directory is used; elsewhere FilePathUtils supplies
            // the server path.
            String serverPath = OSCategory.LINUX == OSCategory.currentOS() ? "/opt/dss" : FilePathUtils.getServerPath();
            String serverProtocolVersionFilePath = serverPath + File.separator + "Plugins"
                    + File.separator + "version_plugin_protocol.txt";
            ArrayList<String> protocolVersions = FileUtil.readFileContent2List(serverProtocolVersionFilePath);
            for (String version : protocolVersions) {
                // Each file line is read as key=value, and the key must equal the enum's protocol
                // version name.
                String[] versionArr = version.split("=");
                if (subsystemEnum.getProtocolVersion().equals(versionArr[0])) {
                    serverProtocolVersion = versionArr[1];
                    subsystemProtocolVersionMap.put(subsystemEnum.getCode(), serverProtocolVersion);
                    break;
                }
            }
        }

        logger.info(String.format("Subsystem %s: server protocol version is %s, subsystem protocol version is %s.",
                subsystemEnum.getRouteName(), serverProtocolVersion, subsystemProtocolVersion));
        // Without a server protocol version the check fails, which checkRegister reports as
        // SERVER_PLUGIN_NOT_MATCH.
        if (StringUtil.isBlank(serverProtocolVersion)) {
            return false;
        }

        // 判断大版本
        double doubleServerProtocolVersion = Double.parseDouble(serverProtocolVersion);
        double doubleSubsystemProtocolVersion = Double.parseDouble(subsystemProtocolVersion);
        // 子系统协议版本号须与平台大版本相同且不大于平台
        return Math.floor(doubleServerProtocolVersion) == Math.floor(doubleSubsystemProtocolVersion)
                && !(doubleSubsystemProtocolVersion > doubleServerProtocolVersion);
    }


    /**
     * Both addresses use the registrant's IP, one with its HTTP port and one with its HTTPS port.
     */
    void addRoute(SubsystemRegister subsystemRegister, SubsystemEnum subsystemEnum) {
        String routeName = subsystemEnum.getRouteName();
        String address = subsystemRegister.getIp() + ":" + subsystemRegister.getHttpPort();
        String securityAddress = subsystemRegister.getIp() + ":" + subsystemRegister.getHttpsPort();
        NginxUtils.addRouteBySubsystemName(address, securityAddress, routeName);

        logger.info(String.format("add %s route, address: %s", routeName, address));
    }

    /**
     * Builds the entry to store from the database row, but takes activated, deployed and the
     * address set from the current cache entry, so those fields survive re-registration. Version
     * and registered change only when the center registers: success stores its version and TRUE,
     * failure stores an empty version and FALSE. Other IPs keep the cached values.
     */
    void addCache(SubsystemRegister subsystemRegister, SubsystemBean subsystemBean,
            SubsystemEnum subsystemEnum, SubsystemBean subsystemCache, boolean registerResult) {
        subsystemBean.setActivated(subsystemCache.getActivated());
        subsystemBean.setDeployed(subsystemCache.getDeployed());
        subsystemBean.setAddressSet(subsystemCache.getAddressSet());
        if (isCenter(subsystemRegister.getIp())) {
            // 中心节点注册时，更新版本及注册状态
            if (registerResult) {
                subsystemBean.setVersion(subsystemRegister.getVersion());
                subsystemBean.setRegistered(TrueFalse.TRUE.getStrCode());
            } else {
                subsystemBean.setVersion("");
                subsystemBean.setRegistered(TrueFalse.FALSE.getStrCode());
            }
        } else {
            subsystemBean.setVersion(subsystemCache.getVersion());
            subsystemBean.setRegistered(subsystemCache.getRegistered());
        }

        SubsystemRegisterResult result = new SubsystemRegisterResult();
        result.setIp(subsystemRegister.getIp());
        result.setResult((registerResult) ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());

        // Removing before adding replaces an existing entry for this IP with the new result,
        // because adding an element a set already holds does not overwrite it.
        subsystemBean.getAddressSet().remove(result);
        subsystemBean.getAddressSet().add(result);
        baseCache.add(CacheName.SUBSYSTEM_PLUGIN.getName() +
                        subsystemEnum.getCode(),
                subsystemBean
        );

        logger.info(String.format("add %s cache, ip: %s", subsystemEnum.getRouteName(), subsystemRegister.getIp()));
    }


    /**
     * A message is sent only for success, a protocol mismatch or a version mismatch; every other
     * code returns without notifying. The result field is TRUE only for success.
     */
    void notifyClient(SubsystemRegister subsystemRegister, SubsystemBean subsystemBean, ReturnCode returnCode) {
        if (!ReturnCode.SERVER_PLUGIN_NOT_MATCH.equals(returnCode) &&
                !ReturnCode.PLUGIN_VERSION_INCONSISTENT.equals(returnCode) &&
                !ReturnCode.Success.equals(returnCode)) {
            return;
        }

        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(MessageTypeEnum.NOTIFY_SUBSYSTEM_REGISTER.getType());

        SubsystemRegisterDetailResult msgInfo = new SubsystemRegisterDetailResult();
        msgInfo.setSubsystemCode(subsystemBean.getSubCode());
        msgInfo.setSubsystemName(ResourceBundleUtil.get(subsystemBean.getSubName(), Locale.getDefault()));
        msgInfo.setSubsystemIp(subsystemRegister.getIp());
        msgInfo.setResult((ReturnCode.Success.equals(returnCode)) ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());
        message.setInfo(msgInfo);
        commonMessageProducer.sendMsg(MessageUtil.generateMsg(message));
    }


    /**
     * When the access token is missing or expired in Redis, it is reinitialized first and then
     * read again. The read can still return null, which the caller passes on as a null token.
     */
    TokenInfo getAtToken() {
        Boolean flag = tokenRedisService.existsToken(Constants.AT_TOKEN);
        if (!flag) {
            // redis中的accesstoken没有或者过期了
            InitAfterSystemStartup.getInstance().initAtToken();
        }

        TokenInfo tokenInfo = tokenRedisService.getTokenInfo(Constants.AT_TOKEN);
        return tokenInfo;
    }

    /**
     * Exact string comparison with the configured center IP, so an equivalent address written
     * differently does not count as the center.
     */
    private boolean isCenter(String ip) {
        return HotDataConsts.WEB_CENTER_IP.equals(ip);
    }

}
