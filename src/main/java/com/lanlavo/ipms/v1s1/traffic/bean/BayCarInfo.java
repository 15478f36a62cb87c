/*
 * Holds one vehicle capture record bound to and from XML under the root element BayCarInfo.
 * Because access is by field, JAXB maps each private field straight to the element named in its
 * annotation, so the Java names differ from the XML names, and the getters and setters take no
 * part in binding. Every value is kept as an unparsed String. NonVehicleRecord's BayCarInfo
 * constructor reads the channel, colour, type, rider count, image URLs and capture time from it
 * and does the parsing there.
 */
package com.lanlavo.ipms.v1s1.traffic.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root element name is fixed here. Under field access, renaming a Java field leaves the XML
 * unchanged, but editing an annotation's name changes which element is read or written.
 */
@XmlRootElement(name = "BayCarInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class BayCarInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java-serialized instances readable across recompiles, and
	 * changing it makes existing serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -4192195859843970567L;
	
	@XmlElement(name = "nAlarmType")
	private String alarmType;
	
	/**
	 * NonVehicleRecord parses this with Long.parseLong and multiplies by 1000, so it must hold
	 * whole seconds. For example, "1600000000" becomes 1600000000000 ms. An empty or non-numeric
	 * value makes that conversion throw.
	 */
	@XmlElement(name = "nCapTime")
	private String capTime;
	
	/**
	 * The raw colour code is kept as text. NonVehicleRecord uses it only when it appears in
	 * CarHelper.nonMotorCarColorList and otherwise substitutes its unknown-colour code.
	 */
	@XmlElement(name = "nCarColor")
	private String carColor;
	
	@XmlElement(name = "nCarDirect")
	private String carDirect;
	
	@XmlElement(name = "nCarLogo")
	private String carLogo;
	
	@XmlElement(name = "nCarNoType")
	private String carNoType;
	
	/**
	 * The raw type code is kept as text. NonVehicleRecord keeps it only when it is listed in
	 * CarHelper.nonMotorCarModelList.
	 */
	@XmlElement(name = "nCarType")
	private String carType;
	
	@XmlElement(name = "nLicenType")
	private String licenType;
	
	@XmlElement(name = "nOwnerID")
	private String ownerId;
	
	@XmlElement(name = "nPicPort")
	private String picPort;
	
	@XmlElement(name = "nPicPortY")
	private String picPortY;
	
	@XmlElement(name = "nSpecialCar")
	private String specialCar;
	
	@XmlElement(name = "nStrobeState")
	private String strobeState;
	
	/**
	 * NonVehicleRecord falls back to this URL only when vehicleImgUrl is null or empty.
	 */
	@XmlElement(name = "strCarImgUrl")
	private String carImgUrl;
	
	@XmlElement(name = "strCarImgUrl1")
	private String carImgUrl1;
	
	@XmlElement(name = "strCarImgUrl2")
	private String carImgUrl2;
	
	@XmlElement(name = "strCarNumImgUrl")
	private String carNumImgUrl;
	
	@XmlElement(name = "strCardID")
	private String cardId;
	
	/**
	 * This channel identifier is the key from which NonVehicleRecord derives the device code, the
	 * channel sequence and the channel name.
	 */
	@XmlElement(name = "strChnlNo")
	private String chnlNo;
	
	@XmlElement(name = "strOwnerName")
	private String ownerName;
	
	@XmlElement(name = "strOwnerTel")
	private String ownerTel;
	
	@XmlElement(name = "strPTSIP")
	private String ptsIp;
	
	@XmlElement(name = "strPTSIPY")
	private String ptsIpY;
	
	@XmlElement(name = "strPlateNumber")
	private String plateNumber;
	
	@XmlElement(name = "manualSnapSequence")
	private String manualSnapSequence;
	
	/**
	 * The rider count stays text here. NonVehicleRecord converts it with NumberUtils.toInt and a
	 * default of 0, so null or non-numeric input gives 0 rather than an error.
	 */
	@XmlElement(name = "riderNum")
	private String riderNum;
	
	/**
	 * The XML element is nisNonMotor while the field and accessors use isNonMotor, so the
	 * annotation is the only link to the XML.
	 */
	@XmlElement(name = "nisNonMotor")
	private String isNonMotor;
	
    /**
     * When this URL is non-empty, NonVehicleRecord uses it for both its image URL and its picture
     * URL in preference to carImgUrl.
     */
    @XmlElement(name = "strVehicleImgUrl")
    private String vehicleImgUrl;

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getCapTime() {
		return capTime;
	}

	public void setCapTime(String capTime) {
		this.capTime = capTime;
	}

	public String getCarColor() {
		return carColor;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}

	public String getCarDirect() {
		return carDirect;
	}

	public void setCarDirect(String carDirect) {
		this.carDirect = carDirect;
	}

	public String getCarLogo() {
		return carLogo;
	}

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}

	public String getCarNoType() {
		return carNoType;
	}

	public void setCarNoType(String carNoType) {
		this.carNoType = carNoType;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getLicenType() {
		return licenType;
	}

	public void setLicenType(String licenType) {
		this.licenType = licenType;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getPicPort() {
		return picPort;
	}

	public void setPicPort(String picPort) {
		this.picPort = picPort;
	}

	public String getPicPortY() {
		return picPortY;
	}

	public void setPicPortY(String picPortY) {
		this.picPortY = picPortY;
	}

	public String getSpecialCar() {
		return specialCar;
	}

	public void setSpecialCar(String specialCar) {
		this.specialCar = specialCar;
	}

	public String getStrobeState() {
		return strobeState;
	}

	public void setStrobeState(String strobeState) {
		this.strobeState = strobeState;
	}

	public String getCarImgUrl() {
		return carImgUrl;
	}

	public void setCarImgUrl(String carImgUrl) {
		this.carImgUrl = carImgUrl;
	}

	public String getCarImgUrl1() {
		return carImgUrl1;
	}

	public void setCarImgUrl1(String carImgUrl1) {
		this.carImgUrl1 = carImgUrl1;
	}

	public String getCarImgUrl2() {
		return carImgUrl2;
	}

	public void setCarImgUrl2(String carImgUrl2) {
		this.carImgUrl2 = carImgUrl2;
	}

	public String getCarNumImgUrl() {
		return carNumImgUrl;
	}

	public void setCarNumImgUrl(String carNumImgUrl) {
		this.carNumImgUrl = carNumImgUrl;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getChnlNo() {
		return chnlNo;
	}

	public void setChnlNo(String chnlNo) {
		this.chnlNo = chnlNo;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerTel() {
		return ownerTel;
	}

	public void setOwnerTel(String ownerTel) {
		this.ownerTel = ownerTel;
	}

	public String getPtsIp() {
		return ptsIp;
	}

	public void setPtsIp(String ptsIp) {
		this.ptsIp = ptsIp;
	}

	public String getPtsIpY() {
		return ptsIpY;
	}

	public void setPtsIpY(String ptsIpY) {
		this.ptsIpY = ptsIpY;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getManualSnapSequence() {
		return manualSnapSequence;
	}

	public void setManualSnapSequence(String manualSnapSequence) {
		this.manualSnapSequence = manualSnapSequence;
	}

	public String getRiderNum() {
		return riderNum;
	}

	public void setRiderNum(String riderNum) {
		this.riderNum = riderNum;
	}

	public String getIsNonMotor() {
		return isNonMotor;
	}

	public void setIsNonMotor(String isNonMotor) {
		this.isNonMotor = isNonMotor;
	}

    public String getVehicleImgUrl() {
        return vehicleImgUrl;
    }

    public void setVehicleImgUrl(String vehicleImgUrl) {
        this.vehicleImgUrl = vehicleImgUrl;
    }

}
