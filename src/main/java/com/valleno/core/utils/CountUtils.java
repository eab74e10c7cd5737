/*
 * Turns a part of a total into a percentage or a ratio, rounding half-up to two decimal places
 * through BigDecimal.
 */
package com.valleno.core.utils;

import java.math.BigDecimal;

public class CountUtils {

    /**
     * 除法取百分比
     */
    public static int percentage(int part, int total) {
        float f1 = part / (float) total;
        BigDecimal b = new BigDecimal(f1);
        double d = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // For example, 1 of 3 gives 0.333…, which rounds to 0.33 and returns 33.
        return (int) (d * 100);
    }

    //除法保留两位小数
    public static double percentageDouble(double part, double total) {
        BigDecimal b = new BigDecimal(part / total);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
