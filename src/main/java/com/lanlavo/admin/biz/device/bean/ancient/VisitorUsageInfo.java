package com.lanlavo.admin.biz.device.bean.ancient;

import java.util.ArrayList;
import java.util.List;

/**
 * The visitor records that use the doors of a device (their visitor names).
 */
public class VisitorUsageInfo {

    private List<String> visitorNames = new ArrayList<>();

    public List<String> getVisitorNames() {
        return visitorNames;
    }

    public void setVisitorNames(List<String> visitorNames) {
        this.visitorNames = visitorNames;
    }

    /** whether a visitor record uses the doors */
    public boolean isUsed() {
        return visitorNames != null && !visitorNames.isEmpty();
    }
}
