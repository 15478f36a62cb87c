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

    /** an environment report of a sub-system device (PES); info: EnvReportMessage */
    SUBSYSTEM_ENV_REPORT("subsystemEnvReport"),

    /** map locations of devices or channels changed (or were removed) */
    NOTIFY_DEV_CHN_LOCATION("notifyDevOrChannelLocationDetail");

    private final String type;

    MessageTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
