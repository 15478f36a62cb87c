/*
 * Turns a paged vehicle force-exit record query into a PageVehicleRecord. Request fields carry
 * Bean Validation and custom annotations that check length and presence before conversion runs.
 * convertXoToObj starts from the object built by the base class and then overwrites or fills
 * fields. List and code strings become numbers, the two times are scaled by 1000, and names,
 * company and plate get special-character replacement. Optional filters that are empty are simply
 * not set, so what the caller reads there is whatever the base conversion left.
 */
package com.lanlavo.ipms.restapi.api.v1s1.entrance.xo;

import com.lanlavo.commons.annotations.LongString;
import com.lanlavo.commons.annotations.NotRepeat;
import com.lanlavo.commons.api.base.xo.AbstractBasePageXo;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s1.entrance.bean.PageVehicleRecord;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.validation.constraints.NotEmpty;

import org.hibernate.validator.constraints.Length;
import org.springframework.util.CollectionUtils;

public class PageVehicleForceExitRecordXo extends AbstractBasePageXo<PageVehicleRecord> {

    /**
     * Ids arrive as strings and are parsed to Long in convertXoToObj, so a non-numeric entry there
     * throws NumberFormatException.
     */
    @NotRepeat
    private List<String> positionIds;

    /**
     * Required, because convertXoToObj always parses and multiplies it with no empty check of its
     * own.
     */
    @NotEmpty(message = "Argument [{0}] can not be empty.")
    @LongString
    private String startTime;

    @NotEmpty(message = "Argument [{0}] can not be empty.")
    @LongString
    private String endTime;

    @LongString
    private String entranceGroupId;

    @LongString
    private String vehicleType;

    /**
     * Capped at 15 characters, and only cleaned of special characters when plateNoMatchMode is
     * "0".
     */
    @Length(max = 15, message = "Argument [{0}] illegal.")
    private String plateNo;

    @Length(max = 50, message = "Argument [{0}] illegal.")
    private String personName;

    @Length(max = 50, message = "Argument [{0}] illegal.")
    private String company;

    @Length(max = 50, message = "Argument [{0}] illegal.")
    private String orgCode;

    /**
     * At most 3 characters; only all-digit values are copied to the record as an Integer.
     */
    @Length(max = 3, message = "Argument [{0}] illegal.")
    private String vehicleColor;

    @Length(max = 4, message = "Argument [{0}] illegal.")
    private String vehicleBrand;

    @Length(max = 4, message = "Argument [{0}] illegal.")
    private String vehicleModel;

    /**
     * Exactly one character and required; the value "0" selects the branch that copies plateNo
     * through special-character replacement.
     */
    @Length(max = 1, message = "Argument [{0}] illegal.")
    @NotEmpty(message = "Argument [{0}] can not be empty.")
    private String plateNoMatchMode;

    @Length(max = 50, message = "Argument [{0}] illegal.")
    private String cardPersonId;

    @Length(max = 50, message = "Argument [{0}] illegal.")
    private String cardPersonName;

    @Length(max = 50, message = "Argument [{0}] illegal.")
    private String cardNo;

    /**
     * Neither locale nor userId is read by convertXoToObj, so they reach the record only if the
     * base conversion copies them.
     */
    private Locale locale;

    private Long userId;

    /**
     * @return userId
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * @param userId 要设置的 userId
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * @return positionIds
     */
    public List<String> getPositionIds() {
        return positionIds;
    }

    /**
     * @param positionIds 要设置的 positionIds
     */
    public void setPositionIds(List<String> positionIds) {
        this.positionIds = positionIds;
    }

    /**
     * @return startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @param startTime 要设置的 startTime
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * @return endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @param endTime 要设置的 endTime
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * @return entranceGroupId
     */
    public String getEntranceGroupId() {
        return entranceGroupId;
    }

    /**
     * @param entranceGroupId 要设置的 entranceGroupId
     */
    public void setEntranceGroupId(String entranceGroupId) {
        this.entranceGroupId = entranceGroupId;
    }


    /**
     * @return plateNo
     */
    public String getPlateNo() {
        return plateNo;
    }

    /**
     * @param plateNo 要设置的 plateNo
     */
    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    /**
     * @return personName
     */
    public String getPersonName() {
        return personName;
    }

    /**
     * @param personName 要设置的 personName
     */
    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * @return company
     */
    public String getCompany() {
        return company;
    }

    /**
     * @param company 要设置的 company
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * @return orgCode
     */
    public String getOrgCode() {
        return orgCode;
    }

