/*
 * Holds linked channel ids, a link resource type, or both, depending on the constructor used.
 */
package com.lanlavo.admin.biz.alarm.bean;

import java.util.List;

/**
 * The linked channels (or resource type) of a link.
 */
public class LinkChannel {

    private List<String> channelIds;
    /**
     * A String here, while LinkResourceTypeEnum keeps its codes as Integers.
     */
    private String linkResourceType;

    /**
     * The one-argument constructors leave the other field null, and passing a bare null to them
     * does not compile because the call is ambiguous.
     */
    public LinkChannel(String linkResourceType) {
        this.linkResourceType = linkResourceType;
    }

    public LinkChannel(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public LinkChannel(List<String> channelIds, String linkResourceType) {
        this.channelIds = channelIds;
        this.linkResourceType = linkResourceType;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public String getLinkResourceType() {
        return linkResourceType;
    }

    public void setLinkResourceType(String linkResourceType) {
        this.linkResourceType = linkResourceType;
    }
}
