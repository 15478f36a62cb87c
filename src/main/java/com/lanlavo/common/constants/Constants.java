package com.lanlavo.common.constants;

/**
 * Constants of the parking captures.
 */
public final class Constants {

    /** a capture the camera took by itself */
    public static final Short CAR_CAP_TYPE_AUTO = 0;

    /** a capture taken on a manual snap request */
    public static final Short CAR_CAP_TYPE_SNAP = 1;

    /** the platform's own token, given to the picture downloads of the exports */
    public static final String AT_TOKEN = "lanlavo-at-token";

    /** vehicle types of the entrance records: a vehicle of no entrance group */
    public static final Integer TEMP_CAR = 0;

    /** a vehicle of an allow-list entrance group */
    public static final Integer WHITE_CAR = 1;

    /** a vehicle of a block-list entrance group (its records carry the group ids ":4:") */
    public static final Integer BLOCK_CAR = 2;

    /** a visitor's vehicle (its records carry the group ids ":-1:") */
    public static final Integer VISITOR_CAR = 3;

    /** access authority of an entrance record: the barrier opened */
    public static final Integer ALLOW_PASS = 1;

    /** the barrier stayed closed */
    public static final Integer UNABLE_PASS = 2;

    /** the barrier waits for the operator's confirmation */
    public static final Integer VERIFY_PASS = 3;

    /** a visitor whose visit has expired */
    public static final Integer EXPIRE_VISITOR = 4;

    /** the parking lot had no idle space */
    public static final Integer NO_AVAILABLE_IDLE = 5;

    /** the vehicle's group had no parking space left */
    public static final Integer NO_AVAILABLE_PARKING_SPACE = 6;

    /** the folder of the program's own files (templates ...): the working folder */
    public static String projectPath = System.getProperty("user.dir") + java.io.File.separator;

    /** LED message type: the idle space count */
    public static final Integer LED_TYPE_IDLE = 1;

    /** LED colour: green (the device's colour codes start at 0) */
    public static final Integer LED_COLOR_GREEN = 1;

    /** LED display: fixed */
    public static final Integer LED_DISPALY_FIX = 0;

    /** what an LED shows at no idle space: 0 */
    public static final Integer ZERO_DISPALY_TYPE_ZERO = 0;

    /** what an LED shows at no idle space: FULL */
    public static final Integer ZERO_DISPALY_TYPE_FULL = 1;

    /** one hour in ms */
    public static final long ONE_HOUR_TIME_STAMP = 3600000L;

    /** parking space detector mode: by plate */
    public static final Integer PLATE_MODE = 1;

    /** parking space detector mode: by count */
    public static final Integer COUNT_MODE = 2;

    /** parking space detector mode: plate and count */
    public static final Integer MIX_MODE = 3;

    /** the largest idle count an entrance screen shows */
    public static final Long ENTRANCE_SCREEN_MAX_SUPPORT_SHOW_NUMBER = 9999L;

    /** the largest idle count an idle space screen shows */
    public static final Long REMAINED_SCREEN_MAX_SUPPORT_SHOW_NUMBER = 9999L;

    /** the super administrator (user and role 1) */
    public static final Long SUPER_ADMIN_ID = 1L;

    /** the administrator role */
    public static final Long ADMIN_ID = 2L;
    /** the task type of the super passwords' failed pushes (obms_ac_common_task) */
    public static final String TASK_TYPE_SUPPERPASSWORD = "SUPER_PASSWORD";

    /** the RSA key pair type super passwords are stored with (adm_config_rsa_key) */
    public static final int SUPER_PASSWORD_KEY_TYPE = 1;

    /** the folder of the export templates (person-export-en.xlsx ...) */
    public static final String TEMPLATE_PATH = projectPath + "template" + java.io.File.separator;

    /** the largest face picture a person may have (bytes) */
    public static final Integer PERSON_FACE_SIZE_LIMIT = 100 * 1024;

    /** the most persons that may log in to devices (device administrators) */
    public static final Integer PERSON_ENABLE_LOGINDEVICE_LIMIT = 100;

    /** the built-in Super Administrator role (adm_role 1) */
    public static final Long SUPER_ADMINISTRATOR_ID = 1L;

    /** the built-in Administrator role (adm_role 2) */
    public static final Long ADMINISTRATOR_ID = 2L;

    /** the root area (and organisation) code */
    public static final String ORG_ROOT_CODE = "001";

    /** the user name of what the system does by itself (scheduled tasks) */
    public static final String SYSTEM_USER_NAME = "system";

    private Constants() {
    }
}
