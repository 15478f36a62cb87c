package com.lanlavo.admin.biz.trafficalarm.bean;

import java.util.Date;

/**
 * A wanted-vehicle alarm record (adm_alarm_picrecord_wanted).
 */
public class AlarmPicrecordWanted {

    private Long id;

    private String alarmCode;

    private Date alarmTime;

    private String carColor;

    private String carImgUrl;

    private String carNum;

    private String carNumcolor;

    private String carType;

    private String devChnid;

    private String devChnname;

    private String surveyType;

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

    public String getCarNumcolor() {
        return carNumcolor;
    }

    public void setCarNumcolor(String carNumcolor) {
        this.carNumcolor = carNumcolor;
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

    public String getSurveyType() {
        return surveyType;
    }

    public void setSurveyType(String surveyType) {
        this.surveyType = surveyType;
    }
}
