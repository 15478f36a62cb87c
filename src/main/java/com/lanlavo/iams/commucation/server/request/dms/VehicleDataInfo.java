/*
 * Carries one vehicle capture event from a device (device code, channel, image URLs, capture time,
 * vehicle and plate attributes) and turns it into a VehicleRecordBean through getVehicleRecord.
 * That method copies the scalar fields and derives a channel id from device code and channel
 * sequence. It also converts the capture time from seconds to milliseconds and normalises colour,
 * brand and type codes, using convertCarBrand and convertCarType. A fixed fallback replaces any
 * attribute that is null. Bounding-box and plate data are copied only when present.
 */
package com.lanlavo.iams.commucation.server.request.dms;

import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.iams.biz.videoAnalyse.bean.VehicleRecordBean;
import com.lanlavo.iams.commucation.convert.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VehicleDataInfo implements JsonFormat {

	@SerializedName(value = "DevID")
	private String deviceCode;

	@SerializedName(value = "chlSeq")
	private int channelSeq;

	@SerializedName(value = "ObjectType")
	private int objectType;

	@SerializedName(value = "PlateUrl")
	private String plateImageUrl;

	@SerializedName(value = "VehicleUrl")
	private String vehicleUrl;

	@SerializedName(value = "SceneUrl")
	private String pictureUrl;

	@SerializedName(value = "CaptureTime")
	private long captureTime;

	@SerializedName(value = "VehicleInfo")
	private VehicleAttrInfo vehicleInfo;

	@SerializedName(value = "PlateInfo")
	private PlateAttrInfo plateInfo;

	/**
	 * Fallbacks written when the device omits colour, brand or type; the type fallback 0 is itself
	 * in convertCarType's supported list.
	 */
	private static final Integer CAR_COLOR_UNKNOWN = 99;
	private static final Integer CAR_BRAND_UNKNOWN = -1;
	private static final Integer CAR_MODEL_UNKNOWN = 0;

	public VehicleRecordBean getVehicleRecord() {
		VehicleRecordBean vehicleRecord = new VehicleRecordBean();
		vehicleRecord.setDeviceCode(getDeviceCode());
		vehicleRecord.setChannelSeq(getChannelSeq());
		// The two middle arguments are fixed at 1 and 0, so only the device code and channel
		// sequence vary between records.
		vehicleRecord.setChannelId(ChannelIdUtils.toChannelId(getDeviceCode(), 1, 0, getChannelSeq()));
		vehicleRecord.setPlateImageUrl(getPlateImageUrl());
		vehicleRecord.setVehicleUrl(getVehicleUrl());
		vehicleRecord.setPictureUrl(getPictureUrl());
		// Capture time arrives in seconds and is scaled in long arithmetic, e.g. 1700000000
		// becomes 1700000000000 ms for both the Date and the UTC field.
		vehicleRecord.setCaptureTime(new Date(getCaptureTime() * 1000));
		vehicleRecord.setCaptureTimeUtc(getCaptureTime() * 1000);

		// When vehicle info is absent, colour, brand, type and box are all left unset on the
		// record rather than given the unknown fallbacks.
		if (null != getVehicleInfo()) {
			if (getVehicleInfo().getCarColor() == null) {
				vehicleRecord.setCarColor(CAR_COLOR_UNKNOWN);
			} else if (getVehicleInfo().getCarColor() == 24) {
				vehicleRecord.setCarColor(34);
			} else {
				vehicleRecord.setCarColor(getVehicleInfo().getCarColor());
			}

			if (getVehicleInfo().getCarBrand() == null) {
				vehicleRecord.setCarBrand(CAR_BRAND_UNKNOWN);
			} else {
				vehicleRecord.setCarBrand(convertCarBrand(getVehicleInfo().getCarBrand()));
			}

			if (getVehicleInfo().getCarType() == null) {
				vehicleRecord.setCarType(CAR_MODEL_UNKNOWN);
			} else {
				vehicleRecord.setCarType(convertCarType(getVehicleInfo().getCarType()));
			}

			// Box edges are copied only when a box exists; otherwise the record keeps whatever
			// defaults VehicleRecordBean gives them.
			BoundingBoxInfo boundingBoxInfo = getVehicleInfo().getBoundingBox();
			if (null != boundingBoxInfo) {
				vehicleRecord.setCarImageTop(boundingBoxInfo.getTop());
				vehicleRecord.setCarImageLeft(boundingBoxInfo.getLeft());
				vehicleRecord.setCarImageBottom(boundingBoxInfo.getBottom());
				vehicleRecord.setCarImageRight(boundingBoxInfo.getRight());
			}
		}

		// Plate number and plate colour are copied together, only when plate info was present in
		// the message.
		if (null != plateInfo) {
			vehicleRecord.setPlate(getPlateInfo().getPlate());
			vehicleRecord.setPlateColor(getPlateInfo().getPlateColor());
		}

		return vehicleRecord;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public int getChannelSeq() {
		return channelSeq;
	}

	public void setChannelSeq(int channelSeq) {
		this.channelSeq = channelSeq;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public String getPlateImageUrl() {
		return plateImageUrl;
	}

	public void setPlateImageUrl(String plateImageUrl) {
		this.plateImageUrl = plateImageUrl;
	}

	public String getVehicleUrl() {
		return vehicleUrl;
	}

	public void setVehicleUrl(String vehicleUrl) {
		this.vehicleUrl = vehicleUrl;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public long getCaptureTime() {
		return captureTime;
	}

	public void setCaptureTime(long captureTime) {
		this.captureTime = captureTime;
	}

	public VehicleAttrInfo getVehicleInfo() {
		return vehicleInfo;
	}

	public void setVehicleInfo(VehicleAttrInfo vehicleInfo) {
		this.vehicleInfo = vehicleInfo;
	}

	public PlateAttrInfo getPlateInfo() {
		return plateInfo;
	}

	public void setPlateInfo(PlateAttrInfo plateInfo) {
		this.plateInfo = plateInfo;
	}

	/**
	 * Returns -1 for 0 and 30 for 101, and any other code unchanged, e.g. 5 → 5. The caller
	 * filters null first; a null argument would throw on unboxing.
	 */
	private Integer convertCarBrand(Integer carBrand) {
		if (carBrand == 0) {
			return -1;
		}

		if (carBrand == 101) {
			return 30;
		}

		return carBrand;
	}

	// Maps device car types to supported ones; unsupported types become -1
	private Integer convertCarType(Integer carType) {
		// The list is rebuilt on each call. Worked cases: 51 → 26, 55 → 32, 17 stays 17 because it
		// is listed, 40 → -1, and null → 0, though getVehicleRecord already handles null itself.
		List<Integer> supportCarTypeList = Arrays.asList(0, 17, 18, 19, 20, 21, 22, 23, 24, 26, 27, 28, 29, 32);
		if(carType == null) {
			carType = 0;
		} else if (carType == 51) {
			carType = 26;
		} else if (carType == 52) {
			carType = 27;
		} else if (carType == 53) {
			carType = 28;
		} else if (carType == 54) {
			carType = 29;
		} else if (carType == 55) {
			carType = 32;
		} else if (!supportCarTypeList.contains(carType)) {
			carType = -1;
		}

		return carType;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("HumanDataInfo [deviceCode=").append(deviceCode).append(", channelSeq=").append(channelSeq)
				.append(", objectType=").append(objectType).append(", plateImageUrl=").append(plateImageUrl)
				.append(", vehicleUrl=").append(vehicleUrl).append(", pictureUrl=").append(pictureUrl)
				.append(", captureTime=").append(captureTime).append(", vehicleInfo=").append(vehicleInfo)
				.append(", plateInfo=").append(plateInfo).append("]");
		return builder.toString();
	}
}
