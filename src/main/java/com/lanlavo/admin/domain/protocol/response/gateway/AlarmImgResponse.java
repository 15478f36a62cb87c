/*
 * Plain holder for one alarm picture, the element of AlarmResponse.alarmImages; imgSize stays null
 * when the message omits it.
 */
package com.lanlavo.admin.domain.protocol.response.gateway;

/**
 * A picture of an alarm a gateway domain sends.
 */
public class AlarmImgResponse {

    private String imgUrl;

    private Integer imgSize;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Integer getImgSize() {
        return imgSize;
    }

    public void setImgSize(Integer imgSize) {
        this.imgSize = imgSize;
    }
}
