package com.lanlavo.commons.util;

import org.apache.commons.lang3.StringUtils;

/**
 * String checks of the platform.
 */
public class StringUtil extends StringUtils {
}
