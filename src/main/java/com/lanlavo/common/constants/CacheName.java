package com.lanlavo.common.constants;

/**
 * Names of the caches the common parts share in Redis.
 */
public enum CacheName {

    // 登录令牌: token -> TokenInfo
    TOKEN("Token-TokenInfo"),

    // 通行规则: ruleId -> PassageRuleInfo
    PASSAGE_RULE_INFO("RuleId-PassageRuleInfo"),

    // 设备: deviceCode -> DeviceInfo (the admin Devices cache)
    Devices("DeviceCode-DeviceInfo"),

    // 人员基本信息: personId -> PersonInfo (admin's ACCESS_PERSONID_PERSON_INFO: the face part reads it too)
    PERSON_ID_BASIC_INFO_CACHE("obms-personIdBasicInfoCache"),

    // 通行规则名称: name -> RuleNameList
    PASSAGE_RULE_NAME_CACHE("PassageRuleName-RuleNameList"),

    // 通行任务分批入库未完成: taskId -> 1
    PASSAGE_TASK_INSERT_DATABASE_FINISHED("PassageTaskId-InsertDatabaseUnfinished"),

    // 正在创建下发任务: name -> 1
    HAS_CREATE_ISSUING_TASK_RUNNING("PassageTask-CreateIssuingTaskRunning"),

    // 通行任务重新下发: name -> taskId
    PASSAGE_REISSUE_TASK_CACHE("PassageTask-ReissueTask"),

    // 锁: 检查通行任务进度
    CHECK_UPDATE_PASSAGE_TASK_PROGRESS_LOCK("Lock-CheckUpdatePassageTaskProgress"),

    // 锁: taskId -> 更新通行任务进度
    PASSAGE_TASK_PROGRESS_LOCK("Lock-PassageTaskProgress"),

    // 门组: doorGroupId -> door group
    DOORGROUP_ID_INFO("DoorGroupId-DoorGroupInfo"),

    // 假日组在设备上的序号: deviceCode$holidayGroupId -> index
    DEVICE_CODE_HOLIDAY_GROUPID_INDEX("DeviceCode-HolidayGroupId-Index"),

    // 时间模板在设备上的序号: deviceCode$timeTemplateId -> index
    DEVICE_CODE_TIME_TEMPLATE_INDEX("DeviceCode-TimeTemplateId-Index"),

    // 时间模板名称: timeTemplateId -> name
    TIME_TEMPLATE_INFO("TimeTemplateId-Name"),

    // 假日计划: holidayPlanId -> HolidayGroupDto
    HOLIDAY_GROUP_ID_GROUP("HolidayGroupId-HolidayGroup"),

    // 人员组织: orgCode -> PersonOrganization
    PERSON_ORG_OBJECT_PREFIX("OrgCode-PersonOrganization"),

    // 人员组名称: personGroupId -> name
    PERSON_GROUP_ID_NAME_CACHE("PersonGroupId-Name"),

    // 门配置: channelId -> DoorConfig
    CHANID_DOORCONFIG_CACHE("ChannelId-DoorConfig"),

    /** lock of a parking lot's idle count (suffix: the parking lot id) */
    PARKING_LOT_IDLE_LOCK("Lock-ParkingLotIdle-"),

    // 门禁卡: cardNo -> personId
    ACCESS_CARD_NUM_PERSONID("CardNum-PersonId"),

    // 房间号(SIP id): sipId -> personId (the householder, else the smallest person id of the room)
    ACCESS_SIPID_PERSONID("SipId-PersonId"),

    // 开门密码: AES password -> 1
    OPEN_DOOR_PASSWORDS("OpenDoorPasswords"),

    // 批量删除/导入人员任务标记: flag -> 1
    BATCH_DELETE_PERSON_TASK("BatchDeletePersonTask"),

    // 门禁记录抽取 (the names admin's CacheName gives where it has them): 整个抽取任务: name -> ExtractAccessLogTask
    EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK("extractAccessRecordConcurrentTotalTask"),

    // 正在抽取的设备: deviceCode -> ExtractAccessLogTask
    EXTRACT_ACCESS_RECORD_CONCURRENT_TASK("extractAccessRecordConcurrentTask"),

    // 抽取任务(手动): taskId -> task
    EXTRACT_ACCESS_RECORD_TASK("extractAccessRecordTask"),

    // 设备已处理的上报批次: deviceCode -> count
    ACCESS_RECORD_EXTRACT_BATCH_COUNT_WITH_DEVICE("accessRecordExtractBatchCountWithDevice"),

    // 设备本次抽取的记录数: deviceCode -> count
    ACCESS_RECORD_EXTRACT_COUNT_WITH_DEVICE("accessRecordExtractCountWithDevice"),

    // 本服务器本批次尚未抽完的设备数: serverCode -> count
    NEED_EXTRACT_DEVICE_WITH_SERVER("needExtractDeviceWithServer"),

    // 本服务器已启动的后续批次数: serverCode -> count
    SERVER_EXTRACT_BATCH_COUNT("serverExtractBatchCount"),

    // 下一批次的设备: serverCode -> "[code1,code2]"
    NEED_SECOND_EXTRACT_DEVICES_WITH_SERVER_CODE("needSecondExtractDevicesWithServerCode"),

    // 下一批次设备的抽取时间: deviceCode -> AcsDeviceExtractTime
    NEED_SECOND_EXTRACT_DEVICE_INFO("needSecondExtractDeviceInfo"),

    // 是否自动(定时)抽取: name -> 1/0
    EXTRACT_TASK_IS_AUTO_FLAG("extractTaskIsAutoFlag"),

    // 是否单个设备抽取: name -> 1/0
    SINGLE_ACCESS_EXTRACT_TASK("singleAccessExtractTask"),

    // 锁: 抽取任务结束
    EXTRACT_TOTAL_TASK_LOCK("Lock-ExtractTotalTask"),

    // 锁: 记录数累加
    ACCESS_RECORD_COUNT_LOCK("Lock-AccessRecordCount"),

    // 锁: 门禁记录同步任务
    ACCESS_RECORD_SYNC_TASK_LOCK("Lock-AccessRecordSyncTask"),

    // 锁: 查询门禁记录
    EXTRACT_ACCESS_RECORDS_LOCK("extractAccessRecordsLock"),

    // 各服务器序号: serverCode -> index
    ALL_SERVER_INDEX("allServerIndex"),

    // 已关联到人员的记录数(考勤): name -> count
    EXTRACT_ACS_WITH_USER_ID_COUNT("extractAcsWithUserIDCount"),

    EXTRACT_ACS_WITH_USER_ID_COUNT_LOCK("extractAcsWithUserIDCountLock"),

    // 考勤统计的storageKey
    EXTRACT_ATTENDANCE_REPORT_ID_SET("extractAttendanceReportIdSet"),

    // 考勤抽取结束: name -> 1
    EXTRACT_ATTENDANCE_RESULT("extractAttendanceResult"),

    // 考勤已处理的记录数: name -> count
    EXTRACT_ATTENDANCE_PROCESSED_AMOUT("extractAttendanceProcessedAmount"),

    // 访客自动来访/离访通道: "VisitorParameters" -> VisitorParameters
    VISITOR_PARAMETERS("VisitorParameters"),

    // 人员操作锁: personId -> time taken
    PERSON_OPERATE_LOCK("PersonOperateLock");

    private final String name;

    CacheName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
