/*
 * Holds the fields of an order-completion request: device id, order id, PIN, device type,
 * completion time and security key. Device type is 2 and completion time is 0 unless set, and the
 * key comes from Config.WS_SECURITY_KEY.
 */
package com.renvero.wlmobile.model.request;

import com.renvero.wlmobile.utils.Config;

public class RequestPostComplete {
	private long mobileDeviceId;
	private long orderId;
	private int mobileDeviceType = 2;
	private String pinNumber;
	private int completionTime = 0;
	/**
	 * No getter or setter exposes this field, so it always keeps the config value it starts with.
	 */
	private String securityKey = Config.WS_SECURITY_KEY;	
	
	public long getMobileDeviceId() {
		return mobileDeviceId;
	}
	public void setMobileDeviceId(long mobileDeviceId) {
		this.mobileDeviceId = mobileDeviceId;
	}
	public int getMobileDeviceType() {
		return mobileDeviceType;
	}
	public void setMobileDeviceType(int mobileDeviceType) {
		this.mobileDeviceType = mobileDeviceType;
	}
	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public String getPinNumber() {
		return pinNumber;
	}
	public void setPinNumber(String pinNumber) {
		this.pinNumber = pinNumber;
	}
	public int getCompletionTime() {
		return completionTime;
	}
	public void setCompletionTime(int completionTime) {
		this.completionTime = completionTime;
	}	
	
	
	

}
