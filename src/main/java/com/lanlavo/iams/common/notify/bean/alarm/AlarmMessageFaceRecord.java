/*
 * Holds the single captured face picture link that fills the face part of an alarm message.
 */
package com.lanlavo.iams.common.notify.bean.alarm;

/**
 * The face part of an alarm message.
 */
public class AlarmMessageFaceRecord {

    private String captureFaceImageUrl;

    public String getCaptureFaceImageUrl() {
        return captureFaceImageUrl;
    }

    public void setCaptureFaceImageUrl(String captureFaceImageUrl) {
        this.captureFaceImageUrl = captureFaceImageUrl;
    }
}
