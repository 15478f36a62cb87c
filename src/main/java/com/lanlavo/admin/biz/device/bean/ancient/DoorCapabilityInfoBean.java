package com.lanlavo.admin.biz.device.bean.ancient;

import java.util.List;

/**
 * The door capabilities an access controller reports.
 */
public class DoorCapabilityInfoBean {

    private String userIsolate;

    private List<String> unlockModes;

    private String multiFace;

    private String fingerPrintAuth;

    private String faceAuth;

    private String cardAuth;

    public String getUserIsolate() {
        return userIsolate;
    }

    public void setUserIsolate(String userIsolate) {
        this.userIsolate = userIsolate;
    }

    public List<String> getUnlockModes() {
        return unlockModes;
    }

    public void setUnlockModes(List<String> unlockModes) {
        this.unlockModes = unlockModes;
    }

    public String getMultiFace() {
        return multiFace;
    }

    public void setMultiFace(String multiFace) {
        this.multiFace = multiFace;
    }

    public String getFingerPrintAuth() {
        return fingerPrintAuth;
    }

    public void setFingerPrintAuth(String fingerPrintAuth) {
        this.fingerPrintAuth = fingerPrintAuth;
    }

    public String getFaceAuth() {
        return faceAuth;
    }

    public void setFaceAuth(String faceAuth) {
        this.faceAuth = faceAuth;
    }

    public String getCardAuth() {
        return cardAuth;
    }

    public void setCardAuth(String cardAuth) {
        this.cardAuth = cardAuth;
    }
}
