/*
 * Holds one environment report: id, device type, sub-type, data type, length, time and message
 * body. All are strings, with only getters and setters and no checks, so any field may be null.
 */
package com.lanlavo.admin.message.bean.subsystem;

/**
 * An environment report of a PES device for the sub-systems (OBMS).
 */
public class EnvReportMessage {

    private String id;

    private String devType;

    private String subType;

    private String dataType;

    /**
     * The length is kept as text, and nothing here checks that it is a number or that it matches
     * the message.
     */
    private String length;

    /**
     * The time is a string too, in whatever form the sender sets it.
     */
    private String time;

    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
