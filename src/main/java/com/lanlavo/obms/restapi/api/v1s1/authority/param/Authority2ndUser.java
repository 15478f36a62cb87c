/*
 * Groups the parts of one person for the second protocol; each part carries its own operation and
 * device answer. Authority2ndUserBuilder always sets the user record and leaves the other parts
 * null when it has nothing to send for them.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.param;

import java.util.List;

/**
 * A person in a second-protocol authorization (USERMANAGE_AUTHORIZATION2ND): user record, cards, fingerprints, face.
 */
public class Authority2ndUser {

    private String userId;

    private Authority2ndUserInfo userInfo;

    /**
     * Null rather than empty when neither the person nor the device has cards.
     */
    private List<Authority2ndUserCard> cardList;

    /**
     * Null when neither the person nor the device's snapshot has fingerprints.
     */
    private Authority2ndUserFingerPrint fingerPrint;

    private Authority2ndUserFace face;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Authority2ndUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Authority2ndUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<Authority2ndUserCard> getCardList() {
        return cardList;
    }

    public void setCardList(List<Authority2ndUserCard> cardList) {
        this.cardList = cardList;
    }

    public Authority2ndUserFingerPrint getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(Authority2ndUserFingerPrint fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public Authority2ndUserFace getFace() {
        return face;
    }

    public void setFace(Authority2ndUserFace face) {
        this.face = face;
    }
}
