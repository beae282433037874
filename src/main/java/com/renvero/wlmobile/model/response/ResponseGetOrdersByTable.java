package com.renvero.wlmobile.model.response;

import com.renvero.wlmobile.model.ModelOrder;

import java.util.ArrayList;

/**
 * The orders list stays null when the reply has none, which DialogFetch shows as an empty table.
 */
public class ResponseGetOrdersByTable {
	private int statusId;
	private String statusMessage;
	private ArrayList<ModelOrder> orders;

	public int getStatusId() {
		return statusId;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public ArrayList<ModelOrder> getOrders() {
		return orders;
	}
}
