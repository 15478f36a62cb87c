package com.lanlavo.admin.common.constants;

/**
 * Methods of the event messages the platform sends to its clients (and to the platforms of its domains).
 */
public enum MessageTypeEnum {

    /** a disk of a storage server (SS) raised or cleared an alarm; info: DiskAlarmMsg */
    DISK_ALARM_EVENT("diskAlarmEvent"),

    /** the media VK (key of encrypted video) of a device changed; info: MediaVKMsgInfo */
    NOTIFY_MEDIA_VK("notifyMediaVK"),

    /** a time template was added; info: TimeTemplateSummary */
    NOTIFY_ADD_TIME_TEMPLATE("notifyAddTimeTemplate"),

    /** a time template was modified; info: TimeTemplateSummary */
    NOTIFY_UPDATE_TIME_TEMPLATE("notifyUpdateTimeTemplate"),

    /** a time template was deleted; info: its id */
    NOTIFY_DELETE_TIME_TEMPLATE("notifyDeleteTimeTemplate"),

    /** channels changed their online status; info: a list of ChnStatusMsgInfo */
    NOTIFY_CHANNEL_STATUSES("notifyChannelStatuses"),

    /** devices went offline (their service went offline); info: DeviceOfflineMsgInfo */
    NOTIFY_DEVICE_OFFLINE("notifyDeviceOffline"),

    /** a device changed its online status; info: DeviceStatusMsgInfo */
    NOTIFY_DEVICE_STATUS("notifyDeviceStatus"),
    /** progress of the issue of a face library to its devices and channels */
    NOTIFY_FACE_REPOSITORY_PROCESS("notifyFaceRepositoryProcess"),
    /** the devices and channels a face library is being issued to */
    NOTIFY_FACE_REPOSITORY_ISSUE_PROCESS("notifyFaceRepositoryIssueProcess"),

    /** the visible area of a channel was reported; info: ChnVisibleAreaMsgInfo */
    NOTIFY_CHN_VISIAREA("notifyChannelVisibleArea"),

    /** a subsystem registered (or was refused); info: SubsystemRegisterDetailResult */
    NOTIFY_SUBSYSTEM_REGISTER("notifySubsystemRegister"),

    /** an environment report of a sub-system device (PES); info: EnvReportMessage */
    SUBSYSTEM_ENV_REPORT("subsystemEnvReport"),

    /** an organisation was added / modified / deleted / moved; info: OrgMsgInfo, the deleted codes, OrgMoveMsgInfo */
    ADD_ORG("addOrg"),
    MODIFY_ORG("modifyOrg"),
    DELETE_ORG("deleteOrg"),
    MOVE_ORG("moveOrg"),

    /** a device was added / modified / deleted / moved to another organisation */
    ADD_DEV("addDev"),
    MODIFY_DEV("modifyDev"),
    DELETE_DEV("deleteDev"),
    MOVE_DEV("moveDev"),

    /** a channel changed its online status; info: ChnStatusMsgInfo */
    NOTIFY_CHANNEL_STATUS("notifyDevChannelStatus"),

    /** the roles (and so the resources) of a user changed */
    NOTIFY_USERROLE("notifyUserRole"),

    /** the GPS place of devices / channels changed */
    NOTIFY_DEVLOCATION_DETAIL("notifyDevLocationDetail"),
    NOTIFY_CHNLOCATION_DETAIL("notifyChnLocationDetail"),

    /** the PTZ of a channel was locked or unlocked; info: PtzOpMsgInfo */
    NOTIFY_PTZ_LOCK_STATUS("notifyPtzLockStatus"),

    /** sub-domains of a domain were deleted / went offline; info: DomainMsgInfos */
    NOTIFY_DELETE_DOMAIN("notifyDeleteDomain"),
    NOTIFY_DOMAIN_OFFLINE("notifyDomainOffline"),

    /** the user was locked / its password changed */
    NOTIFY_LOCKUSER("notifyLockUser"),
    NOTIFY_USERPASSWORD("notifyUserPassword"),

    /** the licence expired / was updated */
    NOTIFY_LICENSE_EXPIRED("notifyLicenseExpired"),
    UPDATE_LICENSE("updateLicense"),

    /** records locked, unlocked, tagged, untagged */
    RECORD_LOCK("recordLock"),
    RECORD_UNLOCK("recordUnlock"),
    ADD_RECORD_TAG("addRecordTag"),
    DELETE_RECORD_TAG("deleteRecordTag");

    /** prefix of the methods the platform of a domain sends its messages with */
    private static final String DOMAIN_METHOD_PREFIX = "vms.";

    private final String type;

    MessageTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** whether a message's method is this type, as sent here or by the platform of a domain ("vms." + type) */
    public boolean equals(String method) {
        return type.equals(method) || (DOMAIN_METHOD_PREFIX + type).equals(method);
    }
}
