/*
 * Adds two text fields to AlarmVehicleRecord; AlarmPicrecordWantedMapper.insert writes it as one
 * row.
 */
package com.lanlavo.admin.biz.trafficalarm.bean;

/**
 * A wanted-vehicle alarm record (adm_alarm_picrecord_wanted).
 */
public class AlarmPicrecordWanted extends AlarmVehicleRecord {

    /**
     * Separate from carColor in the base class, which this class inherits unchanged.
     */
    private String carNumcolor;

    private String surveyType;

    public String getCarNumcolor() {
        return carNumcolor;
    }

    public void setCarNumcolor(String carNumcolor) {
        this.carNumcolor = carNumcolor;
    }

    public String getSurveyType() {
        return surveyType;
    }

    public void setSurveyType(String surveyType) {
        this.surveyType = surveyType;
    }
}
