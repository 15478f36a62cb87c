package com.lanlavo.admin.biz.license.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The licence in force: whether a valid licence is loaded, and its item per module.
 */
public class LicenseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean valid;

    private List<LicenseItem> allItems = new ArrayList<>();

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public List<LicenseItem> getAllItems() {
        return allItems;
    }

    public void setAllItems(List<LicenseItem> allItems) {
        this.allItems = allItems;
    }
}
