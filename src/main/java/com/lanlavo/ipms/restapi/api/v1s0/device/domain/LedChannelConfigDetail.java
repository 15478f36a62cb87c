/*
 * Describes one item shown on an LED channel: its text content plus bold, colour, direction, icon
 * and type codes. All are optional and stored without validation, and lists of these sit in
 * LedChannelConfig.
 */
package com.lanlavo.ipms.restapi.api.v1s0.device.domain;

/** A led channel config detail of the parking configuration. */
public class LedChannelConfigDetail {
    private Integer bold;
    private Integer color;
    private String content;
    /**
     * The bean property name comes from getDirction/setDirction, so renaming them changes the name
     * any name-based copier or serializer binds to.
     */
    private Integer dirction;
    private Integer icon;
    private Integer type;

    public Integer getBold() {
        return bold;
    }

    public void setBold(Integer bold) {
        this.bold = bold;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getDirction() {
        return dirction;
    }

    public void setDirction(Integer dirction) {
        this.dirction = dirction;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
