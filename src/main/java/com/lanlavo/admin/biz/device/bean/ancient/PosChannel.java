/*
 * Holds one POS channel on the map-channel base, adding the linked channel, the POS model and the
 * POS type. All three are strings that stay null until set.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractMapChannel;

/**
 * A Pos channel of a device.
 */
public class PosChannel extends AbstractMapChannel {

    /**
     * A text reference to the linked channel, not a channel object.
     */
    private String linkChannel;

    public String getLinkChannel() {
        return linkChannel;
    }

    public void setLinkChannel(String linkChannel) {
        this.linkChannel = linkChannel;
    }
	/**
	 * Model and type are free strings, and nothing here checks them.
	 */
	private String posModel;

	private String posType;

	public String getPosModel() {
		return posModel;
	}

	public void setPosModel(String posModel) {
		this.posModel = posModel;
	}

	public String getPosType() {
		return posType;
	}

	public void setPosType(String posType) {
		this.posType = posType;
	}
}
