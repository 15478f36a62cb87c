/*
 * Plain holder linking one door channel, by its id, to the ids of its normally-open and
 * normally-closed time templates; either id stays null until set.
 */
package com.lanlavo.obms.accesscontrol.domain;

/**
 * The door configuration of a channel: its normally-open and normally-closed time templates.
 */
public class DoorConfig {

    private String channelId;

    /**
     * Id of a time template record, not the schedule itself.
     */
    private Long openTemplateId;

    private Long closeTemplateId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Long getOpenTemplateId() {
        return openTemplateId;
    }

    public void setOpenTemplateId(Long openTemplateId) {
        this.openTemplateId = openTemplateId;
    }

    public Long getCloseTemplateId() {
        return closeTemplateId;
    }

    public void setCloseTemplateId(Long closeTemplateId) {
        this.closeTemplateId = closeTemplateId;
    }
}
