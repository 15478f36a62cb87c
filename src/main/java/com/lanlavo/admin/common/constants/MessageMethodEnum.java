package com.lanlavo.admin.common.constants;

/**
 * Methods of the messages exchanged between the CMS nodes of a cluster and with the clients.
 */
public enum MessageMethodEnum {

    /** a CMS client (another server of the cluster) has connected to the centre; info: its server code */
    /** the A/T token between the platform's servers; info: the token */
    NOTIFY_AT_TOKEN("notifyAtToken"),

    /** the addresses let through to the web server; info: {"allowIpAddresses": "..."} */
    NOTIFY_HTTP_RULES_CLUSTER("notifyHttpRulesCluster"),

    /** how devices log in to the servers (config type 158); info: the model */
    NOTIFY_DEVICE_LOGIN_MODEL("notifyDeviceLoginModel"),

    SERVER_CONNECTED("serverConnected"),

    /** a time template was changed: the nodes of the cluster send it to their ADS; info: TimeTemplateSummary */
    ADS_UPDATETIMETEMPLATE("adsUpdateTimeTemplate"),

    /** the DA-POC (push-to-talk) service went on or offline; info: DAPocStatusMsgInfo */
    NOTIFY_DA_POC_STATUS("notifyDAPocStatus"),

    /** an entrance was deleted: the alarm sources of its node go; info: the entrance id */
    DELETE_PLAN_BY_ENTRANCE("deletePlanByEntrance"),

    /** a face library was deleted: the alarm sources of its alarm type go; info: the library id */
    DELETE_PLAN_BY_FACE_REPOSITORY("deletePlanByFaceRepository"),

    /** a traffic (vehicle) group was deleted: the alarm sources of its alarm type go; info: the group id */
    DELETE_PLAN_BY_TRAFFIC("deletePlanByTraffic"),

    /** entrances left their vehicle groups: the no-entry alarm sources drop them; info: the ids, comma separated */
    UPDATE_PLAN_BY_ENTRANCE("updatePlanByEntrance"),

    /** an ECO event source was deleted: the alarm sources of it go; info: the ECO source id */
    DELETE_PLAN_BY_ECOS("deletePlanByEcos"),

    /** a combination event source changed: the plans using it are updated; info: the source id */
    UPADTEE_PLAN_BY_COMBINATION_SOURCEIDS("updatePlanByCombinationSourceIds"),

    /** plans on combination sources were armed or added; info: the source ids, comma-separated */
    INSERT_PLAN_BY_COMBINATION_SOURCEIDS("insertPlanByCombinationSourceIds"),

    /** plans on combination sources were disarmed or deleted; info: the source ids, comma-separated */
    DELETE_PLAN_BY_COMBINATION_SOURCEIDS("deletePlanByCombinationSourceIds"),

    /** a face feature search task is to stop on the node that runs it; info: FaceFeatureQueryResult (its task id) */
    STOP_FACE_FEATURE_TASK_CLUSTER("stopFaceFeatureTaskCluster"),

    /** SC finished an information publish (to OBMS); info: the publish task id */
    RECEIVE_PUBLISH("receivePublish"),

    /** SC archived call records (to OBMS); info: the archive task id */
    SEND_LOG_NOTE("sendLogNote"),

    /** an intercom device uploaded its SIP address to SC (to OBMS); info: IntercomDeviceRegisterInfo */
    SIP_REGISTER("sipRegister");

    private final String type;

    MessageMethodEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
