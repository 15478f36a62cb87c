package com.lanlavo.obms.accesscontrol.domain;

/**
 * The remote-verification setting of a door channel (enable 1 on, 0 off).
 */
public class RemoteVerification extends DoorChannelSetting {

    private Long timeTemplateId;

    public Long getTimeTemplateId() {
        return timeTemplateId;
    }

    public void setTimeTemplateId(Long timeTemplateId) {
        this.timeTemplateId = timeTemplateId;
    }
}
