/*
 * Key names for the values WearCommsService puts into the data map it writes for the wearable.
 */
package com.mellania.calorieCal.service.wear;

public class DATAKEY {

    public static final String TIME = "time";
    public static final String ACTIVITYTOTAL = "activity_total";
    public static final String FOODTOTAL = "food_total";
    public static final String BMR = "bmr";
}
