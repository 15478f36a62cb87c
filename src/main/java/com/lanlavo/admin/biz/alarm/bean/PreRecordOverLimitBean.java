/*
 * Describes one server, by code, IP and name, with its bandwidth and the channels counted against
 * it.
 */
package com.lanlavo.admin.biz.alarm.bean;

import java.util.List;

/**
 * A server whose pre-record bandwidth is over the limit.
 */
public class PreRecordOverLimitBean {

    private String serverCode;
    private String serverIp;
    private String serverName;
    /**
     * A String, like each ChannelRate's rate, so any arithmetic on it needs parsing first.
     */
    private String bandwidth;
    /**
     * Stored as given by the setter, and may be null when no channels were set.
     */
    private List<ChannelRate> channels;

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public List<ChannelRate> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelRate> channels) {
        this.channels = channels;
    }
}
