/*
 * Carries a person's open-door password from before and after one change. PersonBizServiceImpl
 * fills it and passes it to the service's unlocking-password cache update.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.bo;

/**
 * A person's open-door password before and after a change (AES).
 */
public class UnlockingPasswordBo {

    /**
     * Null when persons are deleted, since nothing replaces their password.
     */
    private String newAesUnlockingPassword;

    /**
     * Null when a person is added, since there is no earlier password.
     */
    private String oldAesUnlockingPassword;

    public String getNewAesUnlockingPassword() {
        return newAesUnlockingPassword;
    }

    public void setNewAesUnlockingPassword(String newAesUnlockingPassword) {
        this.newAesUnlockingPassword = newAesUnlockingPassword;
    }

    public String getOldAesUnlockingPassword() {
        return oldAesUnlockingPassword;
    }

    public void setOldAesUnlockingPassword(String oldAesUnlockingPassword) {
        this.oldAesUnlockingPassword = oldAesUnlockingPassword;
    }
}
