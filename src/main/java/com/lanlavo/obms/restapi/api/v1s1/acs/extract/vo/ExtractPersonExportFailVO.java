/*
 * Builds one row of the failure export from an ExtractPerson. The inherited transportToVo fills
 * the common person columns, then the constructor copies the fingerprints and the failure reason
 * into final fields. Nothing can change the row once it is built.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.extract.vo;

import com.lanlavo.obms.accesscontrol.domain.ExtractPerson;
import com.lanlavo.obms.restapi.api.v1s1.person.vo.ExtractPersonExportVo;

import java.util.Locale;

/**
 * An extracted person the platform could not take, as a row of the failure export (with its fingerprints and the
 * reason).
 */
public class ExtractPersonExportFailVO extends ExtractPersonExportVo {

    /**
     * Copied from the person exactly as given, with no formatting applied.
     */
    private final String fingerprint1;
    private final String fingerprint2;
    private final String fingerprint3;
    private final String duressFingerprint;
    private final String importToPlatformFailReason;

    public ExtractPersonExportFailVO(ExtractPerson person, Locale locale) {
        // Runs before the field copies; its two trailing arguments are passed as null.
        transportToVo(person, locale, null, null);
        this.fingerprint1 = person.getFingerprint1();
        this.fingerprint2 = person.getFingerprint2();
        this.fingerprint3 = person.getFingerprint3();
        this.duressFingerprint = person.getDuressFingerprint();
        // The failure reason is copied as stored on the person, not worked out here.
        this.importToPlatformFailReason = person.getImportToPlatformFailReason();
    }

    public String getFingerprint1() {
        return fingerprint1;
    }

    public String getFingerprint2() {
        return fingerprint2;
    }

    public String getFingerprint3() {
        return fingerprint3;
    }

    public String getDuressFingerprint() {
        return duressFingerprint;
    }

    public String getImportToPlatformFailReason() {
        return importToPlatformFailReason;
    }
}
