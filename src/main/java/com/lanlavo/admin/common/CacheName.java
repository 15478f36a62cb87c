/*
 * Registers named caches as enum constants, each pairing a name string with the Cache
 * implementation class behind it and an optional duration. Constants built with only a name get
 * MemoryCache, and the rest name RedisCache explicitly. No constant shown passes a duration, so
 * getDuration returns null for each of them. getClassByName maps a name string back to its class
 * by scanning the constants in declaration order, and fails an assertion when no constant carries
 * that name.
 */
package com.lanlavo.admin.common;

import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.memory.MemoryCache;
import com.lanlavo.admin.cache.redis.RedisCache;

import java.util.Arrays;
import java.util.Optional;

import org.springframework.util.Assert;

public enum CacheName {
    // Commons
    Commons("StringKey-Map"),
    
    // ==============================NonceInfo================================
    
    Nonces("Nonce-NonceInfo"),
    
    // ==============================云台锁================================
    
    PtzLocks("ChannelId-Token", RedisCache.class),
    
    // ==============================云台锁================================
    
    // ==============================Device================================
    
    Devices("DeviceCode-DeviceInfo", RedisCache.class),
    
    /**
     * The name string, not the constant identifier, is what getClassByName matches, exactly and
     * case-sensitively; this name differs from the Devices name even though both hold device
     * entries.
     */
    DEVICES_DELETE_BROKER("Delete-DeviceCode-DeviceInfo-Broker", RedisCache.class),
    
    /**
     * Constants given only a name go through the one-argument constructor and get MemoryCache, as
     * do the session constants that follow.
     */
    DevicesSession("ServerCode-ServiceDevice-session"),
    
    // 服务session
    DMSDevices("DMS-DeviceCode-Session"), ARSDevices("ARS-DeviceCode-Session"),
    /**
     * Two constants sharing a source line are still separate values with separate names and
     * classes.
     */
    PCPSDevices("PCPS-DeviceCode-Session"), VMSDevices("VMS-DeviceCode-Session"),
    MCDDevices("MCD-DeviceCode-Session"), PTSDevices("PTS-DeviceCode-Session"),
    PESDevices("PES-DeviceCode-Session"),
    MCDPOSDevices("MCDPOS-DeviceCode-Session"), MCDRADARDevices("MCDRADAR-DeviceCode-Session"),
    MCDLEDDevices("MCDLED-DeviceCode-Session"), MCDALARMDevices("MCDALARM-DeviceCode-Session"), ACDGDevices("ACDG-DeviceCode-Session"), FNODEDevices("FNODE-DeviceCode-Session"),
    // ACS门禁服务
    DAMSDevices("DAMS-DeviceCode-Session"),
    // SwitchCenter
    SwitchCenterDevices("SWITCHCENTER-DeviceCode-Session"),
    
    // =====================================subscribepicture============================
    SubscribePicture("SubscribePictureSession-ChannelId", RedisCache.class),
    
    // ==============================Storage================================
    
    StoragePlan("StoragePlan-PlanId", RedisCache.class),
    
    RecordPlan("PlanId-RecordPlan", RedisCache.class),
    
    PatchPlan("PlanId-PatchPlan", RedisCache.class),
    
    /**
     * The class is chosen per constant rather than per group: MDPlan gets MemoryCache while the
     * plan caches around it use RedisCache.
     */
    MDPlan("Channeld-MDPlan"),
    
    FilePatchPlan("PlanId-FilePatchPlan", RedisCache.class),
    
    // ==============================TvWall================================
    TvWallCapacitys("tvWallId-Screens", RedisCache.class),
    
    // ==============================DiskGroup================================
    DiskGroupChns("ChannelId-DiskGroupIndex", RedisCache.class),
    
    // ==============================StreamId================================
    ChannelStreamIds("ChannelIdStreamRecord-StreamId", RedisCache.class),
    
    // ==============================QuestionVerifyCache================================
    QuestionVerifyCache("QuestionVerifyCache-QuestionVerifyInfo"),
    
