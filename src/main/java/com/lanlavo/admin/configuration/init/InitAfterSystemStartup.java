/*
 * Runs the start-up work that follows system boot. run() queues independent jobs on
 * ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL, and each job is a fixed sequence of private init
 * methods that fetch Spring beans through SpringContextUtils to load caches, start tasks or send
 * notifications. Which jobs are queued depends on HotDataConsts.IS_CENTER, on the product type
 * reported by ProductTypeEnum and, for the route job, on the operating system. The code sets no
 * ordering between jobs, so only steps inside one lambda have a guaranteed order. The only
 * instance-free state is the static logger, and the domain-service step is the one piece done
 * inline on the caller's thread.
 */
package com.lanlavo.admin.configuration.init;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTimeTarget;
import com.lanlavo.admin.biz.alarm.bean.AlarmGroupTypeCollections;
import com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean;
import com.lanlavo.admin.biz.alarm.pojo.RestrainRule;
import com.lanlavo.admin.biz.alarm.service.AlarmCombinationSourceService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanManagerService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanTemplateService;
import com.lanlavo.admin.biz.alarm.service.AlarmStormService;
import com.lanlavo.admin.biz.backuprestore.service.BackupRestoreClusterService;
import com.lanlavo.admin.biz.backuprestore.service.BackupRestoreService;
import com.lanlavo.admin.biz.caselibrary.service.CaseLibraryFileService;
import com.lanlavo.admin.biz.caselibrary.task.CaseDelTask;
import com.lanlavo.admin.biz.caselibrary.task.CaseRemoteTask;
import com.lanlavo.admin.biz.channel.service.ChannelService;
import com.lanlavo.admin.biz.config.bean.Config;
import com.lanlavo.admin.biz.config.service.ConfigClusterService;
import com.lanlavo.admin.biz.config.service.ConfigService;
import com.lanlavo.admin.biz.domain.bean.Domain;
import com.lanlavo.admin.biz.domain.service.DomainService;
import com.lanlavo.admin.biz.domain.service.impl.DomainClusterServiceImpl;
import com.lanlavo.admin.biz.eco.service.DataSubscribeService;
import com.lanlavo.admin.biz.face.service.FaceDetectionSearchService;
import com.lanlavo.admin.biz.license.service.LicenseService;
import com.lanlavo.admin.biz.license.service.LicenseSnService;
import com.lanlavo.admin.biz.license.service.LicenseVersionService;
import com.lanlavo.admin.biz.map.service.MapService;
import com.lanlavo.admin.biz.omc.service.DeviceUpgradePlanService;
import com.lanlavo.admin.biz.omc.service.impl.DeviceUpgradePlanClusterServiceImpl;
import com.lanlavo.admin.biz.record.service.RecordLockService;
import com.lanlavo.admin.biz.sira.service.SIRAService;
import com.lanlavo.admin.biz.storage.service.DeviceStorageConfigService;
import com.lanlavo.admin.biz.storageplan.bean.FileRecordPlan;
import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;
import com.lanlavo.admin.biz.storageplan.service.FilePatchPlanService;
import com.lanlavo.admin.biz.storageplan.service.MDRecordPlanService;
import com.lanlavo.admin.biz.storageplan.service.PatchPlanService;
import com.lanlavo.admin.biz.storageplan.service.RecordPlanService;
import com.lanlavo.admin.biz.timetemplate.consumer.TimeTemplateConsumer;
import com.lanlavo.admin.biz.user.service.TokenRedisService;
import com.lanlavo.admin.biz.user.service.impl.UserServiceImpl;
import com.lanlavo.admin.biz.videoAnalyse.service.HumanSearchService;
import com.lanlavo.admin.biz.videoplan.service.VideoPlanService;
import com.lanlavo.admin.biz.videowall.service.VideoWallService;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.business.ChannelStreamCache;
import com.lanlavo.admin.cache.business.FaceCache;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.AtToken;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.common.monitor.FileMonitor;
import com.lanlavo.admin.common.scheduled.DaylightTimeMonitor;
import com.lanlavo.admin.common.scheduled.ScheduledTask;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.server.handler.diskgroup.cache.DiskGroupChnCache;
import com.lanlavo.admin.commucation.server.handler.face.FacePersonHandler;
import com.lanlavo.admin.commucation.server.handler.firewall.FireWallHandler;
import com.lanlavo.admin.commucation.server.handler.synctime.SyncTimeHandler;
import com.lanlavo.admin.commucation.server.handler.synctime.bean.SyncTimeConstants;
import com.lanlavo.admin.constants.ColdDataConsts;
import com.lanlavo.admin.constants.ConfigurationPropertiesEnum;
import com.lanlavo.admin.domain.service.DomainServiceFactory;
import com.lanlavo.admin.message.consumer.AlarmPlanMessageConsumer;
import com.lanlavo.admin.message.consumer.ConfigToAdminMessageHandler;
import com.lanlavo.admin.message.consumer.SubSystemMessageHandler;
import com.lanlavo.admin.message.eventnotify.handler.UserEventNotify;
import com.lanlavo.admin.message.listener.AlarmMessageListener;
import com.lanlavo.admin.message.listener.CombinationAlarmMessageListener;
import com.lanlavo.admin.message.producer.ClusterMessageProducer;
import com.lanlavo.admin.message.producer.MainSystemMessageProducer;
import com.lanlavo.admin.util.AutoIncreamentUtils;
import com.lanlavo.admin.util.ConfigReader;
import com.lanlavo.admin.util.ModulePropertiesUtils;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.OSCategory;
import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ConfigUtils;
import com.lanlavo.commons.util.GlobalParamUtil;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.NginxUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.ServerUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/***
 *  系统启动完成后执行的初始化
 *  大部分初始化任务提交到系统初始化线程池中异步执行
 *
 */
public class InitAfterSystemStartup implements Runnable {
    private static EnhancedLogger logger = EnhancedLogger.getLogger(InitBeforeSystemStartup.class);


