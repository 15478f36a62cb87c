/*
 * Abstract base, so only a subclass such as AlarmDprecord or AlarmPicrecordWanted is created; each
 * subclass adds its own fields and is inserted through its own mapper, every row carrying these
 * shared fields too.
 */
package com.lanlavo.admin.biz.trafficalarm.bean;

import java.util.Date;

/**
 * What the vehicle alarm records (traffic, wanted vehicle) share: the alarm, the vehicle and its picture, the channel.
 */
public abstract class AlarmVehicleRecord {

    /**
     * Left null until set; the class never assigns it itself.
     */
    private Long id;

    private String alarmCode;

    /**
     * A mutable Date: the getter returns the stored object and the setter stores the caller's, so
     * changing either one later changes this record.
     */
    private Date alarmTime;

    private String carColor;

    /**
     * Only the picture's address is kept, as text, not the image itself.
     */
    private String carImgUrl;

    private String carNum;

    private String carType;

    /**
     * Channel id and channel name are kept side by side; nothing here keeps them consistent.
     */
    private String devChnid;

    private String devChnname;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public Date getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(Date alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarImgUrl() {
        return carImgUrl;
    }

    public void setCarImgUrl(String carImgUrl) {
        this.carImgUrl = carImgUrl;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getDevChnid() {
        return devChnid;
    }

    public void setDevChnid(String devChnid) {
        this.devChnid = devChnid;
    }

    public String getDevChnname() {
        return devChnname;
    }

    public void setDevChnname(String devChnname) {
        this.devChnname = devChnname;
    }
}
