/*
 * Covers the launcher flow: GUID entry and its formatting, registration and what it stores, host
 * choice by a leading dash, error display for an unknown GUID, and where later starts go depending
 * on whether a GUID and a PIN are stored. It also raises an order through the transmitter screen
 * and checks that the board shows it only once.
 */
package com.renvero.wlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvero.wlmobile.dialog.DialogCustom;
import com.renvero.wlmobile.model.request.RequestSetLocation;
import com.renvero.wlmobile.utils.AppSharedPreferences;
import com.renvero.wlmobile.utils.ApplicationData;
import com.renvero.wlmobile.utils.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTest {

	/** Types the GUID but its last character, then the last one, presses OK and reaches the PIN screen. */
	private AppSharedPreferences typeAndRegister(String guid, String shown) {
		SetLocationActivity activity = open(SetLocationActivity.class, null);
		EditText etGuid = activity.findViewById(R.id.etGuid);
		Button btOK = activity.findViewById(R.id.btOK);

		// The field reformats the typed GUID in uppercase with dashes, so abc123def shows as
		// ABC-123-DEF.
		etGuid.setText(guid.substring(0, guid.length() - 1));
		assertEquals(shown.substring(0, shown.length() - 1), etGuid.getText().toString());
		// OK stays disabled until the final character completes the GUID.
		assertFalse(btOK.isEnabled());
		// append feeds the last character as a separate edit, as typing it would.
		etGuid.append(guid.substring(guid.length() - 1));
		assertEquals(shown, etGuid.getText().toString());
		assertTrue(btOK.isEnabled());

		btOK.performClick();
		follow(activity, SetPinActivity.class);
		// The preferences are read after the PIN screen opens, so registration has already been
		// stored.
		return new AppSharedPreferences(activity);
	}

	@Test
	public void registersAtTheLocationAndOpensThePinScreen() {
		AppSharedPreferences prefs = typeAndRegister("abc123def", "ABC-123-DEF");
		// The stored GUID has no dashes.
		assertEquals("ABC123DEF", prefs.getGUID());
		assertTrue(prefs.getDeviceId() > 0);
		// Registering stores no PIN; that comes from the PIN screen.
		assertFalse(prefs.hasPIN());
		assertEquals("http://api.host.example/", prefs.getHostUrl());

		// the request sends the values given to it, and its defaults for the rest
		RequestSetLocation request = new RequestSetLocation();
		request.setMobileDeviceName("Bar phone");
		// A Gson round trip shows what toJSON writes: the given name together with the default key
		// and device type.
		RequestSetLocation sent = new Gson().fromJson(request.toJSON(), RequestSetLocation.class);
		assertEquals("Bar phone", sent.getMobileDeviceName());
		assertEquals("12345", sent.getSecurityKey());
		assertEquals(2, sent.getDeviceType());
	}

	@Test
	public void guidWithLeadingDashPicksTheOtherHost() {
		// The leading dash stays in the display but not in the stored GUID, and it selects the
		// second API host and the production push host.
		AppSharedPreferences prefs = typeAndRegister("-abc123def", "-ABC-123-DEF");
		assertEquals("ABC123DEF", prefs.getGUID());
		assertEquals("http://api.s3.host.example/", prefs.getHostUrl());
		assertEquals("http://api.s3.host.example/", Config.getApiURL());
		assertEquals("http://push.production.example/", Config.getPushURL());
	}

	@Test
	public void unknownGuidShowsTheErrorOfItsCode() {
		SetLocationActivity activity = register("zzz999zzz");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCustom);

		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message comes from the string resource for the invalid-GUID code.
		assertEquals(activity.getString(R.string.kSSCodeInvalidGuid),
				((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
		// No screen opens and no GUID is stored after the failure.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(new AppSharedPreferences(activity).hasGUID());
	}

	@Test
	public void laterStartsLogInByWhatIsStored() {
		SetPinActivity pin = follow(register("abc123def"), SetPinActivity.class);

		// GUID only: the PIN screen; "Change company" returns to the location screen without auto-login
		follow(open(SetLocationActivity.class, null), SetPinActivity.class);
		pin.findViewById(R.id.btChangeCompany).performClick();
		// Change company returns to the location screen, with the stored GUID filled in and OK
		// enabled.
		SetLocationActivity location = follow(pin, SetLocationActivity.class);
		assertEquals("ABC-123-DEF", ((EditText) location.findViewById(R.id.etGuid)).getText().toString());
		assertTrue(location.findViewById(R.id.btOK).isEnabled());
		// Reached this way, the location screen forwards nowhere.
		assertNull(shadowOf(location).getNextStartedActivity());

		// GUID and PIN: straight to the board with a full load
		new AppSharedPreferences(location).setPIN("123456");
		// Once a PIN is stored, the launcher starts the board with INTENT_EXTRA_GET_ALL set and
		// finishes itself.
		SetLocationActivity later = open(SetLocationActivity.class, null);
		Intent board = shadowOf(later).peekNextStartedActivity();
		assertTrue(board.getBooleanExtra(MainActivity.INTENT_EXTRA_GET_ALL, false));
		assertTrue(later.isFinishing());
		TextView employee = follow(later, MainActivity.class).findViewById(R.id.tvEmployee);
		waitFor(() -> employee.getText().toString().equals("Anna Nowak"));
	}

	@Test
	public void transmitterButtonRaisesAnOrderAtItsTable() throws Exception {
		SetLocationActivity location = open(SetLocationActivity.class, null);
		location.findViewById(R.id.btTransmitter).performClick();
		TransmitterActivity transmitter = follow(location, TransmitterActivity.class);

		// addOrder is given the button view it acts on, found here by its tag.
		transmitter.addOrder(transmitter.findViewById(android.R.id.content).findViewWithTag("TX1001#2"));
		// Waits for the request's dialog to close before logging in.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		MainActivity board = login();
		waitFor(() -> ApplicationData.getOrders().size() == 3);
		// The raised order comes third, with message Bill at table T1.
		assertEquals("Bill", ApplicationData.getOrders().get(2).getMessage());
		assertEquals("T1", ApplicationData.getOrders().get(2).getTableName());

		// the first poll brings the same order as addOrder: it stays on the board once
		waitFor(() -> new AppSharedPreferences(board).getLastMessageId() > 0);
		assertEquals(3, ApplicationData.getOrders().size());
	}
}
