package com.mellania.calorieCal.domain;

/**
 * Created once by the older application and named as the element type of the older brand screen's
 * (unused) list; nothing reads a member of it.
 */
public class CalorieManager {
}
