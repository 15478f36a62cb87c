/*
 * Holds the four edges of a target's box in its picture as boxed integers. It implements
 * JsonFormat.
 */
package com.lanlavo.iams.commucation.server.request.dms;

import com.lanlavo.iams.commucation.convert.JsonFormat;

/**
 * The box of a target in its picture.
 */
public class BoundingBoxInfo implements JsonFormat {

    /**
     * Boxed Integer, so an edge missing from the input stays null instead of 0. The same holds for
     * left, bottom and right.
     */
    private Integer top;

    private Integer left;

    private Integer bottom;

    private Integer right;

    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public Integer getLeft() {
        return left;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

    public Integer getBottom() {
        return bottom;
    }

    public void setBottom(Integer bottom) {
        this.bottom = bottom;
    }

    public Integer getRight() {
        return right;
    }

    public void setRight(Integer right) {
        this.right = right;
    }
}
