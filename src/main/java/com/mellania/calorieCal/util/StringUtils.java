/*
 * Checks mobile number format and prints whole numbers without a trailing .0.
 */
package com.mellania.calorieCal.util;

/**
 * 工具类，判断手机号，转换输入的数值
 */
public class StringUtils {

    public static boolean isPhone(String phone) {
        // Eleven digits starting with 1 whose second digit is 3 to 8; a null phone throws.
        return phone.matches("^1[345678][0-9]{9}$");
    }

    public static String valueOf(double value) {
        if (value == (int) value) {
            return String.valueOf((int) value);
        }

        return String.valueOf(value);
    }

    public static String valueOf(float value) {
        if (value == (int) value) {
            return String.valueOf((int) value);
        }

        return String.valueOf(value);
    }
}
