/*
 * Serializable food record whose per-unit energy is stored as a string and parsed only in
 * hasEnergy.
 */
package com.mellania.calorieCal.domain;

import java.io.Serializable;

public class FoodBean implements Serializable{
	public Integer foodId;
	public String name;
	public Integer brandId;
	public String energyPerUnit;
	public Integer isLiquid;
	
	public Integer categoryId;
	
	/**
	 * 是否有热量的标记。
	 * */
	public boolean hasEnergy(){
		// Null and empty are checked first, so only a numeric string above zero counts as having
		// energy; a non-numeric value makes Float.valueOf throw NumberFormatException.
		return energyPerUnit!=null&&energyPerUnit.length()>0&&Float.valueOf(energyPerUnit)>0;
	}
}
