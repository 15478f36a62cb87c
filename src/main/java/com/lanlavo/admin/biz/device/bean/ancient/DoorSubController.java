/*
 * A plain mutable bean for one sub-controller record of an access controller: four fields, each
 * read and written through its own getter and setter, with no checks or derived values.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A sub-controller of an access controller (adm_dev_door_sub_controller).
 */
public class DoorSubController {

    /**
     * Boxed Integer, so the sequence stays null until a caller sets it.
     */
    private Integer subControllerSeq;

    private String subControllerName;

    private String property;

    /**
     * Code of the device the record is tied to.
     */
    private String deviceCode;

    public Integer getSubControllerSeq() {
        return subControllerSeq;
    }

    public void setSubControllerSeq(Integer subControllerSeq) {
        this.subControllerSeq = subControllerSeq;
    }

    public String getSubControllerName() {
        return subControllerName;
    }

    public void setSubControllerName(String subControllerName) {
        this.subControllerName = subControllerName;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
