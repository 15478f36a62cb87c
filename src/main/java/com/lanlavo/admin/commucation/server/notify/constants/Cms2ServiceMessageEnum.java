package com.lanlavo.admin.commucation.server.notify.constants;

/**
 * Requests this program sends to the services: the name is the method (path) the service serves.
 */
public enum Cms2ServiceMessageEnum {

    /** a general notice to a service (code, from/to types, two params and two messages, key=value) */
    CU_FUN_MESSAGE("cuFunMessage"),

    /** asks a PTS for its description (XML with the Platform/Server port) */
    PTS_GET_SERVER_DESC("GetServerDesc"),

    /** hands EAS the list of picture servers (PTSListRequest) */
    EAS_FUNNOTIFYPTSLIST("funNotifyPTSList"),

    /** tells a server (its CMS client) that the centre has enabled it */
    CMS_NOTIFY_SERVER_ENABLE("notifyServerEnable"),

    /** opens (command 1) or closes (command 2) an alarm output channel of a device through DMS (key=value) */
    DMS_CUCONTROLOUT("cuControlOut"),

    /** sets an output channel of an access controller through ACDG (OutChannelStatusRequest) */
    ACDG_CONFIGURE_ALARMOUT("configureAlarmOut"),

    /** opens an output of an alarm host (MCD generalJsonTransport method) */
    ALARMMANAGE_OPEN("alarmManage.open"),

    /** closes an output of an alarm host (MCD generalJsonTransport method) */
    ALARMMANAGE_CLOSE("alarmManage.close"),

    /** switches the siren of an alarm host on (command 1) or off (command 0) (MCD generalJsonTransport method) */
    ALARMMANAGE_BELLSET("alarmManage.bellSet");

    private final String name;

    Cms2ServiceMessageEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
