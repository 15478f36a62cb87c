/*
 * Spring component holding the application's timed jobs. Each method checks the node role
 * (HotDataConsts.IS_CENTER), the product type, the machine type or the OS, then hands the work to
 * an injected service, a singleton handler, or a bean fetched through SpringContextUtils. The bean
 * is lazy and is created only after the commonConfiguration bean, whose reload switch one job
 * reads. The jobs share the static logger and the injected collaborators. One piece of shared
 * state lives outside the class: the "initFlag" key in the base cache, which the Redis heartbeat
 * uses to decide when to rebuild the caches.
 */
package com.lanlavo.admin.common.scheduled;

import com.lanlavo.admin.biz.config.bean.OutsideDatabase;
import com.lanlavo.admin.biz.config.service.ConfigService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.face.service.FaceDetectionSearchService;
import com.lanlavo.admin.biz.filetask.task.EECSynFileRecordTask;
import com.lanlavo.admin.biz.filetask.task.FilePatchIssueTask;
import com.lanlavo.admin.biz.grouptalk.service.TalkGroupService;
import com.lanlavo.admin.biz.license.service.LicenseService;
import com.lanlavo.admin.biz.omc.task.DiskStatusTask;
import com.lanlavo.admin.biz.omc.task.VideoRecordTask;
import com.lanlavo.admin.biz.redis.service.RedisService;
import com.lanlavo.admin.biz.sira.service.SIRAService;
import com.lanlavo.admin.biz.timezone.service.TimeZoneService;
import com.lanlavo.admin.biz.user.service.TokenRedisService;
import com.lanlavo.admin.biz.user.utils.TokenCache;
import com.lanlavo.admin.biz.videoAnalyse.service.HumanSearchService;
import com.lanlavo.admin.cache.business.ChannelStreamCache;
import com.lanlavo.admin.cache.business.FaceCache;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.backuprestore.BackupHandler;
import com.lanlavo.admin.common.clean.CleanExceedLimitTask;
import com.lanlavo.admin.common.clean.CleanExpireDayTask;
import com.lanlavo.admin.common.clean.CleanPartitionDataTask;
import com.lanlavo.admin.common.clean.CleanTempFileTask;
import com.lanlavo.admin.common.clean.CleanUpgradePkgTask;
import com.lanlavo.admin.common.clean.CleanUploadTempFileTask;
import com.lanlavo.admin.common.clean.LogBackAndCleanHandler;
import com.lanlavo.admin.common.dbcheck.DBCheckHandle;
import com.lanlavo.admin.common.hotdata.LoadData2DbCache;
import com.lanlavo.admin.common.infopublish.InfoPublishHandle;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.common.log.SyslogTask;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.handler.service.register.DMSRegisterHandler;
import com.lanlavo.admin.configuration.common.CommonConfiguration;
import com.lanlavo.admin.configuration.init.InitAfterSystemStartup;
import com.lanlavo.admin.configuration.init.InitBeforeSystemStartup;
import com.lanlavo.admin.constants.MachineTypeEnum;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.admin.restapi.auth.ClientType;
import com.lanlavo.admin.util.ConfigReader;
import com.lanlavo.admin.util.GlobalParamUtil;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.constants.Constants;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.OSCategory;
import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.NginxUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.sun.jna.Platform;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @description : 定时任务
 */

@Component
@Lazy
@DependsOn("commonConfiguration")
public class ScheduledTask {

    /**
     * Shared by every job. Several jobs check isDebugAble() and then log at info level, so those
     * start and end lines only appear when debug logging is on.
     */
    protected static EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    /**
     * All collaborators are injected by field and never reassigned here. Each job reaches its work
     * only through these fields or through static singletons.
     */
    @Resource
    private CleanExpireDayTask cleanExpireDayTask;

    @Resource
    private CleanPartitionDataTask cleanPartitionDataTask;

    @Resource
    private CleanExceedLimitTask cleanExceedLimitTask;

    @Resource
    private LicenseService licenseService;

    @Resource
    private CleanTempFileTask cleanTempFileTask;

    @Resource
    private FaceDetectionSearchService faceDetectionSearchService;

	@Resource
	private BaseCache baseCache;

	@Resource
	private FaceCache faceCache;

	@Autowired
    private HumanSearchService humanSearchService;

    @Resource
    private SyslogTask syslogTask;

    @Resource
    private CleanUploadTempFileTask cleanUploadTempFileTask;

