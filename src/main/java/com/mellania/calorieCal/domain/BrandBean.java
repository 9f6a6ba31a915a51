/*
 * Serializable record for one brand: its id, name, icon, type, cooperation flag and ordering
 * weight.
 */
package com.mellania.calorieCal.domain;

import java.io.Serializable;

public class BrandBean implements Serializable{
	public Integer brandId;
	public String name;
	public String icon;
	public Integer type;
	public Integer cooperation;
	public Integer orderWeight;
}
