/*
 * Holds the API and push server addresses as static state shared across the app, starting on the
 * development pair. Setting the API URL also switches the push URL to the matching pair, so
 * setPushURL must come after setApiURL to keep a custom push address.
 */
package com.renvero.wlmobile.utils;

public class Config {
	
	public static final String WS_SECURITY_KEY = "12345";
	// host ku produkcji
	
	public static final String HOST_PROD = "http://api.production.example/";
	private static final String HOST_PUSH_PROD = "http://push.production.example/";
	
	// host kuserwerze develperskim
	
	public static final String HOST_DEV = "http://api.staging.example/";
	private static final String HOST_PUSH_DEV = "http://push.staging.example/";
	
	
	private static String apiURL = HOST_DEV;
	private static String pushURL = HOST_PUSH_DEV;
	
	public static String getApiURL() {
		return apiURL;
	}
	public static void setApiURL(String apiURL) {
		Config.apiURL = apiURL;
		// Any API URL other than HOST_DEV, custom ones included, selects the production push host.
		if(Config.apiURL.equals(HOST_DEV)){
			pushURL = HOST_PUSH_DEV;
		}
		else{
			pushURL = HOST_PUSH_PROD;
		}
	}
	public static String getPushURL() {
		return pushURL;
	}
	public static void setPushURL(String pushURL) {
		Config.pushURL = pushURL;
	}
}
