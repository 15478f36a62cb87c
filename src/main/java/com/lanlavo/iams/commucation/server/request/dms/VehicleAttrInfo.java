/*
 * Holds the vehicle attributes parsed from a device message: colour, brand and type codes plus a
 * bounding box. Gson maps each field from a capitalised JSON key through @SerializedName, and
 * Jackson is told to ignore unknown properties. The fields are boxed, so a missing key stays null,
 * and VehicleDataInfo.getVehicleRecord turns that null into its own "unknown" fallback.
 */
package com.lanlavo.iams.commucation.server.request.dms;

import com.lanlavo.iams.commucation.convert.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VehicleAttrInfo implements JsonFormat {
	
	/**
	 * Raw colour code as the device sends it; VehicleDataInfo rewrites code 24 to 34 and passes
	 * every other non-null value through unchanged.
	 */
	@SerializedName(value = "Color")
	private Integer carColor;
	
	@SerializedName(value = "CarBrand")
	private Integer carBrand;

	@SerializedName(value = "CarType")
	private Integer carType;
	
	/**
	 * Stays null when the message carries no box; the record's image-edge fields are then left
	 * unset.
	 */
	@SerializedName(value = "BoundingBox")
	private BoundingBoxInfo boundingBox;

	public Integer getCarColor() {
		return carColor;
	}

	public void setCarColor(Integer carColor) {
		this.carColor = carColor;
	}

	public Integer getCarBrand() {
		return carBrand;
	}

	public void setCarBrand(Integer carBrand) {
		this.carBrand = carBrand;
	}

	public Integer getCarType() {
		return carType;
	}

	public void setCarType(Integer carType) {
		this.carType = carType;
	}

	public BoundingBoxInfo getBoundingBox() {
		return boundingBox;
	}

	public void setBoundingBox(BoundingBoxInfo boundingBox) {
		this.boundingBox = boundingBox;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VehicleAttrInfo [carColor=").append(carColor).append(", carBrand=").append(carBrand)
				.append(", carType=").append(carType).append(", boundingBox=").append(boundingBox).append("]");
		return builder.toString();
	}
}
