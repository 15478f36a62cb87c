/*
 * Pairs each result of the v1.0 REST interfaces with a number and an English description.
 * ResponseUtil.build copies both into a reply's code and desc, and BusinessException keeps the
 * constant, uses the description as its message and the number as text as its code.
 */
package com.lanlavo.admin.restapi.common.constant;

/**
 * Result codes of the v1.0 REST interfaces.
 */
public enum ReturnCode {

    /**
     * The constants are not in code order, so values() and ordinal() say nothing about the
     * numbers; callers go by getCode.
     */
    Failed(1, "failed"),
    User_No_Authorization(1007, "the user has no right on the resource"),
    Param_Error(1008, "parameter error"),
    EXPORT_FILE_FAIL_CONFIG_CHANGE(1040, "the export password setting changed"),
    PIC_SEARCH_TIME_LIMIT(7103, "the client already runs a search by picture"),
    FACE_PIC_SEARCH_IVSS_OVER_LIMIT(7104, "too many devices for a search by picture"),
    FACE_PIC_SEARCH_IVSS_NOT_FINISH(7105, "the search by picture has not finished"),
    FACE_PIC_SEARCH_SESSION_NOT_EXIST(7106, "no search by picture of that session"),
    /**
     * Some numbers are shared, for example 4001 by File_Format_Is_Incorrect and MAX_NUM and 4002
     * and 4003 likewise, so a number alone does not tell which constant gave it.
     */
    Data_Not_Exist(2013, "data not exist"),
    DB_NOT_EXIST(2014, "record not in the database"),
    DEVICE_OFFLINE(3006, "device offline"),
    MAIN_SERVER_OFFLINE(3007, "main server offline"),
    SUB_SERVER_OFFLINE(3008, "sub server offline"),
    File_Format_Is_Incorrect(4001, "file format is incorrect"),
    IMPORT_FILE_DATA_ILLEGAL(4002, "import file data illegal"),
    Use_The_New_Template(4003, "use the new template"),
    FACE_DB_INSERT_ERROR(6001, "face database insert error"),
    FACE_PERSON_NOT_EXIST(6002, "face person not exist"),
    FACE_REPOSITORY_CREATE_FAILED(6003, "face library creation failed"),
    FACE_REPOSITORY_NOT_EXIST(6004, "face library not exist"),
    Face_Excel_Not_Found(6005, "no Excel sheet in the import file"),
    Face_Person_Exceed_Max_Count(6006, "more persons than the face libraries can hold"),
    Face_Person_Null(6007, "no face person"),
    Face_Person_Type_Max_Count(6008, "too many face person types"),
    Face_Repository_Person_Max_Count(6009, "more persons than a face library can hold"),
    PictureSizeError(6010, "picture size error"),
    Notify_Face_Unknown(6011, "the device did not report the face modelling"),
    Modeling_Remodeling(6012, "face modelling again"),
    FACE_REPOSITORY_DELETE_FAILED(6013, "the device did not remove the face library"),
    /** the device's modelling error code is added to this code */
    Modeling_Unknown(6100, "face modelling error"),

    /**
     * Success is 1000, not 0, so callers check for this constant or for 1000 rather than for zero;
     * ResponseUtil.build() with no argument answers with it.
     */
    Success(1000, "success"),
    /**
     * ResponseUtil.build gives this when BaseController.functionAuth finds no token info for the
     * request's token.
     */
    Token_Invalid(1004, "token invalid"),
    /**
     * BaseController.functionAuth gives this when no adm_user_function_right row matches the user,
     * function and node.
     */
    No_Function_Right(1005, "no right for the function"),
    Communication_Error(1002, "no reply from the service"),
    Field_Data_Value_Null(2001, "data is null"),
    Chn_Id_Error(2002, "channel id error"),
    Record_Source_Error(2003, "record source error"),
    Record_Source_Not_Support(2004, "record source not supported"),
    File_Name_Null(2005, "file name is null"),
    Stream_Id_Error(2006, "stream id error"),
    SS_Id_Null(2007, "ss id is null"),
    Start_Time_Error(2008, "start time error"),
    End_Time_Error(2009, "end time error"),
    Rtsps_Enable_Error(2010, "rtsps enable error"),
    Stream_Type_Error(2011, "stream type error"),
    Record_Type_Error(2012, "record type error"),
    Device_Not_Exist(3001, "device not exist"),
    DEVICE_IS_OFFLINE(3002, "device is offline"),
    SS_Not_Ready(3003, "storage server not ready"),
    Domain_Not_Ready(3004, "domain not ready"),
    Playback_Failed(3005, "the storage server refused the playback"),
    MAX_NUM(4001, "the maximum number is reached"),
    TimeTemplate_Name_Repeat(4002, "time template name repeated"),
    UPDATE_DEFAULT_TIME_TEMPLATE_ERROR(4003, "a default time template cannot be modified"),
    DELETE_DEFAULT_TIME_TEMPLATE_ERROR(4004, "only a common time template can be deleted"),
    TIME_TEMPLATE_INVALID_ERROR(4005, "time template invalid"),
    TIME_TEMPLATE_NOT_EXIST_ERROR(4006, "time template not exist"),
    Invoke_Obms_Failed(4007, "invoke obms failed"),
    ERROR_ADD_DEVICE_DISABLE_P2P(4008, "devices cannot be added by serial number while P2P is disabled"),
    LICENSE_VIDEO_CHANNEL_EXCEEDED(4009, "the licence grants no more video channels");

    private final int code;

    private final String desc;

    ReturnCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * The code as decimal text, for example "1008" for Param_Error; BusinessException(ReturnCode)
     * stores it as its code.
     */
    public String getCodeStr() {
        return String.valueOf(code);
    }

    /**
     * The English description, which becomes the reply's desc and the BusinessException message.
     */
    public String getDesc() {
        return desc;
    }
}
