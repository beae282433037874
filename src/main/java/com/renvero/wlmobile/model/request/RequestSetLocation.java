/*
 * Carries the device identity and location GUID for a set-location request and turns itself into
 * JSON. Callers fill the fields through the setters and then call toJSON, which hands the object
 * to Gson. Gson writes instance fields only, so the static TAG is left out of the output.
 */
package com.renvero.wlmobile.model.request;

import com.google.gson.Gson;
import com.renvero.wlmobile.utils.Config;

public class RequestSetLocation
{

    private static final String TAG = RequestSetLocation.class.getSimpleName();
    private long mobileDeviceId;
    /**
     * Left null unless set. By default Gson omits null fields, so an unset MAC address is missing
     * from the JSON rather than written as null.
     */
    private String mobileDeviceMACAddress;
    private String mobileDeviceName = "Test";
    private String securityKey = Config.WS_SECURITY_KEY;
    private int deviceType = 2; // int constant representing mobile device type
    /**
     * Like the MAC address, an unset GUID is null and is left out of the JSON by Gson's default
     * settings.
     */
    private String locationGuid;


    public long getMobileDeviceId() {
        return mobileDeviceId;
    }

    public void setMobileDeviceId(long mobileDeviceId) {
        this.mobileDeviceId = mobileDeviceId;
    }

    public String getMobileDeviceMACAddress() {
        return mobileDeviceMACAddress;
    }

    public void setMobileDeviceMACAddress(String mobileDeviceMACAddress) {
        this.mobileDeviceMACAddress = mobileDeviceMACAddress;
    }

    public String getMobileDeviceName() {
        return mobileDeviceName;
    }

    public void setMobileDeviceName(String mobileDeviceName) {
        this.mobileDeviceName = mobileDeviceName;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getLocationGuid() {
		return locationGuid;
	}

	public void setLocationGuid(String locationGuid) {
		this.locationGuid = locationGuid;
	}
	
	/**
	 * Unless set, mobileDeviceId is 0, mobileDeviceName "Test", securityKey Config.WS_SECURITY_KEY and deviceType 2.
	 */
	public String toJSON() {
		// A new Gson instance is built on each call, so the string reflects the field values at
		// the moment of the call.
		Gson gson = new Gson();

		return gson.toJson(this);
	}
	
	

	
}