    /**
     * Used by redisAtToken, to test whether the AT token exists, and by checkToken, to list all
     * tokens.
     */
    @Resource
    private TokenRedisService tokens;

    @Resource
	private LoadData2DbCache loadData2DbCache;

    @Resource
    private ConfigService configService;

    @Resource
    private FilePatchIssueTask filePatchIssueTask;

    @Resource
    private EECSynFileRecordTask eecSynFileRecordTask;

    @Resource
	private SIRAService siraService;

    @Resource
    private CleanUpgradePkgTask cleanUpgradePkgTask;

    @Resource
    private RedisService redisService;

    /**
     * Used only by checkDaylightTime, and only when the default time zone observes daylight
     * saving.
     */
    @Resource
    private DaylightTimeMonitor daylightTimeMonitor;

    @Resource
    private TimeZoneService timeZoneService;

    /**
     * @description : 检测加密的lic文件中的license;每30min检测一次
     */
    @Scheduled(cron = "00 15/30 * * * ?")
    public void detectLicense() {
        // 集群场景只在中心节点执行。
        if(MachineTypeEnum.isSoftware() && HotDataConsts.IS_CENTER) {
            // Cron "00 15/30" fires at minutes 15 and 45 of every hour. The reload runs only when
            // the machine type is software and this node is the center.
            licenseService.loadLicense();
        }
    }

    /**
     * 清除人脸检测查询过期记录
     */
    @Scheduled(cron = "00 20 00 * * ?")
    public void deleteDetectionExpireRecord() {
        // 集群场景只在中心节点执行。
        if(HotDataConsts.IS_CENTER) {
            logger.info("delete face detection search expire record.");
            // The two cleanups run in sequence without a try block, so an exception from the face
            // search cleanup skips the human search cleanup for that day.
            faceDetectionSearchService.deleteExpireRecord();
            logger.info("delete human search expire record.");
            humanSearchService.deleteExpireRecord();
        }
    }

    /**
     * @description : 清理基础数据库备份文件及过期数据
     */
    @Scheduled(cron = "0 15 0 * * ?")
    public void cleanExpireData() {
        // 集群场景只在中心节点执行。
        if(HotDataConsts.IS_CENTER) {
            // Runs daily at 00:15. The basic database backup files are cleaned before the
            // expired-day data.
            BackupHandler.getInstance().cleanBasicDBFile();
            cleanExpireDayTask.cleanExpireData();
        }
    }

    /**
     * @description : 录像、报警超出存储周期则定时将数据删除
     */
    @Scheduled(cron = "0 45 0 * * ?")
    public void cleanExceededData() {
        // 集群场景只在中心节点执行。
        if(HotDataConsts.IS_CENTER) {
            // Runs daily at 00:45, after cleanExpireData at 00:15.
            cleanExceedLimitTask.cleanExceededData();
        }
    }

    /**
     * @description : 备份和清理日志文件
     */
    @Scheduled(cron = "0 25 1 * * ?")
    public void backupAndCleanLog() {
        // 集群场景只在中心节点执行。
        if(HotDataConsts.IS_CENTER) {
            // Runs daily at 01:25 on the center node.
            LogBackAndCleanHandler.getInstance().backAndCleanLog();
        }
    }

    /**
     * @description : 按分区逻辑数据清理
     */
    @Scheduled(cron = "0 30 4 * * ?")
    public void cleanDataByPartition() {
        // 集群场景只在中心节点执行。
        if(HotDataConsts.IS_CENTER) {
            // Runs daily at 04:30, the latest of the nightly cleanups.
            cleanPartitionDataTask.cleanData();
        }
    }

    /**
     * @description : 清理非录像的临时文件
     */
    @Scheduled(cron = "0 30 2 * * ?")
    public void cleanTempUploadFile() {
        // 集群场景每个节点都需要执行。
        cleanTempFileTask.cleanTempUploadFile();
    }

    /**
     * @description : 日志转移定时任务
     */
    @Scheduled(cron="0 0 3 * * ?")
    public void syslogTaskWork(){
        // 集群场景只在中心节点执行。
        if(HotDataConsts.IS_CENTER) {
            // Runs daily at 03:00 on the center node.
            syslogTask.syslogTaskWork();
        }
    }

