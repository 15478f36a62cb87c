/*
 * Holds, per credential kind, the error codes a device returned for one person, keyed by person id
 * and device code. AuthorityResultRelation maps person ids to these, AuthorityPersonRelation
 * carries one, and AuthorityFailureRecordDao stores, finds and deletes them by device and persons.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.bean;

/**
 * Why a person's authority failed on a device, per credential (a row of obms_authority_failure_record).
 */
public class AuthorityFailureRecord {

    private Long id;

    /**
     * Person id and device code together are what AuthorityFailureRecordDao's device lookups and
     * deletes filter on.
     */
    private String personId;

    private String deviceCode;

    private String userErrorCode;

    /**
     * Plural, unlike the single-code fields: one string covers all the person's cards, and its
     * layout is decided by the code that writes it.
     */
    private String cardErrors;

    private String faceErrorCode;

    private String fingerprintErrorCode;

    /**
     * Combination and unlocking passwords are separate credentials, each with its own error code.
     */
    private String combinationPasswordErrorCode;

    private String unlockingPasswordErrorCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getUserErrorCode() {
        return userErrorCode;
    }

    public void setUserErrorCode(String userErrorCode) {
        this.userErrorCode = userErrorCode;
    }

    public String getCardErrors() {
        return cardErrors;
    }

    public void setCardErrors(String cardErrors) {
        this.cardErrors = cardErrors;
    }

    public String getFaceErrorCode() {
        return faceErrorCode;
    }

    public void setFaceErrorCode(String faceErrorCode) {
        this.faceErrorCode = faceErrorCode;
    }

    public String getFingerprintErrorCode() {
        return fingerprintErrorCode;
    }

    public void setFingerprintErrorCode(String fingerprintErrorCode) {
        this.fingerprintErrorCode = fingerprintErrorCode;
    }

    public String getCombinationPasswordErrorCode() {
        return combinationPasswordErrorCode;
    }

    public void setCombinationPasswordErrorCode(String combinationPasswordErrorCode) {
        this.combinationPasswordErrorCode = combinationPasswordErrorCode;
    }

    public String getUnlockingPasswordErrorCode() {
        return unlockingPasswordErrorCode;
    }

    public void setUnlockingPasswordErrorCode(String unlockingPasswordErrorCode) {
        this.unlockingPasswordErrorCode = unlockingPasswordErrorCode;
    }
}
