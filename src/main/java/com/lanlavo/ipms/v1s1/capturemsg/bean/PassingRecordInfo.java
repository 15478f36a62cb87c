/*
 * Holds one vehicle-passing capture record, read from or written to XML whose root element is
 * BlockPort. JAXB binds each private field directly by its @XmlElement name because access type is
 * FIELD, so the getters and setters only serve application code and take no part in the mapping.
 * Every value is kept as an unparsed String, including times, speeds, counts and confidences. An
 * element missing from the XML leaves its field null.
 */
package com.lanlavo.ipms.v1s1.capturemsg.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 过车记录信息
 *
 */
@XmlRootElement(name = "BlockPort")
@XmlAccessorType(XmlAccessType.FIELD)
public class PassingRecordInfo implements Serializable {
  /**
   * Kept fixed at 1, so Java serialization still accepts streams written before fields were added
   * or removed; unknown fields are skipped and new ones stay null.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The XML names keep the device's n and str prefixes while the Java names drop them; renaming a
   * field leaves the XML untouched, but editing a name attribute changes which element is read.
   */
  @XmlElement(name = "nAlarmType")
  private String alarmType; // 报警类型
  @XmlElement(name = "nCapTime")
  private String capTime; // 抓拍时刻
  @XmlElement(name = "nCarColor")
  private String carColor; // 车身颜色
  @XmlElement(name = "nCarDirect")
  private String carDirect; // 车辆行驶方向
  @XmlElement(name = "nCarLogo")
  private String carLogo; // 车辆品牌标志
  @XmlElement(name = "nCarNoType")
  private String carNoType; // 车牌类别
  @XmlElement(name = "nCarType")
  private String carType; // 车辆类型(车身)
  @XmlElement(name = "nLicenType")
  private String licenType; // 车牌类型
  /**
   * Bound to element nOwnerID; the capital ID must match exactly, since XML element names are
   * case-sensitive.
   */
  @XmlElement(name = "nOwnerID")
  private String ownerId; // 证件类型
  @XmlElement(name = "nPicPort")
  private String picPort; // 图片端口
  /**
   * The Y variants are separate elements with their own values, not derived from picPort or ptsIp.
   */
  @XmlElement(name = "nPicPortY")
  private String picPortY; // 图片端口Y
  @XmlElement(name = "nSpecialCar")
  private String specialCar; // 特殊车标志
  @XmlElement(name = "nStrobeState")
  private String strobeState; // 闪光灯状态
  @XmlElement(name = "strCarImgUrl")
  private String carImgUrl; // 车辆图片的HTTP路径
  @XmlElement(name = "strCarImgUrl1")
  private String carImgUrl1; // 车辆图片的HTTP路径1
  @XmlElement(name = "strCarImgUrl2")
  private String carImgUrl2; // 车辆图片的HTTP路径2
  @XmlElement(name = "strCarNumImgUrl")
  private String carNumImgUrl; // 车牌图片的HTTP路径
  @XmlElement(name = "strCardID")
  private String cardId; // 车辆ID
  @XmlElement(name = "strChnlNo")
  private String chnlNo; // 通道号
  @XmlElement(name = "strOwnerName")
  private String ownerName; // 车主名称
  @XmlElement(name = "strOwnerTel")
  private String ownerTel; // 车主电话
  @XmlElement(name = "strPTSIP")
  private String ptsIp; // PTSIP
  @XmlElement(name = "strPTSIPY")
  private String ptsIpY; // PTSIPY
  @XmlElement(name = "strPlateNumber")
  private String plateNumber; // 车牌号码
  /**
   * From here several element names have no n or str prefix, so they cannot be guessed from the
   * field name alone.
   */
  @XmlElement(name = "manualSnapSequence")
  private String manualSnapSequence; // 人工抓拍序号
  @XmlElement(name = "byDirection")
  private String byDirection; // 按方向
  @XmlElement(name = "carSpeed")
  private String carSpeed; // 车辆速度
  @XmlElement(name = "strCarImgUrl3")
  private String carImgUrl3; // 车辆图片的HTTP路径3
  /**
   * The count arrives as text and is never compared with the three extraPlateNum fields, so
   * readers must not assume all three slots are filled.
   */
  @XmlElement(name = "strExtraPlateCount")
  private String extraPlateCount; // 其它车牌个数
  @XmlElement(name = "strExtraPlateNum0")
  private String extraPlateNum0; // 其它车牌0
  @XmlElement(name = "strExtraPlateNum1")
  private String extraPlateNum1; // 其它车牌1
  @XmlElement(name = "strExtraPlateNum2")
  private String extraPlateNum2; // 其它车牌2
  /**
   * This element name starts with a capital letter, unlike nStrobeState above, and must be written
   * exactly that way.
   */
  @XmlElement(name = "OpenStrobeState")
  private String openStrobeState; // 外置补光灯开闪时刻
  /**
   * Both confidence values are held as the device sends them; no range or number format is
   * enforced here.
   */
  @XmlElement(name = "VehicleSignConfidence")
  private String vehicleSignConfidence; // 车标置信度
  @XmlElement(name = "VehicleCategoryConfidence")
  private String vehicleCategoryConfidence; // 车辆大类置信度
  @XmlElement(name = "riderNum")
  private String riderNum; // 过车人数
  @XmlElement(name = "nisNonMotor")
  private String isNonMotor; // 过车是否为非机动车
  /**
   * Declared last, yet its accessors come first below; JAXB matches by element name, so field
   * order does not affect parsing.
   */
  @XmlElement(name = "strVehicleImgUrl")
  private String vehicleImgUrl; // 车辆缩略图

