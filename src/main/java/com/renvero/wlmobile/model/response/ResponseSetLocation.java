/*
 * Reply to SetLocation: a status id, its text, and the mobile device id that is stored for later
 * calls.
 */
package com.renvero.wlmobile.model.response;

public class ResponseSetLocation {
	private int statusId;
	private String statusMessage;
	private long mobileDeviceId;

	public int getStatusId() {
		return statusId;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public long getMobileDeviceId() {
		return mobileDeviceId;
	}
}
