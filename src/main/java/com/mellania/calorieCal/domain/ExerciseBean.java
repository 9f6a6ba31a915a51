package com.mellania.calorieCal.domain;

import java.io.Serializable;

/**
 * A sport of the older version's library (table Exercise of food.db).
 */
public class ExerciseBean implements Serializable{
	public Integer exerciseId;
	public String name;
	/**
	 * Energy of the sport as a multiple of the resting rate.
	 */
	public Float met;
	public String icon;
}
