package com.lanlavo.commons.constants;

/**
 * Result codes the platform answers with.
 */
public enum ReturnCode {

    /** no subsystem has the access key of a register request */
    PLUGIN_ACCESSKEY_NOT_EXISTS(8401),

    /** the subsystem's code is not one this platform offers */
    PLUGIN_CODE_NOT_EXISTS(8402),

    /** the subsystem was never started here: no cache of it yet */
    PLUGIN_CACHE_NOT_INIT(8403),

    /** the signature of a request does not fit its parameters */
    INCORRECT_SIGNATURE_IN_PARAMETER(8404),

    /** the server of that IP is not enabled */
    SERVER_ENABLE_NOT_OPEN(8405),

    /** the subsystem's version differs from the one at the centre */
    PLUGIN_VERSION_INCONSISTENT(8406),

    /** the subsystem's protocol version does not fit the platform's */
    SERVER_PLUGIN_NOT_MATCH(8407),

    /** a face repository is issued to a device as a whole where only a channel of it can take one */
    FACE_ISSUE_TYPE_PARAMS_ERROR(7035),

    /** the operation failed */
    Failed(1001),

    /** no reply from the service asked */
    Communication_Error(1002),

    /** the service that must do the operation is not online */
    SERVICE_NOT_READY_ERROR(1003),

    /** the caller's role does not allow the operation */
    No_Permission(1011),

    /** the token is not valid */
    AUTH_FAIL(1012),

    /** the login name is taken */
    USER_LOGINNAME_EXIST(2001),

    /** the user does not exist */
    User_Not_Exist(2002),

    /** the user is online */
    USER_ONLINE(2003),

    /** no more super administrators allowed */
    User_SUPERADMIN_COUNT(2004),

    /** too many roles on one user */
    USER_ROLE_MAX_NUM(2005),

    /** the user licence quota is used up (by product) */
    USER_MAX_NUM_PRO(2006),

    USER_MAX_NUM_EXPRESS(2007),

    USER_MAX_NUM_7016S2(2008),

    USER_MAX_NUM_4004S2(2009),

    /** the tree found is too large to answer */
    TREE_NODE_SIZE_EXCEEDED(2010),

    /** the request was carried out */
    Success(1000),

    /** the user may not do this (only an administrator may) */
    User_No_Authorization(1007),

    /** an alarm type at a source is already in a plan (or being added) */
    ALARM_SOURCE_ADD_SAME_PALN(5001),

    /** an interval is already set for the alarm type */
    ALARM_TYPE_INTERVAL_ADD_SAME(5002),

    /** the service answered that it failed the work */
    Service_Work_Error(1004),

    /** the device is offline */
    DEVICE_OFFLINE(1005),

    /** the face feature search (search by picture) is not supported or was refused by the DMS */
    FACE_FEATURE_NOT_SUPPORT(7101),

    /** no online device (IVSS) can do the face feature search */
    NO_AVAILABLE_FACE_FEATURE_SERVICE(7102),

    /** a parameter is missing or wrong */
    Param_Error(1008),

    /** a parameter breaks a rule of its value */
    PARAMETER_ILLEGAL(1009),

    /** the user may not operate on the resource */
    USER_NO_RESOURCE_AUTHORITY(1010),

    /** the person does not exist */
    PERSON_NOT_EXIST(8001),

    /** the person group does not exist */
    PERSON_VEHICLE_GROUP_NOT_EXIST(8002),

    /** a person group of that name exists */
    PERSON_GROUP_NAME_EXIST(8003),

    /** the person group name is empty or too long */
    PERSON_GROUP_NAME_ERROR(8004),

    /** the person group still holds persons */
    PERSON_GROUP_EXIST_PERSON(8005),

    /** the person group is used by a multi-card rule */
    PERSON_GROUP_HAS_MULTICARD(8006),

    /** the multi-card person group does not exist */
    MULTICARD_PERSON_GROUP_NOT_EXIST(8007),

    /** the area (zone) does not exist */
    ZONE_NOT_EXIST(8101),

    /** the access point does not exist */
    ACCESS_POINT_NOT_EXIST(8102),

    /** the passage rule does not exist */
    PASSAGE_RULE_NOT_EXIST(8201),

    /** some of the passage rules do not exist */
    PART_OF_PASSAGE_RULE_NOT_EXIST(8202),

    /** a rule still being issued cannot be deleted */
    PASSAGE_RULE_IN_ISSUING_STATUS_CAN_NOT_DELETE(8203),

    /** a rule still being issued cannot be edited */
    PASSAGE_RULE_IN_ISSUING_STATUS_CAN_NOT_UPDATE(8204),

    /** a door rule holds more persons than a door device takes */
    PASSAGE_RULE_DOOR_PERSON_MAX_COUNT(8205),

    /** a lift rule holds more persons than a lift device takes */
    PASSAGE_RULE_LIFT_PERSON_MAX_COUNT(8206),