    // ==============================ChannelRole================================
    ChannelRoles("ChannelId-RoleIds"),
    
    // ==============================RoleUser================================
    RoleUsers("RoleId-UserIds"),
    
    // ==============================RoleFunction================================
    RoleFunctions("RoleId-FunctionIds"),
    /**
     * This constant sits under the RoleFunction heading but is independent of it and uses
     * RedisCache.
     */
    EmailTemplates("EmailTemplateId-EmailTemplateInfo", RedisCache.class),
    
    // ==============================ResourceBind================================
    ResourceBinds("SrcChannelId-DstChannelIds", RedisCache.class),
    
    // =====================================视频墙================================
    VideoWalls("WallId-VideoWallInfo", RedisCache.class),
    
    // ==============================PersonType================================
    PersonTypes("PersonTypeId-PersonTypeInfo"),
    
    // ==============================FaceRepository================================
    FaceRepositorys("RepositoryId-RepositoryInfo"),
    
    RepositoryFaces("RepositoryId-PersonId"),
    
    /**
     * The '@' is just part of the name string; getClassByName compares whole names and does not
     * split them.
     */
    FacePersonDevs("PersonId@DeviceCode-PersonDevInfos"),

    DevPersonIdRalation("DeviceCode@DevPersonId-PersonId"),

    // ==============================AcsChnReaderInOut================================
    AccessControlChnRead1InOut("AcsChannelId-Reader1Id_InOut", RedisCache.class),
    MediaVKInfo("DeviceCode-MediaVKInfo"),
    
    //获取通行权限id 、faceID 与obproxy服务关联的缓存
    ACCESS_PERSONID_PERSON_INFO("obms-personIdBasicInfoCache",RedisCache.class),

    // SipServer获取门禁号与通行权限id的缓存
    ACCESS_ROOM_NUMBER_PERSONID("obms-sipId-PersonId",RedisCache.class),

    //门禁卡号与通行权限id的缓存
    ACCESS_CARD_NUM_PERSONID("obms-accessCardNum-PersonId",RedisCache.class),

    // 1，删除部门或人员的时候，应该把本地部门名称的缓存删除
    // 2，修改部们的时候，应该修改缓存中部门的名称
    // 3，切换租户的是需要把缓存中改租户对应的部们全部删除
    DEPTID_NAME("person_org:name:"),

    // ==============================Window================================
    WALLID_WINDOWCODE_WINDOW("WALLID-WINDOWCODE-WINDOW", RedisCache.class),

    WINDOWID_WINDOW("WINDOWID-WINDOW", RedisCache.class),

    /**
     * Lowercase and mixed-case names are matched as written, so "Server-Device-Resource" would not
     * find this constant.
     */
    SERVER_DEVICE_RESOURCE("server-device-resource"),
    
    // 记录devicemove过程中发送触发其他服务的错误码，例如T56,T58等
    DEVICEMOVECACHE("device-move-cache"),
    
    // 触发devicemove过程中目标服务的rest接口，需要处理失败内容的旧服务 的设备详情
    DEVICEMOVEDETAILCACHE("deviceDetail-move-cache"),
    
    ITCRELVTOS("ItcChanelId-VtoChanelId"),
    
    AlarmTypeAlaramName("alarmType-alarmName", RedisCache.class),
    
    UpgradeProgress("Upgrade-Progress", RedisCache.class),
    
    DEVICEAREA_AREAID("deviceArea-areaId"),
    
    BACKUP_MENU_TREE("backup-menu-tree"),
    
    // 面框特征能力查询 资源接入URLFeaturecapability
    FACE_FEATURE_CAPABILITY("Face-Feature-Capability", RedisCache.class),
    
    FaceRepositoryDeviceCode("RepositoryId-DeviceCode@PersonId-DeviceCode"),
       
    ATT_LOCATION("obms-AttendanceLocation", RedisCache.class),
    
    //智能一卡通服务器配置
    SMART_CARD_CONFIG("smartCardConfig"),

