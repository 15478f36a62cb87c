package com.lanlavo.admin.biz.device.mapper;

import com.lanlavo.admin.biz.device.bean.EncoderDeviceChannel;

import com.lanlavo.admin.biz.device.bean.DeviceDelete;

import com.lanlavo.admin.biz.device.bean.ChannelStatus;
import com.lanlavo.admin.biz.device.bean.DeviceStatus;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.commucation.server.request.common.DeviceStatusInfo;
import com.lanlavo.commons.bean.DeviceProperty;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * Device rows (adm_dev) and their channel rows. The bean "deviceMapper" is the parking part's DeviceMapper, which
 * extends this one.
 */
@org.springframework.stereotype.Repository("adminDeviceMapper")
public interface DeviceMapper {

	/**
	 * Sets status, sleep_status and status_update_time of all devices of the server.
	 */
	int updateDeviceStatus(DeviceStatus deviceStatus);

	/**
	 * Sets the status of all encoder channels of the device.
	 */
	int updateEncoderChannelStatusBatch(ChannelStatus channelStatus);

	/**
	 * Sets the status of one encoder channel (device code and channel sequence) of the device.
	 */
	int updateEncoderChannelStatus(ChannelStatus channelStatus);

	List<String> findDeviceCodesByServerCodes(@Param("serverCodes") List<String> serverCodes);

	DeviceProperty getDeviceProperty(@Param("deviceCode") String deviceCode);

	/**
	 * Sets status, offline_reason and status_update_time of the device of the status.
	 */
	int updateDeviceOnlineStatus(@Param("s") DeviceStatusInfo status, @Param("updateTime") long updateTime);

	/**
	 * The server code of the device that registers with the ARS id.
	 */
	String findServerCodeByArsId(@Param("arsId") String arsId);

	DeviceBean getDeviceBean(@Param("deviceCode") String deviceCode);

	/**
	 * Sets status and status_update_time of the server's devices of the categories (or of the types).
	 */
	int updateDeviceStatusOfKinds(@Param("serverCode") String serverCode, @Param("status") int status,
			@Param("updateTime") long updateTime, @Param("categories") List<Integer> categories,
			@Param("types") List<Integer> types);

	/**
	 * Sets the status of the encoder channels of the server's devices of the categories (or of the types).
	 */
	int updateEncoderChannelStatusOfKinds(@Param("serverCode") String serverCode, @Param("status") int status,
			@Param("categories") List<Integer> categories, @Param("types") List<Integer> types);

	/**
	 * Codes of the online IVSS devices (they can search face records by picture).
	 */
	List<String> findOnlineIvssDeviceCodes();

	/**
	 * Codes of the online IVSS and NVR devices.
	 */
	Set<String> findOnlineIvssAndNvrDeviceCodes();

	/** removes the rows of the devices from each table (one statement per table) */
	default void deleteDeviceRelationInfos(List<DeviceDelete> deletes) {
		deletes.forEach(this::deleteDeviceRelationInfo);
	}

	/** removes the rows of the devices from one table */
	void deleteDeviceRelationInfo(DeviceDelete delete);

	List<String> findExistingDeviceCodes(@Param("codes") List<String> codes);

	Long findMaxDeviceId();

	List<String> findNames(@Param("codes") List<String> codes);

	List<EncoderDeviceChannel> findEncoderChannelsWithCapability(@Param("deviceCode") String deviceCode, @Param("unitSeq") Integer unitSeq, @Param("index") int index);
	/** the main properties of every device */
	List<DeviceProperty> getAllDeviceProperties();

	/**
	 * Sets the organisation of the devices; answers the rows changed.
	 */
	int updateOrgCodeOfDevices(@Param("orgCode") String orgCode, @Param("deviceCodes") List<String> deviceCodes);
}
