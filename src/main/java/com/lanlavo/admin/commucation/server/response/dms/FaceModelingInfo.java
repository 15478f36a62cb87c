package com.lanlavo.admin.commucation.server.response.dms;

import java.util.List;

/**
 * DMS answer of cms.findGroupDetailInfo: the modelling state of persons of a face library on a device.
 */
public class FaceModelingInfo {

    private List<FaceResultInfo> persons;

    public List<FaceResultInfo> getPersons() {
        return persons;
    }

    public void setPersons(List<FaceResultInfo> persons) {
        this.persons = persons;
    }
}
