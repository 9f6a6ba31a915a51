package com.mellania.calorieCal.domain;

/**
 * A sport done (row of DailyActivity in store.db): minutes of the sport and the kcal it burned.
 */
public class SportRecord {
	public long id;
	public String name;
	public double minutes;
	public double calories;
}
