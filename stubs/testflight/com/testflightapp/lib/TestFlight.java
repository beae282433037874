package com.testflightapp.lib;

import android.app.Application;

/**
 * Stand-in for the TestFlight beta-testing SDK, which no package registry serves. It reports
 * nothing anywhere; it only lets WLMobile start.
 */
public class TestFlight {

	public static void takeOff(Application application, String appToken) {
	}
}