    // ==============================SONIA人脸库================================
    SONIA_CHANNELID_REPOSITORY("ChannelId-FaceRepository"),
    
    // ==============================抓图================================
    CAPTURE_CHANNEL_ID("Capture-Channel-Id"),
    
    //保存channelId对应关联的deviceRuleCode
    CHANNELID_DEVICERULECODES("channelId-deviceRuleCodes"),
    
    ALARMTYPE_SOURCETYPE("AlarmType-AlarmSourceType", RedisCache.class),
    
    EXTRACT_ACCESS_RECORD_TASK("extractAccessRecordTask", RedisCache.class),
    
    EXTRACT_ACCESS_RECORD_CONCURRENT_TASK("extractAccessRecordConcurrentTask", RedisCache.class),
    
    EXTRACT_DEVICE_LOG_TASK("extractDeviceLogTask", RedisCache.class),
    
    UPGRADE_DEVICE_TASK("upgradeDeviceTask", RedisCache.class),
    
    VISITOR_PARAMETERS("visitorParameters", RedisCache.class),
    
    CLOUD_SS_PTS_STATUS("CLOUD_SS_PTS_STATUS"),
    
    /**
     * OSS_CONFIG and SERVER_OSS_CONFIG share the name "ServerCode-OssPort". findFirst returns
     * OSS_CONFIG because it is declared earlier. Both use RedisCache, so either match yields the
     * same class.
     */
    OSS_CONFIG("ServiceCode-OssPort", RedisCache.class),
    
    SERVER_INFO("ServerCode-ServerInfo", RedisCache.class),
    
    DEVICE_USER_PRIVILEGE("deviceUserPrivilege", RedisCache.class),
    
    // subsystems (plugins) by code: SubsystemBean
    SUBSYSTEM_PLUGIN("SubsystemPlugin-", RedisCache.class),
    
    //子dams的OSS配置缓存前缀
    SUBOSS_CONFIG("ServerCode-SubOssPort", RedisCache.class),
    
    //用于备份oss模块端口的缓存前缀
    SERVER_OSS_CONFIG("ServerCode-OssPort", RedisCache.class),
    
    //dams配置信息缓存
    DAMS_CONFIG("ServiceCode-DamsPort", RedisCache.class),
    
    /**
     * The name carries an "obms-" prefix like the other access constants, and lookups must include
     * that prefix.
     */
    ACCESS_ALARM_TYPE_AND_KEY("obms-accessAlarmTypeAndKey",RedisCache.class),
    
    /**
     * 分布式缓存
     */
    ALARM_INFO_ADD_REPEAT("alarm_info_add_repeat", RedisCache.class),
    
    /**
     *缓存地图可视化信息
     */
    VISIBLE_AREA_REDIS("map-visible-area",RedisCache.class),
    
    /**
     *缓存上级级联需要订阅的消息和通道关系,知识库目标推送数据
     */
    DATA_SUBSCRIBE("data-subscribe", RedisCache.class),

    /**
     * 告警类型id-name
     */
    ALARM_TYPE_NAME("alarmType-name", RedisCache.class),

    /**
     * 智能分析状态缓存
     */
    INTELLIGENCE_ANALYSIS_REALTIME("Intelligence-Analysis-Realtime", RedisCache.class),
    
    /**
     * LICENSE版本信息，包括版本类型，过期时间，试用版相关信息
     */
    LICENSE_VERSION("licenseVersionInfo", RedisCache.class),
    
    /**
     * 存的是各时间段门禁记录总数
     */
    ACCESS_RECORD_EXTRACT_BATCH_COUNT("access_record_extract_batch_count", RedisCache.class),
    
    /**
     * 临时存放提取门禁记录总数
     */
    ACCESS_RECORD_EXTRACT_TOTAL_COUNT("access_record_extract_total_count", RedisCache.class),
    
    /**
     * 综合查询模块定时线程提取门禁记录时，存放计划时间在前一天的deviceCode；其格式为Set<String>,String为deviceCode
     */
    EXTRACT_ACCESS_RECORDS_DEVICE_CODES("extractAccessRecordsDeviceCodes",RedisCache.class),

