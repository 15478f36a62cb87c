package com.lanlavo.admin.util;

import com.lanlavo.commons.util.SpringContextUtils;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.Environment;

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

	private static Environment environment;

	/**
	 * The setting of the key, or the default.
	 */
	public static String getString(String key, String defaultValue) {
		return environment.getProperty(key, defaultValue);
	}

	/**
	 * The number setting of the key, or the default.
	 */
	public static int getInt(String key, int defaultValue) {
		return environment.getProperty(key, Integer.class, defaultValue);
	}

	/**
	 * Hands the settings to ConfigReader before any bean is made (classes read them in static fields).
	 */
	public static class Initializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {

		@Override
		public void initialize(ConfigurableApplicationContext applicationContext) {
			environment = applicationContext.getEnvironment();
		}
	}
}
