package com.lanlavo.admin.commucation.server.response.dms;

import java.util.List;

/**
 * Face library bean: face modeling info (the fields the face cache, handler and services use).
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
