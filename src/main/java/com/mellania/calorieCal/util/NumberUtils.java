package com.mellania.calorieCal.util;

/**
 * Number to text for the older home: whole values without ".0" (3.0 gives "3", 1.5 stays "1.5").
 */
public class NumberUtils {
    public static String format(double value) {
        return StringUtils.valueOf(value);
    }
}
