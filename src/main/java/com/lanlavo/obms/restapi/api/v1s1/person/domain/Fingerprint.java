package com.lanlavo.obms.restapi.api.v1s1.person.domain;

/**
 * A fingerprint of a person (the template data as the reader gave it).
 */
public class Fingerprint {

    private String personId;

    /**
     * In PersonServiceImpl these rows are deleted by person ID and inserted again as a batch,
     * never updated one at a time.
     */
    private String fingerprint;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }
}
