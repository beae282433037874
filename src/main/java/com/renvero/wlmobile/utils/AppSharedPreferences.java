/*
 * Stores and reads device and session settings in one private SharedPreferences file: device id,
 * GUID, PIN, last message id, image path, host URL and a display-all flag. Each setter writes with
 * commit(), which writes synchronously, so the value is stored when the setter returns. Getters
 * return a fixed default when a key is absent, and the has... methods tell a stored default apart
 * from a missing key. The GUID text and the default host URL depend on Config's current API URL.
 */
package com.renvero.wlmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPreferences {
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_GUID = "KEY_GUID";
    private static final String KEY_LAST_MESSAGE_ID = "KEY_LAST_MESSAGE_ID";
    private static final String KEY_PIN = "KEY_PIN";
    private static final String KEY_IMAGE_PATH = "KEY_IMAGE_PATH";
    private static final String KEY_HOST_URL = "KEY_HOST_URL";
    private static final String KEY_S_M_MOODE = "KEY_S_M_MOODE";
    private static final String SHARED_PREFERENCES_FILE = "pl.lbpro.presto";
    private SharedPreferences prefs;

    public AppSharedPreferences(Context context) {
        prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
    }
    
    /**
     * Returns -1 when no device id has been saved; hasDeviceId tells this apart from a stored -1.
     */
    public long getDeviceId() {
    	return prefs.getLong(KEY_DEVICE_ID, -1);
    }
    
    public void setDeviceId(long deviceId) {
    	prefs.edit().putLong(KEY_DEVICE_ID, deviceId).commit();
    }
    
    public boolean hasDeviceId() {
    	return prefs.contains(KEY_DEVICE_ID);
    }

    public String getGUID() {
        return prefs.getString(KEY_GUID, "");
    }
    
    /**
     * Formats the stored GUID as three groups of three characters joined by dashes, so "ABCDEFGHI"
     * becomes "ABC-DEF-GHI". A missing or empty GUID gives "". The GUID needs at least 9
     * characters, or substring throws StringIndexOutOfBoundsException, and any characters past the
     * ninth are dropped.
     */
    public String getGUIDText() {
    	String guidReturn = "";
    	String guid = prefs.getString(KEY_GUID, "");
        if (guid.length() > 0) {
        	guidReturn = guid.substring(0, 3)
            		+"-"+guid.substring(3, 6)+"-"+guid.substring(6,9);
            
            // On the development host a leading dash is added, so "ABC-DEF-GHI" shows as
            // "-ABC-DEF-GHI".
            if(Config.getApiURL().equals(Config.HOST_DEV)){
            	guidReturn ="-"+guidReturn;
            }
        }
      
    	return guidReturn;
    }

    public void setGUID(String GUID) {
        prefs.edit().putString(KEY_GUID, GUID).commit();
    }
    
    public boolean hasGUID() {
    	return prefs.contains(KEY_GUID);
    }
    
    public String getPIN() {
    	return prefs.getString(KEY_PIN, "");
    }
    
    public void setPIN(String pin) {
    	prefs.edit().putString(KEY_PIN, pin).commit();
    }
    
    public boolean hasPIN() {
    	return prefs.contains(KEY_PIN);
    }
    
    /**
     * Returns commit()'s result, which is true when the removal was written to storage.
     */
    public boolean removePIN() {
    	return prefs.edit().remove(KEY_PIN).commit();
    }
    
    /**
     * Defaults to 0 here, not -1 as the device id does.
     */
    public long getLastMessageId() {
    	return prefs.getLong(KEY_LAST_MESSAGE_ID, 0);
    }
    
    public void setLastMessageId(long messageId) {
    	prefs.edit().putLong(KEY_LAST_MESSAGE_ID, messageId).commit();
    }
    
    public boolean hasLastMessageId() {
    	return prefs.contains(KEY_LAST_MESSAGE_ID);
    }
    
    public boolean removeLastMessageId() {
    	return prefs.edit().remove(KEY_LAST_MESSAGE_ID).commit();
    }
    
    public String getImagePath() {
    	return prefs.getString(KEY_IMAGE_PATH, "");
    }
    
    public void setImagePath(String logoPath) {
    	prefs.edit().putString(KEY_IMAGE_PATH, logoPath).commit();
    }
    
    /**
     * With no saved host, this falls back to Config.getApiURL() at call time, so the default
     * follows any earlier Config.setApiURL call.
     */
    public String getHostUrl() {
    	return prefs.getString(KEY_HOST_URL, Config.getApiURL());
    }
    
    public void setHostUrl(String url) {
    	prefs.edit().putString(KEY_HOST_URL, url).commit();
    }
    
    /**
     * Stored under the KEY_S_M_MOODE key, and false when unset.
     */
    public boolean getDisplayAll() {
    	return prefs.getBoolean(KEY_S_M_MOODE, false);
    }
    
    public void setDisplayAll(boolean displayAll) {
    	prefs.edit().putBoolean(KEY_S_M_MOODE, displayAll).commit();
    }
    
}
