/*
 * Adds, subtracts, multiplies and divides doubles through BigDecimal values built from
 * Double.toString, so the short decimal text is used rather than the exact binary value. For
 * example, add(0.1, 0.2) gives 0.3, while plain 0.1 + 0.2 gives 0.30000000000000004. Each result
 * is turned back into a double.
 */
package com.norridor.youke.Utils;

import java.math.BigDecimal;

public class Arith {

    //加法
    public static double add(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.add(b2).doubleValue();
    }

    //减法
    public static double sub(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.subtract(b2).doubleValue();
    }

    //乘法
    public static double mul(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.multiply(b2).doubleValue();
    }

    //除法
    public static double div(double d1, double d2, int len) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        // Rounds to len decimal places, half up: div(2, 3, 2) yields 0.67. A zero divisor throws
        // ArithmeticException; NaN or infinite input already fails in the BigDecimal constructor
        // with NumberFormatException.
        return b1.divide(b2, len, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