    /**
     * 综合查询模块定时线程提取门禁记录时，存放查询门禁记录的锁
     */
    EXTRACT_ACCESS_RECORDS_LOCK("extractAccessRecordsLock",RedisCache.class),

    /**
     * 用于存放 综合查询模块出勤记录提取时，存放本地每30s的处理的门禁记录；
     */
    EXTRACT_ATTENDANCE_PROCESSED_AMOUT("extractAttendanceProcessedAmount",RedisCache.class),
    
    /**
     * 综合查询模块定时线程提取门禁记录时，判断是否需要执行本地锁；
     */
    EXTRACT_ATTENDANCE_PROCESSED_AMOUT_LOCK("extractAttendanceProcessedAmountLock",RedisCache.class),
    
    /**
     * 用于存放 综合查询模块 明细记录提取时，存放本地已关联到userId(USERID)的
     */
    EXTRACT_ACS_WITH_USER_ID_COUNT("extractAcsWithUserIDCount",RedisCache.class),
    
    /**
     * As with every constant, the identifier style has no effect on lookup; only the name string
     * passed to the constructor is compared.
     */
    EXTRACT_ACS_WITH_USER_ID_COUNT_LOCK("extractAcsWithUserIDCountLock",RedisCache.class),
    
    /**
     * 综合查询模块的 考勤批量提取中，需要统则考勤的storageKey
     */
    EXTRACT_ATTENDANCE_REPORT_ID_SET("extractAttendanceReportIdSet",RedisCache.class),

    /**
     * 综合查询模块的 考勤批量提取中，结果集产生个数
     */
    EXTRACT_ATTENDANCE_RESULT("extractAttendanceResult",RedisCache.class),
    /**
     * 综合查询模块配置log的level时向其他服务发送该设置的锁
     */
    SERVICE_LOG_LEVEL_LOCK("serviceLogLevelLock",RedisCache.class),
    
    /**
     * 设备wifi状态的缓存，用于模么升级时记录其wifi状态，用后要删除
     */
    DEVICE_WIFI_STATE("deviceWifiState",RedisCache.class),

    /**
     *综合查询模块，用file_task主键存放文件提取任务中异常失败的文件提取任务file_task的id
     */
    FILE_TASK_EXCEPT_FAIL_SET("fileTaskExceptFailSet",RedisCache.class),
    
    /**
     * 升级计划的分布式锁，value中存放其操作的plan_id
     */
    DEVICE_UPGRADE_RUNNING_PLAN_LOCK("deviceUpgradeRunningPlanLock",RedisCache.class),
    
    /**
     * 用于判别升级计划当前正升级时无法进行多线程同时升级同一计划，采用的分布式缓存
     */
    DEVICE_UPGRADE_RUNNING_PLAN_CACHE("deviceUpgradeRunningPlanCache",RedisCache.class),
    
    /**
     * 控制热区图查询的频次，每台设备对应一个token
     */
    HEATMAP_COMPENSATION_TOKEN("Heatmap_Compensation_Token"),
    
    /**
     * 控制热区图查询的频次，标记出查询处理数据存储中  token,若某热区图查询则没有标志，则代表该任务结束了，否则代表还在执行中
     */
    HEATMAP_QUERYDATA_TOKEN("heatmap_querydata_token"),
    
    // ==============================SOSOPort================================
    SOSO_URL_PREFIX("ServerCode-SosoUrlPrefix", RedisCache.class),
    
    // =============================设备通道数存储===========================
    DEVICE_CHANNEL_STATUS("Device-Channel-Status",RedisCache.class),
   
     //会商群组前缀
    TALK_GROUP_CALL_STATUS("GroupTalkId-TalkerId",RedisCache.class),
    
    // ==================================设备存文件配置===========================
    DEVICE_STORAGE_CONFIG("Device-Storage-Config",RedisCache.class),

    /**
     * ipms缓存模块云台记忆使用
     */
    CAMERA_INFO_REDIS_CACHE("ipms_CameraInfoRedisCache",RedisCache.class),
    
