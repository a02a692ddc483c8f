/*
 * Double.toString gives each value's shortest decimal form, so mul(0.1, 3) returns 0.3 instead of
 * 0.30000000000000004, and sub(1.0, 0.9) returns 0.1.
 */
package com.work.app.ztea.utils;

import java.math.BigDecimal;

/**
 * Money arithmetic without binary rounding errors.
 */
public class Arith {

    public static double mul(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double sub(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }
}
