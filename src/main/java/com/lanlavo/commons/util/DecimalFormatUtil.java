package com.lanlavo.commons.util;

import java.text.DecimalFormat;

/**
 * Number formats.
 */
public final class DecimalFormatUtil {

    private DecimalFormatUtil() {
    }

    /** one digit after the point */
    public static DecimalFormat getOneDecimalPoint() {
        return new DecimalFormat("0.0");
    }
}
