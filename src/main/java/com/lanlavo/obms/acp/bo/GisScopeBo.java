/*
 * Holds a user, an area code and a rectangular map window given by minimum and maximum x and y.
 * AreaService.getAreaMapResources takes it as its only argument.
 */
package com.lanlavo.obms.acp.bo;

/**
 * The part of an area's map a user looks at (x and y bounds).
 */
public class GisScopeBo {

    private Long userId;

    private String areaCode;

    /**
     * Each bound is a boxed Double, so a bound that was never set stays null rather than becoming
     * zero.
     */
    private Double minX;

    private Double maxX;

    private Double minY;

    private Double maxY;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public Double getMinX() {
        return minX;
    }

    public void setMinX(Double minX) {
        this.minX = minX;
    }

    public Double getMaxX() {
        return maxX;
    }

    public void setMaxX(Double maxX) {
        this.maxX = maxX;
    }

    public Double getMinY() {
        return minY;
    }

    public void setMinY(Double minY) {
        this.minY = minY;
    }

    public Double getMaxY() {
        return maxY;
    }

    public void setMaxY(Double maxY) {
        this.maxY = maxY;
    }
}
