package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * The lift points of a passage rule (a lift device's floors as points).
 */
public class PassageRuleLiftPointInfo {

    private List<String> pointIds;

    public List<String> getPointIds() {
        return pointIds;
    }

    public void setPointIds(List<String> pointIds) {
        this.pointIds = pointIds;
    }
}
