package com.lanlavo.admin.biz.carsurvey.bean;

/**
 * A vehicle on the watch (survey) list that the PTS compare passing plates with.
 */
public class CarSurveyBean {

    private Long id;

    private String carNum;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }
}
