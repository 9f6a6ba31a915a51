/*
 * Serializable food category; FoodActivity builds one pager page per category and labels its tabs
 * with the name and icon.
 */
package com.mellania.calorieCal.domain;

import java.io.Serializable;

public class FoodCategoryBean implements Serializable{
	public int categoryId;
	public String name;
	public String icon;
	public int orderWeight;
}
