package com.renvero.wlmobile.model;

/**
 * completeOrder message: the order with this id is no longer open.
 */
public class ModelMessageCompleteOrder extends ModelMessage {
	private long orderId;

	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
}
