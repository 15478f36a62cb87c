package com.lanlavo.obms.acp.bo;

import com.lanlavo.obms.acp.domain.Point;

/**
 * A point that could not be moved, and why (1: the user may not manage the target area).
 */
public class FailPointBO {

    private Point point;

    private String reason;

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
