/*
 * Turns doubles into text with a fixed number of decimals, rounding half up, with at least one
 * digit before the point, e.g. 0.5 gives "0.50".
 */
package com.bm.jubaopen.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtil {

    // 保留两位小数，如 1234.5 -> "1234.50"
    public static String formatTwoDecimals(double value) {
        return format("0.00", value);
    }

    // 保留一位小数，如 12.34 -> "12.3"
    public static String formatOneDecimal(double value) {
        return format("0.0", value);
    }

    private static String format(String pattern, double value) {
        DecimalFormat format = new DecimalFormat(pattern);
        // DecimalFormat rounds half-even by default, and HALF_UP changes that. For example, 0.125
        // with "0.00" gives "0.13" rather than "0.12".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
