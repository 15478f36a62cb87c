package com.lanlavo.admin.restapi.common.constant;

/**
 * Result codes of the v1.0 REST interfaces.
 */
public enum ReturnCode {

    Success(0, "success"),
    Token_Invalid(1004, "token invalid"),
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
    Playback_Failed(3005, "the storage server refused the playback");

    private final int code;

    private final String desc;

    ReturnCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