    /**
     * 清理本地缓存，执行时间为每天凌晨两点40分
     */
    @Scheduled(cron="0 40 2 * * ?")
    public void cleanLocalCache() {
        // 集群场景，每个节点都会执行。
        ClearLocalCacheTask task = (ClearLocalCacheTask)SpringContextUtils.getBean(ClearLocalCacheTask.class);
        // The task is looked up by type from the context on each run instead of being injected.
        // Every node clears its own cache at 02:40.
        task.clearLocalCache();
    }



    /**
     * 临时文件上传定时清理任务
     */
    @Scheduled(cron="0 30 2 * * ?")
    public void cleanUploadTempFile() {
        // 集群场景，每个节点都会执行。
        cleanUploadTempFileTask.cleanUploadTempFile();
    }

    /**
     * 备份大数据
     */
    @Async
    @Scheduled(cron="0 5 0 * * ?")
    public void backBigData(){
        // 集群场景只在中心节点执行。
        if(HotDataConsts.IS_CENTER) {
            // Runs daily at 00:05. The method is marked @Async, so where async processing is
            // enabled the backup runs off the scheduler thread.
            BackupHandler.getInstance().backupBigData();
        }
    }

    /**
     * 检测redis缓存initFlag是否存在，不存在刷新redis缓存
     */
    @Scheduled(fixedDelay = 10000,initialDelay = 300000)
    @Async
    public void redisHeartbeat() {
        // 集群场景只在中心节点执行
        if(HotDataConsts.IS_CENTER) {
            // The key stands for a populated cache. If Redis loses it, the whole cache set below
            // is rebuilt. The first check happens 300000 ms (5 min) after start, then 10 s after
            // each run ends.
            String flag = "initFlag";
            try {
                if(!baseCache.hasKey(flag)){
                    logger.info("redis cache is null, init cache start!");
                    // The flag is written before the rebuild starts, so the next heartbeat does
                    // not begin a second rebuild while this one runs.
                    baseCache.add("initFlag",TrueFalse.TRUE.getStrCode());
                    // The steps run in this fixed order. Any exception stops the remaining steps
                    // and jumps to the catch.
                    InitBeforeSystemStartup.getInstance().initAes();
                    InitAfterSystemStartup.getInstance().initAtToken();
                    // The device manager and the talk group service are fetched from the context
                    // by bean name or type at the moment the rebuild needs them.
                    DeviceManagerService deviceManager = (DeviceManagerService)SpringContextUtils.getBean("deviceManagerService");
                    deviceManager.initDeviceCache();
                    TalkGroupService talkGroupService=(TalkGroupService)SpringContextUtils.getBean(TalkGroupService.class);
                    talkGroupService.initGroupTalkingStatusCache();
                    ChannelStreamCache.getInstance().init();
                    InitAfterSystemStartup.getInstance().initAlarmPlanCache();
                    InitAfterSystemStartup.getInstance().initAlarmTypeAndSource();
					faceCache.init();
                    DMSRegisterHandler dmsRegisterHandler = (DMSRegisterHandler)SpringContextUtils.getBean(DMSRegisterHandler.class);
                    dmsRegisterHandler.reGetOssPortInfo();
                    InitAfterSystemStartup.getInstance().initSubOssPorts();
                    ServiceContainer.getInstance().initAllServer();
                    InitAfterSystemStartup.getInstance().initDataSubscribeCache();
                    InitAfterSystemStartup.getInstance().initDistributeFireWall();
                    logger.info("redis cache is null, init cache end!");
                }
            }catch (Exception e){
                logger.error("Redis heartbeat error: "+e.toString());
                // Removing the flag re-arms the rebuild, so the next heartbeat 10 s later repeats
                // the whole sequence from the start.
                baseCache.delete(flag);
            }
        }

    }

    /**
     * 检测AT token是否存在，不存在则重新初始化
     */
    @Scheduled(cron="0/60 * * * * ?")
    public void redisAtToken() {
        // 只在非中心节点执行
        if (!HotDataConsts.IS_CENTER) {
            // Runs once a minute (second 0) on non-center nodes only. The center's token state is
            // rebuilt by redisHeartbeat instead.
            if (logger.isDebugAble()) {
                logger.info("init at token!");
            }

            Boolean flag = tokens.existsToken(Constants.AT_TOKEN);
            if (!flag) {
                // The AT token is re-created only when TokenRedisService reports it missing.
                // Otherwise the job does nothing.
                InitAfterSystemStartup.getInstance().initAtToken();
            }

            if (logger.isDebugAble()) {
                logger.info("init at token end!");
            }
        }
    }

