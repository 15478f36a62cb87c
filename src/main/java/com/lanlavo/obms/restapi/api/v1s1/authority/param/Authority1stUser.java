/*
 * Holds one person as the first-protocol authorization carries them: who they are, the operation
 * on the person, their cards and face, and error codes. Authority1stUserBuilder fills it by
 * comparing the person with the device's snapshot, setting the person-level operation and
 * attaching card and face entries. That builder leaves the unlocking password and the error-code
 * fields unset.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.param;

import com.lanlavo.obms.interfaces.request.accesscontrol.publicpassword.PublicPasswordParam;
import java.util.List;

/**
 * A person in a first-protocol authorization (USERMANAGE_AUTHORIZATION1ST): cards, face, password; errors the platform found before sending.
 */
public class Authority1stUser {

    private String userId;

    private String userName;

    /**
     * An AuthorityOperateType value. The builder sets DELETE when the person has no doors left on
     * the device, UPDATE when the device has a snapshot of the person, and ADD otherwise.
     */
    private int operate;

    /**
     * Null rather than empty when neither the person nor the device has cards. One list can mix
     * add or update entries with delete entries for cards that only the device still holds.
     */
    private List<Authority1stUserCard> cardList;

    private Authority1stUserFace face;

    /**
     * The builder does not set this field; the combination password goes on the person's first
     * card instead.
     */
    private PublicPasswordParam unlockingPwd;

    /**
     * Set to true on every user the builder returns.
     */
    private boolean needIssueCardOrFace;

    private String cardErrors;

    private String combinationPasswordErrorCode;

    private String fingerprintErrorCode;

    private String faceErrorCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public List<Authority1stUserCard> getCardList() {
        return cardList;
    }

    public void setCardList(List<Authority1stUserCard> cardList) {
        this.cardList = cardList;
    }

    public Authority1stUserFace getFace() {
        return face;
    }

    public void setFace(Authority1stUserFace face) {
        this.face = face;
    }

    public PublicPasswordParam getUnlockingPwd() {
        return unlockingPwd;
    }

    public void setUnlockingPwd(PublicPasswordParam unlockingPwd) {
        this.unlockingPwd = unlockingPwd;
    }

    public boolean isNeedIssueCardOrFace() {
        return needIssueCardOrFace;
    }

    public void setNeedIssueCardOrFace(boolean needIssueCardOrFace) {
        this.needIssueCardOrFace = needIssueCardOrFace;
    }

    public String getCardErrors() {
        return cardErrors;
    }

    public void setCardErrors(String cardErrors) {
        this.cardErrors = cardErrors;
    }

    public String getCombinationPasswordErrorCode() {
        return combinationPasswordErrorCode;
    }

    public void setCombinationPasswordErrorCode(String combinationPasswordErrorCode) {
        this.combinationPasswordErrorCode = combinationPasswordErrorCode;
    }

    public String getFingerprintErrorCode() {
        return fingerprintErrorCode;
    }

    public void setFingerprintErrorCode(String fingerprintErrorCode) {
        this.fingerprintErrorCode = fingerprintErrorCode;
    }

    public String getFaceErrorCode() {
        return faceErrorCode;
    }

    public void setFaceErrorCode(String faceErrorCode) {
        this.faceErrorCode = faceErrorCode;
    }
}
