package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A card reader of a door as the access controller reports it.
 */
public class DoorReaderInfoBean {

    private Integer subControllerSeq;

    private String readIdStr;

    private String doorId;

    public Integer getSubControllerSeq() {
        return subControllerSeq;
    }

    public void setSubControllerSeq(Integer subControllerSeq) {
        this.subControllerSeq = subControllerSeq;
    }

    public String getReadIdStr() {
        return readIdStr;
    }

    public void setReadIdStr(String readIdStr) {
        this.readIdStr = readIdStr;
    }

    public String getDoorId() {
        return doorId;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }
}
