/*
 * Collects the string constants used as cache names and key prefixes in one place; interface
 * fields are implicitly public static final, so every user reads the same value. Some end with
 * "::" so a caller can append an identifier to form a full key, while the rest are complete names.
 * Several also use "::" or "-" inside the name to group related keys. Changing a value changes the
 * key written to the cache, so entries stored under the old name are no longer found.
 */
package com.lanlavo.iams.configuration.springcachemanager;

public interface CacheKeys {
   String PROPERTIES = "properties";

    String NAME_PREFIX = "namePrefix::";

    String ALARM_PLAN = "alarmPlan";
    String ID = "id::";
    String ALARM_TYPE = "alarmType::";

    String LINK_USER = "linkUser::";

    String LINK_RECORD = "linkRecord::";

    String ALARM_BLOCK = "block::";

    String DEVICE_PROPERTY_PREFIX = "devicePropertyPrefix::";

    String DEVICE_SERVER_ADDRESS = "deviceServerAddress";

    String RESOURCE_BINDS = "resourceBinds";

    String TIME_QUOTA = "timeQuota";

    String ALARM_GROUP_TYPE = "alarmGroupType";

    /**
     * Names like this one use "::" as an inner separator as well as at the end, so the same prefix
     * groups several related entries.
     */
    String FACE_DEVICE_SNAPINFO = "Face-SnapInfoEnable::DeviceCode::Info";

    String AGILE_MSG_ALARM = "AppAgile::UserId-AlarmSub";

    String AGILE_MSG_CALL = "AppAgile::UserId-CallSub";

    String AGILE_DEVICE_TOKEN = "AppAgile::UserId-DeviceTokens";

    String AGILE_USER_FLAG = "AppAgile::DeviceToken-Flag";

    String FLAG_KEY = "flag";

    String APP_DEVICE_TOKEN_USER_ID_TOKEN = "AppVDP::UserId-DeviceToken";

    String APP_MSG_SUB_STATE = "AppVDP::UserId-Sub";

    String APP_RELATION_DEVICE_USERS = "AppVDP::DeviceCode-UserIds";

    String CONFIG_INTERCOM =  "Config::ConfigId-Status";

    /**
     * This prefix and the next differ only by the leading "Device", so keep them distinct when
     * adding similar keys.
     */
    String Device_Face_FEATURE_TASK_RESULT =  "DeviceFaceFeatureTaskResult::";

    String Face_FEATURE_TASK_RESULT = "FaceFeatureTaskResult::";

    String FACE_CLIENT_IP =  "Face::ClientIP::";

    String HUMAN_CLIENT_IP = "Human::ClientIP::";


    String HUMAN_PIC_SEARCH_SESSION_CLIENT_IP =  "HumanPicSearch::Session::";

    String FACE_SESSION_VID =  "Face::Session::VId";

    String FACE_VID_SESSION =  "Face::Vid::Session";

    String IS_USE_EXTERNAL_DB =  "ExternalDB-Enable";

    String EXTERNAL_DB_INFO =  "ExternalDB-Info";

     String ADDITIONAL_IP =  "Additional-IP";

    /**
     * Cache names for point-of-sale configuration and alarms, sharing the "pos::" group.
     */
    String POS_CONFIG_CACHE_NAME = "pos::Config";

    String POS_ALARM_CACHE_NAME = "pos::Alarm";
    String ALARM_COMBINATION="alarmCombination";

    String CLEAN_EXPIRE_PEOPLE_COUNT_TASK_STATE="CleanExpirePeopleCountTaskState";
}
