package com.mellania.calorieCal.domain;

/**
 * A food eaten (row of DailyFood in store.db). calories is per one of the unit, so the energy of
 * the record is amount × calories kcal; for example 150 g of a food with 1.16 kcal per g.
 */
public class FoodRecord {
	public long id;
	public long foodId;
	public String name;
	public double amount;
	public String unit;
	public double calories;
}
