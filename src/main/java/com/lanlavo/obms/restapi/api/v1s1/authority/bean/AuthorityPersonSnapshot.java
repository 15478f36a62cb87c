package com.lanlavo.obms.restapi.api.v1s1.authority.bean;

/**
 * What a person had on a device before a task changed it (a row of obms_authority_person_snapshot).
 */
public class AuthorityPersonSnapshot extends AuthorityTaskPersonRow {

    private String cardNos;

    private Integer hasFingerprint;

    private Integer hasFace;

    public String getCardNos() {
        return cardNos;
    }

    public void setCardNos(String cardNos) {
        this.cardNos = cardNos;
    }

    public Integer getHasFingerprint() {
        return hasFingerprint;
    }

    public void setHasFingerprint(Integer hasFingerprint) {
        this.hasFingerprint = hasFingerprint;
    }

    public Integer getHasFace() {
        return hasFace;
    }

    public void setHasFace(Integer hasFace) {
        this.hasFace = hasFace;
    }
}
