/*
 * Holds the two values of a logout request: the device id and a security key, which starts as
 * Config.WS_SECURITY_KEY unless a caller replaces it.
 */
package com.renvero.wlmobile.model.request;

import com.renvero.wlmobile.utils.Config;

public class RequestLogout {
	private long mobileDeviceId;
	private String securityKey = Config.WS_SECURITY_KEY;
	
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
