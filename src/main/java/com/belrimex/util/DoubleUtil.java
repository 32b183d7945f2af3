/*
 * Adds and multiplies two doubles in decimal arithmetic and returns a double.
 */
package com.belrimex.util;

import java.math.BigDecimal;

/**
 * 金额计算：按十进制精确相加、相乘，避免 double 的误差（如 0.1 + 0.2）
 */
public class DoubleUtil {

    public static double sum(double d1, double d2) {
        // Double.toString gives the shortest decimal that reads back as the same double, so 0.1 +
        // 0.2 is summed as exactly 0.3, where plain double addition gives 0.30000000000000004.
        return new BigDecimal(Double.toString(d1)).add(new BigDecimal(Double.toString(d2))).doubleValue();
    }

    public static double mul(double d1, double d2) {
        return new BigDecimal(Double.toString(d1)).multiply(new BigDecimal(Double.toString(d2))).doubleValue();
    }
}
