package com.mellania.calorieCal.util;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.base.MainApplication;

import java.text.DecimalFormat;

/**
 * Energy display. The database and the managers keep energy in kilojoules; the user sees
 * kilocalories (1 kcal = 4.184 kJ), the only unit the app offers (the home header names it).
 * Units are numbered 1 = kilocalorie, 2 = kilojoule.
 */
public class CCEnergyUnitHelper {
    private static final int UNIT_KILOCALORIE = 1;
    public static final int UNIT_KILOJOULE = 2;
    private static final double KILOJOULES_PER_KILOCALORIE = 4.184d;

    private static CCEnergyUnitHelper instance;

    private final int currentUnit = UNIT_KILOCALORIE;

    public static synchronized CCEnergyUnitHelper getInstance() {
        if (instance == null) {
            instance = new CCEnergyUnitHelper();
        }
        return instance;
    }

    /**
     * Kilojoules to the display unit: 418.4 kJ gives 100 kcal.
     */
    public double convertValueFromKilojoulesToCurrentUnit(double kilojoules) {
        if (currentUnit == UNIT_KILOCALORIE) {
            return kilojoules / KILOJOULES_PER_KILOCALORIE;
        }
        return kilojoules;
    }

    /**
     * Kilocalories to the given unit: 100 kcal gives 418.4 for UNIT_KILOJOULE.
     */
    public double convertValueFromKilocalorieToUnit(double kilocalories, int unit) {
        if (unit == UNIT_KILOJOULE) {
            return kilocalories * KILOJOULES_PER_KILOCALORIE;
        }
        return kilocalories;
    }

    public String stringCurrentUnit() {
        return MainApplication.getContext().getString(R.string.energy_unit_kilocalorie);
    }

    /**
     * The number alone, so callers may parse it back with Double.valueOf.
     */
    public String stringFromCurrentUnitAndValue(double kilojoules, boolean round) {
        return stringFromCurrentUnitAndValue(kilojoules, round, false);
    }

    /**
     * Kilojoules shown in the display unit. round gives a whole number (418.4 kJ gives "100"),
     * otherwise one decimal is kept when there is one ("#0.#"). withUnit appends the unit name,
     * e.g. "100大卡".
     */
    public String stringFromCurrentUnitAndValue(double kilojoules, boolean round, boolean withUnit) {
        double value = convertValueFromKilojoulesToCurrentUnit(kilojoules);
        String text = round ? String.valueOf(Math.round(value)) : new DecimalFormat("#0.#").format(value);
        return withUnit ? text + stringCurrentUnit() : text;
    }
}
