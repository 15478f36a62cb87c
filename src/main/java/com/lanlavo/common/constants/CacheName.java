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

    // 人员基本信息: personId -> person
    PERSON_ID_BASIC_INFO_CACHE("PersonId-PersonBasicInfo"),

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
