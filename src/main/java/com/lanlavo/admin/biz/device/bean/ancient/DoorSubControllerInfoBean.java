package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A sub-controller of an access controller as the device reports it.
 */
public class DoorSubControllerInfoBean {

    private Integer subControllerSeq;

    private String subControllerName;

    private String readerInfo;

    private String property;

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

    public String getReaderInfo() {
        return readerInfo;
    }

    public void setReaderInfo(String readerInfo) {
        this.readerInfo = readerInfo;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
