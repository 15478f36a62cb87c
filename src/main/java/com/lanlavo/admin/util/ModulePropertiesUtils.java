package com.lanlavo.admin.util;

import java.util.Set;
import java.util.LinkedHashSet;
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

	/**
	 * The unit types (UnitType codes) a device of the category and type has: module.unit-types.&lt;category&gt;_&lt;type&gt;,
	 * else module.unit-types.&lt;category&gt; (comma separated); empty when neither is set.
	 */
	public static Set<String> getSupportedUnitTypes(String category, String type) {
		String value = unitTypesSetting(category, type);
		Set<String> set = new LinkedHashSet<>();
		if (value != null) {
			for (String unitType : value.split(",")) {
				if (!unitType.trim().isEmpty()) {
					set.add(unitType.trim());
				}
			}
		}
		return set;
	}

	/** whether the platform takes devices of the category and type (it has unit types for them) */
	public static boolean isSupportedDeviceType(String category, String type) {
		return unitTypesSetting(category, type) != null;
	}

	private static String unitTypesSetting(String category, String type) {
		String value = getPropertiesByKey("module.unit-types." + category + "_" + type);
		return value != null ? value : getPropertiesByKey("module.unit-types." + category);
	}

	/** the video intercom region of the settings (module.video-intercom-region), null when not set */
	public static Integer getVideoIntercomRegion() {
		return SpringContextUtils.getContext().getEnvironment().getProperty("module.video-intercom-region", Integer.class);
	}
}
