package com.mellania.calorieCal.util;

/**
 * Number texts of the older home, on the rounding helpers of RoundUpUtil: format turns kJ into
 * whole kcal, formatKcal rounds to a whole number, formatKg keeps two decimals. The first two give
 * plain integers, e.g. "1401", as the home parses them.
 */
public class NumberFormatter {
    public static String format(String kilojoules) {
        return RoundUpUtil.getRoundUpFloat(kilojoules);
    }

    public static String formatKcal(String value) {
        return RoundUpUtil.getDoubleRound(value);
    }

    public static String formatKg(String kilograms) {
        return RoundUpUtil.getDoubleRoundTwo(kilograms);
    }
}
