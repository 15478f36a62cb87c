/*
 * SysCodeBean holds one dictionary row in four plain fields with getters and setters and no logic.
 */
package com.lanlavo.ipms.v1s1.group.bean;

/**
 * A dictionary item (row of ipms_sys_code): type, code, name key and state (1 = available).
 */
public class SysCodeBean {

    private String itemType;

    private String itemCode;

    /**
     * A key for a text, not the text itself.
     */
    private String itemName;

    /**
     * An Integer, so it may be null. Only the value 1 is named as available.
     */
    private Integer stat;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
    }
}