    /**
     * @description :每天23:58改变nginx日志名称
     */
    @Scheduled(cron = "0 58 23 * * ?")
    public void changeNginxLogName() {
        if(HotDataConsts.IS_CENTER) {
            // Runs at 23:58 on the center node only. The argument 1 is passed to NginxUtils as
            // given.
            NginxUtils.changeLogName(1);
        }
    }

    /**
     * token校验机制：1、如果更新时间与当前时间相差1分钟且创建时间未超过更新周期，则登出
     * 2、创建时间与当前时间相差超过更新周期加延迟时间（默认33分钟），则登出
     */
    @Scheduled(cron="0/15 * * * * ?")
    public void checkToken() {
        // Runs every 15 s. The outer catch logs any failure, including errors from listing tokens,
        // and the next run starts fresh.
        try {
            // 集群场景只在中心节点执行。
            if (HotDataConsts.IS_CENTER) {
                logger.info("token check begin!");
                List<TokenInfo> tokenInfos = tokens.getTokenList();
                int createInterval = 0;
                int tokenUpdateTime = 0;
                try {
                    // The config values are read in seconds and converted to milliseconds. For
                    // example, a rate of 1800 and a delay of 180 give 1800000 and 1980000 ms. A
                    // missing or non-numeric value in either key resets both to these same
                    // defaults.
                    tokenUpdateTime = Integer.parseInt(ConfigReader.getString("token.update.rate")) * 1000;
                    createInterval = tokenUpdateTime +
                            Integer.parseInt(ConfigReader.getString("token.update.delay.time")) * 1000;
                } catch (Exception e) {
                    tokenUpdateTime = 1800000;
                    createInterval = 1980000;
                }
                long redisTime = 0L;
                long updateTime = 0L;
                long createTime = 0L;
                long millis = 0L;
                long millisCreate = 0L;
                for (TokenInfo tokenInfo : tokenInfos) {
                    // Each token is measured against the time read from Redis, fetched again for
                    // every token, and not against the local clock.
                    redisTime = redisService.getCenterDateByRedis();
                    updateTime = tokenInfo.getUpdateTime().getTime();
                    createTime = tokenInfo.getCreateTime().getTime();

                    millis = redisTime - updateTime;
                    millisCreate = redisTime - createTime;
                    // A zero or negative age is only logged. The token still goes through the
                    // removal rules below.
                    if (millis <= 0 || millisCreate <= 0) {
                        logger.info("current redis time : " + redisTime);
                        logger.error("remove token error , time less than zero");
                    }

                    if (ClientType.VTALK_APP.getNameList().contains(tokenInfo.getClientType())) {
                        // app 超过两天未更新，删除token
                        if (millis >= 172800000) {
                            // App clients are judged only by inactivity. 172800000 ms is 48 hours
                            // without an update, and the continue skips the general rule.
                            AuthManager.getInstance().removeToken(tokenInfo.getToken());
                        }
                        continue;
                    }
                    // 超过1分钟未更新且创建时间未超过更新周期，或者创建时间超过上限，删除token
                    if (millis >= 60000 && millisCreate <= tokenUpdateTime
                            || millisCreate >= createInterval) {
                        // The && binds before ||. With the defaults: a token created 10 min ago
                        // and last updated 2 min ago is removed. One created 40 min ago (2400000 ≥
                        // 1980000) is removed whatever its updates. One created 31 min ago and
                        // updated 5 min ago is kept, because 1860000 exceeds 1800000 but is below
                        // 1980000.
                        AuthManager.getInstance().removeToken(tokenInfo.getToken());
                    }
                    // Logged for every non-app token, whether or not it was removed.
                    logger.debug("token clean, token:" + tokenInfo.getToken() + ", time:" +
                            new Date(redisTime) + ", " + new Date(updateTime) + ", " + new Date(createTime) + ", " +
                            millis + ", " + millisCreate + ", " + redisTime + ", "
                            + updateTime + ", " + createTime);
                }
            }
        } catch (Exception e) {
            logger.error("token schedule refresh exception: %s", e);
        }
    }

