package com.mellania.calorieCal.domain;

/**
 * Reference to a library food by its id, e.g. one of the foods recorded lately.
 */
public class FoodIdRef {
	public int foodId;
}