  /**
   * Every accessor is a plain pass-through with no conversion or check; a caller needing a number,
   * such as from carSpeed or riderNum, must parse the String and handle null itself.
   */
  public String getVehicleImgUrl() {
    return vehicleImgUrl;
  }

  public void setVehicleImgUrl(String vehicleImgUrl) {
    this.vehicleImgUrl = vehicleImgUrl;
  }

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

  public String getByDirection() {
    return byDirection;
  }

  public void setByDirection(String byDirection) {
    this.byDirection = byDirection;
  }

  public String getCarSpeed() {
    return carSpeed;
  }

  public void setCarSpeed(String carSpeed) {
    this.carSpeed = carSpeed;
  }

  public String getCarImgUrl3() {
    return carImgUrl3;
  }

  public void setCarImgUrl3(String carImgUrl3) {
    this.carImgUrl3 = carImgUrl3;
  }

  public String getExtraPlateCount() {
    return extraPlateCount;
  }

  public void setExtraPlateCount(String extraPlateCount) {
    this.extraPlateCount = extraPlateCount;
  }

  public String getExtraPlateNum0() {
    return extraPlateNum0;
  }

  public void setExtraPlateNum0(String extraPlateNum0) {
    this.extraPlateNum0 = extraPlateNum0;
  }

  public String getExtraPlateNum1() {
    return extraPlateNum1;
  }

  public void setExtraPlateNum1(String extraPlateNum1) {
    this.extraPlateNum1 = extraPlateNum1;
  }

  public String getExtraPlateNum2() {
    return extraPlateNum2;
  }

  public void setExtraPlateNum2(String extraPlateNum2) {
    this.extraPlateNum2 = extraPlateNum2;
  }

  public String getOpenStrobeState() {
    return openStrobeState;
  }

  public void setOpenStrobeState(String openStrobeState) {
    this.openStrobeState = openStrobeState;
  }

  public String getVehicleSignConfidence() {
    return vehicleSignConfidence;
  }

  public void setVehicleSignConfidence(String vehicleSignConfidence) {
    this.vehicleSignConfidence = vehicleSignConfidence;
  }

  public String getVehicleCategoryConfidence() {
    return vehicleCategoryConfidence;
  }

  public void setVehicleCategoryConfidence(String vehicleCategoryConfidence) {
    this.vehicleCategoryConfidence = vehicleCategoryConfidence;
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

}