	/**
     * 定时创建表分区
     */
    @Async
    @Scheduled(initialDelay=1000, fixedDelay=24*3600*1000)
	public void initTable() {
        // Runs 1 s after start, then 24 h after each run ends, and only on the center node.
        if(HotDataConsts.IS_CENTER) {
            // Sharding tables are managed here only for DSS Pro on Windows or for the DSS_7016S2
            // product type.
            if (((Platform.isWindows() && ProductTypeEnum.isDssPro()) || GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_7016S2)) {
                if (configService.getOutsideDatabaseEnable()) {
                    OutsideDatabase outsideDatabase = configService.getOutsideDatabaseConfig(true);
                    if (outsideDatabase != null) {
                        try {
                            // A failure to switch the datasource is only logged. The
                            // initShardingTable(true) call below still runs.
                            configService.setDatasource(outsideDatabase.getUsername(), outsideDatabase.getPassword(), outsideDatabase.getDatabaseType(), outsideDatabase.getUrl());
                        } catch (Exception e) {
                            logger.error("task initTable() refresh datasource fail");
                        }
                        configService.initShardingTable(true);
                    } else {
                        logger.error("task initTable() outsideDatabase is null");
                    }
                }
                // Runs for these products whether or not an outside database is enabled, and
                // always after any outside-database step above.
                configService.initShardingTable(false);
            }
        }
    }

    /**
     * 定时重新加载数据库缓存
     */
    @Async
    @Scheduled(initialDelay=5000, fixedDelay=5*60*1000)
    public void initAlarmDbCache() {
        // 集群场景只在中心节点执行。
        if(HotDataConsts.IS_CENTER && CommonConfiguration.db_cache_reload_switch) {
            // Reloads 5 s after start and then 5 min after each run ends. It is skipped while
            // CommonConfiguration.db_cache_reload_switch is false.
            loadData2DbCache.loadAll();
        }
    }

    /**
     * 检测独立日志库数据库连接情况
     */
    @Async
    @Scheduled(initialDelay=1000, fixedDelay=60*1000)
    public void checkIndependentDatabaseConnection() {
        // 集群场景只在中心节点执行。
        if(ProductTypeEnum.isDssPro() && HotDataConsts.IS_CENTER) {
            if (logger.isDebugAble()) {
                logger.info("check independent database connection.");
            }
            // Runs 1 s after start and then one minute after each check, on DSS Pro center nodes.
            configService.checkIndependentDatabaseConnection();
            if (logger.isDebugAble()) {
                logger.info("check independent database connection end.");
            }
        }
    }

	/**
	 * 定时从全域目录树文件存储服务器获取指定设备的设备目录树文件列表到本地
	 */
	@Scheduled(cron = "00 15/30 * * * ?")
	public void getDevFileListPatch() {
        // 集群场景只在中心节点执行。
        if(ProductTypeEnum.isDssPro() && HotDataConsts.IS_CENTER) {
        	// Same cron as detectLicense: minutes 15 and 45 of every hour, on DSS Pro center
        	// nodes.
        	filePatchIssueTask.doDevFileListTask();
        }
	}

	/**
	 * 定时下发文件从本地到中级平台
	 */
	@Scheduled(cron = "00 0/2 * * * ?")
	public void doFileIssueTask() {
		if (ProductTypeEnum.isDssPro() && HotDataConsts.IS_CENTER) {
			// Runs at every even minute, on DSS Pro center nodes.
			filePatchIssueTask.doFileIssueTask();
		}
	}
    
    /**
     * 定时从EEC获取文件信息到本地
     */
	@Scheduled(cron = "00 00 0/2 * * ?")
    public void synMptRecordFromEEC(){
        if(ProductTypeEnum.isDssPro())
        {
        	// Runs every two hours on the hour. There is no IS_CENTER check, so every DSS Pro node
        	// runs it.
        	eecSynFileRecordTask.startSynEECTask();
        }
    }

    /**
     * 清理临时上传目录中的升级包文件
     */
    @Scheduled(cron="0 50 1 * * ?")
    public void cleanTempUpgradePkgFile() {
        // 集群场景，只在中心节点执行
        if (HotDataConsts.IS_CENTER) {
            // Runs daily at 01:50 on the center node.
            cleanUpgradePkgTask.cleanUpgradePkg();
        }
    }

    /**
     * 定时清理过期的文件存储上传任务状态
     */
    @Scheduled(cron = "00 00 0/1 * * ?")
    public void clearExpireFileStorageStateMap() {
        if (ProductTypeEnum.isDssPro()) {
        	// Runs hourly on every DSS Pro node, with no center check.
        	filePatchIssueTask.clearExpireFileStorageStateMap();
        }
	}

