/*
 * Older screens' conversions, forwarded to CommonUtils: dp to pixels through a lazily created
 * shared instance, and text to BigDecimal, where both static methods make the same call.
 */
package com.bm.jubaopen.util;

import java.math.BigDecimal;

/**
 * 旧界面用的名字，交给 CommonUtils。
 */
public class DensityUtil {
    private static DensityUtil instance;

    public static DensityUtil getInstance() {
        if (instance == null) {
            instance = new DensityUtil();
        }
        return instance;
    }

    public int dpToPx(float dp) {
        return CommonUtils.getInstance().toPx(dp);
    }

    // 空串为 0
    public static BigDecimal toBigDecimal(String s) {
        return CommonUtils.toBigDecimal(s);
    }

    // 输入的金额文字转为 BigDecimal，空串为 0
    public static BigDecimal parseAmount(String s) {
        return CommonUtils.toBigDecimal(s);
    }
}
