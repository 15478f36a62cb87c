package com.lanlavo.admin.util;

import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.util.SpringContextUtils;

import org.springframework.core.env.Environment;

/**
 * Global platform parameters, read from the settings (application.yml, prefix global-param).
 */
public final class GlobalParamUtil {

	private GlobalParamUtil() {
	}

	/**
	 * The room of an intercom SIP id: the id without its "#n" extension index ("9901#1" -> "9901").
	 */
	public static String getRoomId(String sipId) {
		int index = sipId.indexOf('#');
		return index < 0 ? sipId : sipId.substring(0, index);
	}

	private static Environment environment() {
		return SpringContextUtils.getContext().getEnvironment();
	}

	/**
	 * Whether messages (calls, alarms) are pushed to the phones of the app users.
	 */
	public static boolean isEnablePushMessage() {
		return environment().getProperty("global-param.enable-push-message", Boolean.class, true);
	}

	/**
	 * Region version of the video intercom rules (RegionVersion value).
	 */
	public static String getVideointercomRegion() {
		return environment().getProperty("global-param.videointercom.region", "1");
	}

	public static Integer getVideointercomPhaseEnable() {
		return environment().getProperty("global-param.videointercom.phase-enable", Integer.class, 0);
	}

	public static Integer getVideointercomBuildingEnable() {
		return environment().getProperty("global-param.videointercom.building-enable", Integer.class, 1);
	}

	public static Integer getVideointercomUnitEnable() {
		return environment().getProperty("global-param.videointercom.unit-enable", Integer.class, 1);
	}

	/**
	 * The product the platform runs as.
	 */
	public static ProductTypeEnum getProductType() {
		return ProductTypeEnum.valueOf(environment().getProperty("global-param.product-type", "DSS_PRO"));
	}
}
