package com.mellania.calorieCal.util;

import java.text.DecimalFormat;

/**
 * Weight display. Weights are kept in kilograms, and the app shows them in kilograms.
 */
public class CCMassUnitHelper {
    private static CCMassUnitHelper instance;

    public static synchronized CCMassUnitHelper getInstance() {
        if (instance == null) {
            instance = new CCMassUnitHelper();
        }
        return instance;
    }

    /**
     * At most one decimal, like the weight ruler's labels: 50.0 gives "50kg", 0.25 gives "0.2kg".
     */
    public String stringFromCurrentClusterUnitAndValue(float kilograms) {
        return new DecimalFormat("#0.#").format(kilograms) + "kg";
    }
}
