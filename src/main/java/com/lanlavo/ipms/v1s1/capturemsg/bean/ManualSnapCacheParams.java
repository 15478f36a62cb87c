package com.lanlavo.ipms.v1s1.capturemsg.bean;

import java.io.Serializable;

/**
 * What a manual snap request left for its capture: the plate typed in and the enter mode.
 */
public class ManualSnapCacheParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String carNum;

    private Integer enterMode;

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public Integer getEnterMode() {
        return enterMode;
    }

    public void setEnterMode(Integer enterMode) {
        this.enterMode = enterMode;
    }
}
