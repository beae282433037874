/*
 * Holds three text values for a company, an image path, a currency code and a current local time,
 * through plain getters and setters that store and return each value as given, with no parsing or
 * checks.
 */
package com.renvero.wlmobile.model;

public class ModelCompanyInfo {

    private String imagePath;
    private String currencyCode;
    private String currentLocalTime;

    public String getCurrentLocalTime() {
        return currentLocalTime;
    }

    public void setCurrentLocalTime( String currentLocalTime ) {
        this.currentLocalTime = currentLocalTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
    }
}
