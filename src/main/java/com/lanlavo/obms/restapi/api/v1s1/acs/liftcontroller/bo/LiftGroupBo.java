/*
 * Holds a lift group's id together with its channel rows and person ids, the shapes
 * LiftGroupChannelDao and LiftGroupPersonDao return, in one mutable object.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.bo;

import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.domain.LiftGroupChannel;

import java.util.List;

/**
 * A lift group with its channels and persons.
 */
public class LiftGroupBo {

    private Long id;

    private List<LiftGroupChannel> channels;

    /**
     * Plain person ids, not LiftGroupPerson rows.
     */
    private List<String> personIds;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<LiftGroupChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<LiftGroupChannel> channels) {
        this.channels = channels;
    }

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }
}
