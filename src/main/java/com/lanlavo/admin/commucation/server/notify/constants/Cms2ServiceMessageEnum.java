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
    CMS_NOTIFY_SERVER_ENABLE("notifyServerEnable");

    private final String name;

    Cms2ServiceMessageEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
