/*
 * Gson target for the menu-order-details reply. It holds the ordered items and the notes, and it
 * sums the items into a total unit count and a total price.
 */
package com.renvero.wlmobile.model.response;

import com.renvero.wlmobile.model.ModelMenuOrderItem;

import java.util.ArrayList;

public class ResponseGetMenuOrderDetails {
	private int statusId;
	private String statusMessage;
	/**
	 * Gson matches fields by name, so the capitalized names are the JSON keys. The list built by
	 * the constructor remains when the key is missing.
	 */
	private ArrayList<ModelMenuOrderItem> MenuOrderItems;
	private String Notes;
	
	public ResponseGetMenuOrderDetails() {
		super();
		MenuOrderItems = new ArrayList<ModelMenuOrderItem>();
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public ArrayList<ModelMenuOrderItem> getMenuOrderItems() {
		return MenuOrderItems;
	}

	public void setMenuOrderItems(ArrayList<ModelMenuOrderItem> menuOrderItems) {
		MenuOrderItems = menuOrderItems;
	}

	public String getNotes() {
		return Notes;
	}

	public void setNotes(String notes) {
		Notes = notes;
	}
	
	/**
	 * Adds up the count of every item; an empty list gives 0.
	 */
	public int getCountSummary() {
		int countSummary = 0;
		for (ModelMenuOrderItem item : getMenuOrderItems()) {
			countSummary += item.getCount();
		}
		return countSummary;
	}
	
	/**
	 * Sums price times count for each item. For example, items (price 250, count 2) and (price
	 * 100, count 1) give 500 + 100 = 600, kept as an int.
	 */
	public int getPriceSummary() {
		int priceSummary = 0;
		for (ModelMenuOrderItem item : getMenuOrderItems()) {
			priceSummary += item.getPrice() * item.getCount();
		}
		return priceSummary;
	}
}
