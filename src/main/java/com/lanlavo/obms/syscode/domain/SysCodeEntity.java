/*
 * Holds one dictionary row as four strings, read and written through its getters and setters.
 */
package com.lanlavo.obms.syscode.domain;

/**
 * An obms dictionary item (obms_sys_code): its type, code, name (an i18n key) and first parameter.
 */
public class SysCodeEntity {

    private String itemType;

    private String itemCode;

    /**
     * Holds an i18n key, not display text, so the name must be translated before it is shown.
     */
    private String itemName;

    private String itemPar1;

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

    public String getItemPar1() {
        return itemPar1;
    }

    public void setItemPar1(String itemPar1) {
        this.itemPar1 = itemPar1;
    }
}
