/*
 * Exact decimal arithmetic on numbers given as doubles or decimal strings, done through
 * BigDecimal. Each method parses its operands, does one operation and converts back, so the
 * rounding mode and scale are fixed per method and differ between them. Callers must pick the
 * overload whose scale and return type they need.
 */
package com.garvira.lib.utils;

import java.math.BigDecimal;

/**
 * 精确运算
 * 加法：add() 减法：substract() 乘法：multiply() 除法：divide()
 */
public class CalculateUtils {

    /**
     * 除法计算
     */
    public static String divide(String dividend /* 被除数 */, String divisor /* 除数 */, int scale /* 小数点位数 */) {
        // 传入小于0的数，则抛出异常
        if (scale < 0) {
            // A negative scale is rejected here before BigDecimal runs, and a zero divisor makes
            // BigDecimal.divide throw ArithmeticException.
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // ROUND_HALF_DOWN sends an exact tie toward zero, unlike the HALF_UP used elsewhere in
        // this class: "1" / "8" at scale 2 is 0.125, which gives "0.12".
        return new BigDecimal(dividend).divide(new BigDecimal(divisor), scale, BigDecimal.ROUND_HALF_DOWN).toPlainString();
    }

    // 做除法时的精准度
    private static final int DEF_DIV_SCALE = 10;

    /**
     * 两个Double数相加
     *
     * @return Double
     */
    public static double add(double d1, double d2) {
        // Double.toString gives the shortest decimal text of the double, so 0.1 + 0.2 sums to
        // exactly 0.3 and is not thrown off by binary error.
        BigDecimal bd1 = new BigDecimal(Double.toString(d1));
        BigDecimal bd2 = new BigDecimal(Double.toString(d2));
        return bd1.add(bd2).doubleValue();
    }

    /**
     * 三个String数相加
     *
     * @return Double
     */
    public static double add(String d1, String d2, String d3) {
        BigDecimal bd1 = new BigDecimal(d1);
        BigDecimal bd2 = new BigDecimal(d2);
        BigDecimal bd3 = new BigDecimal(d3);
        // All three strings must parse, or the BigDecimal constructor throws
        // NumberFormatException. The sum is turned back into a double.
        return bd1.add(bd2).add(bd3).doubleValue();
    }

    /**
     * 两个String数相加
     *
     * @return String
     */
    public static String add(String d1, String d2) {
        BigDecimal bd1 = new BigDecimal(d1);
        BigDecimal bd2 = new BigDecimal(d2);
        // The sum is rounded to a whole number, so "1.5" + "1" gives "3".
        return bd1.add(bd2).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String add(String d1, String d2, int scale) {
        BigDecimal bd1 = new BigDecimal(d1);
        BigDecimal bd2 = new BigDecimal(d2);
        // toString, unlike the toPlainString used in divide, can give exponent notation for very
        // small results.
        return bd1.add(bd2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 两个Double数相减
     *
     * @return Double
     */
    public static double substract(double d1, double d2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(d1));
        BigDecimal bd2 = new BigDecimal(Double.toString(d2));
        return bd1.subtract(bd2).doubleValue();
    }

    /**
     * 两个String数相减
     *
     * @return String
     */
    public static String substract(String d1, String d2) {
        BigDecimal bd1 = new BigDecimal(d1);
        BigDecimal bd2 = new BigDecimal(d2);
        // The result always has two decimals: "1" - "0.005" = 0.995, which gives "1.00".
        return bd1.subtract(bd2).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 两数相乘
     */
    public static String multiply(String d1, String d2, int scale) {
        BigDecimal bd1 = new BigDecimal(d1);
        BigDecimal bd2 = new BigDecimal(d2);
        // The product is rounded half-up to the given scale: "1.25" × "1" at scale 1 gives "1.3".
        return bd1.multiply(bd2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

}
