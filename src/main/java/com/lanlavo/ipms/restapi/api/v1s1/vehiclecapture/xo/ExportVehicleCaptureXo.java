/*
 * Carries the parameters of a vehicle capture export request as strings and lists, and turns them
 * into a PageVehicleCapture through convertXoToObj. Bean validation checks the fields first.
 * startTime and endTime must be non-blank only when validated under the ExportRangeAll or
 * ExportRangeCustomize groups. orderDirection is required in every case, and encryptPass must be
 * non-null, though it may be empty. convertXoToObj starts from the base class's conversion,
 * overwrites the filter fields with parsed values and, for a whole-range export, sets the page
 * size to a cap chosen by data type.
 */
package com.lanlavo.ipms.restapi.api.v1s1.vehiclecapture.xo;

import com.lanlavo.common.serializer.Deserializers;
import com.lanlavo.commons.annotations.LongString;
import com.lanlavo.commons.annotations.NotRepeat;
import com.lanlavo.commons.api.base.xo.AbstractBaseXo;
import com.lanlavo.commons.enums.ExportTypeEnum;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.PageVehicleCapture;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 导出vehicleCapture请求参数
 */
public class ExportVehicleCaptureXo extends AbstractBaseXo<PageVehicleCapture> {
    /**
     * 最大可导出条数
     */
    private static final int EXPORT_MAX_COUNT = 100000;
    /**
     * v1s1 导出图片最大条数
     */
    private static final int EXPORT_PICTURE_MAX_COUNT = 1000;

    /**
     * dataType value that makes convertXoToObj use EXPORT_PICTURE_MAX_COUNT instead of
     * EXPORT_MAX_COUNT; the comparison is exact, so only the string "1" picks the smaller cap.
     */
    private static final String DATA_TYPE_RECORD_PICTURE = "1";
    /**
     * 排序类型 _1_ 捕获时间
     */
    private static final String ORDER_TYPE_CAPTURE_TIME = "1";

    /**
     * 通道ID集合
     */
    @NotRepeat
    private List<String> channelIds;

    /**
     * 开始时间
     */
    @NotBlank(message = "Argument [{0}] can not be empty.",
            groups = {ExportTypeEnum.ExportRangeAll.class, ExportTypeEnum.ExportRangeCustomize.class})
    @LongString
    private String startTime;

    /**
     * 结束时间
     */
    @NotBlank(message = "Argument [{0}] can not be empty.",
            groups = {ExportTypeEnum.ExportRangeAll.class, ExportTypeEnum.ExportRangeCustomize.class})
    @LongString
    private String endTime;
    /**
     * 车牌匹配方式
     */
    @LongString(max = 1)
    private String plateNoMatchMode;

    /**
     * 车牌号码
     */
    private List<String> plateNos;

    /**
     * 车牌颜色
     */
    @LongString
    private String vehicleColor;


    /**
     * 车型
     */
    @LongString
    private String vehicleModel;

    /**
     * 车标
     */
    @LongString(min = -1)
    private String vehicleBrand;

    /**
     * 排序方向
     */
    @NotBlank(message = "Argument [{0}] can not be empty.")
    @JsonDeserialize(using = Deserializers.OrderDirectionDeserializerReverse.class)
    private String orderDirection;

    /**
     * 加密密码
     */
    @NotNull(message = "Argument [{0}] can not be empty.")
    private String encryptPass;

    /**
     * 导出范围
     */
    @LongString(min = 0, max = 1)
    private String exportRange;

    /**
     * 数据类型
     */
    @LongString(min = 0, max = 1)
    private String dataType;

    /**
     * 导出的类型
     */
    private String exportType;

    /**
     * 导出的列表 id 集合
     */
    private List<String> selectIds;

    private String orderType;

    /**
     * 时区偏移量
     */
    @LongString(min = 0, max = 1)
    private String displayTimezoneOffset;

    @Override
    public PageVehicleCapture convertXoToObj() {
        // The base conversion runs first, so every field set below replaces whatever the base put
        // there; fields not set here keep the base result.
        PageVehicleCapture bean = super.convertXoToObj();
        bean.setChannelIds(this.channelIds);
        // The parsed times are multiplied by 1000 before storing, so a startTime of "60" becomes
        // 60000; the two times are never checked against each other.
        bean.setStartTime(valueToLong(startTime) * 1000);
        bean.setEndTime(valueToLong(endTime) * 1000);
        bean.setPlateNos(this.plateNos);
        // An empty or null match mode becomes 0; any other value goes through Integer.parseInt, so
        // a non-numeric string throws NumberFormatException instead of being ignored.
        bean.setPlateNoMatchMode(StringUtils.isEmpty(this.plateNoMatchMode) ? 0 : Integer.parseInt(this.plateNoMatchMode));
        bean.setVehicleColor(valueToInteger(this.vehicleColor));
        bean.setVehicleBrand(valueToInteger(this.vehicleBrand));
        bean.setVehicleModel(valueToInteger(this.vehicleModel));
        // Each selected id is parsed with Long.parseLong, so one non-numeric id fails the whole
        // conversion; when objIsNull reports the list as null, the bean gets a new empty list
        // rather than null.
        bean.setSelectIds(objIsNull(this.selectIds) ? new ArrayList<>() : this.selectIds.stream().map(s -> Long.parseLong(s)).collect(Collectors.toList()));
        bean.setEncryptPass(this.encryptPass);
        // The cap depends only on dataType, e.g. dataType "1" gives 1000 and "0", null or anything
        // else gives 100000.
        int maxNum = DATA_TYPE_RECORD_PICTURE.equals(dataType) ? EXPORT_PICTURE_MAX_COUNT : EXPORT_MAX_COUNT;
        // The cap replaces the page size only when exportRange equals the string form of
        // EXPORT_RANGE_ALL's type; a customized range keeps the page size from the base
        // conversion.
        if (ExportTypeEnum.EXPORT_RANGE_ALL.getType().toString().equals(exportRange))
            bean.setPageSize(maxNum);
        return bean;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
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

    public String getPlateNoMatchMode() {
        return plateNoMatchMode;
    }

    public void setPlateNoMatchMode(String plateNoMatchMode) {
        this.plateNoMatchMode = plateNoMatchMode;
    }

    public List<String> getPlateNos() {
        return plateNos;
    }

    public void setPlateNos(List<String> plateNos) {
        this.plateNos = plateNos;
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

    public String getOrderDirection() {
        return orderDirection;
    }

    public void setOrderDirection(String orderDirection) {
        this.orderDirection = orderDirection;
    }

    public void setDisplayTimezoneOffset(String displayTimezoneOffset) {
        this.displayTimezoneOffset = displayTimezoneOffset;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

}