	/**
	 * 定时从集群配置中获取SIRA的NTP地址信息，并进行管理
	 */
	@Scheduled(cron = "0 0 2 * * ?")
	public void generateGetSIRANTPServerInfoTask() {
		if (logger.isDebugAble()) {
			logger.info("begin obtain sira ntp server info.");
		}
		// Runs daily at 02:00 on every node, with no center check or product check.
		siraService.generateGetSIRANTPServerInfoTask();
		if (logger.isDebugAble()) {
			logger.info("obtain sira ntp server info end.");
		}
	}

	/**********************************  定时刷新数据 ****************************************/

	/**
	 * 定时刷新数据(4时-23时，每隔一分钟)
	 */
	@Scheduled(cron = "0 0/1 4-23 * * ?")
	public void timedInfoPublish() {
		// 集群场景只在中心节点执行。
		if (HotDataConsts.IS_CENTER) {
			if (logger.isDebugAble()) {
				logger.info("begin refresh timing data.");
			}
			// Runs every minute from 04:00 through 23:59 on the center node. Nothing is published
			// between midnight and 04:00.
			InfoPublishHandle.getInstance().timedInfoPublish();
			if (logger.isDebugAble()) {
				logger.info("refresh timing data end.");
			}
		}
	}

    /**********************************  其他 ****************************************/

    @Scheduled(cron = "0/10 * * * * ?")
    @Async
    public void cleanTokenCache() {
        if (logger.isDebugAble()) {
            logger.info("begin remove token cache.");
        }
        try {
            // Runs every 10 s on every node. Exceptions are caught and logged so the next run
            // still happens.
            TokenCache.cleanTokenCache();
        } catch (Exception e) {
            logger.error("remove token cache exception.", e);
        }
        if (logger.isDebugAble()) {
            logger.info("remove token cache end.");
        }
    }

	//定时同步磁盘分区信息
	@Scheduled(cron="0 0 0/2 * * ?")
	public void syncDiskStatus()
	{
		logger.info("begin " + "SyncDiskStatus");
		// Runs every two hours on every node. There is no try block here, unlike the video record
		// job.
		DiskStatusTask.getInstance().syncDiskStatusByTwoHours();
	}

	//定时统计新增的录像数据
	@Scheduled(cron="0 0 4 * * ?")
	public void syncVideoRecordData()
	{
		logger.info("begin " + "SyncVideoRecordData");
		try {
			// The sync date is the run time itself, which is 04:00 on the day the job fires.
			Date syncDate = new Date();
			VideoRecordTask.getInstance().syncVideoRecord(syncDate);
		}
		catch (Exception e)
		{
			logger.error("SyncVideoRecordData ERROR ",e);

		}
	}

	/**
	 * Runs daily at 22:30, before midnight, so tomorrow's schedule is redone ahead of time.
	 */
	@Scheduled(cron="0 30 22 * * ?")
	public void checkDaylightTime()
	{
		TimeZone timeZone = TimeZone.getDefault();

		// Skipped when the JVM default time zone has no daylight saving, so the monitor is only
		// called in zones that do.
		if(timeZone.useDaylightTime())
		{
			logger.info("begin " + "checkDaylightTime");
			daylightTimeMonitor.redoTomorrowScheduleTask();
		}
	}

	@Scheduled(cron="00 0/10 * * * ?")
	public void timedDBCheck()
	{
		// 集群场景只在中心节点执行。
		if (HotDataConsts.IS_CENTER) {
			logger.debug("begin " + "timedDBCheck");
			try {
				// Runs every 10 minutes on the center node. Exceptions are logged and do not stop
				// later runs.
				DBCheckHandle.getInstance().timedDBCheck();
			} catch (Exception e) {
				logger.error("timedDBCheck ERROR ", e);
			}
		}
	}

    /**
     * 定时检查系统时区，减少夏令时的时区变更而服务未重启导致的部分问题。
     */
    @Scheduled(cron = "0 0/10 * * * ?")
    public void checkSystemTimeZone() {
        // windows平台执行
        if(OSCategory.currentOS() == OSCategory.WINDOWS) {
            logger.debug("Begin check system timezone.");
            try {
                // Runs every 10 minutes, only when the OS is Windows. Exceptions are logged so the
                // check repeats on the next run.
                timeZoneService.checkSystemTimeZone();
            } catch (Exception e) {
                logger.error("Check system timezone error ", e);
            }
        }
    }
}
