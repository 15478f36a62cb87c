/*
 * Request object for exporting entrance vehicle captures. Bean-validation annotations check the
 * raw string fields, and convertXoToObj turns them into a PageEntranceVehicleCapture query bean.
 * The conversion parses numeric strings to integers and turns second timestamps into milliseconds.
 * It also rewrites the plate filter by match mode and widens paging when the whole range is
 * exported. The constructor presets page 1 and page size 10 on the base class, and an all-range
 * export overrides the paging on the resulting bean.
 */
package com.lanlavo.ipms.restapi.api.v1s1.entrance.xo;

import com.lanlavo.commons.annotations.LongString;
import com.lanlavo.commons.annotations.NotRepeat;
import com.lanlavo.commons.api.base.xo.AbstractBasePageXo;
import com.lanlavo.commons.enums.ExportTypeEnum;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s0.entrance.bean.PageEntranceVehicleCapture;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class ExportEntranceVehicleCaptureXo extends AbstractBasePageXo<PageEntranceVehicleCapture> {

    @NotRepeat
    private List<String> channelIds;

    /**
     * Required; holds seconds as a string, which convertXoToObj multiplies by 1000.
     */
    @NotEmpty(message = "Argument [{0}] can not be empty.")
    @LongString
    private String startTime;

    @NotEmpty(message = "Argument [{0}] can not be empty.")
    @LongString
    private String endTime;

    private String plateNo;

    @LongString
    private String entranceGroupId;

    @LongString
    private String vehicleType;

    @Length(max = 50, message = "Argument [{0}] illegal.")
    private String personName;

    @Length(max = 50, message = "Argument [{0}] illegal.")
    private String company;

    @Length(max = 50, message = "Argument [{0}] illegal.")
    private String orgCode;

    @Length(max = 3, message = "Argument [{0}] illegal.")
    private String vehicleColor;

    @Length(max = 4, message = "Argument [{0}] illegal.")
    private String vehicleModel;

    @Length(max = 4, message = "Argument [{0}] illegal.")
    private String vehicleBrand;

    @NotNull(message = "Argument [{0}] can not be empty.")
    private String encryptPass;

    /**
     * Compared as a string with the EXPORT_RANGE_ALL type in convertXoToObj to decide whether
     * paging is widened.
     */
    @LongString(min = 0L, max = 2L)
    private String exportRange;

    /**
     * "1" caps an all-range export at 1000 rows; any other value, including null, allows 100000.
     */
    @LongString(min = 0L, max = 1L)
    private String dataType;

    private String exportType;
    /**
     * Each entry is parsed with Long.valueOf during conversion, so a non-numeric id throws
     * NumberFormatException.
     */
    private List<String> selectIds;

    @LongString(min = 0L, max = 1L)
    private String displayTimezoneOffset;

    @Length(max = 1, message = "Argument [{0}] illegal.")
    @NotEmpty(message = "Argument [{0}] can not be empty.")
    private String plateNoMatchMode;

    ExportEntranceVehicleCaptureXo() {
        super.setPage("1");
        super.setPageSize("10");
    }

    private String language;

    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    protected String getOrderName() {
        return null;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(final List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }

    public String getEntranceGroupId() {
        return entranceGroupId;
    }

    public void setEntranceGroupId(final String entranceGroupId) {
        this.entranceGroupId = entranceGroupId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(final String personName) {
        this.personName = personName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(final String company) {
        this.company = company;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(final String orgCode) {
        this.orgCode = orgCode;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(final String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(final String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(final String plateNo) {
        this.plateNo = plateNo;
    }

    public String getEncryptPass() {
        return encryptPass;
    }

    public void setEncryptPass(final String encryptPass) {
        this.encryptPass = encryptPass;
    }

    public String getExportRange() {
        return exportRange;
    }

    public void setExportRange(final String exportRange) {
        this.exportRange = exportRange;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(final String dataType) {
        this.dataType = dataType;
    }

    public String getExportType() {
        return exportType;
    }

    public void setExportType(final String exportType) {
        this.exportType = exportType;
    }

    public List<String> getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(final List<String> selectIds) {
        this.selectIds = selectIds;
    }

    public String getDisplayTimezoneOffset() {
        return displayTimezoneOffset;
    }

    public void setDisplayTimezoneOffset(final String displayTimezoneOffset) {
        this.displayTimezoneOffset = displayTimezoneOffset;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    public String getPlateNoMatchMode() {
        return plateNoMatchMode;
    }

    public void setPlateNoMatchMode(final String plateNoMatchMode) {
        this.plateNoMatchMode = plateNoMatchMode;
    }

    public String getVehicleType() {
        return vehicleType;
    }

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
    public PageEntranceVehicleCapture convertXoToObj() {
        // Starts from the base-class conversion and then overrides the fields below.
        PageEntranceVehicleCapture bean = super.convertXoToObj();
        bean.setChannelIds(this.channelIds);
        // Empty or non-digit modes fall back to 0, e.g. "1" → 1 and "x" → 0.
        bean.setPlateNoMatchMode(!StringUtil.isEmpty(this.plateNoMatchMode) && StringUtil.isDigit(this.plateNoMatchMode)
                ? this.valueToInteger(this.plateNoMatchMode) : 0);
        if (!StringUtil.isEmpty(this.plateNo)) {
            // The replaced plate is written back to this.plateNo, so the request object itself is
            // changed, and a second call would run the replacement again.
            if ("0".equals(this.plateNoMatchMode)) {
                this.plateNo = StringUtil.replaceSpecialFor(this.plateNo);
            }
            // A single plate is wrapped in a one-element list; an empty plate leaves plateNos
            // unset.
            bean.setPlateNos(Collections.singletonList(this.plateNo));
        }
        // Colour is set only for a non-empty all-digit string; anything else leaves the bean's
        // colour untouched.
        if (!StringUtil.isEmpty(this.vehicleColor) && StringUtil.isDigit(this.vehicleColor)) {
            bean.setVehicleColor(this.valueToInteger(this.vehicleColor));
        }
        if (!StringUtil.isEmpty(this.vehicleModel) && StringUtil.isDigit(this.vehicleModel)) {
            bean.setVehicleModel(this.valueToInteger(this.vehicleModel));
        }
        // Both bounds are required by validation, e.g. "1700000000" becomes 1700000000000.
        bean.setStartTime(this.valueToLong(this.startTime) * 1000);
        bean.setEndTime(this.valueToLong(this.endTime) * 1000);

        if (!StringUtil.isEmpty(this.vehicleBrand) && StringUtil.isDigit(this.vehicleBrand)) {
            bean.setVehicleBrand(this.valueToInteger(this.vehicleBrand));
        }
        // -1 is matched as an exact string in addition to the digit check, so it reaches the bean
        // even if isDigit rejects the minus sign; the model check below does the same.
        if ("-1".equals(this.vehicleBrand)) {
            bean.setVehicleBrand(this.valueToInteger(this.vehicleBrand));
        }
        if ("-1".equals(this.vehicleModel)) {
            bean.setVehicleModel(this.valueToInteger(this.vehicleModel));
        }
        int maxNum = "1".equals(dataType) ? 1000 : 100000;
        // For a full-range export the page size becomes maxNum and the page number 0, replacing
        // the preset page 1 and size 10.
        if (ExportTypeEnum.EXPORT_RANGE_ALL.getType().toString().equals(this.exportRange)) {
            bean.setPageSize(maxNum);
            bean.setPageNum(0);
        }
        if (this.objIsNotNull(this.selectIds)) {
            bean.setSelectIds(this.selectIds.stream().map(Long::valueOf).collect(Collectors.toList()));
        } else {
            bean.setSelectIds(null);
        }
        // Company and person name go through the same special-character replacement regardless of
        // the plate match mode.
        bean.setCompany(StringUtil.replaceSpecialFor(this.company));
        bean.setPersonName(StringUtil.replaceSpecialFor(this.personName));
        // Converted with no digit check, unlike colour, model and brand, so the result depends
        // only on valueToInteger.
        bean.setVehicleType(this.valueToInteger(this.vehicleType));
        return bean;
    }
}
