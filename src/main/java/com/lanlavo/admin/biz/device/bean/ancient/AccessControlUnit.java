package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A AccessControl unit of a device with its channels.
 */
public class AccessControlUnit extends AbstractUnit<AccessControlChannel> {

	private Integer faceAuth;

	private boolean thirdPartyControlOn;

	public Integer getFaceAuth() {
		return faceAuth;
	}

	public void setFaceAuth(Integer faceAuth) {
		this.faceAuth = faceAuth;
	}

	public boolean isThirdPartyControlOn() {
		return thirdPartyControlOn;
	}

	public void setThirdPartyControlOn(boolean thirdPartyControlOn) {
		this.thirdPartyControlOn = thirdPartyControlOn;
	}

	@Override
	public UnitType getType() {
		return UnitType.AccessControl;
	}

	@Override
	public Class<AccessControlChannel> getChannelClass() {
		return AccessControlChannel.class;
	}
}
