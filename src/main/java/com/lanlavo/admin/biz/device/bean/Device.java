/*
 * Mutable bean of one device row with getters and setters, plus a clone that copies the object one
 * level deep. Fields are copied as references, so the clone shares its DeviceTimezone, DeviceExt
 * and Date objects with the original. A setter call on the clone stays local, but a change to a
 * shared Date or nested object shows in both.
 */
package com.lanlavo.admin.biz.device.bean;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceExt;
import java.util.Date;

/**
 * A device row (adm_dev).
 */
public class Device implements Cloneable {

	private String deviceCode;

	private String deviceType;

	private String deviceIp;

	/**
	 * Boxed Integer, null when unset; no range check is made here.
	 */
	private Integer devicePort;

	private String serverCode;

	private Integer status;

	private String loginType;

	private String loginName;

	/**
	 * Held as given with no masking, and a clone keeps the same string.
	 */
	private String loginPass;

	private String manufacturer;

	/**
	 * A nested object, so a clone shares it instead of owning a copy.
	 */
	private DeviceTimezone timeZone;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public Integer getDevicePort() {
		return devicePort;
	}

	public void setDevicePort(Integer devicePort) {
		this.devicePort = devicePort;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPass() {
		return loginPass;
	}

	public void setLoginPass(String loginPass) {
		this.loginPass = loginPass;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public DeviceTimezone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(DeviceTimezone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Declared after the timezone members but an ordinary field like the rest; field order has no
	 * effect on clone.
	 */
	private Integer deviceCategory;

	public Integer getDeviceCategory() {
		return deviceCategory;
	}

	public void setDeviceCategory(Integer deviceCategory) {
		this.deviceCategory = deviceCategory;
	}

	/**
	 * Boxed, so null until set; unboxing it without a check throws NullPointerException.
	 */
	private Long id;

	private String deviceName;

	private Long orgId;

	private String orgCode;

	private Long domainId;

	private String sn;

	private String registerDeviceCode;

	private String deviceModel;

	private String capability;

	private String offlineReason;

	/**
	 * A nested object that clone shares rather than copies.
	 */
	private DeviceExt deviceExt;

	/**
	 * java.util.Date is mutable, and clone copies only the reference, so setTime on the clone's
	 * date also changes the original's.
	 */
	private Date createdDate;

	private Date updatedDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getRegisterDeviceCode() {
		return registerDeviceCode;
	}

	public void setRegisterDeviceCode(String registerDeviceCode) {
		this.registerDeviceCode = registerDeviceCode;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getCapability() {
		return capability;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}

	public String getOfflineReason() {
		return offlineReason;
	}

	public void setOfflineReason(String offlineReason) {
		this.offlineReason = offlineReason;
	}

	public DeviceExt getDeviceExt() {
		return deviceExt;
	}

	public void setDeviceExt(DeviceExt deviceExt) {
		this.deviceExt = deviceExt;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	/**
	 * The covariant return type lets callers use the result as a Device without a cast.
	 */
	@Override
	public Device clone() {
		try {
			// Object.clone makes a field-by-field shallow copy, and it succeeds because the class
			// implements Cloneable.
			return (Device) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot occur while the class implements Cloneable; wrapping it as unchecked spares
			// callers a checked exception.
			throw new IllegalStateException(e);
		}
	}
}
