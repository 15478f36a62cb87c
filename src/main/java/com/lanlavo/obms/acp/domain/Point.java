package com.lanlavo.obms.acp.domain;

import java.util.List;
/**
 * An access point (a door or lift point made from a device channel), a row of obms_point.
 */
public class Point {

    private Long id;
    private String name;
    private String areaCode;
    private Integer type;
    private List<PointChannel> channels;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<PointChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<PointChannel> channels) {
        this.channels = channels;
    }
}
