package com.lanlavo.admin.commucation.server.response.dms;

import java.util.List;

/**
 * DMS answer of remote.findGroupDetailInfo: the modelling state of persons on a channel of a remote (NVR) device.
 */
public class FaceModelingRemoteInfo {

    private Integer channelId;

    private List<FaceResultInfo> persons;

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public List<FaceResultInfo> getPersons() {
        return persons;
    }

    public void setPersons(List<FaceResultInfo> persons) {
        this.persons = persons;
    }

    /** The same persons as the answer of a device (cms.findGroupDetailInfo). */
    public FaceModelingInfo convertToBean() {
        FaceModelingInfo info = new FaceModelingInfo();
        info.setPersons(persons);
        return info;
    }
}
