package com.renvero.wlmobile;

import android.app.Application;
import android.content.Intent;

import com.testflightapp.lib.TestFlight;
import com.renvero.wlmobile.utils.Utils;

/**
 * Application class for initialising TestFlight SDK.
 */
public class WLMobile extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// Here you need past your token from your TestFlight account.
		TestFlight.takeOff(this, "YOUR_TESTFLIGHT_APP_TOKEN");

		// Set the default font
		Utils.setDefaultFont(this);

		startService(new Intent(this, PrestoService.class));
	}

}
