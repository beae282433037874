/*
 * A reply that carries nothing but a status id and its message.
 */
package com.renvero.wlmobile.model.response;

public class ResponseSimple {
	private int statusId;
	private String statusMessage;

	public int getStatusId() {
		return statusId;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
