/*
 * Describes an access-control unit and its AccessControlChannel list. The two overrides bind the
 * generic AbstractUnit to UnitType.AccessControl and to the channel class, and DeviceBean.getUnits
 * returns a device's accessControlUnits for that unit type. The remaining fields are settings held
 * as given, with no validation and no defaults beyond Java's own.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;
import java.util.List;

/**
 * A AccessControl unit of a device with its channels.
 */
public class AccessControlUnit extends AbstractUnit<AccessControlChannel> {

	private Integer faceAuth;

	/**
	 * This is a primitive, so it reads false until it is set, unlike the nullable setting fields
	 * beside it.
	 */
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

	private String cardAuth;

	private String fingerPrintAuth;

	private String multiFace;

	/**
	 * The setter keeps the caller's list itself, not a copy, and the getter hands back that same
	 * list, so a change made through either side is shared.
	 */
	private List<String> unlockModes;

	private String userIsolate;

	public String getCardAuth() {
		return cardAuth;
	}

	public void setCardAuth(String cardAuth) {
		this.cardAuth = cardAuth;
	}

	public String getFingerPrintAuth() {
		return fingerPrintAuth;
	}

	public void setFingerPrintAuth(String fingerPrintAuth) {
		this.fingerPrintAuth = fingerPrintAuth;
	}

	public String getMultiFace() {
		return multiFace;
	}

	public void setMultiFace(String multiFace) {
		this.multiFace = multiFace;
	}

	public List<String> getUnlockModes() {
		return unlockModes;
	}

	public void setUnlockModes(List<String> unlockModes) {
		this.unlockModes = unlockModes;
	}

	public String getUserIsolate() {
		return userIsolate;
	}

	public void setUserIsolate(String userIsolate) {
		this.userIsolate = userIsolate;
	}
}
