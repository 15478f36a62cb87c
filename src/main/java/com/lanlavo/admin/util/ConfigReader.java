package com.lanlavo.admin.util;

import com.lanlavo.commons.util.SpringContextUtils;

/**
 * On/off switches of the settings.
 */
public final class ConfigReader {

	private ConfigReader() {
	}

	/**
	 * The value of the setting of the key, null when absent.
	 */
	public static String getString(String key) {
		return SpringContextUtils.getContext().getEnvironment().getProperty(key);
	}

	/**
	 * Whether the setting of the key is on (true); an absent setting is off.
	 */
	public static boolean isConfigOn(String key) {
		return SpringContextUtils.getContext().getEnvironment().getProperty(key, Boolean.class, false);
	}

	/**
	 * The value of the setting of the key as an int.
	 */
	public static int getInt(String key) {
		return SpringContextUtils.getContext().getEnvironment().getProperty(key, Integer.class);
	}
}
