package com.renvero.wlmobile.model.request;

/**
 * Request body for logging out a device. securityKey starts with a fixed default until
 * setSecurityKey replaces it.
 */
public class RequestLogout {
	private long mobileDeviceId;
	private String securityKey = "12345";
	
	public long getMobileDeviceId() {
		return mobileDeviceId;
	}

	public void setMobileDeviceId(long mobileDeviceId) {
		this.mobileDeviceId = mobileDeviceId;
	}

	public String getSecurityKey() {
		return securityKey;
	}

	public void setSecurityKey(String securityKey) {
		this.securityKey = securityKey;
	}

}
