package com.mellania.calorieCal.domain;

/**
 * A weight in kg entered in the older guide.
 */
public class WeightRecord {
	public long id;
	public double weight;
}
