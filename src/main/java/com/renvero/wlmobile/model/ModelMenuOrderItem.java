package com.renvero.wlmobile.model;

/**
 * One line of a menu order; the price is in hundredths.
 */
public class ModelMenuOrderItem {
	private String name;
	private int count;
	private int price;

	public String getName() {
		return name;
	}
	public int getCount() {
		return count;
	}
	public int getPrice() {
		return price;
	}
}
