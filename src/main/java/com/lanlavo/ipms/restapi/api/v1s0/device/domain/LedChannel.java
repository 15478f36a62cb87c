/*
 * Describes one LED display channel by colour, height, width and zero display type, each kept as
 * an optional Integer code with no defaults or range checks.
 */
package com.lanlavo.ipms.restapi.api.v1s0.device.domain;

/** A led channel of the parking configuration. */
public class LedChannel {
    private Integer color;
    private Integer height;
    private Integer width;
    /**
     * Integer rather than int, so an absent value stays null and must be checked before unboxing.
     */
    private Integer zeroDisplayType;

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getZeroDisplayType() {
        return zeroDisplayType;
    }

    public void setZeroDisplayType(Integer zeroDisplayType) {
        this.zeroDisplayType = zeroDisplayType;
    }
}
