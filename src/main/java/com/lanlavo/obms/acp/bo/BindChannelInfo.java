/*
 * Carries one binding row: a source channel, and the destination channel with its name.
 * PointChannelServiceImpl.getBindChannelsMap groups these rows by the source channel id.
 */
package com.lanlavo.obms.acp.bo;

/**
 * A video channel bound to an access channel.
 */
public class BindChannelInfo {

    /**
     * This is the grouping key in getBindChannelsMap, so a source bound more than once appears in
     * several rows.
     */
    private String srcChannelId;

    private String dstChannelId;

    private String dstChannelName;

    public String getSrcChannelId() {
        return srcChannelId;
    }

    public void setSrcChannelId(String srcChannelId) {
        this.srcChannelId = srcChannelId;
    }

    public String getDstChannelId() {
        return dstChannelId;
    }

    public void setDstChannelId(String dstChannelId) {
        this.dstChannelId = dstChannelId;
    }

    public String getDstChannelName() {
        return dstChannelName;
    }

    public void setDstChannelName(String dstChannelName) {
        this.dstChannelName = dstChannelName;
    }
}
