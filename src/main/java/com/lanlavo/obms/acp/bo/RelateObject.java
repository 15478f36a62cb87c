package com.lanlavo.obms.acp.bo;

import com.lanlavo.obms.passagerule.domain.PointReader;

import java.util.List;

/**
 * What an access point's channel relates to (the door or lift channel, the intercom device, the bound video channel), with the reader details for the global anti-passback.
 */
public class RelateObject {

    private String objectCode;

    private String objectName;

    private String objectType;

    private List<PointReader> readers;

    public String getObjectCode() {
        return objectCode;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public List<PointReader> getReaders() {
        return readers;
    }

    public void setReaders(List<PointReader> readers) {
        this.readers = readers;
    }
}
