/*
 * Carries the filters and export options of a vehicle record export request and converts them into
 * a PageVehicleRecord query through convertXoToObj. Javax and Hibernate constraint annotations on
 * the string fields cap lengths and require the time range and plateNoMatchMode. The constructor
 * sets paging defaults of page 1 and size 10. convertXoToObj starts from the base class conversion
 * and then parses ids, times and numeric codes and escapes the free-text filters. For a full-range
 * export it replaces the paging with a single page whose size is capped by dataType.
 */
package com.lanlavo.ipms.restapi.api.v1s1.entrance.xo;

import com.lanlavo.commons.annotations.LongString;
import com.lanlavo.commons.annotations.NotRepeat;
import com.lanlavo.commons.api.base.xo.AbstractBasePageXo;
import com.lanlavo.commons.enums.ExportTypeEnum;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s1.entrance.bean.PageVehicleRecord;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class ExportVehicleForceExitRecordXo
		extends AbstractBasePageXo<PageVehicleRecord> {

	// 位置id

	@NotRepeat
	private List<String> positionIds;

	// 开始时间

	@NotEmpty(message = "Argument [{0}] can not be empty.")
	@LongString
	private String startTime;

	// 结束时间

	@NotEmpty(message = "Argument [{0}] can not be empty.")
	@LongString
	private String endTime;

	// 出入口组id

	@LongString
	private String entranceGroupId;

	/**
	 * Parsed with valueToInteger and set on the target on every conversion. The colour, brand and
	 * model codes are set only after a digit check.
	 */
	@LongString
	private String vehicleType;

	@Length(max = 50, message = "Argument [{0}] illegal.")
	private String cardPersonId;

	@Length(max = 50, message = "Argument [{0}] illegal.")
	private String cardPersonName;

	@Length(max = 50, message = "Argument [{0}] illegal.")
	private String cardNo;

	// 车牌号
	@Length(max = 15, message = "Argument [{0}] illegal.")
	private String plateNo;

	// 人员名称
	@Length(max = 50, message = "Argument [{0}] illegal.")
	private String personName;

	// 企业名称
	@Length(max = 50, message = "Argument [{0}] illegal.")
	private String company;
	@Length(max = 50, message = "Argument [{0}] illegal.")
	private String orgCode;

	// 车辆颜色
	@Length(max = 3, message = "Argument [{0}] illegal.")
	private String vehicleColor;

	// 车辆品牌
	@Length(max = 4, message = "Argument [{0}] illegal.")
	private String vehicleBrand;

	/**
	 * The four-character cap admits "-1", which convertXoToObj maps through its own check besides
	 * the digit check.
	 */
	@Length(max = 4, message = "Argument [{0}] illegal.")
	private String vehicleModel;

	@NotNull(message = "Argument [{0}] can not be empty.")
	private String encryptPass;

	/**
	 * When this equals the string form of ExportTypeEnum.EXPORT_RANGE_ALL's type, convertXoToObj
	 * drops the requested paging and asks for one large page.
	 */
	@LongString(min = 0, max = 2)
	private String exportRange;

	/**
	 * Chooses the row cap for a full-range export: "1" gives 1000, and any other value, null
	 * included, gives 100000.
	 */
	@LongString(min = 0, max = 1)
	private String dataType;
	private String exportType;
	/**
	 * Each string id becomes a Long in convertXoToObj, and a non-numeric entry makes Long.valueOf
	 * throw NumberFormatException.
	 */
	private List<String> selectIds;
	@LongString(min = 0, max = 1)
	private String displayTimezoneOffset;

	@Length(max = 1, message = "Argument [{0}] illegal.")
	@NotEmpty(message = "Argument [{0}] can not be empty.")
	private String plateNoMatchMode;

	private Locale locale;
	private Long userId;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public List<String> getPositionIds() {
		return positionIds;
	}

	public void setPositionIds(List<String> positionIds) {
		this.positionIds = positionIds;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEntranceGroupId() {
		return entranceGroupId;
	}

	public void setEntranceGroupId(String entranceGroupId) {
		this.entranceGroupId = entranceGroupId;
	}

	public String getPlateNo() {
		return plateNo;
	}

	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getVehicleColor() {
		return vehicleColor;
	}

	public void setVehicleColor(String vehicleColor) {
		this.vehicleColor = vehicleColor;
	}

	public String getVehicleBrand() {
		return vehicleBrand;
	}

	public void setVehicleBrand(String vehicleBrand) {
		this.vehicleBrand = vehicleBrand;
	}


	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getEncryptPass() {
		return encryptPass;
	}

	public void setEncryptPass(String encryptPass) {
		this.encryptPass = encryptPass;
	}

	public String getExportRange() {
		return exportRange;
	}

	public void setExportRange(String exportRange) {
		this.exportRange = exportRange;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getExportType() {
		return exportType;
	}

	public void setExportType(String exportType) {
		this.exportType = exportType;
	}

	public List<String> getSelectIds() {
		return selectIds;
	}

	public void setSelectIds(List<String> selectIds) {
		this.selectIds = selectIds;
	}

	public String getDisplayTimezoneOffset() {
		return displayTimezoneOffset;
	}

	public void setDisplayTimezoneOffset(String displayTimezoneOffset) {
		this.displayTimezoneOffset = displayTimezoneOffset;
	}

	public String getPlateNoMatchMode() {
		return plateNoMatchMode;
	}

	public void setPlateNoMatchMode(String plateNoMatchMode) {
		this.plateNoMatchMode = plateNoMatchMode;
	}

	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getCardPersonId() {
		return cardPersonId;
	}

	public void setCardPersonId(String cardPersonId) {
		this.cardPersonId = cardPersonId;
	}

	public String getCardPersonName() {
		return cardPersonName;
	}

	public void setCardPersonName(String cardPersonName) {
		this.cardPersonName = cardPersonName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getVehicleModel() {
		return vehicleModel;
	}

	public void setVehicleModel(String vehicleModel) {
		this.vehicleModel = vehicleModel;
	}

	/**
	 * Sets the base paging to page "1" and size "10" before any other value is set on the object.
	 */
	ExportVehicleForceExitRecordXo() {
		super.setPage("1");
		super.setPageSize("10");
	}


    @Override
    public PageVehicleRecord convertXoToObj() {
    	// The base conversion builds the target. Every later step adds or overwrites fields on it,
    	// so a later assignment to the same field wins.
    	PageVehicleRecord obj = super.convertXoToObj();
		// objIsNotNull guards the stream, so a null list sets positionIds to null instead of
		// failing on the stream call.
		obj.setPositionIds(objIsNotNull(positionIds) ? positionIds.stream().map(Long::valueOf).collect(Collectors.toList()) : null);
		// Both bounds are scaled by 1000, e.g. "1700000000" becomes 1700000000000.
		obj.setStartTime(valueToLong(startTime) * 1000);
		obj.setEndTime(valueToLong(endTime) * 1000);
		// The digit check keeps non-numeric text from being parsed. Such a value leaves the
		// target's brand, colour or model unset by this method.
		if (!StringUtil.isEmpty(vehicleBrand) && StringUtil.isDigit(vehicleBrand)) {
			obj.setVehicleBrand(valueToInteger(vehicleBrand));
		}
		if (!StringUtil.isEmpty(vehicleColor) && StringUtil.isDigit(vehicleColor)) {
			obj.setVehicleColor(valueToInteger(vehicleColor));
		}
		if (!StringUtil.isEmpty(vehicleModel) && StringUtil.isDigit(vehicleModel)) {
			obj.setVehicleModel(valueToInteger(vehicleModel));
		}
		// These separate checks map "-1" to -1 whatever isDigit reports for the minus sign. Colour
		// has no such case, so "-1" there is set only if the digit check accepts it.
		if ("-1".equals(vehicleBrand)) {
			obj.setVehicleBrand(valueToInteger(vehicleBrand));
		}
		if ("-1".equals(vehicleModel)) {
			obj.setVehicleModel(valueToInteger(vehicleModel));
		}
		// Example: dataType "1" with a full-range export gives page size 1000 at page number 0,
		// while dataType "0" gives 100000 at page 0. Without a full-range export the cap is
		// computed but not applied.
		int maxNum = "1".equals(dataType) ? 1000 : 100000;
		if (ExportTypeEnum.EXPORT_RANGE_ALL.getType().toString().equals(exportRange)) {
			obj.setPageSize(maxNum);
			obj.setPageNum(0);
		}
		// With any other match mode the plate number is not copied here, so the target keeps
		// whatever the base conversion set.
		if ("0".equals(plateNoMatchMode)) {
			obj.setPlateNo(StringUtil.replaceSpecialFor(plateNo));
		}
		// Company and person name go through StringUtil.replaceSpecialFor on every conversion,
		// whatever the match mode.
		obj.setCompany(StringUtil.replaceSpecialFor(company));
		obj.setPersonName(StringUtil.replaceSpecialFor(personName));
		// Same conversion as positionIds: a null list stays null, and each entry must parse as a
		// Long.
		obj.setSelectIds(objIsNotNull(selectIds) ? selectIds.stream().map(Long::valueOf).collect(Collectors.toList()) : null);
		obj.setVehicleType(valueToInteger(vehicleType));
		// The card fields pass through StringUtil.convertToString rather than being copied as they
		// are.
		obj.setCardNo(StringUtil.convertToString(cardNo));
		obj.setCardPersonId(StringUtil.convertToString(cardPersonId));
		obj.setCardPersonName(StringUtil.convertToString(cardPersonName));
		return obj;
	}

	/**
	 * Returns null, so this object supplies no order name.
	 */
	protected String getOrderName() {
		return null;
	}
}