    /**
     * @param orgCode 要设置的 orgCode
     */
    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    /**
     * @return vehicleColor
     */
    public String getVehicleColor() {
        return vehicleColor;
    }

    /**
     * @param vehicleColor 要设置的 vehicleColor
     */
    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    /**
     * @return vehicleBrand
     */
    public String getVehicleBrand() {
        return vehicleBrand;
    }

    /**
     * @param vehicleBrand 要设置的 vehicleBrand
     */
    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    /**
     * @return locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * @param locale 要设置的 locale
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getPlateNoMatchMode() {
        return plateNoMatchMode;
    }

    public void setPlateNoMatchMode(String plateNoMatchMode) {
        this.plateNoMatchMode = plateNoMatchMode;
    }

    /**
     * @return cardPersonId
     */
    public String getCardPersonId() {
        return cardPersonId;
    }

    /**
     * @param cardPersonId 要设置的 cardPersonId
     */
    public void setCardPersonId(String cardPersonId) {
        this.cardPersonId = cardPersonId;
    }

    /**
     * @return cardPersonName
     */
    public String getCardPersonName() {
        return cardPersonName;
    }

    /**
     * @param cardPersonName 要设置的 cardPersonName
     */
    public void setCardPersonName(String cardPersonName) {
        this.cardPersonName = cardPersonName;
    }

    /**
     * @return cardNo
     */
    public String getCardNo() {
        return cardNo;
    }

    /**
     * @param cardNo 要设置的 cardNo
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * @return vehicleType
     */
    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * @param vehicleType 要设置的 vehicleType
     */
    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }



    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    @Override
    public PageVehicleRecord convertXoToObj() {
        // The base conversion runs first, so every set call below overrides what it produced.
        PageVehicleRecord obj = (PageVehicleRecord) super.convertXoToObj();
        // A null or empty list leaves the record's positionIds as the base conversion set them.
        // For example, ["3","7"] becomes [3L, 7L].
        if (!CollectionUtils.isEmpty(positionIds)) {
            obj.setPositionIds(positionIds.stream().map(Long::valueOf).collect(Collectors.toList()));
        }
        // Brand, color and model are converted only when non-empty and all digits; anything else
        // leaves the record field untouched.
        if (!StringUtil.isEmpty(vehicleBrand) && StringUtil.isDigit(vehicleBrand)) {
            obj.setVehicleBrand(valueToInteger(vehicleBrand));
        }
        if (!StringUtil.isEmpty(vehicleColor) && StringUtil.isDigit(vehicleColor)) {
            obj.setVehicleColor(valueToInteger(vehicleColor));
        }
        if (!StringUtil.isEmpty(vehicleModel) && StringUtil.isDigit(vehicleModel)) {
            obj.setVehicleModel(valueToInteger(vehicleModel));
        }
        // The Long from valueToLong is multiplied by 1000, so a startTime of "1700" is stored as
        // 1700000.
        obj.setStartTime(valueToLong(this.startTime) * 1000);
        obj.setEndTime(valueToLong(this.endTime) * 1000);

        // A brand of "-1" is set here regardless of whether the digit check above accepted it.
        if("-1".equals(vehicleBrand)){
            obj.setVehicleBrand(valueToInteger(vehicleBrand));
        }
        // Under any other match mode the plate number stays as the base conversion left it.
        if("0".equals(plateNoMatchMode)){
            obj.setPlateNo(StringUtil.replaceSpecialFor(plateNo));
        }
        // Same handling as brand: a model of "-1" is applied whatever the digit check decided.
        if("-1".equals(vehicleModel)){
            obj.setVehicleModel(valueToInteger(vehicleModel));
        }
        // Company and person name are always passed through replaceSpecialFor, even when null or
        // empty.
        obj.setCompany(StringUtil.replaceSpecialFor(company));
        obj.setPersonName(StringUtil.replaceSpecialFor(personName));
        // vehicleType is always converted, with no digit check, unlike brand, color and model.
        obj.setVehicleType(valueToInteger(vehicleType));
        // The three card fields go through convertToString unconditionally.
        obj.setCardNo(StringUtil.convertToString(cardNo));
        obj.setCardPersonId(StringUtil.convertToString(cardPersonId));
        obj.setCardPersonName(StringUtil.convertToString(cardPersonName));
        return obj;
    }

    /**
     * No sort column is supplied for this query.
     */
    protected String getOrderName() {
        return null;
    }

}
