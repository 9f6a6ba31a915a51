/*
 * Plain holder of three whole-number figures: a bmr, an intake and a consumption value.
 */
package com.mellania.calorieCal.models.logic.userAccount;

public class CCMetabolism {
    public int bmr;
    public int intake;
    public int consume;
}