    /**
     * Declared with RedisCache, so getClassByName("Device_Mobile_Ext_Info") returns
     * RedisCache.class.
     */
    DEVICE_MOBILE_EXT_INFO("Device_Mobile_Ext_Info", RedisCache.class),

    RETAIL_PLUGIN_INFO_REDIS_CACHE("Subsystem_PluginRedisCache",RedisCache.class),
 /**
  * 当点击同步功能时，供子线程依据缓存内容去同步查询接口的数据转发给第三方对待
  * 当点击取消同步的时候，则会销毁该线程和缓存内容，视为结束功能
  */
    THIRD_SYNC_DATA_TASK("thirdSyncDataTask", RedisCache.class),

    // 缓存雷达订阅的峰值的结果，主要用于雷达模块获取峰值的结果用，当有用户下次发起峰值查询的时候，在该缓存没有失效的情况下，则直接读取并返回该缓存数据
    RADAR_SUBSCRIBE_DATA("Radar-Subscribe-Data",RedisCache.class),

    /**
     * 使用一个缓存存储当前表的分核信息，值得类型是map列表，key为表名，val为表对应的分核Idx列表
     */
    TABLE_BREAK_DOWN("tableBreakDown",RedisCache.class),

    /**
     * Underscores in the name are literal characters of the string and are compared as-is.
     */
    RESOURCE_ROLEID_RELATION("resource_roleId_relation",RedisCache.class),

    //雷达的区域配置信息.缓存在redis中，主要用存储雷达配置的所有雷达
    RADAR_REGION_CONFIG("Radar_Region_Config",RedisCache.class),
    /**
     * 人员更新失败原因的存储
     */
    FACE_MOVE_FAILED_REASON("RepositoryId-Move-failed", RedisCache.class);
    
    /**
     * Lookup key returned by getName and compared by getClassByName.
     */
    private String name;
    /**
     * Cache implementation for this name; it defaults to MemoryCache when no class is passed.
     */
    private Class<? extends Cache> cacheClass;
    /**
     * Left null by the one- and two-argument constructors, which every constant here uses.
     */
    private Long duration;
    
    /**
     * Used for constants declared with a name alone, e.g. Commons("StringKey-Map") ends up with
     * MemoryCache and a null duration.
     */
    CacheName(String name) {
        this.name = name;
        this.cacheClass = MemoryCache.class;
        this.duration = null;
    }
    
    /**
     * Used for constants that name their class, e.g. VISIBLE_AREA_REDIS ends up with RedisCache
     * and a null duration.
     */
    CacheName(String name, Class<? extends Cache> clazz) {
        this.name = name;
        this.cacheClass = clazz;
        this.duration = null;
    }
    
    /**
     * The only way to set a non-null duration; no constant above calls it.
     */
    CacheName(String name, Class<? extends Cache> clazz, Long duration) {
        this.name = name;
        this.cacheClass = clazz;
        this.duration = duration;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Kept private, so callers reach the class only through getClassByName.
     */
    private Class<? extends Cache> getCacheClass() {
        return cacheClass;
    }
    
    /**
     * Scans values() linearly in declaration order and returns a raw Class. For example,
     * "map-visible-area" yields RedisCache.class and "Nonce-NonceInfo" yields MemoryCache.class.
     * Passing "Commons" fails, because that constant's name is "StringKey-Map".
     */
    public static Class getClassByName(String name) {
        Optional<CacheName> optional = Arrays
            .asList(CacheName.values())
            .stream()
            .filter(cache -> cache.getName().equals(name))
            .findFirst();
        // Assert.isTrue throws IllegalArgumentException with this message when nothing matched. A
        // null name never matches, since equals(null) is false, so null input also throws here.
        Assert.isTrue(optional.isPresent(), "cache[" + name + "] not exists! ");
        return optional.get().getCacheClass();
    }
    
    /**
     * Returns null for every constant declared above, so callers must handle a missing duration.
     */
    public Long getDuration() {
        return duration;
    }
}
