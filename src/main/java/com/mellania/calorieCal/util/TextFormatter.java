package com.mellania.calorieCal.util;

/**
 * Text of the value the guide's rulers show (height, year of birth, weight); the rulers add the
 * unit. Before a ruler has drawn its ticks there is no value yet, which shows as empty text.
 */
public class TextFormatter {
    public static String format(String value) {
        return value == null ? "" : value;
    }
}
