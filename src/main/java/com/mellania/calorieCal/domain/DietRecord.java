package com.mellania.calorieCal.domain;

/**
 * The body data entered in the older guide: height in cm, year of birth, and gender (1 man, 2
 * woman).
 */
public class DietRecord {
	public long id;
	public double height;
	public int birthYear;
	public int gender;
}
