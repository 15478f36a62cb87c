package com.lanlavo.admin.util;

import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Module switches of the settings (prefix module).
 */
public final class ModulePropertiesUtils {

	private ModulePropertiesUtils() {
	}

	/**
	 * Whether devices of the domestic market are refused (module.filter-domestic).
	 */
	public static boolean enableFilterDomestic() {
		return SpringContextUtils.getContext().getEnvironment().getProperty("module.filter-domestic", Boolean.class, false);
	}

	public static boolean closeFilterDomestic() {
		return !enableFilterDomestic();
	}

	/** Whether the platform runs as ISCP, where every user takes part in group talk (module.iscp). */
	public static boolean isIscp() {
		return SpringContextUtils.getContext().getEnvironment().getProperty("module.iscp", Boolean.class, false);
	}

	/**
	 * The value of the module setting of the key (e.g. module.database), null when absent.
	 */
	public static String getPropertiesByKey(String key) {
		return SpringContextUtils.getContext().getEnvironment().getProperty(key);
	}

	/** the video intercom region of the settings (module.video-intercom-region), null when not set */
	public static Integer getVideoIntercomRegion() {
		return SpringContextUtils.getContext().getEnvironment().getProperty("module.video-intercom-region", Integer.class);
	}
}