    /**
     * Returns a fresh object on every call; the class holds no instance state, so separate
     * instances behave the same and run() can be called on any of them.
     */
    public static InitAfterSystemStartup getInstance() {
        return new InitAfterSystemStartup();
    }

    /**
     * Runs on whatever thread calls it and returns once every job is queued, except the
     * domain-service block below, which does its work inline. Jobs queued with submit have their
     * Future dropped, so an exception escaping such a lambda would go unreported; that is why most
     * of those lambdas wrap their work in try/catch. Steps inside one lambda run in sequence, and
     * an uncaught exception from an early step skips only the later steps of that same lambda.
     */
    @Override
    public void run() {
        //服务器路由初始化
        if (OSCategory.LINUX.equals(OSCategory.currentOS()) || HotDataConsts.IS_CENTER) {
            ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.submit(() -> {
                try {
                    logger.info("debug:init nginx route start");
                    NginxUtils.initRoute();
                    logger.info("debug:init nginx route end");
                } catch (Exception e) {
                    logger.error("init error", e);
                }
            });
        }

        //初始化A/T间认证
        ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.submit(() -> {
            try {
                logger.info("debug:init at token start");
                // Any failure while building or publishing the token is caught and logged, so the
                // rest of start-up carries on without it.
                initAtToken();
                logger.info("debug:init at token end");
            } catch (Exception e) {
                logger.error("init error", e);
            }
        });

        //AMQP监听
        ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.submit(() -> {
                // Looking up each bean makes Spring create it if it does not exist yet; the
                // returned references are discarded, so these calls matter only for that side
                // effect. There is no try/catch, and because the lambda is queued with submit, a
                // failed lookup would stop the lookups after it without this code reporting
                // anything.
                SpringContextUtils.getBean(ConfigToAdminMessageHandler.class);
                SpringContextUtils.getBean(SubSystemMessageHandler.class);
                SpringContextUtils.getBean(UserEventNotify.class);
                SpringContextUtils.getBean(BackupRestoreClusterService.class);
                SpringContextUtils.getBean(TimeTemplateConsumer.class);
                if (ProductTypeEnum.isDssPro()) {
                    // The device-upgrade cluster bean is created only on the Pro product type.
                    SpringContextUtils.getBean(DeviceUpgradePlanClusterServiceImpl.class);
                }
        });

        // 中心初始化
        if (HotDataConsts.IS_CENTER) {

            // 初始化License
            ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
                logger.info("debug:init license start");
                // initLicense catches and logs its own exceptions, so a license failure ends only
                // this job's work.
                initLicense();
                logger.info("debug:init license end");
            });

            ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
                        //磁盘组通道缓存
                        logger.info("debug:init disk group start");
                        // The disk-group and channel-stream refreshes have no try/catch, so an
                        // exception from either skips the storage-plan caching and the
                        // upgrade-plan start that follow in this job.
                        initDiskGroupCache();
                        logger.info("debug:init disk group end");

