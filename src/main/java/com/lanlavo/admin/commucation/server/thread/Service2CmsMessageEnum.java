package com.lanlavo.admin.commucation.server.thread;

/**
 * The generalJsonTransport methods a sub-server sends to this program, with the method of its
 * Service2CmsMessageHandling that handles each.
 */
public enum Service2CmsMessageEnum {

    /** SS: a disk raised or cleared an alarm (DiskAlarmInfo) */
    SS_REPORT_DISK_ALARM("disk.reportAlarmStatus", "reportDiskAlarm"),

    /** SS: the media VK of a device (VKInfoRequestParam) */
    SS_NOTIFY_VK_INFO("media.notifyVKInfo", "notifyVKInfo"),

    /** SC: a call to a user whose app is not running, to be pushed to the phones (AppCallInfo) */
    SC_OFFLINE_CALL("offlineCall", "offlineCall"),

    /** SC: result of an information publish (InfoPublishRequestParam) */
    SC_PUBLISH_RESULT("InstantMessage.startPublish", "receivePublishResult"),

    /** SC: call records archived (CallLogRequestParam) */
    SC_SEND_LOG_NOTE("CallRecord.SendLogNote", "sendLogNote"),

    /** SC: an intercom device's SIP address (IntercomDeviceRegisterInfo) */
    SC_UPLOAD_SIP_ADDR("VTDevice.UploadAddr", "receiveSIPInfo");

    private final String method;

    private final String handleMethod;

    Service2CmsMessageEnum(String method, String handleMethod) {
        this.method = method;
        this.handleMethod = handleMethod;
    }

    public String getMethod() {
        return method;
    }

    public String getHandleMethod() {
        return handleMethod;
    }

    /** the entry of the JSON method, or null */
    public static Service2CmsMessageEnum getByMethod(String method) {
        for (Service2CmsMessageEnum value : values()) {
            if (value.method.equals(method)) {
                return value;
            }
        }
        return null;
    }
}
