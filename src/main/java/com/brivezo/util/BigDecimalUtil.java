/*
 * Multiplies or adds values through BigDecimal so that decimal inputs combine without binary
 * rounding drift. The double versions convert each value through its string form and return a
 * double again. The BigDecimal version sums exactly.
 */
package com.brivezo.util;

import android.support.annotation.NonNull;

import java.math.BigDecimal;

/**
 * BigDecimal的工具类，完成乘法和加法运算。
 * <p/>
 */
public final class BigDecimalUtil {
    /**
     * 乘法
     * <p/>
     *
     * @param d 一个或多个double值
     * @return 相乘后的结果
     */
    public static double multiply(@NonNull double... d) {
        if (d.length == 0) {
            // With no arguments the product is 0, not the multiplicative identity 1.
            return 0;
        }

        BigDecimal bigDecimal = new BigDecimal("1");
        for (double o:d) {
            // Converting through the string keeps the short decimal form. For example, 0.1 becomes
            // exactly 0.1, so add(0.1, 0.2) gives 0.3 instead of 0.30000000000000004. A NaN or
            // infinite value makes this constructor throw NumberFormatException.
            BigDecimal operand = new BigDecimal(o+"");
            bigDecimal = bigDecimal.multiply(operand);
        }

        // The exact result is rounded back to the nearest double on return.
        return bigDecimal.doubleValue();
    }

    /**
     * 加法
     * <p/>
     *
     * @param d 一个或多个double值
     * @return 相加后的结果
     */
    public static double add(@NonNull double... d) {
        if (d.length == 0) {
            return 0;
        }

        BigDecimal bigDecimal = new BigDecimal("0");
        for (double o:d) {
            BigDecimal operand = new BigDecimal(o+"");
            bigDecimal = bigDecimal.add(operand);
        }

        return bigDecimal.doubleValue();
    }

    /**
     * 加法，BigDecimal类型。
     * <p/>
     *
     * @param d 一个或多个BigDecimal值
     * @return 相加后的结果
     */
    public static BigDecimal add(@NonNull BigDecimal... d) {
        if (d.length == 0) {
            return new BigDecimal("0");
        }

        BigDecimal bigDecimal = new BigDecimal("0");
        for (BigDecimal o:d) {
            bigDecimal = bigDecimal.add(o);
        }

        return bigDecimal;
    }
}
