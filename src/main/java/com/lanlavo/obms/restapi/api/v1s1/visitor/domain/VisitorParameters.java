package com.lanlavo.obms.restapi.api.v1s1.visitor.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The channels where a visitor's passing starts the visit or ends it (when automatic visit/leave is on).
 */
public class VisitorParameters implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> autoVisitChannels;

    private List<String> autoLeaveChannels;

    public List<String> getAutoVisitChannels() {
        return autoVisitChannels;
    }

    public void setAutoVisitChannels(List<String> autoVisitChannels) {
        this.autoVisitChannels = autoVisitChannels;
    }

    public List<String> getAutoLeaveChannels() {
        return autoLeaveChannels;
    }

    public void setAutoLeaveChannels(List<String> autoLeaveChannels) {
        this.autoLeaveChannels = autoLeaveChannels;
    }
}
