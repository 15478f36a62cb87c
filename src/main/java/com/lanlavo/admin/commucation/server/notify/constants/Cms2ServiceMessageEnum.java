package com.lanlavo.admin.commucation.server.notify.constants;

/**
 * Requests this program sends to the services: the name is the method (path) the service serves.
 */
public enum Cms2ServiceMessageEnum {

    /** JSON method (HttpService 5-argument sendRequest): modelling state of persons of a face library on a device */
    DMS_CMS_FINDGROUPDETAILINFO("cms.findGroupDetailInfo"),

    /** JSON method: modelling state of persons of a face library on a channel of a remote (NVR) device */
    DMS_REMOTE_FINDGROUPDETAILINFO("remote.findGroupDetailInfo"),

    /** JSON method: face picture limits of a device (DMSFaceDeviceInfo) */
    DMS_NEWRETRIEVALSNAPINFOENABLE("cms.newRetrievalSnapInfoEnable"),

    /** JSON method: face picture limits of a channel of a remote (NVR) device */
    DMS_REMOTE_NEWRETRIEVALSNAPINFOENABLE("remote.newRetrievalSnapInfoEnable"),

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
    ALARMMANAGE_BELLSET("alarmManage.bellSet"),

    /** hands a device to a service (key=value device params); the XML reply holds the session it keeps it under */
    ADD_DVR("addDvr"),

    /** takes a device from a service: id=<session> (-1 for all) */
    DELETE_DVR("deleteDvr"),

    /** takes an ITC device from a PTS: id=<session> */
    PTS_FUNDEL_ITC_DEVICE("funDelItcDevice"),

    /** generalJsonTransport method: adds an ITC/ANPR device to a PTS, the reply params hold its Session */
    PTS_ADD_ITC_DEVICE("ItcDevice.add"),

    /** generalJsonTransport method: plate-number length and non-motor flag for a PTS */
    PTS_SET_PLATENO_LENGTH("PlateNum.setConfig"),

    /** generalJsonTransport method: the SC encryption IV and keys for a PTS */
    PTS_SC_TRANSPORT_ENCRYPT_METHOD("SC.transportEncryptInfo"),

    /** generalJsonTransport methods: the vehicle watch list for a PTS */
    PTS_ADD_CAR_SURVEY("CarSurvey.add"),

    PTS_DEL_CAR_SURVEY("CarSurvey.delete"),

    /** a sub-server tells the centre that one of its PTS came online */
    CMS_NOTIFYPTSONLINE("notifyPTSOnline"),

    /** the door-open overtime rule for an ACDG */
    ACDG_DOOROVERTIMERULE("setDoorOvertimeRule"),

    /** generalJsonTransport method: QR-code decode key of an access-control device */
    ACDG_DOORDEVICEMANAGE_SETQRCODEDECODEINFO("DoorDeviceManage.SetQRCodeDecodeInfo"),

    /** generalJsonTransport method: removes video-intercom call numbers from the switch centre */
    SC_VTDEVICE_DEL("VTDevice.delete"),

    /** generalJsonTransport method: MTS/SS forget a device (DeviceId, DelAllDevice) */
    NOTIFY_DELDEVICE("notifyDelDevice"),

    /** hands a time template (XML: info with id and seven day lists of segments) to an ADS */
    ADS_ADDTIMETEMPLATE("addTimeTemplate"),

    /** takes a time template (XML: id) from an ADS */
    ADS_DELTIMETEMPLATE("delTimeTemplate"),

    /** hands alarm plans (XML: alarm type, channel, time templates) to an ADS */
    ADS_ADDALARMTEMPLATE("addAlarmTemplate"),

    /** changes the time templates of alarm plans at an ADS */
    ADS_MODIFYALARMTEMPLATE("modifyAlarmTemplate"),

    /** takes alarm plans (alarm type at channel) from an ADS */
    ADS_DELALARMTEMPLATE("delAlarmTemplate"),

    /** the full list of alarm intervals ("alarm storm") to an ADS */
    ADS_ADD_AND_UPDATE_ALARMSTORM("addAndUpdateAlarmStorm"),

    /** generalJsonTransport method: transparent-channel alarm subscriptions of a device at DMS */
    DMS_GENERAL_TRANSPORT_ALARM("alarmManage.subscribeTransparentAlarm"),

    /** event plans (work-clothes detection) of channels to DMS */
    DMS_NOTIFYDEVCHNALALRMTYPE("notifyDevChnAlarmType"),

    /** the intelligent alarm types a device's channels are subscribed to */
    DMS_IVSALARMSUBSCRIBE("ivsAlarmSubscribe"),

    /** a video-wall plan (XML: wall, windows and the channels they show) to the video-wall service */
    VMS_UPDATEVIDEOPLAN("updateVideoPlan"),

    /** the channels an SS pre-records (XML: channel list) */
    SS_ADDPRERECORD("addPreRecord"),

    /** the channels an SS stops pre-recording */
    SS_DELPRERECORD("delPreRecord"),

    /** asks the DMS to search the face records by a picture (its feature abstract); params FaceFeatureTaskRequestParam, reply nTaskId */
    DMS_GETFEATUREABSTRACT("getFeatureAbstract");

    private final String name;

    Cms2ServiceMessageEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
