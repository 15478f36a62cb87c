package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * One interlock group as issued: its point ids.
 */
public class InterDoorLockGroup {

    /**
     * Point ids of this group; the setter stores the list uncopied.
     */
    private List<String> pointIds;

    public List<String> getPointIds() {
        return pointIds;
    }

    public void setPointIds(List<String> pointIds) {
        this.pointIds = pointIds;
    }
}