                        //初始化通道码流缓存
                        logger.info("debug:init channel stream cache start");
                        initChannelStreamCache();
                        logger.info("debug:init channel stream cache end");
                        //缓存启用的存储方案
                        logger.info("debug:cache storage plans start");
                        // cacheStoragePlan catches its own errors, so the Pro-only upgrade-plan
                        // step below still runs if plan caching fails.
                        cacheStoragePlan();
                        logger.info("debug:cache storage plans end");
                        //初始化启用状态的设备升级计划
                        if (ProductTypeEnum.isDssPro()) {
                            logger.info("debug:init start device upgrade plan start");
                            initAutoStartDevUpgradePlan();
                            logger.info("debug:init start device upgrade plan end");
                        }
                    }
            );

            ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
                        if (ProductTypeEnum.isDssPro()) {
                            logger.info("debug:init radar-region-cache start");
                            logger.info("debug:init radar-region-cache end");
                        }

                    }
            );

            ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
                        //缓存人脸上报人脸能力值
                        logger.info("debug:cache face report feature capability start");
                        // Caching the capability flag catches its own errors. The
                        // FacePersonHandler calls and initFaceCache below are not wrapped, so an
                        // exception from one skips the rest of this job.
                        cacheReportFaceFeatureCapability();
                        logger.info("debug:cache face report feature capability end");


                        logger.info("debug:update table:adm_face_person_dev stat from unfinished from to 3=error start");
                        FacePersonHandler.initBeans();
                        FacePersonHandler.refreshFaceNotifyPersonDev();
                        logger.info("debug:update table:adm_face_person_dev stat from unfinished from to 3=error end");
                        //初始化人脸信息缓存
                        logger.info("debug:init face cache start");
                        initFaceCache();
                        logger.info("debug:init face cache end");

                    }
            );

            ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {

                        // 读取报警透传配置
                        Constants.ALARM_TRANSPARENT = ConfigReader.getString(
                                ConfigurationPropertiesEnum.ALARM_TRANSPARENT.getKey());

                        try {
                            String value = ConfigReader.getString(ConfigurationPropertiesEnum.ASC_DEVICE_COUNT.getKey());

                            // Integer.valueOf throws NumberFormatException both for a null value
                            // and for non-numeric text. Either case is logged, the door-link pool
                            // keeps its existing sizes, and the alarm steps below still run.
                            int ascDeviceCount = Integer.valueOf(value);
                            ThreadPoolExecutor linkDoorThreadPool = ThreadPoolUtils.ALARM_LINK_DOOR_POOL;
                            // Core and maximum are both set to the configured count, so the pool
                            // can grow to exactly that count and no further: a value of "8" sets
                            // both to 8.
                            linkDoorThreadPool.setCorePoolSize(ascDeviceCount);
                            linkDoorThreadPool.setMaximumPoolSize(ascDeviceCount);
                            logger.info("asc.authority.concurrent.device.count=" + ascDeviceCount);
                        } catch (NumberFormatException e) {
                            logger.error("asc.authority.concurrent.device.count get null!");
                        }
                        //追加报警预案模板
                        initAlarmPlanTemplate();
                        //报警组合模版本地缓存置入
                        initAlarmCombinationCache();
                        //初始化报警关联预案
                        logger.info("debug:init alarm plan cache start");
                        initAlarmPlanCache();
                        logger.info("debug:init alarm plan cache end");

                        //初始化报警类型和事件类型
                        logger.info("debug:init alarm type and source start");
                        initAlarmTypeAndSource();
                        logger.info("debug:init alarm type and source end");

                        //初始化报警风暴信息缓存
                        logger.info("debug:init alarm storm cache start");
                        initAlarmStormCache();
                        logger.info("debug:init alarm storm cache end");
                    }
            );

            //初始化自动备份
            ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
                logger.info("debug:init auto backup start");
                initAutoBackup();
                logger.info("debug:init auto backup end");
            });

            //清空数据库的人脸检索记录数据
            ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.submit(() -> {
                try {
                    logger.info("debug:init delete face detection start");
                    // Each delete method catches its own errors, so a failure deleting
                    // face-detection records still lets the human-search records be deleted.
                    deleteFaceDetectionSearchRecord();// 人脸检测和人脸识别结果记录
                    deleteHumanSearchRecord();// 目标检测结果记录
                    logger.info("debug:init delete face detection end");
                } catch (Exception e) {
                    logger.error("init error", e);
                }
            });

            ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
                try {
                    //启动系统首次校时
                    logger.info("debug:init sync time start");
                    // Sync-time failures are caught here so that the Pro-only sub-OSS port caching
                    // below still runs.
                    startSyncTime();
                    logger.info("debug:init sync time end");
                } catch (Exception e) {
                    logger.error("myapplication init error", e);
                }

                //初始化调查模块的http和https端口
                if (ProductTypeEnum.isDssPro()) {
                    logger.info("debug:init subOss ports start");
                    initSubOssPorts();
                    logger.info("debug:init subOss ports end");
                }
            });

            //初始化案例删除线程
            ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
                logger.info("debug:init case delFile task start");
                // 在系统启动完之后开启线程，开启删除文件的线程，需要判断一下是否有记录需要删除，如果有则需要开启线程删除
                initCaseDelFileTask();
                logger.info("debug:init case delFile task end");
                logger.info("debug:init case uploadFile task start");
                initCaseUploadFileTask();
                logger.info("debug:init case uploadFile task end");
            });

            //初始化防火墙（规则表/允许的IP地址）
            ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
                logger.info("debug:init refresh fire wall port allow ip start");
                // refreshFireWallPortAllowIp has no try/catch; because it is the only step of its
                // job, a failure ends just this job.
                refreshFireWallPortAllowIp();
                logger.info("debug:init refresh fire wall port allow ip end");
            });
            //初始化SIRA
            ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
                logger.info("debug:init sira start");
                // initSIRA also has no error handling and runs alone in its job.
                initSIRA();
                logger.info("debug:init sira end");
            });
        }
        //初始化防火墙（tomcat http规则）
        ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
            logger.info("debug:init refresh fire wall tomcat http rules start");
            // Runs on center and non-center nodes alike; initDistributeFireWall decides for itself
            // whether to notify the cluster.
            initDistributeFireWall();
            logger.info("debug:init refresh fire wall tomcat http rules end");
        });

        //用户添加模块的人员数据初始化(中心和分控都需要初始化)
        ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
            logger.info("debug:init face handle start");
            // Queued on every node. Off the center, initFaceHandle prepares the handler beans
            // itself, because the center-only face job above, which calls
            // FacePersonHandler.initBeans, is not queued there.
            initFaceHandle();
            logger.info("debug:init face handle end");
        });

        //非Express版本 初始化域名服务
        if (!ProductTypeEnum.isDssExpress()) {
            // Unlike the other blocks, this work is done inline on the thread running run(). There
            // is no try/catch, so an exception from the bean lookup or from initDomainService
            // leaves run() early, and the motion-detection, listener and call-password jobs below
            // are never queued.
            logger.info("debug:init domain service start");
            SpringContextUtils.getBean(DomainClusterServiceImpl.class);
            initDomainService();
            logger.info("debug:init domain service end");
        }

        ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
                    //初始化移动侦测预案缓存
                    logger.info("debug:init motion detection plan cache start");
                    // Every step below is a plain sequential call in one job. The
                    // motion-detection, intercom, subsystem-notice, upgrade-data, video-plan,
                    // subscription and storage-config methods catch their own errors.
                    // AutoIncreamentUtils.initCache, initFileFolderPath and initWebInnerPort do
                    // not, so an exception from any of those three skips every step after it in
                    // this job.
                    initMotionDetectionPlanCache();
                    logger.info("debug:init motion detection plan cache end");
                    // 初始化视频对讲区域
                    logger.info("debug:init video inter com region start");
                    initVideoIntercomRegion();
                    logger.info("debug:init video inter com region end");

                    // 通知子系统
                    logger.info("debug:init notify to subsystem start");
                    notifyToSubsystem();
                    logger.info("debug:init notify to subsystem end");

                    // 开启流水
                    AutoIncreamentUtils.initCache();
                    logger.info("debug:initCache finished!");

                    // 初始化组件路径
                    initFileFolderPath();
                    logger.info("debug:initFileFolderPath finished!");

                    // 初始化web inner port
                    initWebInnerPort();
                    logger.info("debug:init web inner port finished!");

                    //处理升级后的数据
                    logger.info("debug:init deal update data start");
                    dealUpdatedData();
                    logger.info("debug:init deal update data end");

                    // 初始化视频上墙
                    logger.info("debug:init video plan start");
                    initVideoPlan();
                    logger.info("debug:init video plan end");

                    //初始化订阅数据
                    logger.info("debug:init data subscribe start");
                    initDataSubscribeCache();
                    logger.info("debug:init data subscribe end");

                    //初始化设备存储配置
                    logger.info("debug:init device storage config start");
                    initDeviceStorageConfigCache();
                    logger.info("debug:init device storage config end");

                }
        );


        //监听
        ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
            logger.info("debug:init alarm listener start");
            // As in the AMQP block, these getBean calls only make Spring create the beans. The
            // combination-alarm listener is created only on the center.
            SpringContextUtils.getBean(AlarmMessageListener.class);
            SpringContextUtils.getBean(AlarmPlanMessageConsumer.class);
            if (HotDataConsts.IS_CENTER) {
                SpringContextUtils.getBean(CombinationAlarmMessageListener.class);
            }


            logger.info("debug:init motion detection plan cluster listener start");

            // Looked up by bean name rather than by type, the same way as MDRecordPlanService in
            // initMotionDetectionPlanCache.
            SpringContextUtils.getBean("MDRecordPlanClusterService");

            //初始化文件监听
            logger.info("debug:init file monitor start");
            SpringContextUtils.getBean(FileMonitor.class);
            logger.info("debug:init file monitor end");

            //初始化定时任务
            logger.info("debug:init scheduled task start");
            SpringContextUtils.getBean(ScheduledTask.class);
            logger.info("debug:init scheduled task end");

            //初始化夏令时检测任务
            logger.info("debug:init daylightTimeMonitor start");
            initDaylightTimeMonitor();
            logger.info("debug:init daylightTimeMonitor end");
        });

        //初始化系统账号呼叫密码
        ThreadPoolUtils.SYSTEM_INIT_THREAD_POOL.execute(() -> {
            logger.info("debug:init system user callPwd task start");
            // initSysUserCallPwd returns at once when ServerUtils reports a non-center node, so on
            // those nodes this job only writes its start and end log lines.
            initSysUserCallPwd();
            logger.info("debug:init system user callPwd task end");
        });
    }

    /**
     * Registers this node's A/T token. It builds a TokenInfo for AtToken.AT_TOKEN under user
     * ColdDataConsts.USER_ID_1, with level 10 and the web server IP, and removes earlier A/T
     * tokens for the same IP through TokenRedisService. It then announces the token to the main
     * system and the cluster, and stores the new token only after that. Because removal happens
     * before the add, the fresh token is not deleted by the cleanup even when it has the same
     * value as an old one.
     */
    public void initAtToken() {
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setToken(AtToken.AT_TOKEN);
        tokenInfo.setUserId(ColdDataConsts.USER_ID_1);
        tokenInfo.setIsAtToken(true);
        tokenInfo.setIpAddr(HotDataConsts.WEB_SERVER_IP);
        tokenInfo.setLevel(10);
        TokenRedisService tokenRedisService = SpringContextUtils.getBean(TokenRedisService.class);

        //先清除历史Token
        List<TokenInfo> tokenList = tokenRedisService.getTokenList();
        for (TokenInfo info : tokenList) {
            // The empty check comes first, so a token with no IP is skipped before equals is
            // called on it. Only tokens flagged as A/T tokens and tied to this server's IP are
            // removed; tokens of other kinds or with other IPs stay.
            if (!StringUtil.isEmpty(info.getIpAddr()) &&
                    info.getIsAtToken() &&
                    info.getIpAddr().equals(HotDataConsts.WEB_SERVER_IP)) {
                tokenRedisService.deleteToken(info.getToken());
            }
        }

        MainSystemMessageProducer mainSystemProducer = SpringContextUtils.getBean(MainSystemMessageProducer.class);
        // Both notifications carry only the token string, and both are sent before the token is
        // added to the token store below.
        mainSystemProducer.notifyAtToken(tokenInfo.getToken());
        ClusterMessageProducer clusterMessageProducer = SpringContextUtils.getBean(ClusterMessageProducer.class);
        clusterMessageProducer.sendMsg(MessageMethodEnum.NOTIFY_AT_TOKEN, tokenInfo.getToken());

        tokenRedisService.addToken(tokenInfo.getToken(), tokenInfo);

        // Logs through sensitiveInfo, passing the token as a separate argument from the message
        // text.
        logger.sensitiveInfo("AT_TOKEN = " + AtToken.AT_TOKEN, AtToken.AT_TOKEN);
    }

    private void deleteFaceDetectionSearchRecord() {
        FaceDetectionSearchService manager = SpringContextUtils.getBean(FaceDetectionSearchService.class);
        try {
            // Errors from deleteAll are logged and swallowed here instead of reaching the caller's
            // job.
            manager.deleteAll();
        } catch (Exception e) {
            logger.error("deleteFaceDetectionSearchRecord failed", e);
        }
    }

    private void deleteHumanSearchRecord() {
        HumanSearchService manager = SpringContextUtils.getBean(HumanSearchService.class);
        try {
            manager.deleteAll();
        } catch (Exception e) {
            logger.error("deleteHumanSearchRecord failed", e);
        }
    }

    private void initDiskGroupCache() {
        // Delegates to the static DiskGroupChnCache.refresh with no error handling, so the
        // caller's job decides what a failure skips.
        DiskGroupChnCache.refresh();
    }

    private void initFaceCache() {
        // The cast is to the same type that was requested from the context; init then fills the
        // face cache.
        FaceCache faceCache = (FaceCache) SpringContextUtils.getBean(FaceCache.class);
        faceCache.init();
    }

    private void startSyncTime() {
        ConfigService configService = SpringContextUtils.getBean(ConfigService.class);
        // Takes the first config of type 3, if any, and pushes it to a new SyncTimeHandler with
        // the SAVE_BUTTON constant; with no such config nothing is sent.
        Config configBean = ListUtils.safeGetFirstRecord(configService.getConfigByType(3));
        if (null != configBean) {
            new SyncTimeHandler().notifySyncTime(configBean, SyncTimeConstants.SAVE_BUTTON);
        }
    }

    private void cacheStoragePlan() {
        // Loads the center's record plans, patch plans and timed file-backup plans into three
        // Redis caches, each keyed by the plan id as a string. Any exception is logged and ends
        // the method, leaving whatever caches were already written.
        try {
            // 中心的录像计划
            RecordPlanService recordPlanService = SpringContextUtils.getBean(RecordPlanService.class);
            // 中心的补录计划
            PatchPlanService patchPlanService = SpringContextUtils.getBean(PatchPlanService.class);
            //中心的定时备份
            FilePatchPlanService filePatchPlanService= SpringContextUtils.getBean(FilePatchPlanService.class);
            //录像计划缓存
            Cache recordCache = CacheManager.getInstance().getRedisCache(CacheName.RecordPlan.getName());
            List<RecordPlan> recordPlans = recordPlanService.getAllRecordPlans();
            if (recordPlans != null && recordPlans.size() > 0) {
                // When two plans share an id, the merge function keeps the later one: plan A with
                // id 5 followed by plan B with id 5 gives a single entry "5" mapped to plan B. A
                // null or empty list skips the put for that cache.
                Map<String, RecordPlan> recordPlanMap = recordPlans.stream()
                        .collect(Collectors.toMap(v -> String.valueOf(v.getId()), Function.identity(), (key1, key2) -> key2));
                recordCache.batchPut(recordPlanMap);
            }
            //补录缓存
            Cache patchCache = CacheManager.getInstance().getRedisCache(CacheName.PatchPlan.getName());
            List<RecordPlan> patchPlans = patchPlanService.getAllPatchPlans();
            if (patchPlans != null && patchPlans.size() > 0) {
                Map<String, RecordPlan> patchPlanMap = patchPlans.stream()
                        .collect(Collectors.toMap(v -> String.valueOf(v.getId()), Function.identity(), (key1, key2) -> key2));
                patchCache.batchPut(patchPlanMap);
            }
            //定时备份缓存
            Cache filePatchCache = CacheManager.getInstance().getRedisCache(CacheName.FilePatchPlan.getName());
            List<FileRecordPlan> fileRecordPlans = filePatchPlanService.getAllFilePatchPlans();
            // An empty file-plan list returns early. This is the last step, so the record and
            // patch caches above have already been written by then.
            if (CollectionUtils.isEmpty(fileRecordPlans)) {
                return;
            }
            Map<String, FileRecordPlan> patchPlanMap = fileRecordPlans.stream()
                    .collect(Collectors.toMap(v -> String.valueOf(v.getId()), Function.identity(), (key1, key2) -> key2));
            filePatchCache.batchPut(patchPlanMap);
        } catch (Exception e) {
            logger.error("cache storage plans failed!", e);
        }
    }

    private void initAutoStartDevUpgradePlan() {
        try {
            DeviceUpgradePlanService manager = SpringContextUtils.getBean(DeviceUpgradePlanService.class);
            //提前加载升级计划的集群服务
            SpringContextUtils.getBean(DeviceUpgradePlanClusterServiceImpl.class);
            manager.initAutoStartDevUpgradePlan();
        } catch (Exception e) {
            logger.error("initAutoStartDevUpgradePlan failed!", e);
        }
    }

    private void initChannelStreamCache() {
        ChannelStreamCache.getInstance().init();
    }

    private void initVideoIntercomRegion() {
        try {
            ConfigService configService = SpringContextUtils.getBean(ConfigService.class);
            // Reads config id 142 and treats its first parameter as unset when it converts to null
            // or 0. If ModulePropertiesUtils then gives a non-zero region, that region is copied
            // into the config and saved. Example: a stored 0 with a file region of 5 saves "5"; a
            // stored 2 is kept whatever the file says; a file region of 0 or null changes nothing.
            Config config = configService.getSingleConfigById(Long.valueOf(142L));
            if (config != null) {
                Integer videointercomRegionDB = NumberUtils.toInt(config.getConfigPar1(), null);
                Integer videointercomRegion = ModulePropertiesUtils.getVideoIntercomRegion();
                if ((videointercomRegionDB == null || videointercomRegionDB == 0) && videointercomRegion != null
                        && videointercomRegion != 0) {
                    //数据库中未配置区域时, 写入配置文件中的区域
                    config.setConfigPar1(String.valueOf(videointercomRegion));
                    configService.update(config);
                }
            }
        } catch (Exception e) {
            logger.error("init videoIntercom region fail", e);
        }
    }

    private void notifyToSubsystem() {
        // Sends the system-startup and config-center-IP notices through MainSystemMessageProducer.
        // Then, if the first type-158 config has a non-empty first parameter, that login model is
        // passed to ConfigService.notifyConfigDeviceLoginModel. One try covers all three, so a
        // failed startup notice also skips the later ones.
        try {
            MainSystemMessageProducer mainSystemProducer = SpringContextUtils.getBean(MainSystemMessageProducer.class);
            mainSystemProducer.notifySystemStartup();
            mainSystemProducer.notifyConfigCenterIp();
            //通知主机设备登录配置
            ConfigService configService = SpringContextUtils.getBean(ConfigService.class);
            Config config = ListUtils.safeGetFirstRecord(configService.getConfigByType(158));
            if (null != config && !StringUtil.isEmpty(config.getConfigPar1())) {
                logger.info(String.format("center device login model is %s", config.getConfigPar1()));
                configService.notifyConfigDeviceLoginModel(config.getConfigPar1());
            }

        } catch (Exception e) {
            logger.error("notify to sub system fail!", e);
        }
    }

    private void initAutoBackup() {
        try {
            BackupRestoreService backupRestoreService = SpringContextUtils.getBean(BackupRestoreService.class);
            // Both calls sit in one try, so a failure while caching the backup files means
            // startBackup is never called.
            backupRestoreService.initCacheBackupFiles();
            backupRestoreService.startBackup();
        } catch (Exception e) {
            logger.error("auto backup config is null.", e);
        }
    }

    private void initFileFolderPath() {
        ConfigService configService = SpringContextUtils.getBean(ConfigService.class);
        // Builds the folder path by putting "webapps/" before the first parameter of the type-13
        // config, so a parameter "abc" gives "webapps/abc". With no try/catch, a failure here
        // propagates to the calling job.
        GlobalParamUtil.initFileFolderPath("webapps/" +
                configService.getConfigParam1ByType(Integer.valueOf(13)));
    }

    private void initWebInnerPort() {
        ConfigService configService = SpringContextUtils.getBean(ConfigService.class);
        // Keeps the inner port in the first type-8 config in step with
        // HotDataConsts.WEB_SERVER_PORT. Nothing happens when there is no such config, when the
        // port is null, or when the stored inner port already matches.
        List<Config> configs = configService.getConfigByType(8);
        if (CollectionUtils.isEmpty(configs)) {
            return;
        }
        Config webConfig = configs.get(0);
        String tomcatPort = HotDataConsts.WEB_SERVER_PORT;
        logger.info("updated tomcat port: " + tomcatPort);
        // Example: a running port "8443" against a stored inner port "8080" rewrites the inner
        // part to "8443". ConfigPar3 is then rebuilt from null, the new port and the unchanged
        // outer part, and saved with updateNoLog.
        if (tomcatPort != null && !tomcatPort.equals(webConfig.getConfigPar3InnerPart())) {
            webConfig.setConfigPar3InnerPart(tomcatPort);
            // 只修改内部端口, 外部端口保持不变
            webConfig.setConfigPar3(ConfigUtils.conbineConfigParam(null, tomcatPort, webConfig.getConfigPar3OuterPart()));
            configService.updateNoLog(webConfig);
        }
    }

    /**
     * 处理版本升级后需要补充或转换的数据(录像码流、V7录像锁定信息)
     */
    private void dealUpdatedData() {
        try {
            ChannelService channelService = SpringContextUtils.getBean(ChannelService.class);
            RecordLockService recordLockService = SpringContextUtils.getBean(RecordLockService.class);
            // Record-stream generation runs before the V7 lock upgrade inside one try, so an
            // exception in the first call skips the second.
            channelService.generateRecordStreamIfNeed();
            recordLockService.upgradeV7RecordLockInfo();
        } catch (Exception e) {
            logger.error("deal updated data error", e);
        }
    }

    /**
     * 更新旧版本上墙默认值
     */
    private void initVideoPlan() {
        try {
            VideoPlanService videoPlanService = SpringContextUtils.getBean(VideoPlanService.class);
            // Errors are logged and not rethrown, so the later steps of the calling job still run.
            videoPlanService.updateDefaultValueIfNotHave();
        } catch (Exception e) {
            logger.error("init video plan error", e);
        }
    }

    // 初始化案例删除线程
    private void initCaseDelFileTask() {
        try {
            // Checks center and Pro itself even though its caller is queued only on the center.
            // The delete task starts only when checkFileForDel returns true.
            if (HotDataConsts.IS_CENTER && ProductTypeEnum.isDssPro()) {
                CaseLibraryFileService caseLibraryFileService = SpringContextUtils.getBean(CaseLibraryFileService.class);
                if (caseLibraryFileService.checkFileForDel()) {
                    // 开启系统启动任务
                    CaseDelTask.getInstance().startDelTask();
                }
            }
        } catch (Exception e) {
            logger.error("initCaseDelFileTask failed!", e);
        }
    }

    // 初始化案例上传线程
    private void initCaseUploadFileTask() {
        try {
            // Uses the same guards as the delete task; the upload task starts only when
            // checkFileForUpload returns true.
            if (HotDataConsts.IS_CENTER && ProductTypeEnum.isDssPro()) {
                CaseLibraryFileService caseLibraryFileService = SpringContextUtils.getBean(CaseLibraryFileService.class);
                if (caseLibraryFileService.checkFileForUpload()) {
                    // 开启系统启动任务
                    CaseRemoteTask.getInstance().startUploadTask();
                }
            }
        } catch (Exception e) {
            logger.error("initCaseUploadFileTask failed!", e);
        }
    }

    /**
     * 缓存人脸能力值
     */
    private void cacheReportFaceFeatureCapability() {
        try {
            // Stores the first parameter of the face-feature config in the FACE_FEATURE_CAPABILITY
            // Redis cache, keyed by the config id as a string. When the config is missing,
            // TrueFalse.FALSE's string code is stored instead, so readers still find a value under
            // that key.
            Cache faceFeatureCache = CacheManager.getInstance().getRedisCache(CacheName.FACE_FEATURE_CAPABILITY.getName());
            ConfigService configService = SpringContextUtils.getBean(ConfigService.class);
            Config config = configService.findById(Constants.CONFIG_TYPE_FACE_FEATURE);
            if (config == null) {
                logger.error("Config has no face feature capability configuration with param: " + Constants.CONFIG_TYPE_FACE_FEATURE);
                faceFeatureCache.put(String.valueOf(Constants.CONFIG_TYPE_FACE_FEATURE), TrueFalse.FALSE.getStrCode());
                return;
            }
            faceFeatureCache.put(String.valueOf(Constants.CONFIG_TYPE_FACE_FEATURE), config.getConfigPar1());
        } catch (Exception e) {
            logger.error("cache face feature capability error", e);
        }
    }

    /**
     * 初始化订阅数据缓存
     */
    public void initDataSubscribeCache() {
        try {
            DataSubscribeService dataSubscribeService = SpringContextUtils.getBean(DataSubscribeService.class);
            // Delegates to DataSubscribeService; any exception is logged here and not passed on to
            // the calling job.
            dataSubscribeService.initDataSubscribeCache();
        } catch (Exception e) {
            logger.error("init data-subscribe cache error", e);
        }
    }

    /**
     * 初始化设备存储配置缓存
     */
    public void initDeviceStorageConfigCache() {
        try {
            DeviceStorageConfigService deviceStorageConfigService = SpringContextUtils.getBean(DeviceStorageConfigService.class);
            // Delegates to DeviceStorageConfigService; as the last step of its job, an error only
            // produces a log line.
            deviceStorageConfigService.initDeviceStorageConfigCache();
        } catch (Exception e) {
            logger.error("init device-storage-config cache error", e);
        }
    }

    //缓存调查模块的http和https端口
    public void initSubOssPorts() {
        try {
            // Caches the sub-OSS HTTP and HTTPS ports as one colon-joined string under the current
            // video code key: "8080" and "8443" give "8080:8443". A null value becomes the text
            // "null" through string concatenation.
            Cache cache = CacheManager.getInstance().getRedisCache(CacheName.SUBOSS_CONFIG.getName());
            final String subOssPort = ConfigReader.getString("investigation.subOSS.httpPort");
            final String subOssHttpsPort = ConfigReader.getString("investigation.subOSS.httpsPort");
            cache.put(HotDataConsts.CURRENT_VIDEO_CODE, subOssPort + ":" + subOssHttpsPort);
        } catch (Exception e) {
            logger.error("init subOss ports failed!", e);
        }
    }

    /**
     * 初始化报警预案
     */
    public void initAlarmPlanCache() {
        try {
            // Delegates to VideoWallService.initVideoWallCache; errors are logged and swallowed.
            VideoWallService videoWallService = SpringContextUtils.getBean(VideoWallService.class);
            videoWallService.initVideoWallCache();
        } catch (Exception e) {
            logger.error("init alarm plan cache error", e);
        }
    }


    /**
     * 初始化报警类型和事件类型
     *
     */
    public void initAlarmTypeAndSource() {
        try {
            // Rebuilds the alarm-type to source-type map, which is held under the single key
            // "alarmGroupType". The cache is cleared before the empty check, so with no alarm
            // types the cache ends up empty instead of keeping earlier data.
            AlarmPlanManagerService alarmPlanManagerService = SpringContextUtils.getBean(AlarmPlanManagerService.class);
            List<AlarmTypeBean> alarmTypeBeans = alarmPlanManagerService.getAllAlarmTypes(null);
            Cache alarmTypeCache = CacheManager.getInstance().getCache(CacheName.ALARMTYPE_SOURCETYPE.getName());
            //启动时更新缓存,先清空缓存
            alarmTypeCache.clear();
            if (CollectionUtils.isEmpty(alarmTypeBeans)) {
                return;
            }
            Map<String, String> alarmTypeMap = new HashMap<>(alarmTypeBeans.size());
            for (AlarmTypeBean alarmTypeBean : alarmTypeBeans) {
                // Types missing either the code string or the source string are left out. If two
                // types share the same code string, the later one's sources replace the earlier.
                if (!StringUtil.isEmpty(alarmTypeBean.getTypeCodes()) && !StringUtil.isEmpty(alarmTypeBean.getSourceTypes())) {
                    alarmTypeMap.put(alarmTypeBean.getTypeCodes(), alarmTypeBean.getSourceTypes());
                }
            }

            // The whole map is wrapped in one AlarmGroupTypeCollections object and stored as a
            // single cache value, not as one entry per type.
            AlarmGroupTypeCollections agtc = new AlarmGroupTypeCollections();
            agtc.setAlarmGroupTypeMap(alarmTypeMap);
            alarmTypeCache.put("alarmGroupType", agtc);

        } catch (Exception e) {
            logger.error("init alarm type and source failed!", e);
        }
    }

    /**
     * 初始化报警风暴信息缓存
     *
     */
    public void initAlarmStormCache(){
        try{
            // Center only, checked here as well as by the caller. Loads all restrain rules through
            // getRestrainRules(null, null) and writes them to the baseCache bean under the
            // "alarmStorm::alarmType::" prefix, keyed by alarm type as a string. Duplicate alarm
            // types keep the later rule, and with no rules nothing is written.
            if (HotDataConsts.IS_CENTER){
                BaseCache baseCache = (BaseCache) SpringContextUtils.getContext().getBean("baseCache");
                AlarmStormService alarmStormService =
                        SpringContextUtils.getBean(AlarmStormService.class);
                List<RestrainRule> restrainRules = alarmStormService.getRestrainRules(null, null);
                if (CollectionUtils.isEmpty(restrainRules)){
                    return;
                }
                Map<String, RestrainRule> map = restrainRules
                        .stream().collect(Collectors.toMap(e -> String.valueOf(e.getAlarmType()), Function.identity(), (key1, key2) -> key2));
                baseCache.putAll("alarmStorm::alarmType::", map);
            }
        }catch (Exception e){
            logger.error("init alarm storm cache failed!", e);
        }

    }

    /**
     * 初始化域名服务
     */
    private void initDomainService() {
        // A blank current video code falls back to "video#local" as the server code. One service
        // is created through DomainServiceFactory for each domain of that server; a null or empty
        // list does nothing.
        String localServer = StringUtils.isBlank(HotDataConsts.CURRENT_VIDEO_CODE) ? "video#local" :
                HotDataConsts.CURRENT_VIDEO_CODE;
        DomainService domainService = SpringContextUtils.getBean(DomainService.class);
        List<Domain> domainList = domainService.getListByServerCode(localServer);
        if (null == domainList || domainList.isEmpty()) {
            return;
        }

        for (Domain domain : domainList) {
            DomainServiceFactory.createService(domain);
        }
    }

    //license初始化
    private void initLicense() {
        try {
            // Loads the SN config, then the license, then the license version, in that order
            // inside one try, so an exception in an earlier step skips the later ones and is
            // logged.
            LicenseSnService licenseSnService = SpringContextUtils.getBean(LicenseSnService.class);
            LicenseService licenseService = SpringContextUtils.getBean(LicenseService.class);
            LicenseVersionService licenseVersionService = SpringContextUtils.getBean(LicenseVersionService.class);
            //加载Sn配置
            licenseSnService.initLicenseSn();
            //加载license
            licenseService.loadLicense();
            //加载license版本
            licenseVersionService.initLicenseVersion();
        } catch (Exception e) {
            logger.error("init license fail", e);
        }
    }

    private void initFaceHandle() {
        logger.info("init face handle start!");
        // Off the center, the handler beans are prepared here before FacePersonHandler.init. On
        // the center that preparation is in the face job queued by run(), and this method only
        // calls init.
        if (!HotDataConsts.IS_CENTER) {
            FacePersonHandler.initBeans();
        }
        FacePersonHandler.init();
        logger.info("init face handle end!");
    }

    private void initAlarmPlanTemplate() {
        if (HotDataConsts.IS_CENTER) {
            logger.info("debug:init alarm plan default template start");
            // Any exception from adding the default template is logged at info level with the
            // "repeat" message and not rethrown, so the alarm job continues.
            try {
                AlarmPlanTemplateService alarmPlanTemplateService = SpringContextUtils.getBean(AlarmPlanTemplateService.class);
                alarmPlanTemplateService.addDefaultAlarmPlanTemplate();
                logger.info("debug: alarm plan default template is init");
            } catch (Exception e) {
                logger.info("debug: alarm plan default template is repeat");
            }
            logger.info("debug:init alarm plan default template end");
        }
    }

    private void initAlarmCombinationCache() {
        if (HotDataConsts.IS_CENTER) {
            logger.info("debug:init alarm combination cache start");
            try {
                AlarmPlanService alarmPlanService = SpringContextUtils.getBean(AlarmPlanService.class);
                // If the combination source-target list is non-empty, the local cache is
                // initialised for its source ids. Collecting into a Set drops duplicates, so two
                // targets with source 7 yield one id 7. Exceptions are logged at info level as
                // "repeat".
                List<AlarmCombinationSourceTimeTarget> combinationSourceTargets = alarmPlanService.getCombinationSourceTargets();
                if (org.apache.commons.collections.CollectionUtils.isNotEmpty(combinationSourceTargets)) {
                    AlarmCombinationSourceService alarmCombinationSourceService = SpringContextUtils.getBean(AlarmCombinationSourceService.class);
                    alarmCombinationSourceService.initLocalCacheBySourceIds(
                            combinationSourceTargets.stream().map(AlarmCombinationSourceTarget::getSourceId).collect(Collectors.toSet()));
                }
                logger.info("debug: alarm combination cache is init");
            } catch (Exception e) {
                logger.info("debug: alarm combination cache is repeat");
            }
            logger.info("debug:init alarm combination cache end");
        }
    }

    private void refreshFireWallPortAllowIp() {
        ConfigService configService = SpringContextUtils.getBean(ConfigService.class);
        // Delegates to ConfigService.refreshPortAllowIp with no error handling of its own.
        configService.refreshPortAllowIp();
    }


    /**
     * 初始化防火墙（tomcat http规则）
     */
    public void initDistributeFireWall() {
        // Reads the current Tomcat strategy addresses and applies them again through the same
        // FireWallHandler; an empty result does nothing. On the center, the addresses are also
        // sent to the cluster as JSON with the single field allowIpAddresses, using
        // NOTIFY_HTTP_RULES_CLUSTER.
        String addresses = FireWallHandler.getInstance().getTomcatStrategyIp();
        logger.info("init distribute firewall addresses : " + addresses);
        if (StringUtil.isNotEmpty(addresses)) {
            FireWallHandler.getInstance().updateTomcatStrategyIp(addresses);

            if (Boolean.TRUE.equals(HotDataConsts.IS_CENTER)) {
                JSONObject object = new JSONObject();
                object.put("allowIpAddresses", addresses);
                //通知分控
                ConfigClusterService service = SpringContextUtils.getBean(ConfigClusterService.class);
                service.notifyCluser(MessageMethodEnum.NOTIFY_HTTP_RULES_CLUSTER, object.toJSONString());
            }
        }
    }

    /**
     * 中心初始化SIRA
     */
    private void initSIRA() {
        SIRAService siraService = SpringContextUtils.getBean(SIRAService.class);
        // Runs the center-side SIRA setup through SIRAService with no error handling here.
        siraService.initSIRAInCenter();
    }

    private void initMotionDetectionPlanCache() {
        try {
            // Looked up by bean name and cast to MDRecordPlanService. A bean of another type
            // raises ClassCastException, which the catch logs together with any error from the
            // cache initialisation.
            MDRecordPlanService mdRecordPlanService = (MDRecordPlanService) SpringContextUtils.getBean("MDRecordPlanService");
            mdRecordPlanService.initMotionDetectionPlanCache();
        } catch (Exception e) {
            logger.error("init motion detection plan cache failed!", e);
        }
    }

    /**
     * 夏令时检测任务
     */
    private void initDaylightTimeMonitor() {
        //当前时区是否使用夏令时
        TimeZone timeZone = TimeZone.getDefault();
        // Checks the JVM default zone once at start-up. A zone with no daylight saving, such as
        // UTC, never starts the monitor, and a later change of zone is not seen here.
        if (timeZone.useDaylightTime()) {
            DaylightTimeMonitor daylightTimeMonitor = SpringContextUtils.getBean(DaylightTimeMonitor.class);
            daylightTimeMonitor.process();
        }
    }

    //初始化雷达区域缓存
    private void initRadarRegionCache() {
        try {
            MapService mapService = SpringContextUtils.getBean(MapService.class);
            // Delegates to MapService.initRadarRegionCache; errors are logged with the debug
            // prefix and not rethrown.
            mapService.initRadarRegionCache();
        } catch (Exception e) {
            logger.error("debug:init radar-region-cache failed!", e);
        }
    }

    //初始化系统账号呼叫密码
    private void initSysUserCallPwd() {
        // Only the center updates system-account call passwords through UserServiceImpl; every
        // other node returns at once.
        if (!ServerUtils.isCenter()) {
            return;
        }
        UserServiceImpl userServiceImpl = SpringContextUtils.getBean(UserServiceImpl.class);
        userServiceImpl.updateUserCallPwd();
    }
}