    /** a device would hold more time templates than it takes */
    DEVICE_TIME_TEMPLATE_OVER_LIMIT(8207),

    /** an issuing task of the resource is still running */
    HAS_REISSUE_TASK_RUNNING(8208),

    /** the device code is wrong */
    DEVICECODE_ERROR(8301),

    /** the channel id is wrong */
    CHANNELID_ERROR(8302),

    /** an anti-passback setting of that name exists on the device */
    ANTIPASSBACK_NAME_EXISTS(8303),

    /** the device has no free route position */
    ROUTE_NUMBER_BEYOND_LIMIT(8304),

    /** the user's roles grant no such device */
    User_Role_Dev_Not_Exist(8305),

    /** no intercom device has that code */
    VTALK_DEVICE_CODE_NOT_EXIST(8306),

    /** an area of that name exists under the same parent */
    AREA_NAME_EXISTS(8401),

    /** the area's global door or lift status goes against its parent area's */
    GLOBAL_STATUS_CONFLICT_WITH_PARENT_AREA(8402),

    /** the area has no boundary points to count its persons through */
    AREA_HAS_NO_BOUNDARY_POINTS(8403),

    /** the server that must serve the request is offline (its description takes the server code) */
    SERVER_OFF_LINE(1013),

    /** the parking lot name is taken */
    ERROR_PARKING_LOT_NAME_EXIST(9101),

    /** the idle spaces of a parking lot exceed its total */
    ERROR_PARKING_LOT_IDLELOT_GREATER_TOTALLOT(9102),

    /** an idle or total count is not a number from 0 up */
    PARKING_LOT_IDLE_TOTAL_COUNT_ERROR(9103),

    /** no more parking lots can be added */
    PARKING_LOT_OVER_MAX_COUNT(9104),

    /** a parking lot has more entrance points than allowed */
    PARKING_LOT_POINT_OVER_MAX_COUNT(9105),

    /** a parking lot has more entrances than allowed */
    PARKING_LOT_POSITION_OVER_MAX_COUNT(9106),

    /** two entrances of a parking lot have the same name */
    PARK_POSITION_NAME_REPEAT(9107),

    /** the user lacks a camera of the entrance */
    POSITION_AUTH_FAILED(9108),

    /** the barrier was opened less than 5 s ago */
    UN_ENOUGH_INTERVAL_TIME(9109),

    /** the device is offline */
    DEVICE_IS_OFFLINE(9110),

    /** the parking lot does not exist */
    PARKINGLOT_NOT_EXISTS(9111),

    /** the parking lot does not count its idle spaces by entries and exits */
    PARK_IDLE_UNABLE(9112),

    /** the export password setting changed while the client asked */
    EXPORT_FILE_FAIL_CONFIG_CHANGE(9113),

    /** the user has no right to the resource */
    Auth_Not_Authorized(9114),

    /** the person licence quota is used up (by product) */
    PERSON_MAX_NUM_PRO(8010),

    PERSON_MAX_NUM_EXPRESS(8011),

    PERSON_MAX_NUM_7016S2(8012),

    PERSON_MAX_NUM_4004S2(8013),

    /** a card number is used twice or by another person */
    CARD_NUM_REPEAT(8014),

    /** a vehicle without a plate number */
    CAR_PLATENO_EMPTY(8015),

    /** a plate number is another person's */
    ERROR_CAR_EXIST_REPEAT(8016),

    /** the room has a householder already */
    PERSON_HOUSE_HOLDER_EXISTS(8017),

    /** a face library (or all of them) holds as many persons as the product takes */
    SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_PRO(8018),

    SINGLE_FACE_REPOSITORY_PERSON_MAX_COUNT_EXPRESS(8019),

    ALL_FACE_REPOSITORY_PERSON_MAX_COUNT_PRO(8020),

    ALL_FACE_REPOSITORY_PERSON_MAX_COUNT_EXPRESS(8021),

    /** a face picture larger than the limit */
    PERSON_FACE_SIZE_OVER_LIMIT(8022),

    /** the vehicle licence quota is used up (by product) */
    CAR_MAX_NUM_PRO(8023),

    CAR_MAX_NUM_EXPRESS(8024),

    /** an open-door password another person has, or 500 of them already */
    OPEN_DOOR_PASSWORD_EXIST(8025),

    OPEN_DOOR_PASSWORD_COUNT_EXCEED(8026),

    /** the person export (its template or file) failed */
    PERSON_INFO_EXPORT_FAILED(8027);

    private final int code;

    ReturnCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The code as a string. */
    public String getCodeStr() {
        return String.valueOf(code);
    }

    /** The code's description (its name). */
    public String getDesc() {
        return name();
    }

    /** The code of that number, Failed for an unknown number. */
    public static ReturnCode getReturnCode(int code) {
        for (ReturnCode returnCode : values()) {
            if (returnCode.code == code) {
                return returnCode;
            }
        }
        return Failed;
    }
}
