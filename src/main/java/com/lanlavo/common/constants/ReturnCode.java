package com.lanlavo.common.constants;

/**
 * Result codes of the parking (ipms) services.
 */
public enum ReturnCode {

    /**
     * 0 is the only success code. Every other constant is a failure.
     */
    SUCCESS(0),

    /** a vehicle task of an operation the task filter does not know */
    ERROE_TASK_OPERATE_TYPE(8001),

    /** the vehicle tasks of an earlier change are still being issued */
    VEHICLE_TASK_BUSY(8002),

    /** more vehicles in the import file than the product (DSS Pro, Express, 7016-S2, 4004-S2) takes */
    CAR_NUM_OVERSIZE_MAX_PRO(8003),

    CAR_NUM_OVERSIZE_MAX_EXPRESS(8004),

    CAR_NUM_OVERSIZE_MAX_7016S2(8005),

    CAR_NUM_OVERSIZE_MAX_4004S2(8006),

    /** the import file holds no vehicle */
    IMPORT_EMPTY_FILE(8007),

    /** the vehicles would overfill the block lists of the entrance groups */
    VEHICLE_OVER_ENTRANCE_GROUP_LIMIT(8008),

    /** the failure sheet of the vehicle import could not be written */
    CARSINFO_EXPORT_FAILED(8009),

    /** a request argument out of its range or in conflict with another */
    PARAMETER_ILLEGAL(8010),

    /** the record asked for does not exist */
    RECORD_NOT_EXIST(8011),

    /** the operation is not possible in the record's state */
    FAILED(8012),

    /** the user's roles do not allow the operation */
    USER_NO_AUTHORIZATION(8013),

    /** the row asked for does not exist */
    DB_NOT_EXIST(1014),

    /** the name is already used */
    Name_Exist(1015),

    /** as many as may be (e.g. 100 super passwords) are already there */
    MAX_NUM(1016),

    /** another super password has the same password */
    SUPERPASSWORD_EXIST(8401),

    /** another operation on the super password (its Redis operation lock) is still running */
    SUPER_PASSWORD_DELETING(8402);

    private final int code;

    ReturnCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The code is rendered as a decimal string, for example "8010" for PARAMETER_ILLEGAL.
     */
    public String getCodeStr() {
        return String.valueOf(code);
    }
}
